package unnamed

/**
 * Asks the JavaScript engine to bind a banner view model for the placement and wraps the returned
 * identifier. For example, a'b is sent as 'a\'b'.
 */
fun bindBannerViewModel(jsEngine: JsEngine, placementName: String): JsViewModel {
    // Escape the name so it stays inside the JavaScript string literal
    val escapedPlacementName = placementName.replace("\\", "\\\\").replace("'", "\\'")
    // A null result still yields a view model, with an empty identifier.
    val viewModelIdentifier = jsEngine.evaluateForResponse("HYPRPresentationController.bindBannerViewModel('$escapedPlacementName');") as String?
    return JsViewModel(jsEngine, viewModelIdentifier ?: "", "ViewModelController.removeViewModel")
}

fun createViewModelFromId(jsEngine: JsEngine, viewModelIdentifier: String): JsViewModel {
    return JsViewModel(jsEngine, viewModelIdentifier, "ViewModelController.removeViewModel")
}

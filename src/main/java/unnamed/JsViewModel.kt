/*
 * Each method builds a JavaScript statement for ViewModelController that names this view model's
 * identifier, and runs it through jsEngine. Only publishEvent and getProperty return a value.
 * destroy removes the presenter global recorded in presenterName, then calls the optional
 * destroyFunction with the identifier.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

/**
 * This represents a connection to a viewmodel that is in a javascript context.  Communication to and from JS
 * happens through a JS Engine so this class controls passing messages in and out of the engine.
 */
class JsViewModel(
    private val jsEngine: JsEngine,
    viewModelIdentifier: String,
    private val destroyFunction: String?
) : EventPublisher {

    override var viewModelIdentifier = viewModelIdentifier

    private var presenterName = ""

    override fun registerWebViewPresenter(nativeObject: Any) {
        // Both register methods overwrite presenterName, so destroy removes only the latest
        // global; e.g. hashCode 12345 gives HyprMXNative12345.
        presenterName = "HyprMXNative${nativeObject.hashCode()}"
        jsEngine.setGlobal(presenterName, nativeObject)
        jsEngine.evaluate(
            "ViewModelController.getViewModel('$viewModelIdentifier').setWebViewPresenter($presenterName);"
        )
    }

    override fun registerPresenter(nativeObject: CoroutineScope) {
        presenterName = "HyprMXNative${nativeObject.hashCode()}"
        jsEngine.setGlobal(presenterName, nativeObject)
        jsEngine.evaluate(
            "ViewModelController.getViewModel('$viewModelIdentifier').setPresenter($presenterName);"
        )
    }

    /**
     * A null message calls unknownErrorOccurred with no argument; otherwise JSONObject.quote wraps
     * the text in quotes and escapes it for the script.
     */
    override fun reportError(message: String?) =
        jsEngine.evaluate(
            message?.let {
                "ViewModelController.getViewModel('$viewModelIdentifier').unknownErrorOccurred(${JSONObject.quote(it)});"
            } ?: "ViewModelController.getViewModel('$viewModelIdentifier').unknownErrorOccurred();"
        )

    /**
     * Null-valued entries are dropped and the rest are sent as a one-element array, e.g. {a=1,
     * b=null} gives [{"a":1}]; a null map sends [].
     */
    override fun publishEvent(eventName: String, map: Map<String, Any?>?) =
        jsEngine.evaluateForResponse(
            "ViewModelController.publishEvent('$viewModelIdentifier', '$eventName', ${
                map?.filter { it.value != null }?.let { JSONArray().put(JSONObject(it)).toString() } ?: "[]"
            });"
        )

    @Suppress("UNCHECKED_CAST")
    override fun <T> getProperty(property: String): T? =
        jsEngine.evaluateForResponse("ViewModelController.getViewModel('$viewModelIdentifier').$property;") as T?

    override fun destroy() {
        jsEngine.removeGlobal(presenterName)
        destroyFunction?.let {
            jsEngine.evaluate("$it('$viewModelIdentifier');")
        }
    }
}

package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Native side of a view model that lives in the JavaScript context (implemented by [JsViewModel]):
 * events go in by name, properties are read back, and native objects are registered as presenters.
 */
interface EventPublisher {

    /** Identifier of the view model inside the script's ViewModelController. */
    val viewModelIdentifier: String

    /** Registers [nativeObject] with the script and sets it as the view model's web view presenter. */
    fun registerWebViewPresenter(nativeObject: Any)

    /** Registers [nativeObject] with the script and sets it as the view model's presenter. */
    fun registerPresenter(nativeObject: CoroutineScope)

    /** Tells the view model that an unknown error occurred, with an optional message. */
    fun reportError(message: String?)

    /** Publishes [eventName] with the non-null entries of [map]; returns the script's reply. */
    fun publishEvent(eventName: String, map: Map<String, Any?>?): Any?

    /** Reads [property] of the view model; the result is cast unchecked to [T]. */
    fun <T> getProperty(property: String): T?

    /** Removes the registered presenter and calls the view model's destroy function. */
    fun destroy()
}

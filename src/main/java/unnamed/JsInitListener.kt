/*
 * The failure arrives as text only, with no exception attached.
 */
package unnamed

/**
 * Told by the [JsEngine] about script failures while initialization is pending.
 */
interface JsInitListener {
    fun initializationError(error: String)
}

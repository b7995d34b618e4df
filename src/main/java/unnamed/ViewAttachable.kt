/*
 * Declares the single callback a presenter receives when the SDK re-initialises.
 */
package unnamed

/**
 * A presenter that lets go of its views when the SDK re-initialises (registered with
 * [HyprMXController.addListener]).
 */
interface ViewAttachable {
    fun onSdkReInit()
}

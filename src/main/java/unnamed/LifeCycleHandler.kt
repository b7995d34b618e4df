/*
 * Events arrive as plain strings naming the lifecycle change.
 */
package unnamed

/**
 * Receives native lifecycle events (implemented by [LifecycleEventPublisher], which passes them
 * on to the script's view model).
 */
interface LifeCycleHandler {
    fun onLifecycleEvent(event: String)
}

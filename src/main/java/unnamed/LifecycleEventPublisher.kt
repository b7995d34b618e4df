/*
 * Forwards native lifecycle events to an event publisher as "onLifecycleEvent" messages that carry
 * the event name. All other publishing is delegated to that same publisher, and coroutines run in
 * the supplied scope.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Wraps an [EventPublisher] and publishes native lifecycle events through it.
 */
internal class LifecycleEventPublisher(
    private val publisher: EventPublisher,
    private val scope: CoroutineScope
) : EventPublisher by publisher, LifeCycleHandler, CoroutineScope {

    /**
     * Calls the wrapped [publisher] to send a native lifecycle event.
     *
     * @param event The lifecycle event name.
     */
    override fun onLifecycleEvent(event: String) {
        // For example, an event "onPause" is published with the data {"event": "onPause"}.
        val eventData = mapOf<String, Any>(
            "event" to event
        )
        publisher.publishEvent("onLifecycleEvent", eventData)
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}

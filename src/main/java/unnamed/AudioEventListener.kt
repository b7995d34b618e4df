/*
 * Receives the ad audio's start and end notifications from the script.
 */
package unnamed

/**
 * Start and end of an ad's audio, reported by the core script through
 * HYPRAudioEventPublisherNative (implemented by [AudioEventPublisher]).
 */
interface AudioEventListener {
    fun onAudioStart()

    fun onAudioEnd()
}

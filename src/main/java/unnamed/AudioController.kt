/*
 * Declares the native audio queries and controls behind the script's audio listener: volume
 * observation, mute state, volume level, category and session start.
 */
package unnamed

/**
 * Native audio state the script's audio listener reads (implemented by [AudioVolumeController]).
 */
interface AudioController {
    /** Starts (true) or stops (false) watching the device volume for changes. */
    fun setObserverRegistered(shouldRegister: Boolean)

    fun getAudioCategory()

    /** Whether the music stream is muted. */
    fun getIsMuted(): Boolean

    /** The music volume as a fraction of its maximum. */
    fun getVolume(): Double

    fun startAudioSession()
}

/*
 * Answers the script's audio queries (category, volume and mute state) and starts a session, whose
 * string result may be null.
 */
package unnamed

/**
 * The audio facts the core script asks for through HYPRNativeAudioListener
 * (implemented by [NativeAudioListener]).
 */
interface AudioStateProvider {
    val audioCategory: String

    val volume: Double

    fun getIsMuted(): Boolean

    /** The script's audio became active or inactive; [origin] is the script's timestamp. */
    fun setActive(active: Boolean, origin: Long)

    fun startAudioSession(): String?
}

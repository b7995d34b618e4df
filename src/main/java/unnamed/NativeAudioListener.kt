/*
 * Answers audio queries from JavaScript by registering itself as an engine global. Each query is
 * passed to an audio controller that is held only weakly. Once that controller is gone, the
 * getters return "Unknown", 0.0 or false, and the other calls do nothing.
 */
package unnamed

import java.lang.ref.WeakReference

/**
 * NativeAudioListener that can be called by Javascript to provide audio settings
 */
internal class NativeAudioListener(jsEngine: JsEngine, audioManager: AudioController) :
    AudioStateProvider {
    /**
     * The weak reference keeps this listener from holding the controller alive.
     */
    private val audioController: WeakReference<AudioController>

    init {
        // Register this listener with the JavaScript engine.
        jsEngine.setGlobal("HYPRNativeAudioListener", this)
        audioController = WeakReference(audioManager)
    }

    override val audioCategory: String
        get() {
            val controller = audioController.get()
            return if (controller != null) {
                // While a controller exists, the category is always the fixed "STREAM_MUSIC", and
                // getAudioCategory's result is not used.
                controller.getAudioCategory()
                "STREAM_MUSIC"
            } else {
                "Unknown"
            }
        }

    override val volume: Double
        get() {
            val controller = audioController.get()
            return if (controller != null) {
                controller.getVolume()
            } else 0.0
        }

    override fun getIsMuted(): Boolean {
        val controller = audioController.get()
        if (controller != null) {
            return controller.getIsMuted()
        }
        return false
    }

    override fun setActive(active: Boolean, origin: Long) {
        val controller = audioController.get()
        if (controller != null) {
            // active is passed straight through, and origin is not used.
            controller.setObserverRegistered(active)
        }
    }

    override fun startAudioSession(): String? {
        val controller = audioController.get()
        if (controller != null) {
            controller.startAudioSession()
        }
        // Returns null whether or not a controller was present.
        return null
    }
}

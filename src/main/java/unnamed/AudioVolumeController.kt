/*
 * Bridges the Android music stream's volume and mute state to a shared `AudioManagerBridge`. The
 * lazily created `VolumeContentObserver` reads `AudioManager` for the getters. Once it is
 * registered through `setObserverRegistered(true)`, every settings change publishes a fresh
 * `VolumeSnapshot` to `sharedAudioManager`. `publishVolume` forwards straight to that same bridge,
 * so callers and the observer share one output. The init block hands `jsEngine` and this
 * controller to `NativeAudioListener`.
 */
package unnamed

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.content.ContextCompat

class AudioVolumeController(
    private val context: Context,
    private val sharedAudioManager: AudioManagerBridge,
    jsEngine: JsEngine
) : AudioController, AudioManagerBridge {

    init {
        NativeAudioListener(jsEngine, this)
    }

    /**
     * Built on first use with a main-looper `Handler`, so `onChange` runs on the main thread;
     * calling `setObserverRegistered(false)` first still creates it.
     */
    private val volumeObserver by lazy {
        VolumeContentObserver(context, Handler(Looper.getMainLooper()))
    }

    override fun setObserverRegistered(shouldRegister: Boolean) {
        if (shouldRegister) {
            // `notifyForDescendants` is true, so a change under any `Settings.System` URI triggers
            // `onChange`, not only volume keys.
            context.contentResolver.registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                volumeObserver
            )
        } else {
            context.contentResolver.unregisterContentObserver(volumeObserver)
        }
    }

    override fun publishVolume(data: VolumeSnapshot) {
        sharedAudioManager.publishVolume(data)
    }

    override fun getAudioCategory() {
        volumeObserver.getAudioCategory()
    }

    override fun getIsMuted(): Boolean {
        return volumeObserver.getIsMuted()
    }

    override fun getVolume(): Double {
        return volumeObserver.getVolume()
    }

    override fun startAudioSession() {
    }

    inner class VolumeContentObserver(
        private val context: Context,
        handler: Handler
    ) : ContentObserver(handler) {

        private val audioManager by lazy {
            ContextCompat.getSystemService(context, AudioManager::class.java)!!
        }
        /**
         * Built when the observer is constructed, which forces the lazy `audioManager`, so
         * `maxVolume` is fixed at that moment.
         */
        private val volume = VolumeSnapshot(
            currentVolume = audioManager.currentVolume(),
            maxVolume = audioManager.maxVolume()
        )

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // `copy` keeps the construction-time `maxVolume` and replaces only `currentVolume`
            // with the value read now.
            sharedAudioManager.publishVolume(volume.copy(currentVolume = audioManager.currentVolume()))
        }

        fun getAudioCategory() {
        }

        fun getIsMuted(): Boolean {
            return audioManager.isStreamMute(AudioManager.STREAM_MUSIC)
        }

        fun getVolume(): Double {
            // Ratio of current to maximum, e.g. 7 of 15 gives about 0.467; the Int is converted to
            // Double first, so integer division cannot truncate it to 0.
            return audioManager.currentVolume().toDouble() / audioManager.maxVolume()
        }

        private fun AudioManager.currentVolume(): Int {
            return this.getStreamVolume(AudioManager.STREAM_MUSIC)
        }

        private fun AudioManager.maxVolume(): Int {
            return this.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        }
    }
}

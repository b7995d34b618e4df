/*
 * Sends the device volume to the JavaScript engine as a fraction of the volume range.
 */
package unnamed

internal class JsAudioStatusManager(private val jsEngine: JsEngine) : AudioManagerBridge {
    override fun publishVolume(volume: VolumeSnapshot) {
        val volumeFraction = try {
            // For example, current 5, min 0 and max 10 give 0.5.
            volume.currentVolume / (volume.maxVolume - volume.minVolume).toFloat()
        } catch (e: ArithmeticException) {
            0f
        }
        jsEngine.evaluate("HYPRAudioStatusManager.onVolumeChange($volumeFraction);")
    }
}

/*
 * The single callback through which each volume snapshot is pushed.
 */
package unnamed

/**
 * Receives the device volume whenever it changes (implemented by [JsAudioStatusManager], which
 * hands it to the script).
 */
interface AudioManagerBridge {
    fun publishVolume(data: VolumeSnapshot)
}

package unnamed

/**
 * One reading of a stream's volume, in the stream's own steps; [minVolume] is the lowest step
 * (0 for the music stream).
 */
data class VolumeSnapshot(
    val currentVolume: Int,
    val maxVolume: Int,
    val minVolume: Int = 0
)

package unnamed

internal class VastVideoData(
    val delayMillis: Long,
    val durationMillis: Long,
    mediaFile: MediaFileInfo,
    val trackings: List<Tracking>,
    val videoClicks: List<MediaSource>
) {
    /**
     * Empty instance: zero delay and duration, a default MediaFileInfo and empty lists.
     */
    constructor(): this(0L, 0L, MediaFileInfo(), mutableListOf(), mutableListOf())
}

/*
 * A process-wide debug switch, read from the system property when the object is first used and
 * settable at runtime after that.
 */
package unnamed

/**
 * Switch for debug output of the library components (DedupLogger reads it). Off unless the system
 * property `wallpaper.debug` is "true" or code sets it.
 */
object DebugConfig {
    @JvmField
    var enabled: Boolean = System.getProperty("wallpaper.debug")?.toBoolean() ?: false
}

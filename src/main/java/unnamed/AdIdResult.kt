/*
 * Advertising ID lookup outcome: an ID with its tracking-limit flag, or none.
 */
package unnamed

internal sealed class AdIdResult {
    internal class Available(val googleAdId: String, val limitAdTracking: Boolean) : AdIdResult()
    internal object Unavailable : AdIdResult()
}

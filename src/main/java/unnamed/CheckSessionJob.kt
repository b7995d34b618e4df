/*
 * True only when a session exists and its locked state is non-null.
 */
package unnamed

class CheckSessionJob(private val container: AdSessionHolder) {
    operator fun invoke() = !(container.session?.let { synchronized(it) { it.state == null } } ?: true)
}

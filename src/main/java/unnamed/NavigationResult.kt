/*
 * Closed set of navigation outcomes, each with a fixed name string; only a redirect also carries
 * the target url.
 */
package unnamed

/**
 *  Tells what happened to an attempted navigation.
 * */
sealed class NavigationResult(val name: String) {
    object NavigationAllowed : NavigationResult("NAVIGATION_ALLOWED")
    object NavigationBlocked : NavigationResult("NAVIGATION_BLOCKED")
    object OpenOutsideApplication : NavigationResult("OPEN_OUTSIDE_APPLICATION")
    class NavigationRedirected(val url: String) : NavigationResult("NAVIGATION_REDIRECTED")
}

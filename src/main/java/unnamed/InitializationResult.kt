/*
 * Four outcomes, closed by the sealed class so that a when over them needs no else branch:
 * placements, an error message, a rejection, or an upgrade to another script.
 */
package unnamed

/**
 * How the core script answered the initialization handshake ([InitializationController]).
 */
sealed class InitializationResult {
    /** Initialized; carries the placements JSON. */
    class Success(val placementsJsonString: String) : InitializationResult()

    class Error(val error: String) : InitializationResult()

    /** The server refused this core script (HTTP 406): roll back to the bundled one. */
    object Rejected : InitializationResult()

    /** Switch to the core script at [url]. */
    class Upgrade(val url: String, val sharedJsVersion: Int) : InitializationResult()
}

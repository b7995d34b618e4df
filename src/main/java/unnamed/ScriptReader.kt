/*
 * Suspending, so the read can happen off the calling thread.
 */
package unnamed

/**
 * Supplies the core script's text (default: [SdkScriptReader]).
 */
interface ScriptReader {
    suspend fun read(): String
}

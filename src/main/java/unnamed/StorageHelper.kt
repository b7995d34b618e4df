/*
 * Suspending storage calls for the downloaded core script, covering everything from saving a new
 * copy to dropping it so the bundled script runs.
 */
package unnamed

/**
 * Storage of the downloaded core script (implemented by [CoreJsFileManager]).
 */
interface StorageHelper {
    suspend fun initialize()

    suspend fun fileExists(): Boolean

    suspend fun deleteCoreFile(): Boolean

    /** Drops the stored core script, so the bundled one starts; true when there was one. */
    suspend fun canRollback(): Boolean

    /** False when the script could not be stored. */
    suspend fun saveFile(content: String): Boolean

    suspend fun clearCache()

    /** The stored core script, else the bundled one; throws FileNotFoundException when neither is there. */
    suspend fun loadCache(): String
}

package unnamed

/**
 * Storage of the downloaded core script (implemented by [CoreJsFileManager]).
 */
interface StorageHelper {
    suspend fun initialize()

    suspend fun fileExists(): Boolean

    suspend fun deleteCoreFile(): Boolean

    /** False when the script could not be stored. */
    suspend fun saveFile(content: String): Boolean

    suspend fun clearCache()

    /** The stored core script, else the bundled one; throws FileNotFoundException when neither is there. */
    suspend fun loadCache(): String
}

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

    /** The stored core script; throws FileNotFoundException when none is stored. */
    suspend fun loadCache(): String
}

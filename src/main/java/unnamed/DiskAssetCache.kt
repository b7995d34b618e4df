/*
 * Stores cached assets as plain files named by their key under cacheDir. Every operation goes
 * straight to disk, so the only state kept is the directory path.
 */
package unnamed

import android.content.Context
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.io.File
import java.io.InputStream

/**
 * File-backed AssetCache: one file per key in a folder of the app's cache directory.
 */
class DiskAssetCache(
    context: Context,
    folderName: String = DEFAULT_FOLDER
) : AssetCache {

    private val directory = File(context.cacheDir, folderName)

    private fun entryFile(key: String) = File(directory, key)

    override fun initialize() {
        // A failure to create the folder is only logged. Later writes then fail in the catch below
        // and return false.
        if (!directory.exists() && !directory.mkdirs()) {
            HyprMXLog.e("Could not create asset cache folder ${directory.absolutePath}")
        }
    }

    /**
     * Counts only files directly in the folder. A missing directory sums to 0.
     */
    override fun totalSize(): Long =
        directory.listFiles()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L

    override fun clear(): Boolean {
        directory.listFiles()?.forEach { it.deleteRecursively() }
        // True when the folder is empty or absent after deleting, since listFiles gives null for a
        // missing directory.
        return directory.listFiles().isNullOrEmpty()
    }

    override fun close() {
        // Nothing is held open between calls.
    }

    override fun removeAsset(key: String): Boolean {
        val file = entryFile(key)
        // An absent file counts as removed.
        return !file.exists() || file.delete()
    }

    override fun prepareEntry(key: String) {
        initialize()
        val file = entryFile(key)
        if (file.exists()) {
            file.delete()
        }
    }

    override fun writeEntry(key: String, inputStream: InputStream?): Boolean {
        // A null stream returns false without touching disk.
        if (inputStream == null) return false
        initialize()
        val file = entryFile(key)
        return try {
            inputStream.use { input ->
                file.outputStream().use { output -> input.copyTo(output) }
            }
            true
        } catch (e: Exception) {
            HyprMXLog.e("Error writing asset $key to disk", e)
            file.delete()
            false
        }
    }

    /**
     * length() gives 0 for a missing file.
     */
    override fun getEntrySize(key: String): Long = entryFile(key).length()

    override fun getCachedFilePath(context: Context, key: String): String = entryFile(key).absolutePath

    override fun exists(key: String): Boolean = entryFile(key).isFile

    override fun read(context: Context, key: String): String? {
        val file = entryFile(key)
        return if (file.isFile) file.readText(Charsets.UTF_8) else null
    }

    companion object {
        const val DEFAULT_FOLDER = "hyprmx_asset_cache"
    }
}

package unnamed

import android.content.Context
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoreJsFileManager @JvmOverloads constructor(
  private val applicationContext: Context,
  private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
  ) : StorageHelper {

  private var coreJsPath: String? = null

  /**
   * Only the path lookup runs on ioDispatcher; the exists() check afterwards runs in the caller's
   * context.
   */
  suspend fun fileExists() = withContext(ioDispatcher) {
      resolveCoreJsPath()
  }.let { File(it).exists() }

  /**
   * Returns false when the file is not deleted. A SecurityException is logged and also yields
   * false instead of being rethrown.
   */
  override suspend fun deleteCoreFile(): Boolean =
    withContext(ioDispatcher) {
        withContext(ioDispatcher) {
            resolveCoreJsPath()
        }.let { coreJsPath ->
            File(coreJsPath).let {
                try {
                    it.delete()
                } catch (e: SecurityException) {
                    HyprMXLog.e("Failed to delete core JS file", e)
                    return@withContext false
                }
            }
        }
    }

  override suspend fun saveFile(content: String) {
    withContext(ioDispatcher) {
        writeCoreFile(content)
    }
  }
  
  override suspend fun clearCache() {
    withContext(ioDispatcher) {
        // Removes the whole HYPR_STORAGE directory under the cache dir, then forgets the
        // remembered path so it is not reused.
        val file = File(applicationContext.cacheDir.absolutePath, HYPR_STORAGE)
        file.deleteRecursively()
        coreJsPath = null
    }
  }

  override suspend fun loadCache(): String {
    return withContext(ioDispatcher) { readCoreFile() }
  }
}

package unnamed

import android.content.Context
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class CoreJsFileManager @JvmOverloads constructor(
  val applicationContext: Context,
  val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
  ) : StorageHelper {

  private var coreJsPath: String? = null

  /**
   * Only the path lookup runs on ioDispatcher; the exists() check afterwards runs in the caller's
   * context.
   */
  override suspend fun fileExists() = withContext(ioDispatcher) {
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

  override suspend fun canRollback(): Boolean = deleteCoreFile()

  override suspend fun saveFile(content: String): Boolean =
    withContext(ioDispatcher) {
        writeCoreFile(content)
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

  /** The stored core script, else the one bundled in the assets (through [SdkScriptReader]). */
  override suspend fun loadCache(): String {
    return SdkScriptReader(this).read()
  }

  /**
   * Drops a core script downloaded by an earlier SDK build (see [SdkVersionCoroutine]).
   */
  override suspend fun initialize() = coroutineScope {
      SdkVersionCoroutine(this@CoreJsFileManager).invoke(this)
  }

  /**
   * The core script's path under cacheDir/HYPR_STORAGE, remembered until clearCache.
   */
  private fun resolveCoreJsPath(): String =
      coreJsPath ?: File(File(applicationContext.cacheDir, HYPR_STORAGE), CORE_JS_FILE_NAME).absolutePath
          .also { coreJsPath = it }

  /**
   * Writes the core script, creating its folder; false (logged) when it cannot be written.
   */
  private fun writeCoreFile(content: String): Boolean =
      try {
          val file = File(resolveCoreJsPath())
          file.parentFile?.mkdirs()
          file.writeText(content)
          true
      } catch (e: IOException) {
          HyprMXLog.e("Failed to write core JS file", e)
          false
      }

  /**
   * Reads the stored core script; throws FileNotFoundException when none is stored.
   */
  internal fun readCoreFile(): String = File(resolveCoreJsPath()).readText()

  companion object {
      const val HYPR_STORAGE = "hypr_storage"
      const val CORE_JS_FILE_NAME = "sdk_core.min.js"
  }
}

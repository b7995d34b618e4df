package unnamed

import kotlinx.coroutines.withContext

/**
 * Implementation of the [ScriptReader] that will try to load the latest JS file (given by the [CoreJsFileManager]) stored on
 * disk and will try to fall back on the SDK's version in the "assets" folder
 *
 *  @param loader [CoreJsFileManager] that provides the details of the latest js file and handles fetching it if needed
 */
internal class SdkScriptReader(private val loader: CoreJsFileManager) : ScriptReader {

    override suspend fun read(): String {
        val jsFileName = "sdk_core.min.js"

        if (loader.fileExists()) {
            // The disk read runs on the loader's IO dispatcher, so blocking file access stays off
            // the caller's thread.
            val newFileValue = withContext(loader.ioDispatcher) {
                ScriptReadTask(loader).readContent()
            }

            // A null result from disk falls through to the bundled asset instead of failing.
            newFileValue?.let {
                return@read it
            }
        }

        // in case the latest js file cannot be retrieved, use the initial version bundled in the assets
        return loader.applicationContext.assets.open(jsFileName).bufferedReader().use { it.readText() }
    }
}

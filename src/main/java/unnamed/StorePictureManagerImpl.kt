package unnamed

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * FailureToastHandler calls go to the given handler, MainThreadToaster by default.
 */
class StorePictureManagerImpl(
    private val failureToastHandler: FailureToastHandler = MainThreadToaster()
) : StorePictureManager, FailureToastHandler by failureToastHandler {

    /**
     * The download runs on IO, with this manager as its failure toast handler.
     */
    override suspend fun storePicture(context: Context, url: String) =
        withContext(Dispatchers.IO) { PictureDownloader(context, this@StorePictureManagerImpl, url).download() }
}

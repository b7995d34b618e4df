package unnamed

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * FailureToastHandler calls go to the given handler, MainThreadToaster by default.
 */
class ToastPresenter(
    private val failureToastHandler: FailureToastHandler = MainThreadToaster()
) : ToastNotifier, FailureToastHandler by failureToastHandler {

    /**
     * The download runs on IO, with this presenter as its handler.
     */
    override suspend fun showToast(context: Context, url: String) =
        withContext(Dispatchers.IO) { PictureDownloader(context, this@ToastPresenter, url).download() }
}

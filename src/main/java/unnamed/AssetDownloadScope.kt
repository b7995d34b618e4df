package unnamed

import android.content.Context
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Bundles what a download needs (context, error reporting, network and disk cache) and acts as a
 * coroutine scope by borrowing another scope's context.
 */
internal class AssetDownloadScope(
    val context: Context,
    val clientErrorController: ClientErrorController,
    val networkRequestController: NetworkController,
    val diskLruCacheHelper: AssetCache,
    private val scope: CoroutineScope
) : CoroutineScope {

    /**
     * Shares the wrapped scope's context and job, so cancelling either cancels both.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}

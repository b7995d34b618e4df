/*
 * Loads the footer's second icon through the presenter's image cache and hands the bitmap, with
 * its size and alt text, to the view.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog

class SecondFooterIconLoader(
    private val footerPresenter: FooterPresenter,
    private val iconParams: PortraitInfo
) {

    suspend fun loadIcon() {
        // Suspends until the bitmap load finishes; a result that is not Success is logged once.
        val result = footerPresenter.imageCacheManager.loadBitmap(iconParams.url)

        // The view may have gone away while the image loaded; then nothing is set and nothing is
        // logged.
        if (footerPresenter.view.isContextInvalid()) {
            return
        }

        if (result is LoadResult.Success) {
            val bitmap = result.value
            footerPresenter.view.setIcon2(bitmap, iconParams.height, iconParams.width, iconParams.altText)
        } else {
            HyprMXLog.e("Unable to load footer icon2.")
        }
    }
}

/*
 * Loads the first footer icon through the presenter's image cache. On success it hands the bitmap,
 * with its height, width and alt text, to the footer view.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog

class FirstFooterIconLoader(private val footerPresenter: FooterPresenter, private val iconInfo: PortraitInfo) {
    suspend operator fun invoke() {
        val result = footerPresenter.imageCacheManager.loadBitmap(iconInfo.url)
        // Any non-Success result only logs, and the footer icon is left unchanged.
        if (result is LoadResult.Success) {
            footerPresenter.view.setIcon1(
                result.value,
                iconInfo.height,
                iconInfo.width,
                iconInfo.altText
            )
        } else {
            HyprMXLog.e("Unable to load footer icon1.")
        }
    }
}

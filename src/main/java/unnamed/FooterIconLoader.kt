package unnamed

import android.graphics.Bitmap
import com.hyprmx.android.sdk.utility.HyprMXLog

class FooterIconLoader(private val viewModel: FooterPresenter, private val iconInfo: PortraitInfo) {
    suspend operator fun invoke() {
        val result = viewModel.imageCacheManager.loadBitmap(iconInfo.url)
        // Any non-Success result only logs, and the footer icon is left unchanged.
        if (result is LoadResult.Success) {
            viewModel.view.setIcon1(
                result.value as Bitmap,
                iconInfo.height,
                iconInfo.width,
                iconInfo.altText
            )
        } else {
            HyprMXLog.e("Unable to load footer icon1.")
        }
    }
}

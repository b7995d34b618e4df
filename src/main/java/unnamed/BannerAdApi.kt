package unnamed

import com.hyprmx.android.sdk.banner.HyprMXBannerSize

/**
 * What a banner view calls on its presenter (implemented by [BannerAdController]).
 */
interface BannerAdApi {
    /** Asks the script for a banner of [definedSize] in a container of [width] x [height]. */
    fun loadBanner(definedSize: HyprMXBannerSize, width: Float, height: Float)
    /** Destroys the view model and drops the view. */
    fun releasePresenter()
    /** Drops the view without destroying the view model. */
    fun detachPresenter(viewContract: ViewContract)
}

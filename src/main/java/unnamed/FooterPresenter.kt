/*
 * Sets up a footer view from a BannerContent model when constructed, then passes user taps on to
 * the optional URL and navigation presenters. The constructor registers itself with the view, sets
 * visibility, height, navigation, text and background colour, and launches coroutines for up to
 * two icons. Navigation enable calls from outside go to the same view and can make a hidden footer
 * visible. A tap whose presenter is null is dropped without any effect.
 */
package unnamed

import com.hyprmx.android.sdk.footer.FooterContract.NavigationPresenter
import com.hyprmx.android.sdk.footer.FooterContract.Presenter
import com.hyprmx.android.sdk.footer.FooterContract.URLPresenter
import com.hyprmx.android.sdk.footer.FooterContract.View
import com.hyprmx.android.sdk.footer.FooterFragment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Footer presenter implementation.
 */
class FooterPresenter(
    private val urlPresenter: URLPresenter?,
    private val navigationPresenter: NavigationPresenter?,
    footerUIModel: BannerContent,
    footerView: FooterFragment,
    navigationEnabled: Boolean,
    internal val imageCacheManager: ImageCacheManager
) : Presenter, CoroutineScope {
    /**
     * Launched work runs on the main dispatcher and is tied to job, so cancelling job cancels the
     * icon loaders started in init.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    internal val view: View = footerView

    /**
     * Declared above the init block, and property initializers and init blocks run in textual
     * order, so job is already set when init calls launch.
     */
    private val job: CompletableJob = Job()

    init {
        footerView.apply {
            setPresenter(this@FooterPresenter)
            // Shown when the footer is not closable and has non-blank text, or when a first image
            // exists. For example, closable with text and no image gives hidden, while any first
            // image gives visible.
            setVisible((!footerUIModel.isClosable && !footerUIModel.text?.trim().isNullOrEmpty()) || footerUIModel.firstImage != null)
            setMinimumHeight(footerUIModel.minHeight)
            enableNavigation(navigationEnabled)
        }

        //Load text
        val text = footerUIModel.text
        // Blank text such as "   " is skipped, matching the non-blank test in the visibility rule
        // above.
        if (text != null && text.trim().isNotEmpty()) {
            footerView.setText(text)
        }

        val backgroundColor = footerUIModel.backgroundColor
        if (backgroundColor != null) {
            footerView.setBackgroundColor(parseArgbColor(backgroundColor))
        }

        val firstImage = footerUIModel.firstImage
        // Zero or negative dimensions skip the load, but the visibility rule only tests firstImage
        // for null, so such an image still makes the footer visible.
        if (firstImage != null && firstImage.height > 0 && firstImage.width > 0) {
            // Each icon loads in its own coroutine, so neither waits for the other and the
            // constructor returns before either finishes.
            launch { FirstFooterIconLoader(this@FooterPresenter, firstImage)() }
        }

        val secondImage = footerUIModel.secondImage
        if (secondImage != null && secondImage.height > 0 && secondImage.width > 0) {
            launch { SecondFooterIconLoader(this@FooterPresenter, secondImage).loadIcon() }
        }
    }

    override fun didTapBack() {
        navigationPresenter?.didTapBack()
    }

    override fun didTapForward() {
        navigationPresenter?.didTapForward()
    }

    override fun didTapURL(url: String) {
        urlPresenter?.didTapURL(url)
    }

    /**
     * Enabling forces the footer visible; disabling only changes the button and leaves visibility
     * as it was.
     */
    override fun enableBackwardNavigation(enabled: Boolean) {
        if (enabled) {
            view.setVisible(true)
        }
        view.enableBackNavigation(enabled)
    }

    override fun enableForwardNavigation(enabled: Boolean) {
        if (enabled) {
            view.setVisible(true)
        }
        view.enableForwardNavigation(enabled)
    }

    override fun setVisible(visible: Boolean) {
        view.setVisible(visible)
    }
}

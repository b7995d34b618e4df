package unnamed

import android.content.Context
import com.hyprmx.android.sdk.webview.f
import kotlinx.coroutines.CoroutineScope

class ViewModelFactory(
    private val jsEngine: JsEngine,
    private val coroutineScope: CoroutineScope
) : AdComponentFactory {

    /**
     * Each presenter is held here until the next createBrowserPresenter call for its identifier takes it.
     */
    private val viewModelCache = mutableMapOf<String, BrowserScreenPresenter>()

    override fun createAdUnit(info: BannerAdView?, placementName: String): BannerAdController {
        val viewModel = bindBannerViewModel(jsEngine, placementName)
        return BannerAdController(
            info,
            placementName,
            jsEngine,
            coroutineScope,
            viewModel,
            LifecycleEventPublisher(viewModel, coroutineScope),
            BannerEventForwarder(viewModel)
        )
    }

    override fun createPresenter(view: WebViewHandler, viewModelIdentifier: String): AdWebViewPresenter {
        val viewModel = createViewModelFromId(jsEngine, viewModelIdentifier)
        return AdWebViewPresenter(
            view,
            viewModelIdentifier,
            jsEngine,
            coroutineScope,
            viewModel,
            WebEventDispatcher(viewModel, coroutineScope),
            LifecycleEventPublisher(viewModel, coroutineScope),
            WebViewEventHandler(viewModel)
        )
    }

    override fun createWebView(context: Context, viewModelIdentifier: String): f {
        val webView = f(context)
        webView.i(viewModelIdentifier, null)
        return webView
    }

    override fun createBrowserPresenter(
        browserView: HyprMXBrowserView?,
        viewModelIdentifier: String
    ): BrowserScreenPresenter {
        // A cached presenter is handed out once and then dropped, and the passed view is ignored. For
        // one id, calls alternate: the first creates P1, the second returns P1, and the third
        // creates P2.
        val cached = viewModelCache[viewModelIdentifier]
        if (cached != null) {
            viewModelCache.remove(viewModelIdentifier)
            return cached
        }

        val viewModel = createViewModelFromId(jsEngine, viewModelIdentifier)
        val presenter = HyprMXBrowserPresenter(
            browserView,
            viewModelIdentifier,
            jsEngine,
            coroutineScope,
            viewModel,
            LifecycleEventPublisher(viewModel, coroutineScope),
            JsEventBridge(viewModel)
        )

        // The new presenter is cached, so the next call with this identifier returns this same
        // instance.
        viewModelCache[viewModelIdentifier] = presenter
        return presenter
    }
}

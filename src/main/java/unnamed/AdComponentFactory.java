package unnamed;

import android.content.Context;

import com.hyprmx.android.sdk.webview.f;

/**
 * Every factory method takes a name string alongside its input.
 */
public interface AdComponentFactory{
    BrowserScreenPresenter createBrowserPresenter(HyprMXBrowserView browserView, String name);

    BannerAdController createAdUnit(BannerAdView bannerAdView, String name);

    AdWebViewPresenter createPresenter(WebViewHandler handler, String name);

    f createWebView(Context context, String name);
}

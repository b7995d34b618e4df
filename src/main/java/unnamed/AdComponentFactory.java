package unnamed;

import android.content.Context;

import com.hyprmx.android.sdk.webview.f;

/**
 * Every factory method takes a name string alongside its input.
 */
public interface AdComponentFactory{
    ViewModel2 createBrowserPresenter(HyprMXBrowserView browserView, String name);

    BannerAdController createAdUnit(BannerAdView bannerAdView, String name);

    WebViewBridge2 createPresenter(WebViewHandler handler, String name);

    f createWebView(Context context, String name);
}

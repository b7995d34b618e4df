package unnamed

/**
 * Ad decorated with the web traffic header and footer used to render it.
 */
class DecoratedAd(
    ad: Ad,
    val webTrafficHeader: WebTrafficHeader,
    val footer: BannerContent
) : AdInfo by ad

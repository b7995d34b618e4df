package unnamed

/**
 * An MRAID ad: the base ad plus the URL of the player page that is preloaded for it.
 */
class MraidAd(
    ad: Ad,
    val preloadPlayerUrl: String
) : AdInfo by ad

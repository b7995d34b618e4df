package unnamed

/**
 * Holds the url of a web page.
 */
class WebUrl(
    /**
     * url of web page.
     */
    val url: String
)

package unnamed

/**
 * Exposes only id, type, allowedOrientation and the nullable catalogFrameUrlValue.
 */
class Ad(
    id: String,
    type: String,
    // checked for null but not kept
    catalogFrameUrl: String,
    allowedOrientation: AllowedOrientation,
    catalogFrameUrlValue: String?
) : AdInfo {
    override val id: String = id
    override val type: String = type

    override val catalogFrameUrlValue: String? = catalogFrameUrlValue

    override val allowedOrientation: AllowedOrientation = allowedOrientation

}

/**
 * What every ad model exposes, whichever kind of ad it is (implemented by [Ad], and by the ads
 * that decorate one).
 */
interface AdInfo {
    val id: String
    val type: String
    val catalogFrameUrlValue: String?
    val allowedOrientation: AllowedOrientation
}

/**
 * The screen orientations an ad may be shown in.
 */
enum class AllowedOrientation {
    PORTRAIT,
    LANDSCAPE,
    ANY
}

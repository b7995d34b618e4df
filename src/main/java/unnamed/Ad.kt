package unnamed

/**
 * Exposes only id, type, allowedOrientation and the nullable catalogFrameUrlValue.
 */
class Ad(
    id: String,
    type: String,
    // checked for null but not kept
    catalogFrameUrl: String,
    allowedOrientation: AdMetadata,
    catalogFrameUrlValue: String?
) : AdInfo {
    override val id: String = id
    override val type: String = type

    override val catalogFrameUrlValue: String? = catalogFrameUrlValue

    override val allowedOrientation: AdMetadata = allowedOrientation

}

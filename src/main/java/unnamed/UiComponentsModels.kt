package unnamed

/**
 * The message the no-offers screen shows, with its colour and text size.
 */
class NoAdMessage(
    val title: String,
    val titleColor: String,
    val titleSize: Int
)

/**
 * The heading of the required-information form, with its colour, text size and footer.
 */
class UserInfoForm(
    val title: String,
    val titleColor: String,
    val titleSize: Int,
    val footer: BannerContent
)

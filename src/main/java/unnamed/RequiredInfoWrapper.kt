package unnamed

class RequiredInfoWrapper(
    private val requiredInfo: RequiredInfo,
    private val values: ArrayList<RequiredInfoValue>
) : AdInfo {
    /**
     * These getters read from requiredInfo on each access.
     */
    override val name: String get() = requiredInfo.name
    override val title: String get() = requiredInfo.title
}

/*
 * Two entry types that RequiredInformation.parse builds: single-choice entries keep their options,
 * and text entries add nothing beyond a title and a name.
 */
package unnamed

class SingleChoiceInfo(
    private val requiredInfo: RequiredInfo,
    private val values: ArrayList<ChoiceOption>
) : RequiredInformation {
    /**
     * These getters read from requiredInfo on each access.
     */
    override val name: String get() = requiredInfo.name
    override val title: String get() = requiredInfo.title
}

/**
 * Every RequiredInformation member is forwarded to the wrapped requiredInfo.
 */
class TextInputInfo(
    requiredInfo: RequiredInfo
) : RequiredInformation by requiredInfo

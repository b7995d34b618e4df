/*
 * Model types for the required-information form: the type enum with its lenient name lookup, the
 * shared title and name holder, choice options and numeric limits. RequiredInformation.parse
 * builds them.
 */
package unnamed

/**
 * The title and field name every required-information entry has.
 */
class RequiredInfo(
    override val title: String,
    override val name: String
) : RequiredInformation

/**
 * The kinds of required-information entries.
 */
enum class RequiredInfoType {
    TEXT_INPUT,
    SINGLE_CHOICE,
    NUMERIC_INPUT
}

/**
 * Reads an entry's "Type". Case and underscores are ignored, so "SingleChoice", "single_choice" and
 * "SINGLE_CHOICE" are the same type; any other value throws [IllegalArgumentException].
 */
fun requiredInfoTypeOf(type: String): RequiredInfoType {
    // Underscores are removed on both sides before a case-insensitive match, e.g. "numeric_Input"
    // becomes "numericInput", which matches NUMERIC_INPUT's "NUMERICINPUT". An empty string
    // matches nothing and throws.
    val key = type.replace("_", "")
    return RequiredInfoType.values().firstOrNull { it.name.replace("_", "").equals(key, true) }
        ?: throw IllegalArgumentException("Unknown required information type: $type")
}

/**
 * One option of a single-choice entry: the label shown and the value sent back.
 */
class ChoiceOption(
    val label: String,
    val value: String
)

/**
 * A numeric entry: the answer must be a number from [min] to [max]; [invalidNumberMessage] is shown
 * otherwise.
 */
class NumericInputInfo(
    requiredInfo: RequiredInfo,
    val hint: String,
    val min: Int,
    val max: Int,
    val invalidNumberMessage: String
) : RequiredInformation by requiredInfo

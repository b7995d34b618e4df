/*
 * Parses one required-information entry from JSON into a text, single-choice or numeric model,
 * chosen by its "Type". A missing required key, bad JSON or an unknown type ends in
 * LoadResult.Failure instead of an exception, so callers only have to check the result.
 */
package unnamed

import org.json.JSONObject

/**
 * Required information entry with a title and a name.
 */
sealed interface RequiredInformation {
    val title: String
    val name: String

    companion object {
        /**
         * Parse a [RequiredInformation] from a [String].
         */
        fun parse(jsonString: String): LoadResult<RequiredInformation> {
            // Every failure inside the try gives the same Failure with code 1 and the cause
            // attached. That includes IllegalArgumentException from requiredInfoTypeOf and
            // JSONException from getString.
            return try {
                val json = JSONObject(jsonString)
                // Type, Title and Name have capitalized keys and are read with getString, so each
                // must be present; getString also turns a number into its text.
                val type = requiredInfoTypeOf(json.getString("Type"))
                // The when covers every enum value, so a new RequiredInfoType will not compile
                // here until it has a branch.
                val parsedInfo = when (type) {
                    // Text entries carry only a title and a name; any other keys are ignored.
                    RequiredInfoType.TEXT_INPUT -> {
                        TextInputInfo(
                            requiredInfo = RequiredInfo(
                                title = json.getString("Title"),
                                name = json.getString("Name")
                            )
                        )
                    }
                    RequiredInfoType.SINGLE_CHOICE -> {
                        val title = json.getString("Title")
                        val name = json.getString("Name")
                        val values = arrayListOf<ChoiceOption>()
                        // "Values" is optional, and without it the options list is empty. Each
                        // present entry still needs Label and Value, or the whole parse fails.
                        val optionsList = json.optJSONArray("Values")
                        optionsList?.let {
                            // Options keep the order of the array.
                            for (optionIndex in 0 until it.length()) {
                                val option = it.get(optionIndex)
                                // Parsing the entry's toString accepts either a JSON object or a
                                // string holding object text.
                                val jsonOption = JSONObject(option.toString())
                                val optionLabel = jsonOption.getString("Label")
                                val optionValue = jsonOption.getString("Value")
                                values.add(
                                    ChoiceOption(
                                        label = optionLabel,
                                        value = optionValue
                                    )
                                )
                            }
                        }
                        // The values list is passed on as the same ArrayList, not copied.
                        SingleChoiceInfo(
                            requiredInfo = RequiredInfo(
                                title = title,
                                name = name
                            ),
                            values = values
                        )
                    }
                    // e.g. {"Type":"numeric_input","Title":"Age","Name":"age","max":"120"} gives
                    // hint "-", min 0 and max 120, because optInt accepts the numeric string. The
                    // message is then "Please enter a number between 0 and 120."
                    RequiredInfoType.NUMERIC_INPUT -> {
                        // Numeric keys are lowercase, unlike Title and Name. Defaults are hint "-"
                        // and a range of 0..199. The fallback message repeats the same lookups, so
                        // with no min or max it reads "Please enter a number between 0 and 199."
                        NumericInputInfo(
                            requiredInfo = RequiredInfo(
                                title = json.getString("Title"),
                                name = json.getString("Name")
                            ),
                            hint = json.optString("hint", "-"),
                            min = json.optInt("min", 0),
                            max = json.optInt("max", 199),
                            invalidNumberMessage = json.optString(
                                "invalid_answer_message",
                                "Please enter a number between ${json.optInt("min", 0)} and ${
                                json.optInt(
                                    "max",
                                    199
                                )
                                }."
                            )
                        )
                    }
                }

                LoadResult.Success(parsedInfo)
            } catch (e: Exception) {
                // The message is fixed; the cause carries the specific problem.
                LoadResult.Failure("Exception parsing required information.", 1, e)
            }
        }
    }
}

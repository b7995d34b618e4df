package unnamed

import org.json.JSONObject

/**
 * Sends the required information as a JSON string.
 */
internal class RequiredInfoSender(
    private val holder: AdViewContext,
    private val requiredInfo: Map<String, String>
) {
    /**
     * Serializes the whole map as one JSON object, e.g. {"a":"1"}, and passes that string on.
     */
    internal suspend fun send() {
        val requiredInfoJson = JSONObject(requiredInfo).toString()
        holder.activityResultListener.notifyRequiredInfoCompleted(requiredInfoJson)
    }
}

package unnamed

/**
 * Represents the result of a JavaScript core upgrade.
 */
internal sealed class JsUpgradeResult {
    /**
     * The JavaScript upgrade failed.
     */
    internal class UpgradeFailure : JsUpgradeResult()

    /**
     * The JavaScript upgrade was successful.
     *
     * @property newCoreJS The content of the new core JavaScript.
     */
    internal class UpgradeSuccess(val newCoreJS: String) : JsUpgradeResult()
}

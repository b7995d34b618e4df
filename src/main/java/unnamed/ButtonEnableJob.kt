/*
 * Holds one enabled flag and applies it through the listener's enableButton when run is called.
 */
package unnamed

class ButtonEnableJob(private val model: ActivityScope, val enabled: Boolean) {
    suspend fun run() {
        model.activityResultListener.enableButton(enabled)
    }
}

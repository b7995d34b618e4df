/*
 * Stores the distributor and user ids in the same private preferences file that LocalStorage uses,
 * writing them asynchronously through apply.
 */
package unnamed

import android.content.Context

class SaveIdentifiersAction(
    private val controller: HyprMXController,
    private val distributorId: String,
    private val userId: String
) {
    suspend operator fun invoke() {
        val prefs = controller.applicationModule.context.getSharedPreferences("hyprmx_prefs_internal", Context.MODE_PRIVATE)
        prefs.edit()
            .putString("distributor_id", distributorId)
            .putString("user_id", userId)
            .apply()
    }
}

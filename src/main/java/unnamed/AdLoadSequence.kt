package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AdLoadSequence(
    private val host: HyprMXController
) {

    suspend fun execute() {
        with(host) {
            applicationModule.cacheController.loadCacheFromDisk()
            saveIdentifiers(applicationModule.distributorId, applicationModule.userId)
        }
    }

    // The values are read on the caller's dispatcher; only the write runs on IO.
    private suspend fun HyprMXController.saveIdentifiers(distributorId: String, userId: String) {
        withContext(Dispatchers.IO) {
            SaveIdentifiersAction(this@saveIdentifiers, distributorId, userId)()
        }
    }
}

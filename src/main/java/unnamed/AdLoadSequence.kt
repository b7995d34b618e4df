/*
 * Runs a fixed start-up sequence on a HyprMXController. It initializes the cache controller first.
 * Then, one step at a time on the IO dispatcher, it saves the endpoint pair, clears storage and
 * stores identifiers.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AdLoadSequence(
    private val host: HyprMXController
) {

    suspend fun execute() {
        with(host) {
            applicationModule.cacheController.initialize()
            val sharingEndpoint = applicationModule.sharingEndpoint
            val distributorId = applicationModule.distributorId

            withContext(Dispatchers.IO) {
                saveEndpoints(sharingEndpoint, distributorId)
            }

            withContext(Dispatchers.IO) {
                clearStorage()
            }

            // Reads both values from applicationModule again instead of reusing the locals
            // captured before the writes.
            saveIdentifiers(applicationModule.sharingEndpoint, applicationModule.distributorId)
        }
    }

    // The values are read on the caller's dispatcher; only the write runs on IO.
    private suspend fun HyprMXController.saveIdentifiers(sharingEndpoint: String, distributorId: String) {
        withContext(Dispatchers.IO) {
            storeIdentifiers(sharingEndpoint, distributorId)
        }
    }
}

/*
 * Tracking calls for shares and for viewing duration; the sharing endpoint is set through a
 * separate call.
 */
package unnamed

/**
 * Sharing and viewing-duration tracking (default: [SharingTracker]).
 */
interface SharingController {
    suspend fun sendSharingTracking(token: String?)

    fun setSharingEndpoint(sharingEndpoint: String)

    fun sendDurationUpdateTracking(token: String, viewingId: String, duration: String)
}

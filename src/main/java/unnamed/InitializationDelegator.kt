/*
 * Two setters the initialization flow calls to pass on the open measurement settings and the
 * sharing endpoint.
 */
package unnamed

/**
 * Receives the configuration the core script hands out during initialization (implemented by
 * [HyprMXController]).
 */
interface InitializationDelegator {
    fun initOpenMeasurement(omSdkUrl: String, omPartnerName: String, omApiVersion: String)

    fun setSharingEndpoint(sharingEndpoint: String)
}

/*
 * Four independent nullable fields the publisher sets; any field left unset stays null.
 */
package unnamed

/**
 * What the publisher said about the mediation layer and Unity version it runs the SDK under.
 */
class MediationInfo {
    var mediationProvider: String? = null
    var mediationVersion: String? = null
    var adapterVersion: String? = null
    var unityVersion: String? = null
}

/*
 * Exposes the current connection type as a string property.
 */
package unnamed

/**
 * The active network's connection type, e.g. "WIFI" (implemented by [ConnectionTypeResolver]).
 */
interface ConnectionInfoProvider {
    val networkConnectionType: String
}

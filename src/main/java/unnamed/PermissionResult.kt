/*
 * Pairs a permission name with whether it was granted.
 */
package unnamed

data class PermissionResult(val permission: String, val granted: Boolean)

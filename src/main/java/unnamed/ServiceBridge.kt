package unnamed

import android.content.Context

/**
 * Each call creates a new bridge; nothing is cached or shared.
 */
internal fun createBridge(context: Context): ConnectionTypeResolver {
    return ConnectionTypeResolver(context)
}

/*
 * Creates a ConnectionTypeResolver bound to the given context, keeping construction behind a
 * top-level function.
 */
package unnamed

import android.content.Context

/**
 * Each call creates a new resolver; nothing is cached or shared.
 */
internal fun createConnectionTypeResolver(context: Context): ConnectionTypeResolver {
    return ConnectionTypeResolver(context)
}

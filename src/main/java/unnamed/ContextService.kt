package unnamed

import android.content.Context

/**
 * What a [ContextService] is built with besides its context.
 */
interface ServiceDependency

/**
 * A service bound to a context and its dependency (built by [ServiceFactory]).
 */
class ContextService(val context: Context, val dependency: ServiceDependency)

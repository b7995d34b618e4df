/*
 * @Volatile makes a newly set session visible to other threads at once. A session's state field
 * has no such guarantee of its own.
 */
package unnamed

/**
 * Holds the ad session that is open, if any (checked by [CheckSessionJob]). A session's state is
 * null until the session has started; it is written and read under the session's lock.
 */
class AdSessionHolder {
    @Volatile
    var session: AdSession? = null

    class AdSession {
        var state: Any? = null
    }
}

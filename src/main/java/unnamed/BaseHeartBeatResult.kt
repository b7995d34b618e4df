/*
 * Abstract accessors for a user agent and the list of dates, as strings, on which it was used.
 */
package unnamed

/**
 * A user agent with the dates on which it was used. HeartBeatResult is the value implementation;
 * its equals accepts any subclass with the same user agent and dates.
 */
abstract class BaseHeartBeatResult {
    abstract fun getUserAgent(): String

    abstract fun getUsedDates(): List<String>
}

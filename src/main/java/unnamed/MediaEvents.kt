/*
 * Implementations override only the events they report, and each event is a suspend function, so
 * it must be called from a coroutine.
 */
package unnamed

/**
 * Video events reported to open measurement. Every event does nothing unless an implementation
 * reports it (OmidAdSession.NoOpMediaEvents keeps them all silent).
 */
interface MediaEvents {
    suspend fun notifyClick() {}
    suspend fun notifyComplete() {}
    suspend fun notifyFirstQuartile() {}
    suspend fun notifyMidpoint() {}
    suspend fun notifyPause() {}
    suspend fun notifyResume() {}
    suspend fun notifySkip() {}
    suspend fun notifyStart() {}
    suspend fun notifyThirdQuartile() {}
}

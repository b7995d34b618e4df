package unnamed

/**
 * Timers the core script sets by id through the HYPRNativeTimer interface
 * (implemented by [NativeTimerManager]).
 */
interface JsTimerBridge {
    /** Runs [callback] (JS source) once after [delayMillis]. */
    fun startNativeTimer(id: String, delayMillis: Long, callback: String)

    /** Restarts the timer [id] so its callback runs [delayMillis] from now. */
    fun updateTimer(id: String, delayMillis: Long)

    /** Cancels the timer [id] before it fires. */
    fun stopTimer(id: String)
}

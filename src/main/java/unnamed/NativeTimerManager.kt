package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Native implementation of timer that allows the creation, update and removal of
 * timers, by an id.
 * It is registered with the JS engine as the HYPRNativeTimer interface.
 *
 * @param jsEngine - The jsEngine the timer interface is registered with.
 * @param coroutineScope - Scope the timers run in.
 */
internal class NativeTimerManager(
    internal val jsEngine: JsEngine,
    private val coroutineScope: CoroutineScope
) : JsTimerBridge {

    init {
        jsEngine.setGlobal("HYPRNativeTimer", this)
    }

    internal val timerJobs = HashMap<String, Job?>()
    internal val timerCallbacks = HashMap<String, String>()

    override fun startNativeTimer(id: String, delayMillis: Long, callback: String) {
        HyprMXLog.d("startNativeTimer($id, $delayMillis)")
        // A second start with the same id replaces the stored callback and the running timer.
        timerCallbacks[id] = callback
        timerJobs[id]?.cancel()

        // Waits for the delay and then runs the callback
        timerJobs[id] = coroutineScope.launch {
            delay(delayMillis)
            // Both entries are cleared after firing, so the callback runs at most once per start.
            timerJobs[id] = null
            timerCallbacks[id]?.let { jsEngine.evaluate(it) }
            timerCallbacks.remove(id)
        }
    }

    override fun updateTimer(id: String, delayMillis: Long) {
        HyprMXLog.d("updateTimer($id, $delayMillis)")
        // Replace the running timer with a new one
        timerJobs[id]?.cancel()
        timerJobs[id] = coroutineScope.launch {
            delay(delayMillis)
            timerJobs[id] = null
            timerCallbacks[id]?.let { jsEngine.evaluate(it) }
            timerCallbacks.remove(id)
        }
    }

    /**
     * Cancelling before the delay ends means the callback is not evaluated.
     */
    override fun stopTimer(id: String) {
        HyprMXLog.d("stopTimer($id)")
        val timer: Job? = timerJobs[id]
        if (timer != null) {
            timer.cancel()
        }
        timerJobs[id] = null
    }

}

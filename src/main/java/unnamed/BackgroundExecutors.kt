/*
 * Holds one lazily created cached thread pool shared across the app; get returns the same instance
 * on every call.
 */
package unnamed

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's shared pool for short background jobs (network calls off the main thread). Threads are
 * daemons, created on demand and reused.
 */
object BackgroundExecutors {
    private val count = AtomicInteger()

    private val executor: ExecutorService by lazy {
        Executors.newCachedThreadPool(ThreadFactory { runnable ->
            Thread(runnable, "app-background-${count.incrementAndGet()}").apply { isDaemon = true }
        })
    }

    @JvmStatic
    fun get(): ExecutorService = executor
}

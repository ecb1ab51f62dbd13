/*
 * Wraps a ThreadPoolExecutor with one core and one maximum thread, whose factory names each thread
 * and marks it daemon, so commands run one at a time in submission order.
 */
package app.executor

import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Runs what it is handed, in order, on one daemon thread started on demand and let go when idle. */
class TaskExecutor(name: String = "TaskExecutor") : Executor {

    /**
     * The queue is unbounded, so commands wait rather than spawn threads, and core timeout lets
     * the single thread exit after 10 idle seconds.
     */
    private val pool = ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, LinkedBlockingQueue()) {
        Thread(it, name).apply { isDaemon = true }
    }.apply { allowCoreThreadTimeOut(true) }

    override fun execute(command: Runnable) = pool.execute(command)
}

/*
 * start only submits a StreamRunnable, and every guard lives in execute. Between a direct execute
 * and an executor run, whichever gets there first does the work.
 */
package app.stream

import app.state.CallState
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One call on a stream. [start] hands its work to [callExecutor]; [execute] runs it on the
 * calling thread. The work runs at most once, never after a cancel, and closes the call.
 */
class StreamTask(val callExecutor: Executor, private val work: Runnable) {

    val state = CallState()

    private val ran = AtomicBoolean(false)

    fun start() {
        callExecutor.execute(StreamRunnable(this, 0))
    }

    fun execute() {
        // compareAndSet lets only one caller through, even when two threads pass the flag checks
        // together.
        if (state.cancelled || state.closed || !ran.compareAndSet(false, true)) return

        try {
            work.run()
        } finally {
            // Closed even when the work throws; the exception still propagates.
            state.closed = true
        }
    }
}

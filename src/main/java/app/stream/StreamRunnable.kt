/*
 * When run, kind 0 calls stream.execute on the current thread, which still applies the task's
 * cancel and run-once checks; any other kind throws.
 */
package app.stream

/** Runs [stream]'s work on the thread it is run on. [kind] 0 is the one kind. */
class StreamRunnable(val stream: StreamTask, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> stream.execute()
            else -> throw IllegalStateException("Unknown kind $kind")
        }
    }
}

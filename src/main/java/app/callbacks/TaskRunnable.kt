/*
 * When run, kind 11 runs the task's work inline on the current thread rather than on the task's
 * executor; any other kind throws IllegalStateException.
 */
package app.callbacks

import app.tasks.DeferredTask

/** Runs [task]'s work on the thread it is run on. [kind] 11 is the one kind. */
class TaskRunnable(val task: DeferredTask, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            11 -> task.work.run()
            else -> throw IllegalStateException("Unknown kind $kind")
        }
    }
}

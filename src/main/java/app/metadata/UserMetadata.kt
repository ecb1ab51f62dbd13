/*
 * Holds a session's user id and two KeysWriter sets, one custom and one internal, which reach this
 * object's store and executor. setUserId marks a changed id and queues DispatchRunnable kind 0 on
 * the executor.
 */
package app.metadata

import app.ui.DispatchRunnable
import app.ui.KeysWriter
import app.ui.MetadataStore
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicMarkableReference

/**
 * Session [sessionId]'s user id and keys, written to [metadataStore] on [executor]. [userId] locks
 * its own updates; its mark says it changed since the last write.
 */
class UserMetadata(
    val sessionId: String,
    val metadataStore: MetadataStore,
    val executor: Executor,
) {
    val userId = AtomicMarkableReference<String?>(null, false)

    val customKeys = KeysWriter(this, false)

    val internalKeys = KeysWriter(this, true)

    /** Sets the user id; a changed id is written on [executor]. */
    fun setUserId(id: String?) {
        synchronized(userId) {
            // Repeating the same id, null included, is a no-op: nothing is marked and no write is
            // queued.
            if (userId.reference == id) return
            userId.set(id, true)
        }
        // Each change queues its own dispatch, unlike KeysWriter, which keeps at most one write
        // waiting.
        executor.execute(DispatchRunnable(this, 0))
    }
}

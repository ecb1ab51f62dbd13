/*
 * Records key changes in a KeysMap under this writer's lock, then queues at most one
 * DispatchRunnable kind 1 on the metadata's executor. Later changes ride on the write already
 * waiting.
 */
package app.ui

import app.metadata.UserMetadata
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/**
 * One set of keys of [metadata] (internal when [isInternal]), written on its executor. The mark on
 * [keys] says they changed since the last write; [queuedWrite] is the write waiting to run.
 */
class KeysWriter(val metadata: UserMetadata, val isInternal: Boolean) {

    val queuedWrite = AtomicReference<Any?>(null)

    val keys = AtomicMarkableReference(KeysMap(), false)

    /** Sets one key; a change queues a write unless one is waiting. */
    fun setKey(key: String, value: String?): Boolean {
        synchronized(this) {
            val map = keys.reference
            if (!map.put(key, value)) return false
            keys.set(map, true)
        }

        val write = DispatchRunnable(this, 1)
        // Only the caller that fills the empty slot submits its runnable; the others drop theirs
        // and leave their marked keys to the write already queued.
        if (queuedWrite.compareAndSet(null, write)) metadata.executor.execute(write)
        return true
    }
}

/*
 * Both flags are volatile, so a write on one thread is seen by readers on other threads without
 * locking.
 */
package app.state

/** Whether a call was cancelled before it ran, or is closed (it ran, or will not run). */
class CallState {
    @Volatile
    var cancelled: Boolean = false

    @Volatile
    var closed: Boolean = false
}

/*
 * perform runs the held action on the calling thread, and every call runs it again.
 */
package app.action

/** An action held until [perform] runs it. */
class DeferredAction(private val action: Runnable) {

    fun perform() {
        action.run()
    }
}

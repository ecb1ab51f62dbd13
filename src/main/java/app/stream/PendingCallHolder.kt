/*
 * Pairs a pending StreamTask with the Future of its scheduled start, so that start can be
 * cancelled or cleared later.
 */
package app.stream

import java.util.concurrent.Future

/**
 * A call waiting to start. [scheduledTask] is the scheduled start (DispatchRunnable kind 5), which
 * starts [pendingCall] unless it was cancelled or closed meanwhile, then clears [scheduledTask].
 */
class PendingCallHolder(var pendingCall: StreamTask? = null) {

    var scheduledTask: Future<*>? = null
}

package app.stream

/** The callback of [stream]: DispatchRunnable kind 7 moves the stream's work to its call executor. */
class StreamCallback(val stream: StreamTask)

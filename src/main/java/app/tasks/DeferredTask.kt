package app.tasks

import app.executor.TaskExecutor

/** Work to run later on [executor]; DispatchRunnable kind 3 hands it over. */
class DeferredTask(val executor: TaskExecutor, val work: Runnable)

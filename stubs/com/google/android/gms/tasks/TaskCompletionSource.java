// Stand-in for Play services' TaskCompletionSource (play-services-tasks ships only as an AAR): the
// producer side of a Task, which it completes once with a result or an exception.
package com.google.android.gms.tasks;

import java.util.Objects;

public class TaskCompletionSource<T> {
    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        if (!task.complete(result, null)) {
            // Play services throws DuplicateTaskCompletionException, a subclass of
            // IllegalStateException.
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception exception) {
        Objects.requireNonNull(exception, "exception");
        if (!task.complete(null, exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}

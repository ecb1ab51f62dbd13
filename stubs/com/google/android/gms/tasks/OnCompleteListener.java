// Stand-in for Play services' OnCompleteListener (play-services-tasks ships only as an AAR): told on
// the main thread when a Task completes, successfully or not.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

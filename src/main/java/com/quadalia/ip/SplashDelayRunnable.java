/*
 * A Runnable whose kind picks the action: only kind 0 does anything, and every other kind returns
 * at once.
 */
package com.quadalia.ip;

import android.content.Intent;

/**
 * Kind 0: opens the main screen from the splash that owns the task, then closes the splash.
 */
public final class SplashDelayRunnable implements Runnable {
    public final DelayedUiTask task;
    public final int kind;

    public SplashDelayRunnable(DelayedUiTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // The cast requires a task owned by a SplashActivity; any other owner throws
                // ClassCastException.
                SplashActivity splash = (SplashActivity) task.owner;
                splash.startActivity(new Intent(splash, MainActivity.class));
                // Its only task has run; the timer's thread can end.
                splash.timer.cancel();
                splash.finish();
                return;
            }
            default:
                return;
        }
    }
}

/*
 * Timer callback tied directly to MainActivity: run executes on the timer thread, so it only posts
 * work to the UI thread, DispatchRunnable code 21 for mode 0 and code 26 for any other mode.
 */
package com.quadalia.ip;

import app.ui.DispatchRunnable;

import java.util.TimerTask;

public final class UiDelayTask extends TimerTask
{
    public final MainActivity activity;
    public final int mode;

    public UiDelayTask(MainActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                activity.runOnUiThread(new DispatchRunnable(this, 21));
                return;
            default:
                activity.runOnUiThread(new DispatchRunnable(this, 26));
                return;
        }
    }
}

/*
 * Timer callback that posts deferred UI work, where the mode picks both the work and the owner's
 * type. InfoPanelController.resetDisplay schedules modes 0 to 2 after 3000 ms, and modes 0, 1 and
 * 2 post DispatchRunnable code 22, 23 or 29 through that controller's activity.
 */
package com.quadalia.ip;

import app.ui.DispatchRunnable;

import java.util.TimerTask;

public final class DelayedUiTask extends TimerTask {
    public final Object owner;
    public final int mode;

    public DelayedUiTask(Object owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((InfoPanelController) this.owner).activity.runOnUiThread(new DispatchRunnable(this, 22));
                break;
            case 1:
                ((InfoPanelController) this.owner).activity.runOnUiThread(new DispatchRunnable(this, 23));
                break;
            case 2:
                ((InfoPanelController) this.owner).activity.runOnUiThread(new DispatchRunnable(this, 29));
                break;
            // Any other mode expects a SplashActivity owner; a controller here would throw
            // ClassCastException on the timer thread.
            default:
                SplashDelayRunnable runnable = new SplashDelayRunnable(this, 0);
                ((SplashActivity) this.owner).runOnUiThread(runnable);
                break;
        }
    }
}

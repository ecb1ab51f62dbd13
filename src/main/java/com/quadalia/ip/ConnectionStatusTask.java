/*
 * Timer callback that hands the IPv6 step back to the UI thread. InfoPanelController schedules
 * mode 0 after showing an IPv6 address and mode 1 after clearing it; run executes on the timer
 * thread and posts DispatchRunnable code 24 or 25 through the owner's activity.
 */
package com.quadalia.ip;

import app.ui.DispatchRunnable;

import java.util.TimerTask;

public final class ConnectionStatusTask extends TimerTask {
    public final InfoPanelController owner;
    public final int mode;

    public ConnectionStatusTask(InfoPanelController InfoPanelController, int i) {
        super();
        this.mode = i;
        this.owner = InfoPanelController;
    }

    public final void run() {
        int i = this.mode;
        InfoPanelController infoPanelController = this.owner;
        switch (i) {
            case 0:
                infoPanelController.activity.runOnUiThread(new DispatchRunnable(this, 24));
                break;
            default:
                infoPanelController.activity.runOnUiThread(new DispatchRunnable(this, 25));
                break;
        }
    }
}

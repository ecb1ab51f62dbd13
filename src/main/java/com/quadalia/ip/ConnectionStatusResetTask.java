package com.quadalia.ip;

import app.ui.DispatchRunnable;

import java.util.TimerTask;

/**
 * Posts the IPv4 step back to the UI thread. Mode 0 is scheduled after a parsed response and
 * mode 1 after a reset.
 */
public final class ConnectionStatusResetTask extends TimerTask {
    public final InfoPanelController owner;
    public final int mode;

    public ConnectionStatusResetTask(InfoPanelController InfoPanelController, int i) {
        super();
        this.mode = i;
        this.owner = InfoPanelController;
    }

    public final void run() {
        int i = this.mode;
        InfoPanelController infoPanelController = this.owner;
        // Mode 0 dispatches selector 27; any other mode dispatches selector 28.
        switch (i) {
            case 0:
                infoPanelController.activity.runOnUiThread(new DispatchRunnable(this, 27));
                break;
            default:
                infoPanelController.activity.runOnUiThread(new DispatchRunnable(this, 28));
                break;
        }
    }
}

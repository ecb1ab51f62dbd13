/*
 * Each run is one poll of the no-network dialog, made through the Handler it was given. The owner
 * controller supplies the activity for the online and destroyed checks. Kinds other than 16 return
 * at once.
 */
package tasks;

import android.app.Dialog;
import android.os.Handler;

import com.quadalia.ip.InfoPanelController;

/**
 * Kind 16: while the no-network dialog shows, checks the network each second; once it is back,
 * closes the dialog and runs the check again.
 */
public final class DialogAutoDismissRunnable implements Runnable {
    public final InfoPanelController owner;
    public final Dialog dialog;
    public final Handler handler;
    public final int kind;

    public DialogAutoDismissRunnable(InfoPanelController owner, Dialog dialog, Handler handler, int kind) {
        this.owner = owner;
        this.dialog = dialog;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 16:
                // A dialog closed by its buttons ends the loop.
                if (!dialog.isShowing() || owner.activity.isDestroyed()) {
                    return;
                }
                if (owner.activity.isOnline()) {
                    dialog.dismiss();
                    // If the network has already dropped again, this shows a fresh dialog; while
                    // online it does nothing.
                    owner.activity.checkNetwork();
                } else {
                    // Reposting this same object keeps exactly one loop per dialog. The loop ends
                    // at the first tick that finds the dialog closed or the activity destroyed.
                    handler.postDelayed(this, 1000);
                }
                return;
            default:
                return;
        }
    }
}

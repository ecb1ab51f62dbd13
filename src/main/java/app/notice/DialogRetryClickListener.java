/*
 * A single OnClickListener whose behaviour is picked by kind. owner and extra are cast to the
 * types that kind expects, so a kind paired with the wrong objects throws ClassCastException on
 * click.
 */
package app.notice;

import android.app.Dialog;
import android.view.View;

import com.quadalia.ip.InfoPanelController;

/**
 * One click listener chosen by kind: 0 runs a bar's action and closes the bar (owner a Notice,
 * extra the action's listener); 1 closes the no-network dialog and checks the network again
 * (owner an InfoPanelController, extra the dialog).
 */
public final class DialogRetryClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object extra;

    public DialogRetryClickListener(int kind, Object owner, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // The action's listener runs before the bar is dismissed, so it still sees the bar
            // attached.
            case 0:
                ((View.OnClickListener) extra).onClick(view);
                ((Notice) owner).dismiss();
                return;
            // Every kind other than 0 takes this branch, not just kind 1.
            default:
                ((Dialog) extra).dismiss();
                // The panels retry on their own; only the network check runs again here.
                ((InfoPanelController) owner).activity.checkNetwork();
                return;
        }
    }
}

/*
 * A kind-switched OnClickListener: owner is cast to SettingsPrompt or InfoPanelController
 * depending on kind. Kinds other than 3 and 4 do nothing on click.
 */
package app.widget;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import app.prompt.SettingsPrompt;
import app.toast.ShortToast;

import com.quadalia.ip.InfoPanelController;

/**
 * One click listener chosen by kind: 3 opens the device's network settings (owner a
 * SettingsPrompt); 4 leaves the app from the no-network dialog (owner an InfoPanelController).
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public DialogDismissClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3: {
                Activity host = ((SettingsPrompt) owner).host;
                try {
                    // When no activity handles the settings intent, startActivity throws. The
                    // error is logged and a toast is shown through the application context.
                    host.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                    ShortToast.show(host.getApplicationContext(), "No app on your device supports this action");
                }
                return;
            }
            case 4:
                ((InfoPanelController) owner).activity.finishAffinity();
                return;
            default:
                return;
        }
    }
}

/*
 * Carries the Activity that DialogDismissClickListener kind 3 uses to open the network settings
 * screen.
 */
package app.prompt;

import android.app.Activity;

/**
 * The target of DispatchRunnable kind 20: the activity the "Settings" bar is shown on.
 */
public final class SettingsPrompt {
    public final Activity host;

    public SettingsPrompt(Activity host) {
        this.host = host;
    }
}

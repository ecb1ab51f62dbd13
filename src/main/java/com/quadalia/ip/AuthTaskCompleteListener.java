/*
 * Completion callback for MainActivity's asynchronous tasks, choosing its handling by kind. Kind 0
 * turns two remote config flags and the app's installer into remoteConfigStatus. Any other kind
 * turns the database ads-enabled read into userAdsDisabled.
 */
package com.quadalia.ip;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import database.DataSnapshot;

public final class AuthTaskCompleteListener implements OnCompleteListener {
    public final MainActivity activity;
    public final int kind;

    public AuthTaskCompleteListener(MainActivity reuseTabFragment, int kind) {
        this.kind = kind;
        this.activity = reuseTabFragment;
    }

    @Override
    public final void onComplete(Task task) {
        MainActivity main = this.activity;
        switch (kind) {
            case 0:
                if (task.isSuccessful()) {
                    boolean adsEnabled = main.remoteConfig.getBoolean("ads_enabled_12");
                    boolean galaxyStoreAdsEnabled = main.remoteConfig.getBoolean("isAdsEnabledGS_12");
                    // The installer package decides which flag applies, and a null or empty
                    // installer gives "not ready" whatever the flags say. For example, an app
                    // installed by any other installer with ads_enabled_12 true gets "ready".
                    String installerPackageName = main.getApplicationContext().getPackageManager()
                            .getInstallerPackageName(main.getApplicationContext().getPackageName());
                    if (installerPackageName != null && !installerPackageName.isEmpty()) {
                        // Galaxy Store installs follow their own flag
                        if (installerPackageName.equals("com.sec.android.app.samsungapps")) {
                            if (galaxyStoreAdsEnabled) {
                                main.remoteConfigStatus = "ready";
                            } else {
                                main.remoteConfigStatus = "not ready";
                            }
                        } else if (adsEnabled) {
                            main.remoteConfigStatus = "ready";
                        } else {
                            main.remoteConfigStatus = "not ready";
                        }
                    } else {
                        main.remoteConfigStatus = "not ready";
                    }
                } else {
                    // A failed task sets "ready" without reading either flag.
                    main.remoteConfigStatus = "ready";
                }
                return;
            default:
                if (!task.isSuccessful()) {
                    main.userAdsDisabled = "0";
                } else if (!String.valueOf(((DataSnapshot) task.getResult()).getValue()).equals("false")) {
                    main.userAdsDisabled = "0";
                } else {
                    main.userAdsDisabled = "1";
                }
                return;
        }
    }
}

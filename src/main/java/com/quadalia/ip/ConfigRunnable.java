/*
 * Decides whether MainActivity shows ads, which needs all three of remoteConfigStatus "ready",
 * userAdsDisabled "0" and the adsEnabled flag given at construction. Kind 0 makes the first
 * decision and schedules one retry; any other kind is that retry.
 */
package com.quadalia.ip;

import android.os.Handler;

public final class ConfigRunnable implements Runnable {
    public final boolean adsEnabled;
    public final MainActivity activity;
    public final int kind;

    public ConfigRunnable(MainActivity reuseTabFragment, boolean adsEnabled, int kind) {
        this.kind = kind;
        this.activity = reuseTabFragment;
        this.adsEnabled = adsEnabled;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    MainActivity main = this.activity;
                    boolean ready = main.remoteConfigStatus.equals("ready");
                    boolean enabled = adsEnabled;
                    if (ready && main.userAdsDisabled.equals("0") && enabled) {
                        main.showAds = "1";
                    } else {
                        main.disableAds();
                        main.showAds = "0";
                        // checks once more after 7 seconds
                        new Handler().postDelayed(new ConfigRunnable(main, enabled, 1), 7000L);
                    }
                    return;
                }
            default:
                {
                    MainActivity main = this.activity;
                    // The retry only turns ads on: if the conditions still fail, showAds stays "0"
                    // and nothing is rescheduled.
                    if (main.remoteConfigStatus.equals("ready") && main.userAdsDisabled.equals("0") && adsEnabled) {
                        main.showAds = "1";
                    }
                    return;
                }
        }
    }
}

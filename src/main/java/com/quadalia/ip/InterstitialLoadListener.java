/*
 * Unity Ads load callback for MainActivity: when an ad finishes loading while ads are enabled and
 * the activity is resumed, it shows a short notice toast and, 3000 ms later, posts
 * DispatchRunnable code 19. Load failures are only logged.
 */
package com.quadalia.ip;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.DispatchRunnable;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public final class InterstitialLoadListener implements IUnityAdsLoadListener
{
    public final MainActivity activity;

    public InterstitialLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows nothing unless the activity's showAds is exactly "1"; any other value, including
     * null-safe mismatches, ignores the loaded ad.
     */
    public void onUnityAdsAdLoaded(String placementId)
    {
        MainActivity activity = this.activity;
        if (activity.showAds.equals("1")) {
            // When resumedFlag is false only a debug log is written and no follow-up is posted.
            if (activity.resumedFlag) {
                try {
                    // The custom toast layout is inflated into the activity's container; if any
                    // step fails, the catch falls back to a plain text toast.
                    View layout = activity.getLayoutInflater().inflate(R.layout.custom_toast_312648, (ViewGroup) activity.findViewById(R.id.custom_toast_container_111852));
                    TextView text = (TextView) layout.findViewById(R.id.T_o_a_s_t_852741);
                    text.setText(R.string.Interstitial_ad_will_be_displayed_shortly_647421);
                    Toast toast = new Toast(activity.getApplicationContext());
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                } catch (Exception e) {
                    Toast.makeText(activity.getApplicationContext(), "Attention! A full-screen ad \nwill be displayed shortly", Toast.LENGTH_SHORT).show();
                }
                // Handler() binds to the calling thread's looper; the follow-up is posted 3000 ms
                // after the toast is shown.
                new Handler().postDelayed(new DispatchRunnable(this, 19), 3000);
            }
            else {
                Log.d("Ad Not displayed", "Ad decided to be not shown as the app went background");
            }
        }
    }

    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        Log.e("UnityAds", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message); }
}

/*
 * Records each interstitial ad click in the Firebase database, while the other show callbacks only
 * write to the log. onUnityAdsShowClick builds one map of user ID, times in two zones, device, app
 * and placement details, and writes it under a click-wide path and under the signed-in user's
 * path. Both paths use the same time-derived key. Failures before the writes abort the record and
 * are swallowed.
 */
package com.quadalia.ip;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import database.DatabaseReference;
import database.Firebase;
import paths.DatabasePath;
import validation.PathValidation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public final class InterstitialShowListener implements IUnityAdsShowListener
{
    public final MainActivity activity;

    public InterstitialShowListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onUnityAdsShowClick(String placementId)
    {
        MainActivity activity = this.activity;
        Log.v("UnityAds", "onUnityAdsShowClick: " + placementId);
        try {
            // The "(02) IST Date" field uses 12-hour time in the Asia/Kolkata zone, while the
            // "(11) UTC Time" field uses a 24-hour UTC format.
            SimpleDateFormat simpleDateFormat_324385 = new SimpleDateFormat("hh:mm:ss a  yyyy-MM-dd", Locale.getDefault());
            simpleDateFormat_324385.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            String stringDate_18356693 = simpleDateFormat_324385.format(new Date());
            SimpleDateFormat simpleDateFormat_324386 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            simpleDateFormat_324386.setTimeZone(TimeZone.getTimeZone("UTC"));
            String stringDateUTC948392 = simpleDateFormat_324386.format(new Date());
            // The key starts with Long.MAX_VALUE minus the current milliseconds, so later clicks
            // get smaller numbers: at 1000 ms it is 9223372036854774807. While the number keeps 19
            // digits, string order of these keys puts newer clicks first. getCurrentUser is null
            // when nobody is signed in; requireNonNull then throws and the click is not recorded.
            String stringKey_874638 = String.valueOf(9223372036854775807L - System.currentTimeMillis() + "  " + stringDate_18356693 + "  " + Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid());
            Firebase firebaseObj_2834 = Firebase.getInstance();
            firebaseObj_2834.initialize();
            PathValidation.validateRootPath("ad-clicks");
            DatabasePath clicksPath = new DatabasePath("ad-clicks");
            DatabaseReference db_822627 = new DatabaseReference(firebaseObj_2834.repo, clicksPath);
            Map<String, Object> map_317273 = new HashMap<>();
            map_317273.put("(01) FireBase UID", Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid());
            map_317273.put("(02) IST Date", stringDate_18356693);
            map_317273.put("(03) Device Brand", Build.BRAND);
            map_317273.put("(04) Device Model", Build.MODEL);
            map_317273.put("(05) SDK Version", Build.VERSION.SDK_INT);
            // getPackageInfo can throw NameNotFoundException, which only the outer try catches,
            // dropping the whole record.
            map_317273.put("(06) App VC", activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionCode);
            try {
                // getSimCountryIso gives a lowercase code that is uppercased here, so "in" becomes
                // "IN"; any failure stores "Failed to collect".
                map_317273.put("(07) Device Country", ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase());
            } catch (Exception e) {
                map_317273.put("(07) Device Country", "Failed to collect");
            }
            try {
                // A null or empty installer name is stored as "Unknown", as is any exception while
                // reading it.
                String installSource_419723424 = activity.getApplicationContext().getPackageManager().getInstallerPackageName(activity.getApplicationContext().getPackageName());
                if (installSource_419723424 != null && !installSource_419723424.isEmpty()) {
                    map_317273.put("(08) Installer", installSource_419723424);
                } else {
                    map_317273.put("(08) Installer", "Unknown");
                }
            } catch (Exception e) {
                map_317273.put("(08) Installer", "Unknown");
            }

            try {
                map_317273.put("(10) PlacementID", String.valueOf(placementId));
            } catch (Exception e) {
                map_317273.put("(10) AD Network", "Failed to collect");
            }
            map_317273.put("(11) UTC Time", stringDateUTC948392);
            map_317273.put("(12) All Clicks", "https://clicks-store.example/ad-clicks/Users/" + Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid());
            // The same map is written to two child paths: the click-wide list under the time key
            // then the user ID, and the user's own list under the time key with an "
            // Interstitial" suffix.
            db_822627.child("/Interstitial_Ad_Clicks/".concat(stringKey_874638.concat("/".concat(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())))).setValue(map_317273);
            db_822627.child("/Users/".concat(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid().concat("/" + stringKey_874638 + "  Interstitial"))).setValue(map_317273);
        } catch (Exception e) {
        }
    }

    /**
     * The remaining callbacks only log; completion state and show errors change no app state.
     */
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        Log.v("UnityAds", "onUnityAdsShowComplete: " + placementId); }

    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        Log.e("UnityAds", "Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message); }

    public void onUnityAdsShowStart(String placementId) {
        Log.v("UnityAds", "onUnityAdsShowStart: " + placementId); }
}

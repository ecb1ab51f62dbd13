/*
 * Drives MainActivity through AppStart, with the backend services started on the loopback address
 * before every test. The tests cover store links chosen by the device manufacturer, the about,
 * version and mail dialogs, the ads gate fed by remote config, the installer and the user's
 * database flag, interstitial timing on the main looper's clock, ad-click records and anonymous
 * sign-in. Build.MANUFACTURER and the default locale are static and shared across tests, so each
 * test's values are captured and restored in tearDown.
 */
package com.quadalia.ip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import database.DatabaseReference;
import database.Firebase;
import paths.DatabasePath;

import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private static final String PLAY = "https://play.google.com/store/apps/details?id=";
    private static final String GALAXY = "samsungapps://ProductDetail/";
    private static final String DEV = "https://play.google.com/store/apps/dev?id=8841700836492632138";
    private static final String NO_APP = "No app on your device supports this action";
    /**
     * Expected text of the version rows, including the double spaces around the separator.
     */
    private static final String VERSION = "Version 1.2  |  Version code  12";

    /**
     * Captured once per test instance, before any test changes them, so that tearDown can put the
     * originals back.
     */
    private final String manufacturer = Build.MANUFACTURER;
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        AppStart.startServices("127.0.0.1");
    }

    @After
    public void tearDown() {
        if (AppStart.mainController != null) {
            // The interstitial test destroys the activity itself, so destroy is called here only
            // when the activity is still alive.
            if (!AppStart.mainController.get().isDestroyed()) {
                AppStart.mainController.destroy();
            }
            AppStart.splashController.destroy();
            AppStart.mainController = null;
        }
        AppStart.stopServices();
        setManufacturer(manufacturer);
        Locale.setDefault(locale);
    }

    private static void setManufacturer(String name) {
        // Overwrites the static Build.MANUFACTURER. The store-link test shows the app reads it on
        // every click, not once at start.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", name);
    }

    private static void jump(int seconds) {
        // Advances the main looper's clock by the given time and runs everything that falls due,
        // so delayed posts such as ad loads and retries fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @SuppressWarnings("deprecation")
    private static void installer(String name) {
        // Sets the installer recorded for the app's own package, which the ads gate reads.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.quadalia.ip", name);
    }

    private static String uid() {
        FirebaseAuth.getInstance().signInAnonymously();
        // The tests compare uid() results across calls, so they rely on repeated anonymous
        // sign-ins keeping the same current user.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private static DatabaseReference ref(String path) {
        // The database is initialized before its repo is used to build the reference.
        Firebase.getInstance().initialize();
        return new DatabaseReference(Firebase.getInstance().repo, new DatabasePath(path));
    }

    private static void userAds(boolean enabled) {
        ref("ad-config/Users/" + uid() + "/ads-enabled").setValue(enabled);
    }

    private static MainActivity launch() {
        MainActivity a = AppStart.launch();
        // Runs the main-looper work posted while the activity was created, so start-up work has
        // finished when a test begins.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static Dialog click(View view) {
        view.performClick();
        // Returns the newest dialog. That is the one the click opened, provided the click opened
        // one.
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog about(MainActivity a) {
        return click(a.findViewById(R.id.aboutButton));
    }

    private static String open(MainActivity a, View view) {
        view.performClick();
        // Pops the next recorded start, so each call sees only the intent its own click produced.
        // A null result means nothing was started.
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toastView(int id) {
        return text(ShadowToast.getLatestToast().getView(), id);
    }

    private static void sendMail(MainActivity a, String message) {
        Dialog mail = click(about(a).findViewById(R.id.email_support));
        ((EditText) mail.findViewById(R.id.messageEmail)).setText(message);
        mail.findViewById(R.id.sendBtn).performClick();
        // The mail dialog closes on send whether the message is accepted or refused.
        assertFalse(mail.isShowing());
    }

    private static long shows() {
        // Counts only "onUnityAdsShowStart" messages under the UnityAds tag, one per ad actually
        // shown.
        return ShadowLog.getLogsForTag("UnityAds").stream().filter(l -> l.msg.startsWith("onUnityAdsShowStart")).count();
    }

    /** Rate and more apps open the Play pages; on Samsung rate and the other apps open the Galaxy Store. */
    @Test
    public void storeLinks() {
        setManufacturer("Google");
        MainActivity a = launch();
        assertEquals(PLAY + "com.quadalia.ip", open(a, a.findViewById(R.id.rateButton)));
        assertEquals(DEV, open(a, a.findViewById(R.id.moreAppsButton)));
        // The same activity gets a new manufacturer value, and the next click already switches the
        // link to the GALAXY scheme.
        setManufacturer("samsung");
        assertEquals(GALAXY + "com.quadalia.ip", open(a, a.findViewById(R.id.rateButton)));
        Dialog about = about(a);
        // Under this manufacturer the developer-page row is hidden, and the other app rows also
        // link through GALAXY.
        assertEquals(View.GONE, about.findViewById(R.id.dev_store).getVisibility());
        assertEquals(GALAXY + "com.quadalia.shortcuts", open(a, about.findViewById(R.id.shortcuts_app)));
        assertEquals(GALAXY + "com.quadalia.deviceinfo", open(a, about.findViewById(R.id.deviceinfo_app)));
        assertEquals(GALAXY + "com.quadalia.appmanager", open(a, about.findViewById(R.id.rate_us)));
    }

    /** A link nothing handles shows "No app…"; on Samsung without the Galaxy Store the Play page opens. */
    @Test
    public void linkWithoutHandler() {
        setManufacturer("Google");
        MainActivity a = launch();
        // With checkActivities on, starting an intent that nothing resolves throws. The app
        // catches that, shows the NO_APP toast, and records no started activity.
        shadowOf(a.getApplication()).checkActivities(true);
        assertNull(open(a, a.findViewById(R.id.rateButton)));
        assertEquals(NO_APP, ShadowToast.getTextOfLatestToast());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.Store";
        Intent play = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY + "com.quadalia.ip"));
        // Only the PLAY intent gets a handler. Under the GALAXY manufacturer the GALAXY link
        // therefore fails and the app falls back to the PLAY page.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(play, store);
        setManufacturer("samsung");
        assertEquals(PLAY + "com.quadalia.ip", open(a, a.findViewById(R.id.rateButton)));
    }

    /** The about popup shows the version line and its rows open their links. */
    @Test
    public void aboutPopup() {
        setManufacturer("Google");
        MainActivity a = launch();
        Dialog about = about(a);
        assertTrue(about.isShowing());
        assertEquals(VERSION, text(about.getWindow().getDecorView(), R.id.appVersion));
        // Ten pairs is the most Map.of accepts. Its iteration order is unspecified, but each click
        // pops only its own started intent, so the order does not matter.
        Map<Integer, String> links = Map.of(R.id.dev_store, DEV, R.id.dev_website, "https://vendor.example",
                R.id.shortcuts_app, PLAY + "com.quadalia.shortcuts", R.id.deviceinfo_app, PLAY + "com.quadalia.deviceinfo",
                R.id.rate_us, PLAY + "com.quadalia.appmanager",
                R.id.privacy, "https://ip-app.vendor.example/privacy-policy.html",
                R.id.terms, "https://ip-app.vendor.example/terms-conditions.html",
                R.id.twitter, "https://twitter.com/vendor", R.id.facebook, "https://m.facebook.com/VendorCo",
                R.id.instagram, "https://instagram.com/vendorco");
        links.forEach((id, url) -> assertEquals(url, open(a, about.findViewById(id))));
    }

    /** The version row shows the user id, the version and, for a user with ads off, VIP. */
    @Test
    public void versionPopup() {
        // The flag is written before launch, so the activity reads ads-enabled as false and the
        // version dialog shows the VIP text.
        userAds(false);
        MainActivity a = launch();
        Dialog version = click(about(a).findViewById(R.id.version_info));
        View root = version.getWindow().getDecorView();
        assertEquals(uid(), text(root, R.id.user_name));
        assertEquals(a.getString(R.string.vip), text(root, R.id.app_status));
        assertEquals(VERSION, text(root, R.id.version_text));
    }

    /** A message of 5 characters opens a mailto: mail carrying the device details. */
    @Test
    public void supportMail() {
        MainActivity a = launch();
        TelephonyManager phone = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is set in lower case, and the mail body carries it as "US".
        shadowOf(phone).setSimCountryIso("us");
        sendMail(a, "Hello");
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is checked at both ends only, because the time line in the middle changes on
        // every run.
        assertTrue(body, body.startsWith("Message : Hello\n\n\nUser ID : " + uid() + "\n Time : "));
        assertTrue(body, body.endsWith("\n Device Brand : " + Build.BRAND + "\n Device Model : " + Build.MODEL
                + "\n Android Version : 35\n Country Code : US\nApp Version : 1.2"));
    }

    /** Under 5 characters after trimming is refused with a toast; with no mail app the failure toast shows. */
    @Test
    public void supportMailRefused() {
        MainActivity a = launch();
        // Trimmed to "abcd", which is 4 characters, one short of the 5 required. The refusal is a
        // custom toast view, not a plain-text toast.
        sendMail(a, " abcd ");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.enter_message), toastView(R.id.myToast));
        shadowOf(a.getApplication()).checkActivities(true);
        // This time the message is long enough, but with checkActivities on no mail app resolves,
        // so the failure toast shows instead.
        sendMail(a, "Hello");
        assertEquals("Failed to open email app. At least one email app must be installed", ShadowToast.getTextOfLatestToast());
    }

    /** Remote config, the installer and the user's flag turn showAds on 5 s after the start. */
    @Test
    public void adsGateOpens() {
        installer("com.android.vending");
        userAds(true);
        MainActivity a = launch();
        assertEquals("ready", a.remoteConfigStatus);
        assertEquals("0", a.userAdsDisabled);
        // Config, installer and flag already allow ads at launch, yet showAds stays "0" until the
        // five-second delay has run.
        assertEquals("0", a.showAds);
        jump(5);
        assertEquals("1", a.showAds);
    }

    /** The user's database flag false keeps showAds "0", also at the retry, and no ad shows. */
    @Test
    public void userAdsOff() {
        installer("com.android.vending");
        userAds(false);
        MainActivity a = launch();
        assertEquals("1", a.userAdsDisabled);
        // A hundred seconds covers the start delay and the retry, and showAds never turns on.
        jump(100);
        assertEquals("0", a.showAds);
        assertEquals(0, shows());
    }

    /** Galaxy Store installs follow isAdsEnabledGS_12, others ads_enabled_12; no installer never, a failed fetch always. */
    @Test
    public void remoteConfigRules() {
        MainActivity a = launch();
        AuthTaskCompleteListener listener = new AuthTaskCompleteListener(a, 0);
        // Each row holds the installer, the value for ads_enabled_12, the value for every other
        // key, and the expected status. The store installer follows ads_enabled_12, the other
        // installer follows the other key, and a null installer never becomes ready.
        Object[][] cases = {
                {"com.sec.android.app.samsungapps", true, false, "not ready"},
                {"com.sec.android.app.samsungapps", false, true, "ready"},
                {"com.android.vending", false, true, "not ready"},
                {"com.android.vending", true, false, "ready"},
                {null, true, true, "not ready"},
        };
        TaskCompletionSource<Boolean> done = new TaskCompletionSource<>();
        done.setResult(true);
        for (Object[] c : cases) {
            installer((String) c[0]);
            a.remoteConfig = new FirebaseRemoteConfig() {
                @Override
                public synchronized boolean getBoolean(String key) {
                    // Returns the second column only for ads_enabled_12 and the third column for
                    // any other key.
                    return (Boolean) (key.equals("ads_enabled_12") ? c[1] : c[2]);
                }
            };
            listener.onComplete(done.getTask());
            // String.valueOf labels a failing row by its installer, with "null" for the last row.
            assertEquals(String.valueOf(c[0]), c[3], a.remoteConfigStatus);
        }
        TaskCompletionSource<Boolean> failed = new TaskCompletionSource<>();
        failed.setException(new IllegalStateException("offline"));
        // A failed fetch sets "ready" whatever the flags say.
        listener.onComplete(failed.getTask());
        assertEquals("ready", a.remoteConfigStatus);
    }

    /** The ad loads at 6 s, toasts, shows 3 s later and again after the 90 s reload; paused, it isn't shown; destroyed, no reload. */
    @Test
    public void interstitial() {
        installer("com.android.vending");
        userAds(true);
        MainActivity a = launch();
        // The ad loads at 6 s and shows its toast, and the show follows at 9 s.
        jump(6);
        assertEquals(a.getString(R.string.Interstitial_ad_will_be_displayed_shortly_647421), toastView(R.id.T_o_a_s_t_852741));
        assertEquals(0, shows());
        jump(3);
        assertEquals(1, shows());
        // The clock is now at 95 s, one second before the reload. The second toast comes at 96 s,
        // 90 s after the first load, and its show comes at 99 s.
        jump(86);
        assertEquals(1, ShadowToast.shownToastCount());
        jump(1);
        assertEquals(2, ShadowToast.shownToastCount());
        jump(3);
        assertEquals(2, shows());
        AppStart.mainController.pause();
        // While paused, no new toast or show happens, and one "Ad Not displayed" log is written.
        jump(90);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, ShadowLog.getLogsForTag("Ad Not displayed").size());
        assertEquals(2, shows());
        AppStart.mainController.destroy();
        // After destroy, another 90 s adds no log, so no further reload is scheduled.
        jump(90);
        assertEquals(1, ShadowLog.getLogsForTag("Ad Not displayed").size());
    }

    /** An ad click is stored under both paths with the same map. */
    @Test
    @SuppressWarnings("unchecked")
    public void adClickRecord() {
        // The default locale is pinned to US because the formatted click key depends on it.
        Locale.setDefault(Locale.US);
        installer("com.android.vending");
        MainActivity a = launch();
        String uid = uid();
        DatabaseReference clicks = ref("ad-clicks");
        // Clearing the node first leaves this click as the only stored entry.
        clicks.setValue(null);
        a.showListener.onUnityAdsShowClick("InterstitialAdUnit");
        Map<String, Map<String, Map<String, Object>>> stored = (Map<String, Map<String, Map<String, Object>>>) clicks.get().getResult().getValue();
        assertNotNull(stored);
        Map<String, Map<String, Object>> byKey = stored.get("Interstitial_Ad_Clicks");
        assertEquals(1, byKey.size());
        String key = byKey.keySet().iterator().next();
        Map<String, Object> record = (Map<String, Object>) byKey.get(key).get(uid);
        // The same record map is stored under Users/uid, keyed by the click key followed by two
        // spaces and "Interstitial".
        assertEquals(Map.of(key + "  Interstitial", record), stored.get("Users").get(uid));
        assertTrue(key, key.endsWith("  " + uid));
        assertEquals(uid, record.get("(01) FireBase UID"));
        assertEquals("com.android.vending", record.get("(08) Installer"));
        assertEquals("InterstitialAdUnit", record.get("(10) PlacementID"));
        // The database hands whole numbers back as Long, so the version code is compared as 12L.
        assertEquals(12L, record.get("(06) App VC"));
    }

    /** The start signs in anonymously and logs onAuthStateChanged:signed_in:<uid>. */
    @Test
    public void signIn() {
        // Clearing the static instance gives a fresh FirebaseAuth with no user, so any current
        // user afterwards must come from the sign-in at launch.
        ReflectionHelpers.setStaticField(FirebaseAuth.class, "instance", null);
        launch();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertNotNull(user);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(l -> l.msg.equals("onAuthStateChanged:signed_in:" + user.getUid())));
    }
}

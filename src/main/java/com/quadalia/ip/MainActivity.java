/*
 * Builds the main screen, wires its buttons to SettingsClickListener kinds and starts five
 * lookups, each of which fills its panels through an InfoPanelController. Delayed work runs on two
 * clocks: a java.util.Timer runs the UiDelayTask jobs, and a main-looper Handler runs the settings
 * prompt, ConfigRunnable and AdsRunnable. onDestroy stops both, so nothing queued runs on a dead
 * activity. The ads follow a fixed order. Anonymous sign-in and the remote config fetch start
 * first, ConfigRunnable runs at 5 s, AdsRunnable kind 0 runs at 6 s, and onInitializationComplete
 * loads the first interstitial. The ads gates are string flags compared as "0" and "1", not
 * booleans.
 */
package com.quadalia.ip;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.prompt.SettingsPrompt;
import app.ui.DispatchRunnable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Timer;

/**
 * The main screen: the public IPv4 and IPv6 addresses and what three web services report about
 * them. onCreate starts the lookups, the network check, sign-in, remote config and the ads.
 */
public class MainActivity extends AppCompatActivity implements IUnityAdsInitializationListener {
    /** Build-time switch handed to ConfigRunnable: ads may show at all. */
    private static final boolean ADS_ENABLED = true;

    /**
     * Runs the UiDelayTask jobs on its own background thread. After cancel() in onDestroy it
     * accepts no new tasks.
     */
    public final Timer timer = new Timer();
    /**
     * Bound to the main looper, so runnables posted here may touch views. onDestroy drops
     * everything still queued.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Reused for every link the listeners open. */
    public final Intent shareIntent = new Intent();
    public HashMap cacheMap = new HashMap<>();
    public HashMap locationMap = new HashMap<>();
    public String manufacturer;

    // Ads gating: showAds "1" lets a loaded interstitial show.
    public String showAds = "0";
    public String userAdsDisabled = "0";
    public String remoteConfigStatus = "not ready";
    public boolean testMode = false;
    /**
     * True only between onResume and onPause, so other code can tell whether the screen is in
     * front.
     */
    public boolean resumedFlag;
    public FirebaseRemoteConfig remoteConfig;
    public InterstitialLoadListener loadListener;
    public InterstitialShowListener showListener;

    // One client and one panel callback per lookup.
    public LookupClient ipLookupClient;
    public LookupClient detailsLookupClient;
    public LookupClient threatLookupClient;
    public LookupClient ipv6LookupClient;
    public LookupClient ipv4LookupClient;
    public InfoPanelController ipLookupCallback;
    public InfoPanelController detailsLookupCallback;
    public InfoPanelController threatLookupCallback;
    public InfoPanelController ipv6LookupCallback;
    public InfoPanelController ipv4LookupCallback;
    /** Mode 3: shows the no-network dialog when the check fails. */
    public InfoPanelController networkCallback;

    public ScrollView mainScroll;
    public LinearLayout cardWide;
    /** The country flag. */
    public ImageView flagImage;
    // The address (vpnapi), IPv4, IPv6 and the VPN flag.
    public TextView titleText, ipv4AddressText, ipv6AddressText, vpnText;
    // ipinfo: city, region, loc, postal, timezone, country.
    public TextView cityText, regionText, locationText, postalText, timezoneText, countryText;
    // ipdata: is_eu, region_code, country_name, continent_name, continent_code, calling_code,
    // threat (is_tor, is_proxy), currency (name, symbol), carrier (name, mcc, mnc), asn (asn, name, type).
    public TextView isEuText, regionCodeText, countryNameText, continentNameText, continentCodeText,
            callingCodeText, torText, proxyText, currencyNameText, currencySymbolText, carrierNameText,
            mccText, mncText, asnText, asnNameText, asnTypeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below relies on this layout and must come after this call, or it
        // returns null.
        setContentView(R.layout.activity_main);
        mainScroll = findViewById(R.id.mainScroll);
        cardWide = findViewById(R.id.cardWide);
        flagImage = findViewById(R.id.flagImage);
        titleText = findViewById(R.id.titleText);
        ipv4AddressText = findViewById(R.id.ipv4AddressText);
        ipv6AddressText = findViewById(R.id.ipv6AddressText);
        vpnText = findViewById(R.id.vpnText);
        cityText = findViewById(R.id.cityText);
        regionText = findViewById(R.id.regionText);
        locationText = findViewById(R.id.locationText);
        postalText = findViewById(R.id.postalText);
        timezoneText = findViewById(R.id.timezoneText);
        countryText = findViewById(R.id.countryText);
        isEuText = findViewById(R.id.isEuText);
        regionCodeText = findViewById(R.id.regionCodeText);
        countryNameText = findViewById(R.id.countryNameText);
        continentNameText = findViewById(R.id.continentNameText);
        continentCodeText = findViewById(R.id.continentCodeText);
        callingCodeText = findViewById(R.id.callingCodeText);
        torText = findViewById(R.id.torText);
        proxyText = findViewById(R.id.proxyText);
        currencyNameText = findViewById(R.id.currencyNameText);
        currencySymbolText = findViewById(R.id.currencySymbolText);
        carrierNameText = findViewById(R.id.carrierNameText);
        mccText = findViewById(R.id.mccText);
        mncText = findViewById(R.id.mncText);
        asnText = findViewById(R.id.asnText);
        asnNameText = findViewById(R.id.asnNameText);
        asnTypeText = findViewById(R.id.asnTypeText);
        // Set here, not in the layout, so the trailing space survives; kind 20 compares it.
        titleText.setText("Your IP : ");

        // One SettingsClickListener class serves every button, and its kind number picks the
        // action. The two address texts and the IPv6 label take clicks too, each with its own
        // kind.
        findViewById(R.id.rateButton).setOnClickListener(new SettingsClickListener(this, 0));
        findViewById(R.id.moreAppsButton).setOnClickListener(new SettingsClickListener(this, 1));
        findViewById(R.id.copyIpv4Button).setOnClickListener(new SettingsClickListener(this, 2));
        findViewById(R.id.copyIpv6Button).setOnClickListener(new SettingsClickListener(this, 3));
        ipv6AddressText.setOnClickListener(new SettingsClickListener(this, 4));
        findViewById(R.id.ipv6Label).setOnClickListener(new SettingsClickListener(this, 5));
        findViewById(R.id.aboutButton).setOnClickListener(new SettingsClickListener(this, 6));
        findViewById(R.id.copyIpButton).setOnClickListener(new SettingsClickListener(this, 7));
        ipv4AddressText.setOnClickListener(new SettingsClickListener(this, 8));
        LinearLayout topBar = findViewById(R.id.topBar);
        // The listener gets the top bar itself, so it can change that view when window insets
        // arrive.
        topBar.setOnApplyWindowInsetsListener(new InsetsPaddingListener(this, topBar));

        loadListener = new InterstitialLoadListener(this);
        showListener = new InterstitialShowListener(this);

        // The lookups; each panel retries on its own after a failure.
        ipLookupClient = new LookupClient();
        detailsLookupClient = new LookupClient();
        threatLookupClient = new LookupClient();
        ipv6LookupClient = new LookupClient();
        ipv4LookupClient = new LookupClient();
        // The mode numbers 0 to 5 pick each controller's behaviour. Mode 3 is no lookup callback;
        // it serves checkNetwork.
        ipLookupCallback = new InfoPanelController(this, 0);
        detailsLookupCallback = new InfoPanelController(this, 1);
        threatLookupCallback = new InfoPanelController(this, 2);
        networkCallback = new InfoPanelController(this, 3);
        ipv6LookupCallback = new InfoPanelController(this, 4);
        ipv4LookupCallback = new InfoPanelController(this, 5);
        // Runs before the fetches start. Its dialog appears only when offline, and the fetches
        // below start either way.
        checkNetwork();
        // Each lookup has its own client and its own callback, so no two requests share a
        // LookupClient. The second argument is a tag passed along with the URL.
        ipLookupClient.fetch("https://api.ipdata.co/?api-key=YOUR_IPDATA_API_KEY", "ip", ipLookupCallback);
        detailsLookupClient.fetch("https://ipinfo.io?token=YOUR_IPINFO_TOKEN", "ip_details", detailsLookupCallback);
        threatLookupClient.fetch("https://vpnapi.io/api/?key=YOUR_VPNAPI_KEY", "threat_ip", threatLookupCallback);
        ipv6LookupClient.fetch("https://api6.ipify.org/", "ipv6", ipv6LookupCallback);
        ipv4LookupClient.fetch("https://api.ipify.org/", "ipv4", ipv4LookupCallback);

        // The opening scroll, and the IPv6 fallback text if no answer came by then.
        timer.schedule(new UiDelayTask(this, 0), 500);
        timer.schedule(new UiDelayTask(this, 1), 8000);
        // The "Settings" bar, if the address still hasn't come.
        handler.postDelayed(new DispatchRunnable(new SettingsPrompt(this), 20), 10000);

        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Logs every auth state change, including the one caused by the sign-in below.
        auth.addAuthStateListener(AuthStateLogger::logAuthState);
        // Gives a user id without any login screen. If the task fails, nothing runs, so the
        // per-user ads flag is never read.
        auth.signInAnonymously().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Reads the per-user ads flag.
                new AdsRunnable(this, 3).run();
            }
        });
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Set before the fetch, so values read before activation come from the XML defaults.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The result arrives later on AuthTaskCompleteListener mode 0, and nothing here waits for
        // it.
        remoteConfig.fetchAndActivate().addOnCompleteListener(new AuthTaskCompleteListener(this, 0));
        // Once sign-in and config have answered: decide showAds, then initialize Unity Ads.
        handler.postDelayed(new ConfigRunnable(this, ADS_ENABLED, 0), 5000);
        handler.postDelayed(new AdsRunnable(this, 0), 6000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumedFlag = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumedFlag = false;
    }

    @Override
    protected void onDestroy() {
        // Both are stopped before super.onDestroy. Passing null to removeCallbacksAndMessages
        // clears every pending post on this handler, not just one kind.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onInitializationComplete() {
        // Loads the first interstitial on the main thread (kind 1 posts its reloads there).
        handler.post(new AdsRunnable(this, 1));
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        // Only logs; no retry is started here.
        Log.e("UnityAds", "Unity Ads initialization failed: [" + error + "] " + message);
    }

    /** Turns the interstitial off: a loaded ad is no longer shown. */
    public void disableAds() {
        showAds = "0";
    }

    @SuppressWarnings("deprecation")
    public boolean isOnline() {
        // The NetworkInfo API is deprecated, hence the suppression. A missing ConnectivityManager
        // and no active network both count as offline.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows the no-network dialog (mode 3) when no network is connected. */
    public void checkNetwork() {
        // Does nothing while online, so calling it again after a dialog closes cannot reopen a
        // dialog needlessly.
        if (!isOnline()) {
            networkCallback.resetDisplay();
        }
    }

    /** A rounded background of bgColour with a stroke, and a rippleColour ripple on touch. */
    public static void applyRippleStyle(View view, String bgColour, String rippleColour, int cornerRadius, int strokeWidth, String strokeColour) {
        // Colours go through Color.parseColor, so they must be strings such as "#RRGGBB"; an
        // unknown string throws IllegalArgumentException.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(bgColour));
        shape.setCornerRadius(cornerRadius);
        shape.setStroke(strokeWidth, Color.parseColor(strokeColour));
        // The single empty state set matches every state, so this one colour is the ripple in all
        // states.
        ColorStateList ripple = new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor(rippleColour)});
        // With a null mask the ripple is clipped to the rounded shape layer.
        view.setBackground(new RippleDrawable(ripple, shape, null));
        // Without this, a view with no click listener never reaches the pressed state that starts
        // the ripple.
        view.setClickable(true);
    }

    /** A white rounded background raised by elevation (px), so the shadow has a shape. */
    public static void applyElevatedStyle(View view, int elevation) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        // The radius is 30 pixels, not dp, so corners look smaller on denser screens.
        shape.setCornerRadius(30);
        view.setBackground(shape);
        view.setElevation(elevation);
    }
}

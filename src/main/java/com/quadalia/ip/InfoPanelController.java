/*
 * Drives the IP info screen of MainActivity, with the mode given at construction choosing which
 * group of views an instance serves. resetDisplay puts the placeholder "- -" into that group's
 * views, or for mode 3 builds and shows an error dialog. parseResponse fills the same views from a
 * JSON or plain-text response, mostly falling back to "- -" for a value it cannot read. Both
 * methods write views directly and then schedule a TimerTask on the activity's shared timer; those
 * tasks run on the timer thread and post the next step back through runOnUiThread. Decoded maps
 * are kept on the activity in cacheMap and locationMap.
 */
package com.quadalia.ip;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.notice.DialogRetryClickListener;
import app.widget.DialogDismissClickListener;
import options.RequestOptionsBuilder;
import tasks.DialogAutoDismissRunnable;
import transform.ImageTransformation;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieAnimationView.UserActionTaken;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public final class InfoPanelController {
    /**
     * Shared with every task scheduled here; its timer, its TextViews and its cacheMap and
     * locationMap fields are all read or written by this class.
     */
    public final MainActivity activity;
    /**
     * Set once in the constructor and switched on by both resetDisplay and parseResponse, so an
     * instance always takes the same branch in each; for example mode 4 clears or shows the IPv6
     * address, and any value above 4 handles the IPv4 address.
     */
    public final int mode;

    public InfoPanelController(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    private final void setStatusText(String str) {
    }

    /**
     * Resets the view group chosen by mode and queues the follow-up task. It sets TextViews
     * directly, so Android requires it to run on the UI thread; the tasks it schedules fire later
     * on the timer's own thread.
     */
    public final void resetDisplay() {
        int i = this.mode;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                // The 3000 ms task is queued before the fields are blanked. If the timer has been
                // cancelled, schedule throws IllegalStateException, which is not caught here, so
                // the blanking below would be skipped too.
                mainActivity.timer.schedule(new DelayedUiTask(this, 0), 3000);
                mainActivity.isEuText.setText("- -");
                mainActivity.regionCodeText.setText("- -");
                mainActivity.countryNameText.setText("- -");
                mainActivity.continentNameText.setText("- -");
                mainActivity.continentCodeText.setText("- -");
                mainActivity.torText.setText("- -");
                mainActivity.proxyText.setText("- -");
                mainActivity.currencyNameText.setText("- -");
                mainActivity.currencySymbolText.setText("- -");
                mainActivity.carrierNameText.setText("- -");
                mainActivity.mccText.setText("- -");
                mainActivity.mncText.setText("- -");
                mainActivity.asnText.setText("- -");
                mainActivity.asnNameText.setText("- -");
                mainActivity.asnTypeText.setText("- -");
                return;
            case 1:
                // Same order for the location fields; countryText and flagImage are left as they
                // are by this reset.
                mainActivity.timer.schedule(new DelayedUiTask(this, 1), 3000);
                mainActivity.cityText.setText("- -");
                mainActivity.regionText.setText("- -");
                mainActivity.locationText.setText("- -");
                mainActivity.postalText.setText("- -");
                mainActivity.timezoneText.setText("- -");
                return;
            case 2:
                try {
                    // Unlike modes 0 and 1, a failure to schedule here is swallowed and nothing
                    // else happens.
                    mainActivity.timer.schedule(new DelayedUiTask(this, 2), 3000);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 3:
                try {
                    // The whole dialog build sits in one try and show is the last call, so any
                    // exception while building leaves no dialog on screen, only a log entry.
                    AlertDialog dialog = new AlertDialog.Builder(mainActivity).create();
                    View dialogView = mainActivity.getLayoutInflater().inflate(R.layout.alert_error_218836, null);
                    dialog.setView(dialogView);
                    dialog.requestWindowFeature(1);
                    Window window = dialog.getWindow();
                    Objects.requireNonNull(window);
                    // Colour value 0 has zero alpha, so the window background is transparent and
                    // only the rounded white layout below is visible.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    View errorLayout = dialogView.findViewById(R.id.errorLay_7586543);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
                    gradientDrawable.setCornerRadius(70.0f);
                    errorLayout.setBackground(gradientDrawable);
                    LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.errorAnimDia_7586542);
                    // The animation view is created in code and added to the placeholder
                    // LinearLayout; setAnimation loads the asset at the given path and playback
                    // starts at once on its drawable.
                    LottieAnimationView lottieAnimationView = new LottieAnimationView(mainActivity);
                    lottieAnimationView.setAnimation("fonts/no_network.ttf");
                    lottieAnimationView.userActionsTaken.add(UserActionTaken.PLAY_OPTION);
                    lottieAnimationView.lottieDrawable.playAnimation();
                    linearLayout.addView(lottieAnimationView);
                    // Font loading has its own try, so a missing font asset keeps the default
                    // typeface instead of aborting the dialog.
                    try {
                        ((TextView) dialogView.findViewById(R.id.titleErrorDia_1623127)).setTypeface(Typeface.createFromAsset(mainActivity.getAssets(), "fonts/productsans.ttf"), 0);
                        ((TextView) dialogView.findViewById(R.id.textErrorDia_1623127)).setTypeface(Typeface.createFromAsset(mainActivity.getAssets(), "fonts/productsans.ttf"), 0);
                    } catch (Exception e) {
                    }
                    Button button = (Button) dialogView.findViewById(R.id.retryErrorDia_1623127);
                    try {
                        button.setTypeface(Typeface.createFromAsset(mainActivity.getAssets(), "fonts/productsans.ttf"), 0);
                    } catch (Exception e) {
                    }
                    GradientDrawable gradientDrawable2 = new GradientDrawable();
                    gradientDrawable2.setColor(Color.parseColor("#009688"));
                    gradientDrawable2.setCornerRadius(10.0f);
                    // A ColorStateList with one empty state set matches every state, so the ripple
                    // always uses that one colour over the rounded background.
                    Drawable rippleDrawable = new RippleDrawable(new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor("#0D47A1")}), gradientDrawable2, null);
                    button.setClickable(true);
                    button.setBackground(rippleDrawable);
                    // Retry gets this controller and the dialog; exit, below, gets only the
                    // controller and code 4.
                    button.setOnClickListener(new DialogRetryClickListener(1, this, dialog));
                    View exitButton = dialogView.findViewById(R.id.exitErrorDia_1623127);
                    GradientDrawable gradientDrawable3 = new GradientDrawable();
                    gradientDrawable3.setColor(Color.parseColor("#009688"));
                    gradientDrawable3.setCornerRadius(10.0f);
                    Drawable rippleDrawable2 = new RippleDrawable(new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor("#0D47A1")}), gradientDrawable3, null);
                    exitButton.setClickable(true);
                    exitButton.setBackground(rippleDrawable2);
                    exitButton.setOnClickListener(new DialogDismissClickListener(this, 4));
                    try {
                        // A main-looper Handler posts DialogAutoDismissRunnable 1000 ms later with
                        // the dialog and the same handler; both scheduling steps log and continue
                        // on failure, so the dialog is still shown.
                        Handler handler = new Handler(Looper.getMainLooper());
                        try {
                            handler.postDelayed(new DialogAutoDismissRunnable(this, dialog, handler, 16), 1000);
                        } catch (Exception e2) {
                            Log.e("try/catch error", e2.toString());
                        }
                    } catch (Exception e3) {
                        Log.e("try/catch error", e3.toString());
                    }
                    dialog.show();
                    return;
                } catch (Exception e4) {
                    Log.e("try/catch error", e4.toString());
                    return;
                }
            case 4:
                // Mode 4 blanks the IPv6 address, then queues ConnectionStatusTask mode 1 after
                // 1000 ms rather than the 3000 ms used by the other resets.
                mainActivity.ipv6AddressText.setText("- -");
                mainActivity.timer.schedule(new ConnectionStatusTask(this, 1), 1000);
                return;
            // Every mode above 4 resets the IPv4 address and schedules ConnectionStatusResetTask mode
            // 1 after 3000 ms.
            default:
                mainActivity.ipv4AddressText.setText("- -");
                mainActivity.timer.schedule(new ConnectionStatusResetTask(this, 1), 3000);
                return;
        }
    }

    /**
     * Fills the mode's views from a response string: modes 0 and 1 decode JSON into maps, mode 2
     * reads the address and VPN flag, mode 3 ignores the input, and mode 4 and above treat the
     * string as a bare address. Like resetDisplay it must run on the UI thread.
     */
    public final void parseResponse(String str) {
        int i = this.mode;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                try {
                    // If parsing fails the assignment never happens, so cacheMap keeps whatever
                    // map it held before and the lookups below read that older data, or hit null
                    // and show "- -".
                    mainActivity.cacheMap = (HashMap) new Gson().fromJson(str, new IpInfoMapToken().getType());
                } catch (Exception e) {
                }
                // Views are filled from the keys exactly as paired here.
                try {
                    TextView textView = mainActivity.isEuText;
                    Object value = mainActivity.cacheMap.get("is_eu");
                    // A missing key returns null, requireNonNull throws and the catch writes "-
                    // -"; each field has its own try, so one gap does not stop the rest. Gson
                    // decodes untyped JSON numbers as Double, so a numeric 1 would show as "1.0"
                    // while string values show unchanged.
                    Objects.requireNonNull(value);
                    textView.setText(value.toString());
                } catch (Exception e) {
                    mainActivity.isEuText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.regionCodeText;
                    Object value = mainActivity.cacheMap.get("region_code");
                    Objects.requireNonNull(value);
                    textView.setText(value.toString());
                } catch (Exception e) {
                    mainActivity.regionCodeText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.countryNameText;
                    Object value = mainActivity.cacheMap.get("country_name");
                    Objects.requireNonNull(value);
                    textView.setText(value.toString());
                } catch (Exception e) {
                    mainActivity.countryNameText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.continentNameText;
                    Object value = mainActivity.cacheMap.get("continent_name");
                    Objects.requireNonNull(value);
                    textView.setText(value.toString());
                } catch (Exception e) {
                    mainActivity.continentNameText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.continentCodeText;
                    Object value = mainActivity.cacheMap.get("continent_code");
                    Objects.requireNonNull(value);
                    textView.setText(value.toString());
                } catch (Exception e) {
                    mainActivity.continentCodeText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.callingCodeText;
                    Object value = mainActivity.cacheMap.get("calling_code");
                    Objects.requireNonNull(value);
                    // A "+" is prefixed, so a stored string "44" shows as "+44".
                    textView.setText("+".concat(value.toString()));
                } catch (Exception e) {
                    mainActivity.callingCodeText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.torText;
                    // Nested objects are read with org.json instead of the Gson map, reparsing the
                    // full string for every field; a missing object or key throws JSONException
                    // and falls back to "- -".
                    String string = new JSONObject(str).getJSONObject("threat").getString("is_tor");
                    textView.setText(string);
                    // The empty string is first set and then replaced, so an empty value also ends
                    // as "- -".
                    if (string.isEmpty()) {
                        mainActivity.torText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.torText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.proxyText;
                    String string = new JSONObject(str).getJSONObject("threat").getString("is_proxy");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.proxyText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.proxyText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.currencyNameText;
                    String string = new JSONObject(str).getJSONObject("currency").getString("name");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.currencyNameText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.currencyNameText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.currencySymbolText;
                    String string = new JSONObject(str).getJSONObject("currency").getString("symbol");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.currencySymbolText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.currencySymbolText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.carrierNameText;
                    String string = new JSONObject(str).getJSONObject("carrier").getString("name");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.carrierNameText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.carrierNameText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.mccText;
                    String string = new JSONObject(str).getJSONObject("carrier").getString("mcc");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.mccText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.mccText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.mncText;
                    String string = new JSONObject(str).getJSONObject("carrier").getString("mnc");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.mncText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.mncText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.asnText;
                    String string = new JSONObject(str).getJSONObject("asn").getString("asn");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.asnText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.asnText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.asnNameText;
                    String string = new JSONObject(str).getJSONObject("asn").getString("name");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.asnNameText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.asnNameText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.asnTypeText;
                    String string = new JSONObject(str).getJSONObject("asn").getString("type");
                    // Last field of mode 0; both branches return, so control never falls into the
                    // next case.
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.asnTypeText.setText("- -");
                        return;
                    }
                    return;
                } catch (Exception e) {
                    mainActivity.asnTypeText.setText("- -");
                    return;
                }
            // The location response is parsed once into locationMap; the flag step below reads that
            // map again.
            case 1:
                try {
                    // The decoded map is stored on the activity and also held in a local; city
                    // reads the local and the later fields read the field, both of which refer to
                    // the same map.
                    HashMap map = mainActivity.locationMap = new Gson().fromJson(str, new LocationMapToken().getType());
                    try {
                        TextView textView = mainActivity.cityText;
                        Object value = map.get("city");
                        Objects.requireNonNull(value);
                        textView.setText(value.toString());
                    } catch (Exception e) {
                        mainActivity.cityText.setText("- -");
                        Log.e("try/catch error", e.toString());
                    }
                    try {
                        TextView textView = mainActivity.regionText;
                        Object value = mainActivity.locationMap.get("region");
                        Objects.requireNonNull(value);
                        textView.setText(value.toString());
                    } catch (Exception e) {
                        mainActivity.regionText.setText("- -");
                        Log.e("try/catch error", e.toString());
                    }
                    try {
                        TextView textView = mainActivity.locationText;
                        Object value = mainActivity.locationMap.get("loc");
                        Objects.requireNonNull(value);
                        textView.setText(value.toString());
                    } catch (Exception e) {
                        mainActivity.locationText.setText("- -");
                        Log.e("try/catch error", e.toString());
                    }
                    try {
                        TextView textView = mainActivity.postalText;
                        Object value = mainActivity.locationMap.get("postal");
                        Objects.requireNonNull(value);
                        textView.setText(value.toString());
                    } catch (Exception e) {
                        mainActivity.postalText.setText("- -");
                        Log.e("try/catch error", e.toString());
                    }
                    try {
                        TextView textView = mainActivity.timezoneText;
                        Object value = mainActivity.locationMap.get("timezone");
                        Objects.requireNonNull(value);
                        textView.setText(value.toString());
                    } catch (Exception e) {
                        mainActivity.timezoneText.setText("- -");
                        Log.e("try/catch error", e.toString());
                    }
                    try {
                        TextView textView = mainActivity.countryText;
                        Object value = mainActivity.locationMap.get("country");
                        Objects.requireNonNull(value);
                        textView.setText(value.toString());
                    } catch (Exception e) {
                        // Unlike the other fields, a missing country only logs and leaves
                        // countryText unchanged.
                        Log.e("try/catch error", e.toString());
                    }
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                }
                try {
                    Object country = mainActivity.locationMap.get("country");
                    Objects.requireNonNull(country);
                    // An empty country code logs a warning and skips the flag; a missing key
                    // throws at requireNonNull and is logged by the catch.
                    if (1 > country.toString().length()) {
                        Log.w("Flag Not Found", String.valueOf(mainActivity.locationMap.get("country")));
                        return;
                    }
                    Object countryCode = mainActivity.locationMap.get("country");
                    Objects.requireNonNull(countryCode);
                    // The code and ".png" are lowercased together and appended to the flag base
                    // address, so "US" becomes "us.png".
                    String flagUrl = "https://flagcdn.com/h240/".concat(countryCode.toString().concat(".png").toLowerCase());
                    RequestManager requestManager = Glide.get(mainActivity).requestManagerRetriever.get(mainActivity);
                    // The request builder is assembled by hand from the activity's RequestManager,
                    // asking for a Drawable result.
                    RequestBuilder requestBuilder = new RequestBuilder(requestManager.glide, requestManager, Drawable.class, requestManager.context).load(flagUrl);
                    RequestOptionsBuilder requestOptionsBuilder = new RequestOptionsBuilder();
                    requestOptionsBuilder.transformation = new ImageTransformation(1, false);
                    // Glide loads asynchronously; if the load fails, ic_question_mark is shown in
                    // flagImage instead.
                    requestBuilder.apply(requestOptionsBuilder).centerCrop().error(R.drawable.ic_question_mark).into(mainActivity.flagImage);
                    return;
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                    return;
                }
            case 2:
                try {
                    // Title and VPN flag share one try: if "ip" is missing or the JSON lacks
                    // security.vpn, the method returns silently, and a missing "ip" also leaves
                    // vpnText unchanged.
                    HashMap map = new Gson().fromJson(str, new SecurityMapToken().getType());
                    TextView textView = mainActivity.titleText;
                    Object value = map.get("ip");
                    Objects.requireNonNull(value);
                    textView.setText(value.toString());
                    String string = new JSONObject(str).getJSONObject("security").getString("vpn");
                    mainActivity.vpnText.setText(string);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 3:
                // Mode 3 parses nothing; in this class it only drives the error dialog in
                // resetDisplay.
                break;
            // Shows the IPv6 address or "- -" for null or empty input, then 4500 ms later dispatches
            // ConnectionStatusTask mode 0.
            case 4:
                try {
                    if (str != null && !str.isEmpty()) {
                        mainActivity.ipv6AddressText.setText(str);
                    } else {
                        mainActivity.ipv6AddressText.setText("- -");
                    }
                } catch (Exception e) {
                }
                // Scheduled whether or not the text could be set, since the empty catch lets
                // control reach this line.
                mainActivity.timer.schedule(new ConnectionStatusTask(this, 0), 4500L);
                break;
            // Same pattern for the IPv4 address, with ConnectionStatusResetTask mode 0 after 4500 ms.
            default:
                try {
                    if (str != null && !str.isEmpty()) {
                        mainActivity.ipv4AddressText.setText(str);
                    } else {
                        mainActivity.ipv4AddressText.setText("- -");
                    }
                } catch (Exception e) {
                    // Any failure while setting the text falls back to the placeholder before the
                    // follow-up is queued.
                    mainActivity.ipv4AddressText.setText("- -");
                }
                mainActivity.timer.schedule(new ConnectionStatusResetTask(this, 0), 4500L);
                return;
        }
    }
}

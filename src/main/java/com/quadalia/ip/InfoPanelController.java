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

import animation.PlayMode;
import app.notice.DialogRetryClickListener;
import app.widget.DialogDismissClickListener;
import options.RequestOptionsBuilder;
import tasks.DialogAutoDismissRunnable;
import transform.ImageTransformation;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

/**
 * One controller per panel. The mode fixed at construction chooses which views resetDisplay and
 * parseResponse touch and which follow-up task is scheduled.
 */
public final class InfoPanelController {
    public final MainActivity activity;
    public final int mode;

    public InfoPanelController(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    private final void setStatusText(String str) {
    }

    /**
     * Puts the panel's views back to the "- -" placeholder and schedules the mode's follow-up
     * task. Mode 3 shows the network error dialog instead.
     */
    public final void resetDisplay() {
        int i = this.mode;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                // The task only fires after 3000 ms, so the placeholders below are already set
                // when it runs.
                mainActivity.timer.schedule(new DelayedUiTask(this, 0), 3000);
                mainActivity.vpnText.setText("- -");
                mainActivity.ipv6Text.setText("- -");
                mainActivity.valueText.setText("- -");
                mainActivity.orgText.setText("- -");
                mainActivity.osText.setText("- -");
                mainActivity.asnText.setText("- -");
                mainActivity.hostText.setText("- -");
                mainActivity.threatText.setText("- -");
                mainActivity.ipv4Text.setText("- -");
                mainActivity.deviceText.setText("- -");
                mainActivity.browserText.setText("- -");
                mainActivity.ipTextView.setText("- -");
                mainActivity.languageText.setText("- -");
                mainActivity.postalText.setText("- -");
                mainActivity.labelText.setText("- -");
                return;
            case 1:
                mainActivity.timer.schedule(new DelayedUiTask(this, 1), 3000);
                mainActivity.timezoneText.setText("- -");
                mainActivity.regionText.setText("- -");
                mainActivity.longitudeText.setText("- -");
                mainActivity.connectionText.setText("- -");
                mainActivity.ispText.setText("- -");
                return;
            case 2:
                // Timer.schedule throws once the shared timer is cancelled; this mode swallows
                // that and schedules nothing.
                try {
                    mainActivity.timer.schedule(new DelayedUiTask(this, 2), 3000);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 3:
                try {
                    // Any failure while building the dialog is logged and the dialog is not shown.
                    AlertDialog dialog = new AlertDialog.Builder(mainActivity).create();
                    View dialogView = mainActivity.getLayoutInflater().inflate(R.layout.alert_error_218836, null);
                    dialog.setView(dialogView);
                    // A value of 1 is Window.FEATURE_NO_TITLE; it must be requested before the
                    // dialog is shown.
                    dialog.requestWindowFeature(1);
                    Window window = dialog.getWindow();
                    Objects.requireNonNull(window);
                    // A ColorDrawable of 0 is fully transparent, so only the rounded white
                    // background below is visible.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    View errorLayout = dialogView.findViewById(R.id.errorLay_7586543);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
                    gradientDrawable.setCornerRadius(70.0f);
                    errorLayout.setBackground(gradientDrawable);
                    LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.errorAnimDia_7586542);
                    LottieAnimationView lottieAnimationView = new LottieAnimationView(mainActivity);
                    lottieAnimationView.setAnimation("fonts/no_network.ttf");
                    PlayMode playMode = PlayMode.PLAY_OPTION;
                    lottieAnimationView.t.add(playMode);
                    lottieAnimationView.n.k();
                    linearLayout.addView(lottieAnimationView);
                    // A missing font asset leaves the default typeface; it must not stop the
                    // dialog.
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
                    // One empty state set makes the ripple colour apply in every state.
                    Drawable rippleDrawable = new RippleDrawable(new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor("#0D47A1")}), gradientDrawable2, null);
                    button.setClickable(true);
                    button.setBackground(rippleDrawable);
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
                        Handler handler = new Handler(Looper.getMainLooper());
                        try {
                            // After 1000 ms selector 16 runs with the dialog and its handler; the
                            // main looper is used so it runs on the UI thread.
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
            // The proxy status is reset and re-checked 1000 ms later through ConnectionStatusTask
            // mode 1.
            case 4:
                mainActivity.proxyText.setText("- -");
                mainActivity.timer.schedule(new ConnectionStatusTask(this, 1), 1000);
                return;
            // Every mode above 4 resets the subtitle and schedules ConnectionStatusResetTask mode
            // 1 after 3000 ms.
            default:
                mainActivity.subtitleText.setText("- -");
                mainActivity.timer.schedule(new ConnectionStatusResetTask(this, 1), 3000);
                return;
        }
    }

    /**
     * Fills the panel's views from a JSON response string. Each field has its own try, so a
     * missing or null field shows "- -" without blanking the others.
     */
    public final void parseResponse(String str) {
        int i = this.mode;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                // If parsing fails, cacheMap keeps its previous value. A null map makes every
                // field below fall back to "- -".
                try {
                    mainActivity.cacheMap = (HashMap) new Gson().fromJson(str, new IpInfoMapToken().getType());
                } catch (Exception e) {
                }
                // Views are filled from the keys exactly as paired here. The view names do not
                // follow the keys.
                try {
                    TextView textView = mainActivity.vpnText;
                    Object value = mainActivity.cacheMap.get("is_eu");
                    Objects.requireNonNull(value);
                    textView.setText(value.toString());
                } catch (Exception e) {
                    mainActivity.vpnText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.ipv6Text;
                    Object value = mainActivity.cacheMap.get("region_code");
                    Objects.requireNonNull(value);
                    textView.setText(value.toString());
                } catch (Exception e) {
                    mainActivity.ipv6Text.setText("- -");
                }
                try {
                    TextView textView = mainActivity.valueText;
                    Object value = mainActivity.cacheMap.get("country_name");
                    Objects.requireNonNull(value);
                    textView.setText(value.toString());
                } catch (Exception e) {
                    mainActivity.valueText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.orgText;
                    Object value = mainActivity.cacheMap.get("continent_name");
                    Objects.requireNonNull(value);
                    textView.setText(value.toString());
                } catch (Exception e) {
                    mainActivity.orgText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.osText;
                    Object value = mainActivity.cacheMap.get("continent_code");
                    Objects.requireNonNull(value);
                    textView.setText(value.toString());
                } catch (Exception e) {
                    mainActivity.osText.setText("- -");
                }
                // The calling code gets a leading "+", for example "44" shows as "+44".
                try {
                    TextView textView = mainActivity.cityText;
                    Object value = mainActivity.cacheMap.get("calling_code");
                    Objects.requireNonNull(value);
                    textView.setText("+".concat(value.toString()));
                } catch (Exception e) {
                    mainActivity.cityText.setText("- -");
                }
                // Nested fields are read straight from the raw JSON. A missing object or key
                // throws JSONException, and an empty value also shows "- -".
                try {
                    TextView textView = mainActivity.asnText;
                    String string = new JSONObject(str).getJSONObject("threat").getString("is_tor");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.asnText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.asnText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.hostText;
                    String string = new JSONObject(str).getJSONObject("threat").getString("is_proxy");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.hostText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.hostText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.threatText;
                    String string = new JSONObject(str).getJSONObject("currency").getString("name");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.threatText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.threatText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.ipv4Text;
                    String string = new JSONObject(str).getJSONObject("currency").getString("symbol");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.ipv4Text.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.ipv4Text.setText("- -");
                }
                try {
                    TextView textView = mainActivity.deviceText;
                    String string = new JSONObject(str).getJSONObject("carrier").getString("name");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.deviceText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.deviceText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.browserText;
                    String string = new JSONObject(str).getJSONObject("carrier").getString("mcc");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.browserText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.browserText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.ipTextView;
                    String string = new JSONObject(str).getJSONObject("carrier").getString("mnc");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.ipTextView.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.ipTextView.setText("- -");
                }
                try {
                    TextView textView = mainActivity.languageText;
                    String string = new JSONObject(str).getJSONObject("asn").getString("asn");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.languageText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.languageText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.postalText;
                    String string = new JSONObject(str).getJSONObject("asn").getString("name");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.postalText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.postalText.setText("- -");
                }
                try {
                    TextView textView = mainActivity.labelText;
                    String string = new JSONObject(str).getJSONObject("asn").getString("type");
                    textView.setText(string);
                    if (string.isEmpty()) {
                        mainActivity.labelText.setText("- -");
                        return;
                    }
                    return;
                } catch (Exception e) {
                    mainActivity.labelText.setText("- -");
                    return;
                }
            // The location response is parsed once into extrasMap; the flag step below reads that
            // map again.
            case 1:
                try {
                    // The result is stored on the activity and in a local; a parse failure skips
                    // all the text fields below.
                    HashMap map = mainActivity.extrasMap = (HashMap) new Gson().fromJson(str, new LocationMapToken().getType());
                    try {
                        TextView textView = mainActivity.timezoneText;
                        Object value = map.get("city");
                        Objects.requireNonNull(value);
                        textView.setText(value.toString());
                    } catch (Exception e) {
                        mainActivity.timezoneText.setText("- -");
                        Log.e("try/catch error", e.toString());
                    }
                    try {
                        TextView textView = mainActivity.regionText;
                        Object value = mainActivity.extrasMap.get("region");
                        Objects.requireNonNull(value);
                        textView.setText(value.toString());
                    } catch (Exception e) {
                        mainActivity.regionText.setText("- -");
                        Log.e("try/catch error", e.toString());
                    }
                    try {
                        TextView textView = mainActivity.longitudeText;
                        Object value = mainActivity.extrasMap.get("loc");
                        Objects.requireNonNull(value);
                        textView.setText(value.toString());
                    } catch (Exception e) {
                        mainActivity.longitudeText.setText("- -");
                        Log.e("try/catch error", e.toString());
                    }
                    try {
                        TextView textView = mainActivity.connectionText;
                        Object value = mainActivity.extrasMap.get("postal");
                        Objects.requireNonNull(value);
                        textView.setText(value.toString());
                    } catch (Exception e) {
                        mainActivity.connectionText.setText("- -");
                        Log.e("try/catch error", e.toString());
                    }
                    try {
                        TextView textView = mainActivity.ispText;
                        Object value = mainActivity.extrasMap.get("timezone");
                        Objects.requireNonNull(value);
                        textView.setText(value.toString());
                    } catch (Exception e) {
                        mainActivity.ispText.setText("- -");
                        Log.e("try/catch error", e.toString());
                    }
                    // Unlike the fields above, a failure here leaves countryText with its previous
                    // text.
                    try {
                        TextView textView = mainActivity.countryText;
                        Object value = mainActivity.extrasMap.get("country");
                        Objects.requireNonNull(value);
                        textView.setText(value.toString());
                    } catch (Exception e) {
                        Log.e("try/catch error", e.toString());
                    }
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                }
                // Reads the stored map even if this call's parse failed, so a stale or null map is
                // possible; an exception is only logged.
                try {
                    Object country = mainActivity.extrasMap.get("country");
                    Objects.requireNonNull(country);
                    // An empty country code logs a warning and loads no flag.
                    if (1 > country.toString().length()) {
                        Log.w("Flag Not Found", String.valueOf(mainActivity.extrasMap.get("country")));
                        return;
                    }
                    Object countryCode = mainActivity.extrasMap.get("country");
                    Objects.requireNonNull(countryCode);
                    // The code is lowercased with the extension, so "US" requests the file
                    // "us.png".
                    String flagUrl = "https://flagcdn.com/h240/".concat(countryCode.toString().concat(".png").toLowerCase());
                    RequestManager requestManager = Glide.a(mainActivity).e.c(mainActivity);
                    RequestBuilder requestBuilder = new RequestBuilder(requestManager.a, requestManager, Drawable.class, requestManager.b).B(flagUrl);
                    RequestOptionsBuilder requestOptionsBuilder = new RequestOptionsBuilder();
                    requestOptionsBuilder.transformation = new ImageTransformation(1, false);
                    ((RequestBuilder) ((RequestBuilder) requestBuilder.C(requestOptionsBuilder).h()).m(R.drawable.ic_question_mark)).A(mainActivity.settingsImage);
                    return;
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                    return;
                }
            // The ip value must be present before the vpn flag is read. Any failure returns
            // silently and leaves both views unchanged.
            case 2:
                try {
                    HashMap map = (HashMap) new Gson().fromJson(str, new SecurityMapToken().getType());
                    TextView textView = mainActivity.titleText;
                    Object value = map.get("ip");
                    Objects.requireNonNull(value);
                    textView.setText(value.toString());
                    String string = new JSONObject(str).getJSONObject("security").getString("vpn");
                    mainActivity.latitudeText.setText(string);
                    return;
                } catch (Exception e) {
                    return;
                }
            // Mode 3 has no response to parse.
            case 3:
                break;
            // Shows the proxy text or "- -" for null or empty input, then 4500 ms later dispatches
            // ConnectionStatusTask mode 0.
            case 4:
                try {
                    if (str != null && !str.isEmpty()) {
                        mainActivity.proxyText.setText(str);
                    } else {
                        mainActivity.proxyText.setText("- -");
                    }
                } catch (Exception e) {
                }
                // A TimerTask can only be scheduled once, so each round creates a new task.
                mainActivity.timer.schedule(new ConnectionStatusTask(this, 0), 4500L);
                break;
            // Same pattern for the subtitle, with ConnectionStatusResetTask mode 0 after 4500 ms.
            default:
                try {
                    if (str != null && !str.isEmpty()) {
                        mainActivity.subtitleText.setText(str);
                    } else {
                        mainActivity.subtitleText.setText("- -");
                    }
                } catch (Exception e) {
                    mainActivity.subtitleText.setText("- -");
                }
                mainActivity.timer.schedule(new ConnectionStatusResetTask(this, 0), 4500L);
                return;
        }
    }
}

/*
 * Turns taps into one of the settings actions, picked by the integer passed when the listener is
 * built. Most branches point the activity's shared shareIntent at a store or web page and start
 * it, trying a manufacturer-specific store scheme first and then the web store page. Other
 * branches copy a text view to the clipboard or build bottom sheets and dialogs. Action 6 builds
 * the feedback sheet and wires each of its rows to a new listener carrying actions 9 to 20, so
 * those actions are normally reached from that sheet. Actions 0 and 6 write activity.manufacturer,
 * which actions 14, 15 and 16 read without setting.
 */
package com.quadalia.ip;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.toast.ShortToast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieAnimationView.UserActionTaken;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Objects;

/**
 * Holds no state beyond its two final fields, so each clickable view gets its own instance; every
 * side effect lands on the shared activity.
 */
public final class SettingsClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick; values 0 to 19 have their own case, and any other
     * value, such as the 20 given to the facebook row, runs the default branch.
     */
    public final int action;
    /**
     * Supplies the context for dialogs, toasts and system services, plus the shared shareIntent,
     * manufacturer, userAdsDisabled and the text views that the copy actions read.
     */
    public final MainActivity activity;

    public SettingsClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Opens the store page for com.quadalia.appmanager, used by action 16. It reads
     * activity.manufacturer without setting it, so the field must already hold a value. If it is
     * null, the outer catch only logs and nothing is shown to the user.
     */
    private void openAppInStore(View view) {
        // Local alias only; every write below still goes to the shared activity fields.
        MainActivity activity = this.activity;
        try {
            // contains is case-sensitive, so only these two spellings count; a manufacturer string
            // written all in capitals matches neither and goes straight to the web store branch.
            if (activity.manufacturer.contains("Samsung") || activity.manufacturer.contains("samsung")) {
                try {
                    // Setting both action and data each time overwrites whatever an earlier branch
                    // left on the shared intent before it is started again.
                    activity.shareIntent.setAction("android.intent.action.VIEW");
                    activity.shareIntent.setData(Uri.parse("samsungapps://ProductDetail/com.quadalia.appmanager"));
                    // If no app handles the store scheme, startActivity throws and the catch below
                    // retries with the web store page.
                    activity.startActivity(activity.shareIntent);
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                    try {
                        activity.shareIntent.setAction("android.intent.action.VIEW");
                        activity.shareIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.quadalia.appmanager"));
                        activity.startActivity(activity.shareIntent);
                    } catch (Exception e2) {
                        Log.e("try/catch error", e2.toString());
                        // Reached only when both the store scheme and the web page fail to start.
                        ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                    }
                }
            } else {
                try {
                    activity.shareIntent.setAction("android.intent.action.VIEW");
                    activity.shareIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.quadalia.appmanager"));
                    activity.startActivity(activity.shareIntent);
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                    ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                }
            }
        } catch (Exception e) {
            Log.e("try/catch error", e.toString());
        }
    }

    /**
     * Most branches wrap their work in try/catch and report failure through Log.e and usually a
     * toast; the clipboard branches have no try of their own.
     */
    @Override
    public final void onClick(View view) {

        MainActivity activity = this.activity;

        switch (this.action) {
            // Opens this app's own store listing, and records Build.MANUFACTURER on the activity
            // first, which actions 14 and 15 and openAppInStore later depend on.
            case 0: {
                try {
                    activity.manufacturer = android.os.Build.MANUFACTURER;

                    if (activity.manufacturer.contains("Samsung") || activity.manufacturer.contains("samsung")) {
                        try {
                            activity.shareIntent.setAction("android.intent.action.VIEW");
                            activity.shareIntent.setData(Uri.parse("samsungapps://ProductDetail/com.quadalia.ip"));
                            activity.startActivity(activity.shareIntent);
                        } catch (Exception e) {
                            Log.e("try/catch error", e.toString());
                            try {
                                activity.shareIntent.setAction("android.intent.action.VIEW");
                                activity.shareIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.quadalia.ip"));
                                activity.startActivity(activity.shareIntent);
                            } catch (Exception e2) {
                                Log.e("try/catch error", e2.toString());
                                ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                            }
                        }
                    } else {
                        try {
                            activity.shareIntent.setAction("android.intent.action.VIEW");
                            activity.shareIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.quadalia.ip"));
                            activity.startActivity(activity.shareIntent);
                        } catch (Exception e) {
                            Log.e("try/catch error", e.toString());
                            ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                        }
                    }
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                }
                break;
            }
            // Opens the developer page on the web store with no manufacturer check, so every
            // device takes the same path; action 12 does the same.
            case 1: {
                try {
                    activity.shareIntent.setAction("android.intent.action.VIEW");
                    activity.shareIntent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=8841700836492632138"));
                    activity.startActivity(activity.shareIntent);
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                    ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                }
                break;
            }
            // Cases 2 and 8 copy ipv4AddressText, 3 to 5 copy ipv6AddressText, and case 7 copies
            // titleText. The confirmation message is shown before the copy is attempted.
            case 2: {
                ShortToast.show(activity.getApplicationContext(), "IP Address Copied to Clipboard");
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(MainActivity.CLIPBOARD_SERVICE);
                // getText().toString() takes whatever the view shows at tap time, so an empty view
                // yields an empty clip rather than an error.
                String clipboardTxt = activity.ipv4AddressText.getText().toString();
                ClipData clip = ClipData.newPlainText("clipboard", clipboardTxt);
                // setPrimaryClip replaces any earlier clipboard content; the label given to
                // newPlainText is not part of the copied text.
                cm.setPrimaryClip(clip);
                break;
            }
            case 3: {
                ShortToast.show(activity.getApplicationContext(), "IP Address Copied to Clipboard");
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(MainActivity.CLIPBOARD_SERVICE);
                // Cases 3, 4 and 5 build identical clips from ipv6AddressText, so the result does
                // not depend on which of those three actions a view was given.
                String clipboardTxt = activity.ipv6AddressText.getText().toString();
                ClipData clip = ClipData.newPlainText("clipboard", clipboardTxt);
                cm.setPrimaryClip(clip);
                break;
            }
            case 4: {
                ShortToast.show(activity.getApplicationContext(), "IP Address Copied to Clipboard");
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(MainActivity.CLIPBOARD_SERVICE);
                String clipboardTxt = activity.ipv6AddressText.getText().toString();
                ClipData clip = ClipData.newPlainText("clipboard", clipboardTxt);
                cm.setPrimaryClip(clip);
                break;
            }
            case 5: {
                ShortToast.show(activity.getApplicationContext(), "IP Address Copied to Clipboard");
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(MainActivity.CLIPBOARD_SERVICE);
                String clipboardTxt = activity.ipv6AddressText.getText().toString();
                ClipData clip = ClipData.newPlainText("clipboard", clipboardTxt);
                cm.setPrimaryClip(clip);
                break;
            }
            // Builds and shows the feedback sheet, then fills in the version line; the second step
            // runs only if the first completed, because the catch returns.
            case 6: {
                // Declared outside the try so the version block after it can use the view; the
                // return in the catch keeps that block from running while the variable is
                // unassigned.
                TextView appVersion;
                try {
                    BottomSheetDialog popUp = new BottomSheetDialog(activity);
                    // Inflated with no parent and then set as the sheet's content; every
                    // findViewById below searches this inflated tree, except the lookup on the
                    // window.
                    View layout_popUp = activity.getLayoutInflater().inflate(R.layout.feedback_layout, null);
                    popUp.setContentView(layout_popUp);
                    // requireNonNull turns a missing window into a NullPointerException, and a
                    // missing openPopUp view also throws; either lands in the catch, which shows
                    // the error toast and abandons the sheet.
                    Objects.requireNonNull(popUp.getWindow()).findViewById(R.id.openPopUp).setBackgroundResource(android.R.color.transparent);
                    LinearLayout feedbackHeader = layout_popUp.findViewById(R.id.feedback_header);

                    TextView Privacy = layout_popUp.findViewById(R.id.privacy);
                    TextView Terms = layout_popUp.findViewById(R.id.terms);
                    appVersion = layout_popUp.findViewById(R.id.appVersion);
                    // The color strings and integer arguments are passed straight to
                    // MainActivity.applyRippleStyle, which decides how they are drawn.
                    MainActivity.applyRippleStyle((LinearLayout) feedbackHeader, "#FFFFFF", "#000000", 20, 1, "#1c1c1c");
                    MainActivity.applyRippleStyle(Privacy, "#FFFFFF", "#009688", 15, 0, "#000000");
                    MainActivity.applyRippleStyle(Terms, "#FFFFFF", "#009688", 15, 0, "#000000");
                    /* Hide the Play Store developer page button on Samsung phones */
                    activity.manufacturer = android.os.Build.MANUFACTURER;
                    // Uses the manufacturer stored on the line above, which also leaves the field
                    // set for actions 14, 15 and 16 wired below; the same two-spelling check as
                    // elsewhere applies.
                    if (activity.manufacturer.contains("Samsung") || activity.manufacturer.contains("samsung")) {
                        try {
                            // A failed lookup here is swallowed so the sheet still opens; the row
                            // is only hidden and still receives its listener below.
                            LinearLayout devStoreButton = layout_popUp.findViewById(R.id.dev_store);
                            devStoreButton.setVisibility(View.GONE);
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }

                    LinearLayout versionInfo = layout_popUp.findViewById(R.id.version_info);
                    // Gives the version row initial focus when the sheet appears.
                    versionInfo.requestFocus();
                    MainActivity.applyElevatedStyle(versionInfo, 17);
                    LinearLayout devStore = layout_popUp.findViewById(R.id.dev_store);
                    MainActivity.applyElevatedStyle(devStore, 17);
                    LinearLayout devWeb = layout_popUp.findViewById(R.id.dev_website);
                    MainActivity.applyElevatedStyle(devWeb, 17);
                    LinearLayout shortCut = layout_popUp.findViewById(R.id.shortcuts_app);
                    MainActivity.applyElevatedStyle(shortCut, 17);
                    LinearLayout devInfo = layout_popUp.findViewById(R.id.deviceinfo_app);
                    MainActivity.applyElevatedStyle(devInfo, 17);
                    LinearLayout rateYs = layout_popUp.findViewById(R.id.rate_us);
                    MainActivity.applyElevatedStyle(rateYs, 17);
                    // The links container gets only the elevation set further down, not the
                    // elevated style.
                    LinearLayout elevatedLayout = layout_popUp.findViewById(R.id.links_layout);
                    LinearLayout twitter = layout_popUp.findViewById(R.id.twitter);
                    MainActivity.applyElevatedStyle(twitter, 17);
                    LinearLayout facebook = layout_popUp.findViewById(R.id.facebook);
                    MainActivity.applyElevatedStyle(facebook, 17);
                    LinearLayout instagram = layout_popUp.findViewById(R.id.instagram);
                    MainActivity.applyElevatedStyle(instagram, 17);
                    LinearLayout email = layout_popUp.findViewById(R.id.email_support);
                    MainActivity.applyElevatedStyle(email, 17);
                    // Each row gets its own listener sharing this activity: version 9, developer
                    // store 12, website 13, shortcuts app 14, device info app 15, rating 16,
                    // privacy 17, terms 18, twitter 19, facebook 20, instagram 10, email 11. There
                    // is no case 20, so the facebook row runs the default branch.
                    versionInfo.setOnClickListener(new SettingsClickListener(activity, 9));
                    devStore.setOnClickListener(new SettingsClickListener(activity, 12));
                    devWeb.setOnClickListener(new SettingsClickListener(activity, 13));
                    shortCut.setOnClickListener(new SettingsClickListener(activity, 14));
                    devInfo.setOnClickListener(new SettingsClickListener(activity, 15));
                    rateYs.setOnClickListener(new SettingsClickListener(activity, 16));
                    Privacy.setOnClickListener(new SettingsClickListener(activity, 17));
                    Terms.setOnClickListener(new SettingsClickListener(activity, 18));
                    twitter.setOnClickListener(new SettingsClickListener(activity, 19));
                    facebook.setOnClickListener(new SettingsClickListener(activity, 20));
                    instagram.setOnClickListener(new SettingsClickListener(activity, 10));
                    email.setOnClickListener(new SettingsClickListener(activity, 11));
                    // setElevation takes pixels, not dp, so the depth of the shadow varies with
                    // screen density.
                    Privacy.setElevation(50);
                    Terms.setElevation(50);
                    elevatedLayout.setElevation(50);
                    // Lets a back press or a tap outside dismiss the sheet.
                    popUp.setCancelable(true);

                    // The sheet is shown before the version text is set; the setText below still
                    // updates the visible view because appVersion points into the shown layout.
                    popUp.show();

                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                    Toast.makeText(activity, "An Error Occurred. Please Try Again Later", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Show app version and version code
                try {
                    // Looking up the app's own package normally succeeds; any failure is swallowed
                    // and the layout's default text stays.
                    PackageInfo package_info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    // A null versionName skips the update rather than concatenating null into the
                    // text.
                    if (!(package_info.versionName == null)) {
                        // For example, if R.string.app_version reads "Version " and versionName is
                        // 2.1 with versionCode 21, the text becomes "Version 2.1  |  Version code
                        // 21".
                        appVersion.setText(activity.getString(R.string.app_version).concat(package_info.versionName).concat("  |  Version code  ").concat(String.valueOf(package_info.versionCode)));
                    }
                } catch (Exception e) {
                    // Do nothing
                }
                break;
            }
        /*
         * Copy IP address to clipboard
         */
            case 7: {
                ShortToast.show(activity.getApplicationContext(), "IP Address Copied to Clipboard");
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(MainActivity.CLIPBOARD_SERVICE);
                String clipboardTxt = activity.titleText.getText().toString();
                ClipData clip = ClipData.newPlainText("clipboard", clipboardTxt);
                cm.setPrimaryClip(clip);
                break;
            }
        /*
         * Copy IP address to clipboard
         */
            case 8: {
                ShortToast.show(activity.getApplicationContext(), "IP Address Copied to Clipboard");
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(MainActivity.CLIPBOARD_SERVICE);
                String clipboardTxt = activity.ipv4AddressText.getText().toString();
                ClipData clip = ClipData.newPlainText("clipboard", clipboardTxt);
                cm.setPrimaryClip(clip);
                break;
            }
            // Builds the version and account sheet opened from the feedback sheet's version row.
            // Any exception in the block is swallowed without a log or toast, so the only sign of
            // failure is that no sheet appears.
            case 9: {
                try {
                    BottomSheetDialog popUp = new BottomSheetDialog(activity);
                    View layout_popUp = activity.getLayoutInflater().inflate(R.layout.app_version_layout, null);
                    popUp.setContentView(layout_popUp);
                    Objects.requireNonNull(popUp.getWindow()).findViewById(R.id.openPopUp).setBackgroundResource(android.R.color.transparent);

                    LinearLayout appVersionBody = layout_popUp.findViewById(R.id.app_version_body);

                /* Set User Name */
                    TextView userName = layout_popUp.findViewById(R.id.user_name);
                    TextView appStatus = layout_popUp.findViewById(R.id.app_status);
                    TextView appVersion = layout_popUp.findViewById(R.id.version_text);
                    try {
                        // getCurrentUser returns null when nobody is signed in; requireNonNull
                        // turns that into an exception so the catch shows the R.string.user
                        // placeholder. When signed in, the sheet shows the account uid, not a
                        // display name.
                        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                        Objects.requireNonNull(user);
                        String name = user.getUid();
                        userName.setText(name);
                    } catch (Exception e) {
                        userName.setText(R.string.user);
                    }
                    // Any value other than "0" shows the VIP label. A null userAdsDisabled throws and
                    // the outer catch hides the whole popup silently.
                    if (!(activity.userAdsDisabled.equals("0"))) {
                        // Only the VIP case is written; otherwise app_status keeps the text from
                        // the layout.
                        appStatus.setText(R.string.vip);
                    }
                /* Show app version and version code */
                    try {
                        // Same version line as in action 6; a failure leaves the layout's default
                        // text.
                        PackageInfo package_info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        if (!(package_info.versionName == null)) {
                            appVersion.setText(activity.getString(R.string.app_version).concat(package_info.versionName).concat("  |  Version code  ").concat(String.valueOf(package_info.versionCode)));
                        }
                    } catch (Exception ignored) {
                        // Do nothing
                    }

                    // Styles the body after its texts are filled and just before the sheet is
                    // shown.
                    MainActivity.applyRippleStyle(appVersionBody, "#737373", "#cccccc", 25, 0, "#000000");

                    popUp.setCancelable(true);
                    popUp.show();
                } catch (Exception ignored) {
                    // Do nothing
                }
                break;
            }
            // Opens the instagram profile through the shared intent; a failure only logs and shows
            // a toast.
            case 10: {
                try {
                    activity.shareIntent.setAction("android.intent.action.VIEW");
                    activity.shareIntent.setData(Uri.parse("https://instagram.com/vendorco"));
                    activity.startActivity(activity.shareIntent);
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                    ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                }
                break;
            }
            // Builds the support email dialog; its send button hands the typed message to
            // SupportEmailClickListener, which dismisses this dialog and builds the email.
            case 11: {
                try {
                    // create() builds the dialog without showing it, so the view and window
                    // settings below take effect on the first show.
                    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

                    View dialogView = activity.getLayoutInflater().inflate(R.layout.support_email_layout, null);
                    alertDialog.setView(dialogView);
                    // Must come before the dialog is shown, since window features cannot be
                    // requested once its content has been created.
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // A transparent window background leaves only the inflated layout's own shapes
                    // visible.
                    Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    LinearLayout emailView = dialogView.findViewById(R.id.email_view);

                /* Rounded background for the message input */
                    final EditText messageInput = dialogView.findViewById(R.id.messageEmail);
                    // Gives the message box a white rounded background; the radius of 70 is in
                    // pixels.
                    GradientDrawable editTextShape = new GradientDrawable();
                    editTextShape.setColor(Color.parseColor("#FFFFFF"));
                    editTextShape.setCornerRadius(70);
                    messageInput.setBackground(editTextShape);
                    // Focuses the message box so typing can start at once.
                    messageInput.requestFocus();

                    MainActivity.applyElevatedStyle(emailView, 25);

                    LinearLayout emailLottie = dialogView.findViewById(R.id.email_lottie);
                    // The animation view is created in code, loaded from an asset path and then
                    // added to the email_lottie container.
                    LottieAnimationView lottieAnimationView = new LottieAnimationView(activity);
                    lottieAnimationView.setAnimation("fonts/email_lottie_json.ttf");
                    // start playback
                    lottieAnimationView.userActionsTaken.add(UserActionTaken.PLAY_OPTION);
                    lottieAnimationView.lottieDrawable.playAnimation();
                    emailLottie.addView(lottieAnimationView);

                    Button sendMessage = dialogView.findViewById(R.id.sendBtn);
                    GradientDrawable rippleShape = new GradientDrawable();
                    rippleShape.setColor(Color.parseColor("#034b54"));
                    rippleShape.setCornerRadius(33);
                    // A single empty state set matches every view state, so the one ripple color
                    // applies whether the button is pressed, focused or idle. With a null mask the
                    // ripple is clipped to the rounded shape.
                    int[][] states = {{} // default enabled state
                    };
                    RippleDrawable ripple = new RippleDrawable(new ColorStateList(states, new int[]{Color.parseColor("#0D47A1")}), rippleShape, null);
                    sendMessage.setClickable(true);
                    sendMessage.setBackground(ripple);

                    // The listener receives the dialog and the input so it can dismiss the one and
                    // read the other when tapped.
                    sendMessage.setOnClickListener(new SupportEmailClickListener(activity, alertDialog, messageInput));

                    alertDialog.show();
                    alertDialog.show();
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                }
                break;
            }
            // Same developer page as action 1, reached from the feedback sheet's store row, which
            // action 6 hides on devices that pass the manufacturer check.
            case 12: {
                try {
                    activity.shareIntent.setAction("android.intent.action.VIEW");
                    activity.shareIntent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=8841700836492632138"));
                    activity.startActivity(activity.shareIntent);
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                    ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                }
                break;
            }
            // Unlike the other link branches, failure here uses Toast.makeText rather than
            // ShortToast; the message is the same.
            case 13: {
                try {
                    activity.shareIntent.setAction("android.intent.action.VIEW");
                    activity.shareIntent.setData(Uri.parse("https://vendor.example"));
                    activity.startActivity(activity.shareIntent);
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                    Toast.makeText(activity, "No app on your device supports this action", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Reads activity.manufacturer without assigning it, relying on action 0 or 6 having
            // run first; action 6 opens the sheet that hosts this row. A null field throws inside
            // the outer try, which only logs.
            case 14: {
                try {
                    // Store scheme first, then the web store page, then a toast, in the same order
                    // as openAppInStore.
                    if (activity.manufacturer.contains("Samsung") || activity.manufacturer.contains("samsung")) {
                        try {
                            activity.shareIntent.setAction("android.intent.action.VIEW");
                            activity.shareIntent.setData(Uri.parse("samsungapps://ProductDetail/com.quadalia.shortcuts"));
                            activity.startActivity(activity.shareIntent);
                        } catch (Exception e) {
                            Log.e("try/catch error", e.toString());
                            try {
                                activity.shareIntent.setAction("android.intent.action.VIEW");
                                activity.shareIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.quadalia.shortcuts"));
                                activity.startActivity(activity.shareIntent);
                            } catch (Exception e2) {
                                Log.e("try/catch error", e2.toString());
                                ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                            }
                        }
                    } else {
                        try {
                            activity.shareIntent.setAction("android.intent.action.VIEW");
                            activity.shareIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.quadalia.shortcuts"));
                            activity.startActivity(activity.shareIntent);
                        } catch (Exception e) {
                            Log.e("try/catch error", e.toString());
                            ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                        }
                    }
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                }
                break;
            }
            // Same flow as action 14 for the device info app, with the same dependency on
            // manufacturer being set.
            case 15: {
                try {
                    if (activity.manufacturer.contains("Samsung") || activity.manufacturer.contains("samsung")) {
                        try {
                            activity.shareIntent.setAction("android.intent.action.VIEW");
                            activity.shareIntent.setData(Uri.parse("samsungapps://ProductDetail/com.quadalia.deviceinfo"));
                            activity.startActivity(activity.shareIntent);
                        } catch (Exception e) {
                            Log.e("try/catch error", e.toString());
                            try {
                                activity.shareIntent.setAction("android.intent.action.VIEW");
                                activity.shareIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.quadalia.deviceinfo"));
                                activity.startActivity(activity.shareIntent);
                            } catch (Exception e2) {
                                Log.e("try/catch error", e2.toString());
                                ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                            }
                        }
                    } else {
                        try {
                            activity.shareIntent.setAction("android.intent.action.VIEW");
                            activity.shareIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.quadalia.deviceinfo"));
                            activity.startActivity(activity.shareIntent);
                        } catch (Exception e) {
                            Log.e("try/catch error", e.toString());
                            ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                        }
                    }
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                }
                break;
            }
            // The rating row opens the store page of a different package through openAppInStore;
            // the view argument is not read there.
            case 16: {
                openAppInStore(view);
                break;
            }
            // The privacy and terms pages open through the shared intent like the other web links.
            case 17: {
                try {
                    activity.shareIntent.setAction("android.intent.action.VIEW");
                    activity.shareIntent.setData(Uri.parse("https://ip-app.vendor.example/privacy-policy.html"));
                    activity.startActivity(activity.shareIntent);
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                    ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                }
                break;
            }
            case 18: {
                try {
                    activity.shareIntent.setAction("android.intent.action.VIEW");
                    activity.shareIntent.setData(Uri.parse("https://ip-app.vendor.example/terms-conditions.html"));
                    activity.startActivity(activity.shareIntent);
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                    ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                }
                break;
            }
            case 19: {
                try {
                    activity.shareIntent.setAction("android.intent.action.VIEW");
                    activity.shareIntent.setData(Uri.parse("https://twitter.com/vendor"));
                    activity.startActivity(activity.shareIntent);
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                    ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                }
                break;
            }
            // Runs for action 20, which the facebook row uses, and for any value without its own
            // case, so an unexpected action also opens this page.
            default: {
                try {
                    activity.shareIntent.setAction("android.intent.action.VIEW");
                    activity.shareIntent.setData(Uri.parse("https://m.facebook.com/VendorCo"));
                    activity.startActivity(activity.shareIntent);
                } catch (Exception e) {
                    Log.e("try/catch error", e.toString());
                    ShortToast.show(activity.getApplicationContext(), "No app on your device supports this action");
                }
                break;
            }
        }
    }
}

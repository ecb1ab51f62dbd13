/*
 * Handles the send button of the support email dialog. It closes the dialog and turns away
 * messages shorter than five characters after trimming, with a custom toast. Otherwise it opens an
 * email app with a prefilled support message. The body adds the signed-in user's uid, the current
 * time, device brand and model, SDK level, SIM country code and app version.
 */
package com.quadalia.ip;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class SupportEmailClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AlertDialog dialog;
    /**
     * Read at click time, so the text sent is whatever the box holds when send is tapped.
     */
    public final EditText messageInput;

    public SupportEmailClickListener(MainActivity activity, AlertDialog alertDialog, EditText messageInput) {
        this.activity = activity;
        this.dialog = alertDialog;
        this.messageInput = messageInput;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        // The dialog is dismissed before validation, so a rejected message still closes it.
        dialog.dismiss();
        // Counts characters after trim: "  hi  " trims to length 2 and is rejected, while "hello"
        // at length 5 passes.
        if (messageInput.getText().toString().trim().length() < 5) {
            try {
                // If inflating or finding the custom layout fails, the catch shows a plain toast
                // with the same instruction.
                @SuppressLint("InflateParams") View layout = activity.getLayoutInflater().inflate(R.layout.custom_toast_3, (ViewGroup) activity.findViewById(R.id.toast_layout));
                TextView text = layout.findViewById(R.id.myToast);
                text.setText(R.string.enter_message);
                Toast toast = new Toast(activity.getApplicationContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            } catch (Exception e) {
                Toast.makeText(activity.getApplicationContext(), "To contact our support team, please enter your full Message or Request (Min. 5 characters)", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        try {
            // hh is the 12-hour clock and a the AM/PM marker, with the date following two spaces.
            @SuppressLint("SimpleDateFormat") DateFormat sdf = new SimpleDateFormat("hh:mm:ss a  yyyy-MM-dd", Locale.getDefault());
            String currentTimeOne = sdf.format(new Date());
            // Stays "Unknown" when no user is signed in.
            String user_id = "Unknown";
            try {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                Objects.requireNonNull(user);
                user_id = user.getUid();
            } catch (Exception ignored) {
                // Do nothing
            }
            PackageInfo package_info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps.
            Intent shareIntent = new Intent(Intent.ACTION_SENDTO);
            shareIntent.setData(Uri.parse("mailto:"));
            shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "IP Address Details App Support");
            // With a null versionName no body is attached at all, only the recipient and subject.
            if (!(package_info.versionName == null)) {
                // The SIM country ISO is upper-cased; it can be empty when no SIM is present,
                // leaving that field blank.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Message : ".concat(String.valueOf(messageInput.getText())).concat("\n\n\nUser ID : ").concat(user_id).concat("\n Time : ").concat(currentTimeOne).concat("\n Device Brand : ").concat(Build.BRAND).concat("\n Device Model : ").concat(Build.MODEL).concat("\n Android Version : ").concat(String.valueOf(Build.VERSION.SDK_INT)).concat("\n Country Code : ").concat(((TelephonyManager) (Objects.requireNonNull(activity.getSystemService(Context.TELEPHONY_SERVICE)))).getSimCountryIso().toUpperCase()).concat("\nApp Version : ").concat(package_info.versionName));
            }
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(shareIntent);
        } catch (Exception e) {
            Log.e("try/catch error", e.toString());
            Toast.makeText(activity, "Failed to open email app. At least one email app must be installed", Toast.LENGTH_SHORT).show();
        }
    }
}

// Stand-in for Lottie's LottieAnimationView (Lottie ships only as an AAR): reads the animation's JSON
// from the app's assets and shows, at the composition's size, the colour of its first solid layer (a
// layer of type 1, its colour in "sc").
package com.airbnb.lottie;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Set;

public class LottieAnimationView extends ImageView {
    /** A user action on the view; the one the app takes asks the animation to play. */
    public enum UserActionTaken {
        PLAY_OPTION
    }

    // user actions taken on the view; a play asked for before a composition is set plays it
    public final Set<UserActionTaken> userActionsTaken = EnumSet.noneOf(UserActionTaken.class);
    public final LottieDrawable lottieDrawable = new LottieDrawable();

    public LottieAnimationView(Context context) {
        super(context);
    }

    /** Shows the named asset; a missing or unreadable one throws IllegalStateException. */
    public void setAnimation(String assetName) {
        JSONObject composition;
        // The asset is read on the caller's thread; Lottie's setAnimation loads the composition in
        // the background through a LottieTask.
        try (InputStream in = getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            composition = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("Unable to parse composition " + assetName, e);
        }
        // Only the first solid layer's colour is drawn, where Lottie renders every layer and
        // animates them.
        int color = Color.TRANSPARENT;
        JSONArray layers = composition.optJSONArray("layers");
        for (int i = 0; layers != null && i < layers.length(); i++) {
            JSONObject layer = layers.optJSONObject(i);
            if (layer != null && layer.optInt("ty", -1) == 1 && layer.has("sc")) {
                color = Color.parseColor(layer.optString("sc"));
                break;
            }
        }
        // the composition's size is in dp
        float density = getResources().getDisplayMetrics().density;
        lottieDrawable.setComposition(color, Math.round(composition.optInt("w") * density),
                Math.round(composition.optInt("h") * density));
        // the same drawable set again is ignored, so it is cleared first to take the new size
        setImageDrawable(null);
        setImageDrawable(lottieDrawable);
        if (userActionsTaken.contains(UserActionTaken.PLAY_OPTION)) {
            lottieDrawable.playAnimation();
        }
    }
}

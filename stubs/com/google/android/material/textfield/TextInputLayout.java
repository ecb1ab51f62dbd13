// Stand-in for Material's TextInputLayout (an AAR that Maven's class path can't take): a vertical
// layout whose field d is the frame that holds the edit text, laid out again by DispatchRunnable kind 13.
package com.google.android.material.textfield;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Unlike Material's, adds no hint, error or counter views.
 */
public class TextInputLayout extends LinearLayout {
    public final View d;

    public TextInputLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        d = new FrameLayout(context);
        addView(d, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}

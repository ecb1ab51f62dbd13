/*
 * Builds a bottom bar by hand: a FrameLayout holding a SnackbarContentLayout, attached to a parent
 * found by walking up from an anchor view. show attaches the bar once and restarts the auto-close
 * timer on the main looper; dismiss cancels that timer and detaches the bar. One closer instance
 * is posted and removed, so repeated show calls never stack closers.
 */
package app.notice;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;

/**
 * A small bar at the bottom of the screen with a message and one action. It closes by itself
 * after duration milliseconds, or through dismiss().
 */
public final class Notice {
    public static final String DEFAULT_MESSAGE = "Can't find your IP address. Check your network settings.";

    public final ViewGroup parent;
    /** The bar; its child 0 is the SnackbarContentLayout with the message and the action. */
    public final FrameLayout view;
    public int duration = 3000;
    public boolean hasAction;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closer = this::dismiss;

    private Notice(ViewGroup parent, CharSequence message) {
        this.parent = parent;
        view = new FrameLayout(parent.getContext());
        view.setBackgroundColor(Color.parseColor("#323232"));
        // 8dp converted to pixels: at density 2.0 pad is 16, giving 32 px on the left and 16 px on
        // the other sides.
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(2 * pad, pad, pad, pad);
        SnackbarContentLayout content = new SnackbarContentLayout(parent.getContext());
        content.getMessageView().setText(message);
        view.addView(content);
    }

    /** Shows on the activity's content frame when the anchor is inside one, else on the anchor's root. */
    public static Notice make(View anchor) {
        // A ViewGroup anchor counts itself. If no ViewGroup is met anywhere on the way up, found
        // stays null and make throws.
        ViewGroup found = anchor instanceof ViewGroup ? (ViewGroup) anchor : null;
        View current = anchor;
        while (current != null) {
            if (current.getId() == android.R.id.content && current instanceof FrameLayout) {
                found = (ViewGroup) current;
                break;
            }
            if (current instanceof ViewGroup) {
                // With no content frame on the way up, the topmost ViewGroup wins, because each
                // later one overwrites found.
                found = (ViewGroup) current;
            }
            ViewParent next = current.getParent();
            current = next instanceof View ? (View) next : null;
        }
        if (found == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view");
        }
        return new Notice(found, DEFAULT_MESSAGE);
    }

    public void show() {
        if (view.getParent() == null) {
            // Only a FrameLayout parent honours Gravity.BOTTOM; any other parent places the bar by
            // its own layout rules.
            if (parent instanceof FrameLayout) {
                parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            } else {
                parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        handler.removeCallbacks(closer);
        // duration is read at this point, so it must be set before show is called to take effect.
        handler.postDelayed(closer, duration);
    }

    public void dismiss() {
        handler.removeCallbacks(closer);
        // This check leaves dismiss harmless when the bar was never shown or is already removed.
        if (view.getParent() == parent) {
            parent.removeView(view);
        }
    }
}

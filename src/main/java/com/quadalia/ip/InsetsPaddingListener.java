package com.quadalia.ip;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final MainActivity activity;
    public final LinearLayout container;
    /** The container's top padding before any inset. */
    public final int basePaddingTop;

    public InsetsPaddingListener(MainActivity reuseTabFragment, LinearLayout tabItemContainer) {
        this.activity = reuseTabFragment;
        this.container = tabItemContainer;
        this.basePaddingTop = tabItemContainer.getPaddingTop();
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
        int topInset;
        MainActivity reuseTabFragment = this.activity;
        topInset = windowInsets.getInsets(WindowInsets.Type.statusBars()).top;
        Resources resources = reuseTabFragment.getResources();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this is 30dp in pixels; at density 3 it is
        // 90px.
        float topPaddingDp = TypedValue.applyDimension(1, 30.0f, resources.getDisplayMetrics());
        // only add the status bar inset while the padding is still below 30dp
        if (this.container.getPaddingTop() < topPaddingDp) {
            LinearLayout container = this.container;
            // The inset is added to the padding from before any inset, so repeated dispatches
            // don't stack it.
            container.setPadding(container.getPaddingLeft(), this.basePaddingTop + topInset, container.getPaddingRight(), container.getPaddingBottom());
        }
        return windowInsets;
    }
}

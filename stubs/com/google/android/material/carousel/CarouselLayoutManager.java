// Stand-in for Material's CarouselLayoutManager (an AAR that Maven's class path can't take; a
// RecyclerView.LayoutManager there): the keyline refresh DispatchRunnable kind 2 runs.
package com.google.android.material.carousel;

import android.view.View;

/**
 * Unlike Material's LayoutManager, this extends nothing and takes its host view.
 */
public class CarouselLayoutManager {
    private final View host;

    /** host is the view the manager lays out (the RecyclerView there). */
    public CarouselLayoutManager(View host) {
        this.host = host;
    }

    /** The keylines are computed again at the next layout, so it asks for one. */
    public void refreshKeylineState() {
        host.requestLayout();
    }
}

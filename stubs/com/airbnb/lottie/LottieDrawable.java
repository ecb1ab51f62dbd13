// Stand-in for Lottie's LottieDrawable (Lottie ships only as an AAR): what a LottieAnimationView shows,
// one colour at the composition's size, and whether it plays.
package com.airbnb.lottie;

import android.graphics.drawable.ColorDrawable;

public class LottieDrawable extends ColorDrawable {
    private volatile boolean animating;
    private int width;
    private int height;

    void setComposition(int color, int width, int height) {
        this.width = width;
        this.height = height;
        setColor(color);
    }

    /** Starts playing. */
    public void playAnimation() {
        // Only sets a flag that nothing clears; no frames advance, unlike Lottie.
        animating = true;
        invalidateSelf();
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public int getIntrinsicWidth() {
        return width > 0 ? width : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return height > 0 ? height : -1;
    }
}

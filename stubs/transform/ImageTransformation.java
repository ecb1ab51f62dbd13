// Stand-in for a Glide image transformation (Glide ships only as an AAR): shrinks the decoded image by
// a whole factor, filtered or not; the app's factor of 1 keeps it as decoded.
package transform;

import android.graphics.Bitmap;

public class ImageTransformation {
    private final int factor;
    private final boolean filter;

    public ImageTransformation(int factor, boolean filter) {
        this.factor = factor;
        this.filter = filter;
    }

    public Bitmap apply(Bitmap bitmap) {
        if (factor <= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor),
                Math.max(1, bitmap.getHeight() / factor), filter);
    }
}

// Stand-in for a Glide image transformation (Glide ships only as an AAR): the app hands it on in its
// request options; the stand-in shows the image as decoded.
package transform;

public class ImageTransformation {

    /**
     * Ignores both arguments and changes no image.
     */
    public ImageTransformation(int kind, boolean flag) {
    }
}

// Stand-in for Glide's request options (Glide ships only as an AAR): the transformation a request
// applies to its decoded image.
package options;

import transform.ImageTransformation;

public class RequestOptionsBuilder {
    public ImageTransformation transformation;
}

// Stand-in for Glide's RequestManager (Glide ships only as an AAR): the Glide instance and the context
// that requests are made for.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    public final Glide a;
    public final Context b;

    public RequestManager(Glide glide, Context context) {
        this.a = glide;
        this.b = context;
    }
}

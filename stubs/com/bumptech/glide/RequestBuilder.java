// Stand-in for Glide's RequestBuilder (Glide ships only as an AAR): fetches an image URL over HTTP off
// the main thread, then shows it in an ImageView on the main thread, or the error drawable when that
// fails. The system property "ipservices.base" (the IP-service stand-in) sends https://HOST/PATH to
// BASE/HOST/PATH; unset, the URL goes out as written.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import options.RequestOptionsBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestBuilder {
    private final Glide glide;
    private final Context context;
    private String url;
    private boolean centerCrop;
    private int errorId;

    public RequestBuilder(Glide glide, RequestManager requestManager, Class<?> resourceClass, Context context) {
        // resourceClass and requestManager are ignored here.
        this.glide = glide;
        this.context = context;
    }

    public RequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder apply(RequestOptionsBuilder options) {
        // The options are ignored here, unlike Glide, which merges them into the request.
        return this;
    }

    /** Centre-crops the image in the view. */
    public RequestBuilder centerCrop() {
        this.centerCrop = true;
        return this;
    }

    /** The drawable shown when the load fails. */
    public RequestBuilder error(int drawableRes) {
        this.errorId = drawableRes;
        return this;
    }

    public void into(ImageView view) {
        String url = this.url;
        boolean centerCrop = this.centerCrop;
        int errorId = this.errorId;
        // No memory or disk cache and no cancelling of an earlier load into the same view, both of
        // which Glide does.
        glide.executor.execute(() -> {
            Bitmap image = url == null ? null : fetch(url);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (image != null) {
                    if (centerCrop) {
                        // Sets the view's scale type, where Glide crops the bitmap itself.
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    view.setImageDrawable(new BitmapDrawable(context.getResources(), image));
                } else if (errorId != 0) {
                    view.setImageResource(errorId);
                }
            });
        });
    }

    // the decoded image, or null when the fetch fails or the answer is no image
    private static Bitmap fetch(String url) {
        String base = System.getProperty("ipservices.base");
        if (base != null && !base.isEmpty() && url.startsWith("https://")) {
            url = base + "/" + url.substring("https://".length());
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // an HTTP error status throws here
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.w("Glide", "Load failed for " + url, e);
            return null;
        }
    }
}

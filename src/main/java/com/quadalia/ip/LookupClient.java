/*
 * Each fetch starts its own daemon thread, which resolves the URL, reads the body and posts the
 * result to the main looper. There, deliver drops the result if the activity is destroyed and
 * otherwise calls the controller. Exceptions from the request are logged and become a null body;
 * exceptions from the controller are logged and swallowed.
 */
package com.quadalia.ip;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches one URL off the main thread and hands the answer to a panel on the main thread:
 * parseResponse(body) on a 2xx answer, resetDisplay() on anything else or an I/O error.
 */
public final class LookupClient {
    /** When set (e.g. http://127.0.0.1:8080), https://HOST/PATH goes to BASE/HOST/PATH instead. */
    public static final String BASE_PROPERTY = "ipservices.base";
    /**
     * Used for both the connect and the read timeout, so each phase can wait up to 8 seconds
     * before failing.
     */
    private static final int TIMEOUT_MS = 8000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void fetch(String url, String tag, InfoPanelController controller) {
        Thread thread = new Thread(() -> {
            String body = null;
            try {
                body = get(resolve(url));
            } catch (Exception e) {
                Log.w("LookupClient", tag + ": " + e);
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            String result = body;
            mainHandler.post(() -> deliver(controller, result, tag));
        }, "lookup-" + tag);
        thread.setDaemon(true);
        thread.start();
    }

    private static void deliver(InfoPanelController controller, String body, String tag) {
        // A closed screen takes no more answers (its timer is cancelled).
        if (controller.activity.isDestroyed()) {
            return;
        }
        try {
            if (body != null) {
                controller.parseResponse(body);
            } else {
                controller.resetDisplay();
            }
        } catch (RuntimeException e) {
            Log.e("LookupClient", tag + ": " + e);
        }
    }

    static String resolve(String url) {
        String base = System.getProperty(BASE_PROPERTY);
        if (base == null || base.isEmpty() || !url.startsWith("https://")) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + url.substring("https://".length());
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            // Any 2xx code passes, so a 204 yields an empty body string, and that empty string
            // still reaches parseResponse rather than resetDisplay.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8 and trimmed, so surrounding whitespace and newlines never reach
                // the parser.
                return out.toString(StandardCharsets.UTF_8.name()).trim();
            }
        } finally {
            // Disconnects on success, on a non-2xx code and on read failures alike.
            connection.disconnect();
        }
    }
}

// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (Firebase is served by no registry here).
// There is no config server: the values are the defaults the app ships in an XML resource
// (<defaultsMap><entry><key>…</key><value>…</value></entry>…</defaultsMap>).
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> values = new HashMap<>();
    private boolean activated;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Reads the defaults from the app's XML resource; the task fails when it can't be read. */
    public Task<Void> setDefaultsAsync(int xmlResourceId) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlResourceId)) {
            Map<String, String> read = new HashMap<>();
            String tag = null;
            String key = null;
            String value = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if (parser.getName().equals("entry")) {
                        if (key != null) {
                            read.put(key, value);
                        }
                        key = null;
                        value = "";
                    }
                }
            }
            synchronized (this) {
                // The defaults are the only values here, so reading them replaces all; Remote
                // Config keeps defaults apart from fetched values.
                values.clear();
                values.putAll(read);
            }
            source.setResult(null);
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Activates the defaults; true the first time, when the active values change. */
    public synchronized Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        // No server is asked: true on the first call only, false after; Remote Config answers
        // whether fetched values were newly activated.
        source.setResult(!activated);
        activated = true;
        return source.getTask();
    }

    /** The key's value read as Remote Config reads a boolean; false when absent. */
    public synchronized boolean getBoolean(String key) {
        String value = values.get(key);
        return value != null
                && Arrays.asList("1", "true", "t", "yes", "y", "on").contains(value.trim().toLowerCase(Locale.ROOT));
    }
}

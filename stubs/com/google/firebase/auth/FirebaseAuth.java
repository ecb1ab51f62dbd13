// Stand-in for Firebase Authentication's FirebaseAuth (Firebase is served by no registry here): one
// sign-in state per process, anonymous sign-in making a user with a generated id, and auth-state
// listeners told on the main thread when added and on each change.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Held in memory only, so a new process starts signed out; Firebase keeps the user on disk.
     */
    private volatile FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The signed-in user, or null before sign-in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in a new anonymous user, or answers the one already signed in. */
    public Task<AuthResult> signInAnonymously() {
        boolean changed = false;
        synchronized (this) {
            if (currentUser == null) {
                // 28 characters, the length of a Firebase uid
                currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28));
                changed = true;
            }
        }
        if (changed) {
            listeners.forEach(this::tell);
        }
        // The task is already complete when returned; Firebase's completes later, after the server
        // answers.
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthResult(currentUser));
        return source.getTask();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    private void tell(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }
}

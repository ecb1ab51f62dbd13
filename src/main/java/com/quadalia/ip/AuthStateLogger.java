package com.quadalia.ip;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

public final class AuthStateLogger {

    /**
     * Logs whether a user is signed in, and the uid when there is one.
     */
    public static void logAuthState(FirebaseAuth kryptonAuthKt) {
        t3.l_2 firebaseUser = kryptonAuthKt.f;
        if (firebaseUser != null) {
            Log.d("MainActivity", "onAuthStateChanged:signed_in:" + ((u3.d_2) firebaseUser).b.a_3);
        } else {
            Log.d("MainActivity", "onAuthStateChanged:signed_out");
        }
    }
}

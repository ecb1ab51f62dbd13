/*
 * Writes a debug log line saying whether the given FirebaseAuth has a signed-in user, and includes
 * that user's uid when there is one.
 */
package com.quadalia.ip;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public final class AuthStateLogger {

    public static void logAuthState(FirebaseAuth auth) {
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser != null) {
            Log.d("MainActivity", "onAuthStateChanged:signed_in:" + firebaseUser.getUid());
        } else {
            Log.d("MainActivity", "onAuthStateChanged:signed_out");
        }
    }
}

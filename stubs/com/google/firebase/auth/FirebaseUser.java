// Stand-in for Firebase Authentication's FirebaseUser (Firebase is served by no registry here): a
// signed-in user, known by its id.
package com.google.firebase.auth;

/**
 * Abstract in Firebase; concrete here.
 */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}

// Stand-in for Firebase Authentication's AuthResult (Firebase is served by no registry here): the
// outcome of a sign-in, holding the signed-in user.
package com.google.firebase.auth;

/**
 * An interface in Firebase; a class here.
 */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}

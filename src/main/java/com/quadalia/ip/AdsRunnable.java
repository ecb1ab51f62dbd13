/*
 * Runnable that drives interstitial ads and the per-user opt-out for MainActivity, choosing its
 * action by kind. Kind 0 initializes the ads SDK, kind 1 loads an interstitial and starts a reload
 * loop, kind 2 is that loop, and any other value reads the user's ads-enabled flag from the
 * realtime database. The ad steps act only while the activity's showAds is "1". Each case catches
 * its own exceptions, so a null showAds or an SDK failure just skips that step.
 */
package com.quadalia.ip;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.unity3d.ads.UnityAds;

import database.DatabaseReference;
import database.Firebase;
import paths.DatabasePath;
import paths.Repo;
import validation.PathValidation;

import java.util.Objects;

public final class AdsRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public AdsRunnable(MainActivity reuseTabFragment, int kind) {
        this.kind = kind;
        this.activity = reuseTabFragment;
    }

    @Override
    public final void run() {
        MainActivity main = this.activity;
        switch (kind) {
            case 0:
                try {
                    if (main.showAds.equals("1")) {
                        // The activity itself is passed as the initialization listener, and
                        // testMode is read from the activity.
                        UnityAds.initialize(main.getApplicationContext(), "YOUR_UNITY_GAME_ID", main.testMode, main);
                    }
                } catch (Exception e) {
                }
                return;
            case 1:
                try {
                    if (main.showAds.equals("1")) {
                        UnityAds.load("InterstitialAdUnit", main.loadListener);
                        // Starts the kind 2 loop on the activity's handler, which onDestroy clears.
                        main.handler.postDelayed(new AdsRunnable(main, 2), 90000L);
                    }
                } catch (Exception e) {
                }
                return;
            case 2:
                // reloads the interstitial and schedules itself again every 90 seconds
                // while showAds stays "1"
                try {
                    if (main.showAds.equals("1")) {
                        UnityAds.load("InterstitialAdUnit", main.loadListener);
                        // Each tick posts a new kind 2 runnable only while showAds is "1", so the
                        // first tick that sees any other value ends the loop, and nothing in this
                        // case restarts it.
                        main.handler.postDelayed(new AdsRunnable(main, 2), 90000L);
                    }
                } catch (Exception e) {
                }
                return;
            default:
                // reads ad-config/Users/<uid>/ads-enabled from the realtime database
                try {
                    Firebase database = Firebase.getInstance();
                    database.initialize();
                    Repo repo = database.repo;
                    DatabasePath rootPath = DatabasePath.EMPTY;
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // With no signed-in user this throws, and the catch then sets userAdsDisabled
                    // to "0".
                    Objects.requireNonNull(user);
                    String uid = user.getUid();
                    // Each segment is checked before it is appended: as a root path while the path
                    // built so far is empty, and as a child path otherwise. Because rootPath
                    // starts empty, "ad-config" gets the root check, and the same pattern repeats
                    // for every segment below.
                    if (rootPath.isEmpty()) {
                        PathValidation.validateRootPath("ad-config");
                    } else {
                        PathValidation.validatePath("ad-config");
                    }
                    DatabasePath configPath = rootPath.child(new DatabasePath("ad-config"));
                    if (configPath.isEmpty()) {
                        PathValidation.validateRootPath("Users");
                    } else {
                        PathValidation.validatePath("Users");
                    }
                    DatabasePath usersPath = configPath.child(new DatabasePath("Users"));
                    // A null uid is rejected before it can become a path segment; the catch then
                    // sets userAdsDisabled to "0".
                    if (uid == null) {
                        throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
                    }
                    if (usersPath.isEmpty()) {
                        PathValidation.validateRootPath(uid);
                    } else {
                        PathValidation.validatePath(uid);
                    }
                    DatabasePath userPath = usersPath.child(new DatabasePath(uid));
                    if (userPath.isEmpty()) {
                        PathValidation.validateRootPath("ads-enabled");
                    } else {
                        PathValidation.validatePath("ads-enabled");
                    }
                    DatabasePath adsEnabledPath = userPath.child(new DatabasePath("ads-enabled"));
                    DatabaseReference reference = new DatabaseReference(repo, adsEnabledPath);
                    // The read completes asynchronously, and AuthTaskCompleteListener with kind 1
                    // then sets userAdsDisabled from the value it finds.
                    reference.get().addOnCompleteListener(new AuthTaskCompleteListener(main, 1));
                } catch (Exception e) {
                    // Any failure while building the path or starting the read counts the user as
                    // not having turned ads off.
                    main.userAdsDisabled = "0";
                }
                return;
        }
    }
}

package com.quadalia.ip;

import android.os.Handler;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;
import com.unity3d.ads.UnityAds;

import java.util.Objects;

/**
 * Runs one ad action chosen by kind: 0 initializes Unity Ads, 1 and 2 load the interstitial, any
 * other value reads the per-user flag.
 */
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
                    // showAds must be "1" before Unity Ads is touched; exceptions are swallowed,
                    // so a failed call is silent.
                    if (main.showAds.equals("1")) {
                        UnityAds.initialize(main.getApplicationContext(), "YOUR_UNITY_GAME_ID", main.testMode, main);
                    }
                } catch (Exception e) {
                }
                return;
            case 1:
                try {
                    if (main.showAds.equals("1")) {
                        UnityAds.load("InterstitialAdUnit", main.loadListener);
                        // Starts the kind 2 loop, which keeps reloading without checking showAds
                        // again.
                        new Handler().postDelayed(new AdsRunnable(main, 2), 90000L);
                    }
                } catch (Exception e) {
                }
                return;
            case 2:
                // reloads the interstitial and schedules itself again every 90 seconds
                try {
                    UnityAds.load("InterstitialAdUnit", main.loadListener);
                    new Handler().postDelayed(new AdsRunnable(main, 2), 90000L);
                } catch (Exception e) {
                }
                return;
            default:
                // reads ad-config/Users/<uid>/ads-enabled from the realtime database
                try {
                    M3.g database = M3.g.b();
                    database.a();
                    R3.h repo = database.c;
                    R3.e_2 rootPath = R3.e_2.d;
                    W3.e_2 emptyNode = W3.e_2.f;
                    t3.l_2 user = FirebaseAuth.getInstance().f;
                    // A signed-out user throws here and lands in the catch, which sets
                    // userAdsDisabled to "0".
                    Objects.requireNonNull(user);
                    String uid = ((u3.d_2) user).b.a_3;
                    if (rootPath.isEmpty()) {
                        U3.m_2.b("ad-config");
                    } else {
                        U3.m_2.a("ad-config");
                    }
                    R3.e_2 configPath = rootPath.c(new R3.e_2("ad-config"));
                    if (configPath.isEmpty()) {
                        U3.m_2.b("Users");
                    } else {
                        U3.m_2.a("Users");
                    }
                    R3.e_2 usersPath = configPath.c(new R3.e_2("Users"));
                    // A null uid is rejected with the same message the database child() call uses.
                    if (uid == null) {
                        throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
                    }
                    if (usersPath.isEmpty()) {
                        U3.m_2.b(uid);
                    } else {
                        U3.m_2.a(uid);
                    }
                    R3.e_2 userPath = usersPath.c(new R3.e_2(uid));
                    W3.e_2 emptyNodeAgain = W3.e_2.f;
                    if (userPath.isEmpty()) {
                        U3.m_2.b("ads-enabled");
                    } else {
                        U3.m_2.a("ads-enabled");
                    }
                    R3.e_2 adsEnabledPath = userPath.c(new R3.e_2("ads-enabled"));
                    M3.e_2 reference = new M3.e_2(repo, adsEnabledPath);
                    R3.h referenceRepo = reference.a;
                    TaskCompletionSource source = new TaskCompletionSource<>();
                    referenceRepo.k(new M3.d_2(referenceRepo, reference, source, referenceRepo));
                    // Kind 1 falls to the listener's default branch, which sets userAdsDisabled
                    // from the read value.
                    source.getTask().addOnCompleteListener(new AuthTaskCompleteListener(main, 1));
                } catch (Exception e) {
                    main.userAdsDisabled = "0";
                }
                return;
        }
    }
}

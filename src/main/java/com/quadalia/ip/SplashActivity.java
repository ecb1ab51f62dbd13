/*
 * Splash screen that shows its layout and, after 1.5 seconds, runs a DelayedUiTask of kind 3 once
 * on the Timer's background thread. If the activity is destroyed first, the timer is cancelled.
 */
package com.quadalia.ip;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;

public class SplashActivity extends AppCompatActivity {
    public final Timer timer = new Timer();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.splash_name);
        findViewById(R.id.splash_icon);
        findViewById(R.id.splash_progress);
        DelayedUiTask task = new DelayedUiTask(this, 3);
        timer.schedule(task, 1500L);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends drops the pending task and ends the timer's thread.
        timer.cancel();
        super.onDestroy();
    }
}

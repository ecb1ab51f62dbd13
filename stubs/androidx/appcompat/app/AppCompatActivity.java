// Stand-in for AppCompat's AppCompatActivity, which ships only as an AAR: the app's
// activities build on the ComponentActivity stand-in.
package androidx.appcompat.app;

import androidx.activity.ComponentActivity;

/**
 * Adds nothing to ComponentActivity here.
 */
public class AppCompatActivity extends ComponentActivity {
}

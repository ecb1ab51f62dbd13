// Stand-in for AppCompat's activity base (AppCompatActivity), which ships only as an AAR: the app's
// activities build on the ComponentActivity stand-in.
package f;

import androidx.activity.ComponentActivity;

public class h extends ComponentActivity {
}

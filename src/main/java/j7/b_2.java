package j7;

import android.content.Context;
import android.widget.Toast;

public final class b_2 {

    /** Shows text in a short toast. */
    public static void N(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

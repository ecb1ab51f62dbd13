// Stand-in for Material's popup dialog, which ships only as an AAR: a plain android.app.Dialog
// without a title.
package H2;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class n_2 extends Dialog {

    public n_2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}

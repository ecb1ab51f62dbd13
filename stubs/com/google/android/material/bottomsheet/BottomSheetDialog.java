// Stand-in for Material's BottomSheetDialog, which ships only as an AAR: a plain android.app.Dialog
// without a title.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class BottomSheetDialog extends Dialog {

    public BottomSheetDialog(Context context) {
        super(context);
        // No bottom sheet behaviour, unlike Material's.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}

/*
 * Keeps one loading dialog in a static field. showDialogForLoading replaces any earlier dialog,
 * and cancelDialogForLoading dismisses the stored one.
 */
package com.raldeto.maiysdk.net;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.raldeto.maiysdk.util.SetThemeColorUtil;

/**
 * One loading dialog at a time, showing the skin's loading layout.
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        // Dismisses any earlier dialog first, so the field never leaves an old dialog on screen
        // untracked.
        cancelDialogForLoading();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(SetThemeColorUtil.setLoading(activity));
        dialog.setCancelable(cancelable);
        // Touching outside never closes the dialog; only the back key does, and only when
        // cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A finishing activity does not show the dialog, but the dialog stays stored, so a later
        // cancel still clears it.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public static void cancelDialogForLoading() {
        if (dialog != null) {
            // The field is cleared before dismiss, so a second cancel call finds nothing and does
            // nothing.
            Dialog shown = dialog;
            dialog = null;
            if (shown.isShowing()) {
                shown.dismiss();
            }
        }
    }
}

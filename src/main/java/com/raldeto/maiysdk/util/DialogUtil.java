/*
 * Shows a system AlertDialog with the chat group's gift code, whose copy button puts the code on
 * the clipboard via StringUtil.
 */
package com.raldeto.maiysdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    /** Shows the chat group's gift code with a copy button. */
    public static void lmGroupGiftPop(final String serialCode, final Context context) {
        // context must be able to host a dialog, which in practice means an Activity; the dialog
        // is shown at once.
        new AlertDialog.Builder(context)
                .setTitle("入群礼包")
                .setMessage("礼包码：" + serialCode)
                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after the click, so the copy toast appears as
                        // the dialog goes away.
                        StringUtil.copyContents(context, serialCode, "礼包码已复制");
                    }
                })
                .setNegativeButton("关闭", null)
                .show();
    }
}

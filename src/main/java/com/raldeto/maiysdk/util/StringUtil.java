/*
 * Small text helpers: a null-or-empty test used across the SDK, and a clipboard copy that confirms
 * with a toast.
 */
package com.raldeto.maiysdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class StringUtil {

    public static boolean isEmpty(String text) {
        // Whitespace counts as content, so " " is not empty.
        return text == null || text.length() == 0;
    }

    public static void copyContent(Context context, String text) {
        copyContents(context, text, "已复制到剪切板");
    }

    /** Puts text on the clipboard and shows toast. */
    public static void copyContents(Context context, String text, String toast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed. The toast needs a thread with a looper, normally the main
        // thread.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }
}

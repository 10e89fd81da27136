/*
 * Picks the APK folder: app-specific external storage when present, else "apk" under internal
 * files.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;

import java.io.File;

public class Configurations {

    /** Folder for downloaded APKs, ending with a separator. */
    public static String getInstallDirectoryPath(Context context) {
        File dir = context.getExternalFilesDir("apk");
        // Null when shared storage is unavailable.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "apk");
        }
        return dir.getAbsolutePath() + File.separator;
    }
}

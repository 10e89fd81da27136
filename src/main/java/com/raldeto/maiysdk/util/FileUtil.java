/*
 * File helpers for downloaded APKs: checks that a path parses as a package, opens the system
 * installer for it, and tests or deletes a path.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtil {

    /** True when the file is a readable APK. */
    public static boolean apkIsIntegrity(Context context, String path) {
        // The package manager returns null when it cannot parse the archive, e.g. a partial
        // download.
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /**
     * Opens the installer for file, through the FileProvider "<package>.maiysdk.fileprovider"
     * when the host declares it.
     */
    public static void installApk(Context context, File file) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".maiysdk.fileprovider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer; the read grant lets the
        // installer open a content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        // Returns false when the file is missing or cannot be deleted.
        return new File(path).delete();
    }
}

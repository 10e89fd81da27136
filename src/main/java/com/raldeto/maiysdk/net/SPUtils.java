/*
 * Stores text and objects in a private preferences file. Objects are written with Java
 * serialization and then Base64-encoded, so any value stored as an object must be Serializable
 * throughout its graph. The getters never throw: a missing string reads as "", and a missing or
 * undecodable object reads as null.
 */
package com.raldeto.maiysdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences "maiysdk". Objects are stored as Base64 of their Java serialization.
 */
public class SPUtils {

    private static SharedPreferences sp(Context context) {
        // Each call looks up the preferences by name instead of caching them in a field, so any
        // Context works.
        return context.getSharedPreferences("maiysdk", Context.MODE_PRIVATE);
    }

    /** The stored text, "" when missing. */
    public static String getSharedStringData(Context context, String key) {
        // A missing key and a stored "" read the same, which is why a flag such as "1" is compared
        // rather than tested for emptiness.
        return sp(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /** The stored object, null when missing or unreadable. */
    public static Object getSharedObjectData(Context context, String key) {
        // Here null is the default, so a missing key can be told apart from stored text.
        String text = sp(context).getString(key, null);
        if (text == null) {
            return null;
        }
        // Bad Base64, a changed class or a broken stream all land in the catch and read as
        // missing.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void setSharedObjectData(Context context, String key, Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The stream is closed before toByteArray is read, so its buffered bytes are flushed
            // into the array first.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after this sees the new value.
            sp(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            // A non-serializable member fails here, and nothing is stored under the key.
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
    }
}

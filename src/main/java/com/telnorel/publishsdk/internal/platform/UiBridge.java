package com.telnorel.publishsdk.internal.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.telnorel.publishsdk.internal.core.ActivityTracker;
import com.telnorel.publishsdk.internal.core.ContextHolder;
import com.telnorel.publishsdk.internal.core.MainThreadRunner;

/**
 * Messages and web pages shown to the player.
 */
public final class UiBridge {

    /** Shows a toast on the main thread. */
    public void showMessage(final String message) {
        final Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Opens the URL in the browser, from the current Activity or else the app context. */
    public void openUrl(String url) {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        Context context = activity != null ? activity : ContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

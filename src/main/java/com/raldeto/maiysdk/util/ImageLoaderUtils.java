/*
 * Shows a placeholder in an ImageView, then fills it with a rounded or circular bitmap taken from
 * an in-memory LRU cache or from an asynchronous OkHttp download. WANTED records the last URL
 * requested for each view. When a view is reused, e.g. a recycled list row, a slow earlier
 * download therefore cannot overwrite the newer image. Decoding happens on OkHttp's thread, and
 * the result hops to the main thread to touch CACHE, WANTED and the view. A failed or undecodable
 * download leaves the placeholder.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads images by URL: the placeholder first, then the bitmap fetched with OkHttp and decoded off
 * the main thread, set only if the view still wants that URL.
 */
public class ImageLoaderUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * LruCache counts entries by default, so this holds up to 32 bitmaps whatever their size.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(32);
    /** The URL each view waits for (main thread only). */
    private static final Map<ImageView, String> WANTED = new WeakHashMap<>();

    /** Circular image. */
    public static void displayRound(Context context, ImageView view, String url, int placeholder) {
        // -1 gives a circle because set treats any negative radius as circular.
        display(context, view, url, placeholder, -1);
    }

    /** Rounded corners of 6dp. */
    public static void displayCorners(Context context, ImageView view, String url, int placeholder) {
        display(context, view, url, placeholder, DisplayUtil.dip2px(context, 6));
    }

    /** Rounded corners of radiusPx. */
    public static void displayRounds(Context context, ImageView view, String url, int placeholder, int radiusPx) {
        display(context, view, url, placeholder, radiusPx);
    }

    /** radius -1 draws a circle. */
    private static void display(final Context context, final ImageView view, final String url, int placeholder, final int radius) {
        view.setImageResource(placeholder);
        // Recorded before the early returns, so a later call with an empty or non-http URL also
        // stops any earlier pending download from reaching this view.
        WANTED.put(view, url);
        // Only URLs starting with "http" are fetched, which includes https; any other URL keeps
        // the placeholder.
        if (StringUtil.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        Bitmap cached = CACHE.get(url);
        // A cache hit is set at once with this call's radius, because the cache holds plain
        // bitmaps and the rounding is applied at each display.
        if (cached != null) {
            set(context, view, cached, radius);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // A network failure does nothing, so the placeholder stays.
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx response or bytes that BitmapFactory cannot decode give null, and
                    // nothing changes.
                    final Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(body.byteStream()) : null;
                    if (bitmap == null) {
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is cached even when the view has moved on, so a later
                            // display of the same URL is a hit.
                            CACHE.put(url, bitmap);
                            // If display was called again for this view with another URL in the
                            // meantime, this result is dropped.
                            if (url.equals(WANTED.get(view))) {
                                set(context, view, bitmap, radius);
                            }
                        }
                    });
                }
            }
        });
    }

    private static void set(Context context, ImageView view, Bitmap bitmap, int radius) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // RoundedBitmapDrawable clips the bitmap to a circle or to corners of radius pixels; a
        // radius of 0 gives square corners.
        if (radius < 0) {
            drawable.setCircular(true);
        } else {
            drawable.setCornerRadius(radius);
        }
        view.setImageDrawable(drawable);
    }
}

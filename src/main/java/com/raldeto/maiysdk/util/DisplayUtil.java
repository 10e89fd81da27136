/*
 * Converts dp to pixels using the display density, and reads the screen size either from resource
 * metrics or from the real full display.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 6dp at density 2.75 is 16.5px, which gives 17.
        return Math.round(dp2px(context, dp));
    }

    /**
     * The same conversion with its arguments in the other order.
     */
    public static int dip2px(float dp, Context context) {
        return dip2px(context, dp);
    }

    /** dp in px, unrounded. */
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        // Resource metrics can leave out system bars, unlike getScreenHeights below.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The full display height, system bars included. */
    public static int getScreenHeights(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}

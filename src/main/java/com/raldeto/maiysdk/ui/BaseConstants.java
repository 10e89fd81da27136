package com.raldeto.maiysdk.ui;

/**
 * Panel settings: the side of the landscape panel and its slide duration.
 */
public class BaseConstants {
    /** Slide animation of the landscape panel, in ms. */
    public static final int animDuration = 300;
    /** true: the landscape panel sits on the right. */
    private static boolean position;

    public static boolean getPosition() {
        return position;
    }

    public static void setPosition(boolean right) {
        position = right;
    }
}

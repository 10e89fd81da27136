package com.raldeto.maiysdk.util.window;

/**
 * Lifecycle of an EasyWindow. Only show and update must be implemented.
 */
public interface OnWindowLifecycleCallback {

    void onWindowShow(EasyWindow<?> window);

    /** After the window's parameters were applied to the screen. */
    void onWindowUpdate(EasyWindow<?> window);

    default void onWindowHide(EasyWindow<?> window) {
    }

    default void onWindowRecycle(EasyWindow<?> window) {
    }
}

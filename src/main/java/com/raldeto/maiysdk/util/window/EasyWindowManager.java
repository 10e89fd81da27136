/*
 * Keeps a static list of EasyWindow instances, each held at most once, that the window code
 * registers through add and drops through remove. It finds a window by tag and shows, hides or
 * recycles every window whose tag equals the given one.
 */
package com.raldeto.maiysdk.util.window;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every EasyWindow from its first show() until recycle(), so windows can be found, shown,
 * hidden and recycled by tag.
 */
public final class EasyWindowManager {

    private static final List<EasyWindow<?>> WINDOWS = new ArrayList<>();

    private EasyWindowManager() {
    }

    static void add(EasyWindow<?> window) {
        // contains compares with equals, so adding a window that is already kept does nothing.
        if (!WINDOWS.contains(window)) {
            WINDOWS.add(window);
        }
    }

    static void remove(EasyWindow<?> window) {
        WINDOWS.remove(window);
    }

    /** The first kept window with this tag, shown or hidden; null if none. */
    public static EasyWindow<?> findWindowInstanceByTag(String tag) {
        for (EasyWindow<?> window : WINDOWS) {
            // A null tag matches nothing, and a window whose tag is null never matches.
            if (tag != null && tag.equals(window.getWindowTag())) {
                return window;
            }
        }
        return null;
    }

    public static void showWindowByTag(String tag) {
        // Loops over a copy because show, hide or recycle may change WINDOWS through add or
        // remove, and changing the live ArrayList mid-loop would throw
        // ConcurrentModificationException.
        for (EasyWindow<?> window : new ArrayList<>(WINDOWS)) {
            if (tag != null && tag.equals(window.getWindowTag())) {
                window.show();
            }
        }
    }

    public static void hideWindowByTag(String tag) {
        for (EasyWindow<?> window : new ArrayList<>(WINDOWS)) {
            if (tag != null && tag.equals(window.getWindowTag())) {
                window.hide();
            }
        }
    }

    public static void recycleWindowByTag(String tag) {
        for (EasyWindow<?> window : new ArrayList<>(WINDOWS)) {
            if (tag != null && tag.equals(window.getWindowTag())) {
                window.recycle();
            }
        }
    }

    public static void recycleAllWindow() {
        for (EasyWindow<?> window : new ArrayList<>(WINDOWS)) {
            window.recycle();
        }
    }
}

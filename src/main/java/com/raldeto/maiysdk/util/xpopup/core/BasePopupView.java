/*
 * A full-screen overlay view that the popup adds to the host Activity's decor view on show and
 * removes again on dismiss, so isShow is simply whether it has a parent. show draws the shadow,
 * pads the popup by the system bar insets and registers a global layout listener. That listener
 * turns each layout pass into a keyboard height, and subclasses and the callback are told only
 * when it changes. While attached, the popup consumes every touch and back key: an outside tap or
 * back press ends in dismiss. The options object, the created flag and the last keyboard height
 * are the state shared between show, dismiss and the listener.
 */
package com.raldeto.maiysdk.util.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.raldeto.maiysdk.util.xpopup.interfaces.XPopupCallback;
import com.raldeto.maiysdk.util.xpopup.util.KeyboardUtils;

/**
 * A popup laid over the host Activity's decor view (the Context must be that Activity). The
 * layout of getImplLayoutId() is inflated into a content container on the first show, then
 * onCreate runs once; each show runs onShow, each dismiss beforeDismiss.
 */
public class BasePopupView extends FrameLayout {

    /** Options gathered by XPopup.Builder. */
    public static class PopupOptions {
        public boolean destroyOnDismiss;
        public boolean hasStatusBar = true;
        public boolean hasShadowBg = true;
        public boolean autoOpenSoftInput;
        public boolean hasNavigationBar = true;
        public boolean autoFocusEditText = true;
        public XPopupCallback callback;
    }

    /**
     * ARGB black with alpha 0x7F (127 of 255), so the Activity stays visible at about half
     * strength behind the popup.
     */
    private static final int SHADOW_COLOR = 0x7F000000;

    /** Kept by a popup that lifts its own content above the keyboard: true while lifted. */
    protected boolean hasMoveUp;
    /**
     * A default is kept so a popup shown without the builder still works; setPopupOptions stores
     * the given object itself, so later changes to it apply on the next show.
     */
    private PopupOptions options = new PopupOptions();
    /**
     * Fills this view; this view's own padding is what keeps it clear of the status and navigation
     * bars.
     */
    private final FrameLayout contentView;
    private View implView;
    /**
     * Remembered from show so dismiss removes the listener from the same view tree it was added
     * to.
     */
    private ViewGroup decorView;
    /**
     * False until the first show, and false again after onDestroy, which makes the next show
     * inflate and run onCreate again.
     */
    private boolean created;
    /**
     * The last reported height, so notifications fire only on change; dismiss resets it to 0 so
     * the next show reports afresh.
     */
    private int keyboardHeight;
    /**
     * Held in a field because each evaluation of a method reference makes a new object, and
     * removeOnGlobalLayoutListener only removes the same instance that was added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher = this::checkKeyboardHeight;

    public BasePopupView(Context context) {
        super(context);
        contentView = new FrameLayout(context);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Lets requestFocus in show succeed, so back key events are dispatched to this view.
        setFocusableInTouchMode(true);
    }

    public void setPopupOptions(PopupOptions options) {
        this.options = options;
    }

    /**
     * 0 means no layout: nothing is inflated, implView stays null and every tap counts as outside.
     */
    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void beforeDismiss() {
    }

    /** Keyboard height in px, 0 when it is down. The base popup does not move. */
    protected void onKeyboardHeightChange(int height) {
    }

    /** Drops the inflated content; a later show builds it again. */
    public void onDestroy() {
        contentView.removeAllViews();
        implView = null;
        created = false;
    }

    public BasePopupView show() {
        // Already attached: returning early avoids repeating the callbacks and adding a view that
        // already has a parent, which addView rejects.
        if (isShow()) {
            return this;
        }
        XPopupCallback callback = options.callback;
        if (!created) {
            int layoutId = getImplLayoutId();
            if (layoutId != 0) {
                // Inflating against contentView without attaching gives the root FrameLayout
                // params from its XML; the view is then added explicitly.
                implView = LayoutInflater.from(getContext()).inflate(layoutId, contentView, false);
                contentView.addView(implView);
            }
            created = true;
            // implView is already in contentView here, so onCreate can adjust it.
            onCreate();
            if (callback != null) {
                callback.onCreated(this);
            }
        }
        if (callback != null) {
            callback.beforeShow(this);
        }
        setBackgroundColor(options.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        decorView = (ViewGroup) getHostWindow().getDecorView();
        // No insets are available while the decor view is not attached; the padding is then 0.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
        Insets bars = insets == null ? Insets.NONE : insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // For example, with a 72 px status bar and a 126 px navigation bar and both flags set, the
        // padding is 72 on top and 126 at the bottom.
        setPadding(0, options.hasStatusBar ? bars.top : 0, 0, options.hasNavigationBar ? bars.bottom : 0);
        // Added last to the decor view, so it is drawn above the Activity content.
        decorView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
        // The popup takes focus even without an EditText, so back presses reach dispatchKeyEvent.
        requestFocus();
        // Depth-first, in child order: the first EditText found gets the focus and the keyboard.
        final EditText editText = findEditText(contentView);
        if (editText != null && options.autoFocusEditText) {
            editText.requestFocus();
        }
        if (editText != null && options.autoOpenSoftInput) {
            // Posted, so the keyboard request runs on a later main-loop turn, after the popup has
            // been attached and focused.
            post(() -> KeyboardUtils.showSoftInput(editText));
        }
        onShow();
        if (callback != null) {
            callback.onShow(this);
        }
        return this;
    }

    public void dismiss() {
        if (!isShow()) {
            return;
        }
        XPopupCallback callback = options.callback;
        // Subclass and callback run while the popup is still attached.
        beforeDismiss();
        if (callback != null) {
            callback.beforeDismiss(this);
        }
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
        ((ViewGroup) getParent()).removeView(this);
        // Without the reset, a keyboard of the same height on the next show would not be reported.
        keyboardHeight = 0;
        if (callback != null) {
            callback.onDismiss(this);
        }
        // With destroyOnDismiss, each show re-inflates the layout and calls onCreate and onCreated
        // again.
        if (options.destroyOnDismiss) {
            onDestroy();
        }
    }

    public boolean isShow() {
        return getParent() != null;
    }

    public Window getHostWindow() {
        // Throws ClassCastException when the context is not an Activity.
        return ((Activity) getContext()).getWindow();
    }

    /** The container the impl layout is inflated into. */
    public View getPopupContentView() {
        return contentView;
    }

    /** The inflated getImplLayoutId() view, null before the first show. */
    public View getPopupImplView() {
        return implView;
    }

    /** Back dismisses unless the callback keeps the popup. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up event of back are consumed; only the up can dismiss, so one
        // press dismisses once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShow()) {
            if (event.getAction() == KeyEvent.ACTION_UP
                    && (options.callback == null || !options.callback.onBackPressed(this))) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Takes every touch over the Activity; a tap outside the content dismisses. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move events are consumed without action; only the release decides, and only
        // outside the inflated layout.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !isInsideImpl(event)) {
            if (options.callback != null) {
                options.callback.onClickOutside(this);
            }
            dismiss();
        }
        // Consuming every touch keeps the Activity below from receiving any while the popup is
        // shown.
        return true;
    }

    private boolean isInsideImpl(MotionEvent event) {
        if (implView == null) {
            return false;
        }
        int[] location = new int[2];
        implView.getLocationOnScreen(location);
        // Screen coordinates are compared with the raw screen position of the event: a layout at
        // (100, 400) sized 880 by 600 covers x 100 to 980 and y 400 to 1000, so a tap at (50, 500)
        // is outside.
        Rect rect = new Rect(location[0], location[1], location[0] + implView.getWidth(), location[1] + implView.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Keyboard height from the IME inset or, failing that, the covered part of the window. */
    private void checkKeyboardHeight() {
        View decor = getHostWindow().getDecorView();
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decor);
        // When insets are unavailable, both values count as 0 and only the visible frame decides.
        int ime = insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int navigation = insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // The navigation bar is subtracted because the visible frame also ends above it: with a
        // decor height of 2400, a frame bottom of 1500 and a navigation bar of 126, the result is
        // 774; with the keyboard down, the frame bottom is 2274 and the result is 0; max with 0
        // keeps it from going negative.
        int height = Math.max(0, Math.max(ime, decor.getHeight() - frame.bottom - navigation));
        if (height != keyboardHeight) {
            keyboardHeight = height;
            onKeyboardHeightChange(height);
            if (options.callback != null) {
                options.callback.onKeyBoardStateChanged(this, height);
            }
        }
    }
}

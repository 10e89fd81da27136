package com.raldeto.maiysdk.util.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.raldeto.maiysdk.util.window.draggable.AbstractWindowDraggableRule;

/**
 * A small window over the host Activity, added through the Activity's WindowManager as
 * TYPE_APPLICATION. Built with chained setters; touches go to the draggable rule, if any.
 */
public class EasyWindow<X extends EasyWindow<?>> {

    private final Activity activity;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    private final FrameLayout rootLayout;
    private View contentView;
    private String windowTag;
    private boolean showing;
    private AbstractWindowDraggableRule draggableRule;
    private OnWindowLifecycleCallback lifecycleCallback;

    public static EasyWindow<?> with(Activity activity) {
        return new EasyWindow<>(activity);
    }

    public EasyWindow(Activity activity) {
        this.activity = activity;
        this.windowManager = activity.getWindowManager();
        this.rootLayout = new FrameLayout(activity);
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.CENTER;
        // Keys and touches outside the window stay with the Activity.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    @SuppressWarnings("unchecked")
    private X self() {
        return (X) this;
    }

    public X setContentView(int layoutId) {
        return setContentView(LayoutInflater.from(activity).inflate(layoutId, rootLayout, false));
    }

    public X setContentView(View view) {
        rootLayout.removeAllViews();
        contentView = view;
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        rootLayout.addView(view);
        return self();
    }

    public X setWindowAnim(int styleId) {
        windowParams.windowAnimations = styleId;
        return update();
    }

    public X setWindowTag(String tag) {
        windowTag = tag;
        return self();
    }

    public X setWindowLocation(int gravity, int x, int y) {
        windowParams.gravity = gravity;
        windowParams.x = x;
        windowParams.y = y;
        return update();
    }

    public X setWindowSize(int width, int height) {
        windowParams.width = width;
        windowParams.height = height;
        return update();
    }

    public X addWindowFlags(int flags) {
        windowParams.flags |= flags;
        return update();
    }

    public X removeWindowFlags(int flags) {
        windowParams.flags &= ~flags;
        return update();
    }

    /** A rule set on a showing window starts at once; otherwise it starts on show(). */
    public X setWindowDraggableRule(AbstractWindowDraggableRule rule) {
        draggableRule = rule;
        if (showing) {
            rule.start(this);
        }
        return self();
    }

    @SuppressWarnings("unchecked")
    public X setOnClickListenerByView(int viewId, final OnWindowViewClickListener<? extends View> listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(v -> ((OnWindowViewClickListener<View>) listener).onClick(this, v));
        }
        return self();
    }

    public X setOnWindowLifecycleCallback(OnWindowLifecycleCallback callback) {
        lifecycleCallback = callback;
        return self();
    }

    /** Adds the window, or only applies the current parameters when it is already showing. */
    public void show() {
        if (showing) {
            update();
            return;
        }
        windowManager.addView(rootLayout, windowParams);
        showing = true;
        EasyWindowManager.add(this);
        if (draggableRule != null) {
            draggableRule.start(this);
        }
        if (lifecycleCallback != null) {
            lifecycleCallback.onWindowShow(this);
        }
    }

    /** Takes the window off the screen; it stays registered and can be shown again. */
    public void hide() {
        if (!showing) {
            return;
        }
        windowManager.removeViewImmediate(rootLayout);
        showing = false;
    }

    /** Hides the window and forgets it. */
    public void recycle() {
        hide();
        EasyWindowManager.remove(this);
    }

    /** Applies the window parameters to a showing window. */
    public X update() {
        if (showing) {
            windowManager.updateViewLayout(rootLayout, windowParams);
            if (lifecycleCallback != null) {
                lifecycleCallback.onWindowUpdate(this);
            }
        }
        return self();
    }

    public String getWindowTag() {
        return windowTag;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) rootLayout.findViewById(id);
    }

    /** The window view's width; before its first layout, the width its content asks for. */
    public int getWindowViewWidth() {
        if (rootLayout.getWidth() > 0) {
            return rootLayout.getWidth();
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootLayout.measure(unspecified, unspecified);
        return rootLayout.getMeasuredWidth();
    }

    public Context getContext() {
        return activity;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    public View getContentView() {
        return contentView;
    }

    /** The view added to the WindowManager; it holds the content view. */
    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }
}

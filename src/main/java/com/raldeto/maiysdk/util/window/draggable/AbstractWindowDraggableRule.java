package com.raldeto.maiysdk.util.window.draggable;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.maiysdk.util.window.EasyWindow;

/**
 * Moves or resizes an EasyWindow by touch. start() hooks the rule to the window's root layout,
 * which then passes every touch it gets to onDragWindow, except a gesture that begins on a view
 * that needs the touch itself.
 */
public abstract class AbstractWindowDraggableRule {

    private EasyWindow<?> easyWindow;
    /** Root layout size, screen size and the root's position on screen, all in px. */
    int windowWidth;
    int windowHeight;
    int physicalScreenWidth;
    int physicalScreenHeight;
    int windowLocationX;
    int windowLocationY;
    private boolean skipGesture;

    public abstract boolean isTouchMoving();

    public abstract boolean onDragWindow(EasyWindow<?> easyWindow, ViewGroup rootLayout, MotionEvent event);

    public void start(EasyWindow<?> window) {
        easyWindow = window;
        window.getRootLayout().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    View touched = findTouchedView((ViewGroup) v, (int) event.getX(), (int) event.getY());
                    skipGesture = touched != null && isViewNeedConsumeTouchEvent(touched);
                }
                return !skipGesture && onDragWindow(easyWindow, (ViewGroup) v, event);
            }
        });
    }

    public EasyWindow<?> getEasyWindow() {
        return easyWindow;
    }

    /** Clickable, long-clickable and scrolling views keep their own touches. */
    protected boolean isViewNeedConsumeTouchEvent(View view) {
        return view.isEnabled() && (view.isClickable() || view.isLongClickable() || view.isScrollContainer());
    }

    /** The deepest visible view under (x, y), given in the parent's coordinates. */
    private View findTouchedView(ViewGroup parent, int x, int y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                if (child instanceof ViewGroup) {
                    View inner = findTouchedView((ViewGroup) child, x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY());
                    if (inner != null) {
                        return inner;
                    }
                }
                return child;
            }
        }
        return null;
    }

    public int getWindowViewWidth() {
        return windowWidth;
    }

    public int getWindowViewHeight() {
        return windowHeight;
    }

    public ViewGroup getRootLayout() {
        return easyWindow == null ? null : easyWindow.getRootLayout();
    }

    protected void refreshWindowInfo() {
        ViewGroup root = getRootLayout();
        if (root != null) {
            windowWidth = root.getWidth();
            windowHeight = root.getHeight();
        }
    }

    @SuppressWarnings("deprecation")
    protected void refreshPhysicalScreenSize() {
        if (easyWindow != null) {
            Point size = new Point();
            easyWindow.getWindowManager().getDefaultDisplay().getRealSize(size);
            physicalScreenWidth = size.x;
            physicalScreenHeight = size.y;
        }
    }

    protected void refreshLocationCoordinate() {
        ViewGroup root = getRootLayout();
        if (root != null) {
            int[] location = new int[2];
            root.getLocationOnScreen(location);
            windowLocationX = location[0];
            windowLocationY = location[1];
        }
    }
}

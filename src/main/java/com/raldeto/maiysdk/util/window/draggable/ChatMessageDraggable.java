/*
 * Drags the window with the finger. A down records the root size, the screen size, the window's
 * screen position and the raw touch point. Each later move sets the top-left to that start
 * position plus the finger offset, clamped to the screen, and applies it through update().
 */
package com.raldeto.maiysdk.util.window.draggable;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raldeto.maiysdk.util.window.EasyWindow;

/**
 * Moves the window with the finger, kept inside the screen. A touch that stays within the touch
 * slop is not a move.
 */
public class ChatMessageDraggable extends AbstractWindowDraggableRule {

    private float downRawX;
    private float downRawY;
    private boolean moving;

    public ChatMessageDraggable() {
    }

    @Override
    public boolean isTouchMoving() {
        return moving;
    }

    @Override
    public boolean onDragWindow(EasyWindow<?> easyWindow, ViewGroup rootLayout, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Moves are measured from this snapshot, not from the previous move.
                refreshWindowInfo();
                refreshPhysicalScreenSize();
                refreshLocationCoordinate();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                moving = false;
                // Returning true on down is what keeps the later move and up events coming.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                int slop = ViewConfiguration.get(easyWindow.getContext()).getScaledTouchSlop();
                // The slop only matters before the first move. For example, with a slop of 24, a
                // dx of 10 is ignored, but once moving is set, even small offsets move the window.
                if (!moving && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    return true;
                }
                moving = true;
                WindowManager.LayoutParams params = easyWindow.getWindowParams();
                // LEFT|TOP makes x and y screen coordinates of the window's top-left corner.
                params.gravity = Gravity.LEFT | Gravity.TOP;
                // For example, with a start x of 100, a dx of 50.4 and an 1080-wide screen with a
                // 300-wide window, x is 150, clamped to 0–780.
                params.x = clamp(windowLocationX + Math.round(dx), physicalScreenWidth - windowWidth);
                params.y = clamp(windowLocationY + Math.round(dy), physicalScreenHeight - windowHeight);
                easyWindow.update();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moving = false;
                return true;
            default:
                return true;
        }
    }

    private static int clamp(int value, int max) {
        // If the window is larger than the screen, max is negative and is raised to 0, so the
        // position stays at 0.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}

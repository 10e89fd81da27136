/*
 * Resizes a floating window in proportion while the user drags one of two bottom corner handles,
 * keeping the window's top edge and the opposite side fixed in place. start resolves view ids,
 * computes size limits from screen metrics through ensureMetrics, and attaches a shared touch
 * listener to both corner views. A touch-down on a corner records the starting size and anchor
 * edges in beginScale. Each move goes through applyLiveScale, which turns the drag into a width,
 * clamps it to the limits and the free screen space, and writes it through applyAnchoredBounds. Up
 * or cancel commits the last bounds in finishScale and fires the callbacks, so the drag fields are
 * only meaningful between these calls.
 */
package com.raldeto.maiysdk.util.window.draggable;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.window.EasyWindow;

/**
 * 左下/右下角拖拽等比缩放窗口。
 */
public class ResizeDraggable extends AbstractWindowDraggableRule {

    /**
     * 外壳窗口的基础尺寸（dp，宽 220、高 270）。
     * 内容缩放比例以基础宽度作为分母。
     */
    private static final int BASE_WIDTH_DP = 220;
    /**
     * With the 220 dp width these give a height-to-width ratio of 270/220, about 1.227, apart from
     * pixel rounding.
     */
    private static final int BASE_HEIGHT_DP = 270;

    private int baseWidthPx;   // dp -> px 后的基础宽度
    private int baseHeightPx;  // dp -> px 后的基础高度
    private float aspectRatio; // 高宽比

    /**
     * Pixel limits rebuilt by every ensureMetrics call; width is clamped to minWidth..maxWidth and
     * height is capped by maxHeight.
     */
    private int minWidth;
    private int maxWidth;
    private int maxHeight;
    private int screenWidth;
    private int screenHeight;

    /**
     * In portrait the limits are fractions of the screen's short side applied to the width; in
     * landscape the LAND ratios apply to the height instead.
     */
    private static final float PORTRAIT_WIDTH_MIN_RATIO = 0.45F;
    private static final float PORTRAIT_WIDTH_MAX_RATIO = 0.85F;
    private static final float LAND_HEIGHT_MIN_RATIO = 0.6F;
    private static final float LAND_HEIGHT_MAX_RATIO = 0.9F;
    private static final float CONTENT_SCALE_CAP = 1.15F;

    /**
     * Which handle owns the current drag; with CORNER_NONE, move and up events are ignored.
     */
    private static final int CORNER_NONE = 0;
    private static final int CORNER_BOTTOM_LEFT = 1;
    private static final int CORNER_BOTTOM_RIGHT = 2;

    /**
     * finishCallBack runs once when a drag ends; the live callback runs during a drag when the
     * content scale changes by more than 0.001, and once more at the end.
     */
    private final ObjectCallBack finishCallBack;
    private final ObjectCallBack liveContentScaleCallBack;
    private int scaleBodyId;
    private int cornerLeftId;
    private int cornerRightId;
    private int activeCorner = CORNER_NONE;
    /**
     * Filled lazily from a caller's context or from the window, so metrics can be computed before
     * start has run.
     */
    private Context mContext;
    /**
     * Single-callback form with no live content-scale callback.
     */
    public ResizeDraggable(ObjectCallBack finishCallBack) {
        this(null, finishCallBack);
    }

    public ResizeDraggable(ObjectCallBack liveContentScaleCallBack, ObjectCallBack finishCallBack) {
        this.liveContentScaleCallBack = liveContentScaleCallBack;
        this.finishCallBack = finishCallBack;
    }

    /**
     * True from a successful beginScale until finishScale.
     */
    @Override
    public boolean isTouchMoving() {
        return isScaling;
    }

    /**
     * Without a context this relies on mContext already being set or on the attached window.
     */
    public float contentScaleForWidth(int windowWidth) {
        return contentScaleForWidth(null, windowWidth);
    }

    /**
     * 将外壳窗口当前宽度映射为内层内容的缩放系数：
     * <ul>
     *   <li>基准 = windowWidth / baseWidthPx</li>
     *   <li>上限 = CONTENT_SCALE_CAP</li>
     *   <li>下限 = minWidth / baseWidthPx（minWidth 未知时为 0.75）</li>
     * </ul>
     */
    public float contentScaleForWidth(Context context, int windowWidth) {
        // Only the first non-null context is kept; later ones are ignored.
        if (mContext == null && context != null) {
            mContext = context;
        }
        ensureMetrics();
        // Base width stays 0 when no context could be found, so a neutral scale of 1.0 is
        // returned.
        if (baseWidthPx <= 0) {
            return 1.0F;
        }
        float raw = windowWidth * 1.0F / baseWidthPx;
        // Example with base 660 px and minWidth 486: a width of 900 gives 1.364, capped to 1.15; a
        // width of 400 gives 0.606, raised to 486/660 ≈ 0.736. The floor is applied before the
        // cap, so the cap wins if the floor exceeds it.
        float minScale = minWidth > 0 ? minWidth * 1.0F / baseWidthPx : 0.75F;
        if (raw < minScale) {
            raw = minScale;
        }
        if (raw > CONTENT_SCALE_CAP) {
            raw = CONTENT_SCALE_CAP;
        }
        return raw;
    }

    /**
     * Base sizes are computed once per start, because start resets baseWidthPx, while screen size
     * and limits are recomputed on every call so a rotation is picked up.
     */
    private void ensureMetrics() {
        if (mContext == null) {
            EasyWindow<?> window = getEasyWindow();
            if (window != null) {
                mContext = window.getContext();
            }
        }
        Context context = mContext;
        if (context == null) {
            return;
        }
        if (baseWidthPx <= 0) {
            // 固定基础尺寸 220x270 dp
            baseWidthPx = DisplayUtil.dip2px(context, BASE_WIDTH_DP);
            baseHeightPx = DisplayUtil.dip2px(context, BASE_HEIGHT_DP);
            aspectRatio = (float) baseHeightPx / Math.max(1, baseWidthPx);
        }
        // Floored at 1 so the later divisions and ratios never work on zero.
        screenWidth = Math.max(1, DisplayUtil.getScreenWidth(context));
        screenHeight = Math.max(1, DisplayUtil.getScreenHeight(context));
        int shortSide = Math.min(screenWidth, screenHeight);
        // Treated as landscape if either the configuration says so or the measured width exceeds
        // the height.
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || screenWidth > screenHeight;
        // Local floor keeps the divisions below finite when the ratio has not been computed yet.
        float aspectRatio = Math.max(0.01F, this.aspectRatio);
        if (landscape) {
            // Example with short side 1080 and ratio 1.227: minHeight 648 and maxHeight 972 give
            // minWidth 528 and maxWidth 792.
            int minHeight = Math.round(shortSide * LAND_HEIGHT_MIN_RATIO);
            maxHeight = Math.round(shortSide * LAND_HEIGHT_MAX_RATIO);
            minWidth = Math.max(1, Math.round((minHeight > maxHeight ? maxHeight : minHeight) / aspectRatio));
            maxWidth = Math.max(minWidth, Math.round(maxHeight / aspectRatio));
            // A window too wide for the screen is clamped to the screen width, and its height is
            // rederived to keep the ratio.
            if (maxWidth > screenWidth) {
                maxWidth = screenWidth;
                maxHeight = Math.round(maxWidth * aspectRatio);
            }
            if (minWidth > maxWidth) {
                minWidth = maxWidth;
            }
        } else {
            // Example with short side 1080: minWidth 486, maxWidth 918, so maxHeight is about
            // 1127.
            minWidth = Math.round(shortSide * PORTRAIT_WIDTH_MIN_RATIO);
            maxWidth = Math.round(shortSide * PORTRAIT_WIDTH_MAX_RATIO);
            if (minWidth > maxWidth) {
                minWidth = maxWidth;
            }
            maxHeight = Math.round(maxWidth * aspectRatio);
            // A window taller than the screen is shrunk to the screen height, and its width is
            // rederived but kept at or above minWidth.
            if (maxHeight > screenHeight) {
                maxHeight = screenHeight;
                maxWidth = Math.max(minWidth, Math.round(maxHeight / aspectRatio));
            }
        }
        // Keeps minWidth strictly below maxWidth so the width clamp has a real range.
        if (minWidth >= maxWidth) {
            minWidth = Math.max(1, maxWidth - 1);
        }
        // Fallback when the limits collapsed, returning to the base width.
        if (maxWidth < 1) {
            maxWidth = Math.max(1, baseWidthPx);
            minWidth = Math.max(1, Math.min(minWidth, maxWidth));
        }
        if (maxHeight < 1) {
            maxHeight = Math.max(1, Math.round(maxWidth * aspectRatio));
        }
    }

    /**
     * Resetting baseWidthPx forces ensureMetrics to recompute base pixel sizes with this window's
     * context.
     */
    @Override
    public void start(EasyWindow<?> easyWindow) {
        super.start(easyWindow);
        this.mContext = easyWindow.getContext();
        baseWidthPx = 0;
        ensureMetrics();

        scaleBodyId = ResourceUtil.getId(mContext, "fl_scale_body");
        cornerLeftId = ResourceUtil.getId(mContext, "drag_bottom_left");
        cornerRightId = ResourceUtil.getId(mContext, "drag_bottom_right");

        prepareCornerView(easyWindow, cornerLeftId);
        prepareCornerView(easyWindow, cornerRightId);
        // The input view is disabled while the rule is attached and re-enabled at the end of each
        // drag.
        View tvInput = easyWindow.findViewById(ResourceUtil.getId(mContext, "tv_input"));
        if (tvInput != null) {
            tvInput.setClickable(false);
            tvInput.setEnabled(false);
        }
    }

    /**
     * Missing handles are skipped; the rest become transparent, touchable, visible and drawn on
     * top so they receive the touches.
     */
    private void prepareCornerView(EasyWindow<?> easyWindow, int viewId) {
        View cornerView = easyWindow.findViewById(viewId);
        if (cornerView == null) {
            return;
        }
        cornerView.setBackgroundColor(Color.TRANSPARENT);
        cornerView.setClickable(true);
        cornerView.setFocusable(true);
        cornerView.setVisibility(View.VISIBLE);
        cornerView.setOnTouchListener(cornerTouchListener);
        cornerView.bringToFront();
    }

    /**
     * 重置 fl_scale_body 的缩放，并让其铺满窗口。
     */
    private void ensureBodyFillWindow(EasyWindow<?> easyWindow) {
        // The code treats an id of 0 as not found; if the cached id finds nothing, the id is
        // looked up again by name.
        View scaleBody = scaleBodyId != 0 ? easyWindow.findViewById(scaleBodyId) : null;
        if (scaleBody == null && mContext != null) {
            scaleBodyId = ResourceUtil.getId(mContext, "fl_scale_body");
            if (scaleBodyId != 0) {
                scaleBody = easyWindow.findViewById(scaleBodyId);
            }
        }
        if (scaleBody == null) {
            return;
        }
        // Scale is reset to 1 and the layer cleared, so the body is laid out at full window size
        // rather than drawn transformed.
        scaleBody.setScaleX(1.0F);
        scaleBody.setScaleY(1.0F);
        scaleBody.setLayerType(View.LAYER_TYPE_NONE, null);
        ViewGroup.LayoutParams bodyParams = scaleBody.getLayoutParams();
        if (bodyParams != null) {
            bodyParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            bodyParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            scaleBody.setLayoutParams(bodyParams);
        }
    }

    /**
     * Corner handles claim the touch only while visible and enabled; every other view defers to
     * the base rule.
     */
    @Override
    protected boolean isViewNeedConsumeTouchEvent(View view) {
        int viewId = view.getId();
        if (viewId != View.NO_ID
                && (viewId == cornerLeftId || viewId == cornerRightId)) {
            return view.getVisibility() == View.VISIBLE && view.isEnabled();
        }
        return super.isViewNeedConsumeTouchEvent(view);
    }

    /**
     * On DOWN, the base-class window, screen and location data is refreshed before the drag
     * begins; returning false for a DOWN on an unknown view lets the event go elsewhere.
     */
    private final View.OnTouchListener cornerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            EasyWindow<?> easyWindow = getEasyWindow();
            if (easyWindow == null) {
                return false;
            }
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                refreshWindowInfo();
                refreshPhysicalScreenSize();
                refreshLocationCoordinate();
                return beginScale(easyWindow, view, event.getRawX(), event.getRawY());
            }
            // Drops moves and ups that arrive without a successful DOWN first.
            if (activeCorner == CORNER_NONE || !isScaling) {
                return false;
            }
            if (action == MotionEvent.ACTION_MOVE) {
                applyLiveScale(easyWindow, event.getRawX(), event.getRawY());
                return true;
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                finishScale(easyWindow);
                return true;
            }
            return false;
        }
    };

    /**
     * Records the baseline for the drag; returns false, so no drag starts, for an unknown handle
     * or missing window params.
     */
    private boolean beginScale(EasyWindow<?> easyWindow, View view, float rawX, float rawY) {
        int viewId = view.getId();
        if (viewId == cornerLeftId) {
            activeCorner = CORNER_BOTTOM_LEFT;
        } else if (viewId == cornerRightId) {
            activeCorner = CORNER_BOTTOM_RIGHT;
        } else {
            activeCorner = CORNER_NONE;
            return false;
        }
        ensureMetrics();
        WindowManager.LayoutParams params = easyWindow.getWindowParams();
        if (params == null) {
            return false;
        }
        // 以外壳窗口当前实际渲染尺寸作为“起点锁定”，
        // 避免 WindowManager 里 params.width 为 -2 (WRAP_CONTENT) / 0 时取到无意义值。
        int rootW = Math.max(1, getWindowViewWidth());
        // Measured sizes are floored at 1 so the later ratio denominators stay positive.
        int rootH = Math.max(1, getWindowViewHeight());
        // 起点尺寸：优先用 params，否则退回到 root 实测
        initialWidth = params.width > 0 ? params.width : rootW;
        initialHeight = params.height > 0 ? params.height : rootH;
        // 兜底：如果 params 没有显式尺寸，直接把实测尺寸写回去
        if (params.width <= 0 || params.height <= 0) {
            // Writing explicit sizes back means later updates start from real pixels and not from
            // WRAP_CONTENT or 0.
            params.width = initialWidth;
            params.height = initialHeight;
            easyWindow.setWindowSize(initialWidth, initialHeight);
        }
        // Anchor edges: bottom-right keeps left and top, bottom-left keeps the right edge; for
        // example, x 100 and width 660 give fixedParamsRight 760.
        fixedParamsLeft = params.x;
        fixedParamsTop = params.y;
        fixedParamsRight = params.x + initialWidth;
        downRawX = rawX;
        downRawY = rawY;
        lastAppliedWidth = initialWidth;
        lastAppliedHeight = initialHeight;
        lastAppliedX = params.x;
        lastAppliedY = params.y;
        // Seeding the scale means the first move fires the live callback only if the scale
        // actually changes.
        lastLiveContentScale = contentScaleForWidth(initialWidth);
        isScaling = true;
        ensureBodyFillWindow(easyWindow);
        view.bringToFront();
        return true;
    }

    /**
     * Last written bounds, used to skip unchanged moves; a width of -1 marks that no drag baseline
     * is held.
     */
    private int lastAppliedWidth = -1;
    private int lastAppliedHeight = -1;
    private float lastLiveContentScale = -1.0F;
    private int lastAppliedX;
    private int lastAppliedY;
    /**
     * Anchor edges captured at DOWN and reused by every move and by finishScale.
     */
    private int fixedParamsLeft;
    private int fixedParamsTop;
    private int fixedParamsRight;
    /** 起始窗口尺寸，按比例缩放的基准 */
    private int initialWidth;
    private int initialHeight;
    /**
     * Raw screen coordinates of the DOWN event, the origin of every delta.
     */
    private float downRawX;
    private float downRawY;
    private boolean isScaling;

    /**
     * Builds a size from the drag, clamps it in stages (overall limits, then side room, then
     * bottom room), and writes it only when something changed.
     */
    private void applyLiveScale(EasyWindow<?> easyWindow, float rawX, float rawY) {
        float deltaX = rawX - downRawX;
        float deltaY = rawY - downRawY;
        // 取 dx 与 dy 对起始尺寸的“归一化缩放率”的平均值：
        // - 对称控制：反向拖动等效于缩小，正向拖动等效于放大
        float ratioX = (activeCorner == CORNER_BOTTOM_RIGHT
                ? (initialWidth + deltaX) / Math.max(1, initialWidth)
                : (initialWidth - deltaX) / Math.max(1, initialWidth));
        // Downward drag always grows the height; for width, dragging right grows with the right
        // handle and dragging left grows with the left one.
        float ratioY = (initialHeight + deltaY) / Math.max(1, initialHeight);
        // Example with the right handle and a start of 660 wide: dx +132 and dy +81 on height 810
        // give ratios 1.2 and 1.1, so the ratio is 1.15 and the width is 759 before clamping.
        float ratio = (ratioX + ratioY) * 0.5F;
        // Floor keeps the width positive before the min/max clamp.
        if (ratio < 0.01F) {
            ratio = 0.01F;
        }
        int nextWidth = Math.round(initialWidth * ratio);
        nextWidth = Math.max(minWidth, Math.min(nextWidth, maxWidth));
        int nextHeight = Math.round(nextWidth * aspectRatio);
        // Height over its cap sends the width back to the value the ratio allows at maxHeight.
        if (nextHeight > maxHeight) {
            nextWidth = Math.max(minWidth, Math.min(Math.round(maxHeight / aspectRatio), maxWidth));
            nextHeight = Math.round(nextWidth * aspectRatio);
        }
        int nextX;
        int nextY;
        if (activeCorner == CORNER_BOTTOM_RIGHT) {
            // 右下：左边/顶边固定，向右下缩放
            int rightBudget = screenWidth - Math.max(fixedParamsLeft, 0);
            int maxByRight = Math.max(minWidth, Math.min(maxWidth, rightBudget));
            if (nextWidth > maxByRight) {
                nextWidth = maxByRight;
                nextHeight = Math.round(nextWidth * aspectRatio);
            }
            nextX = fixedParamsLeft;
            nextY = fixedParamsTop;
        } else {
            // 左下：右边/顶边固定，向左下缩放
            int maxByFixedRight = Math.max(minWidth, Math.min(maxWidth, fixedParamsRight));
            int leftBudget = fixedParamsRight;
            if (leftBudget - nextWidth < 0) {
                nextWidth = Math.max(minWidth, Math.min(nextWidth, leftBudget));
                nextHeight = Math.round(nextWidth * aspectRatio);
            }
            if (nextWidth > maxByFixedRight) {
                nextWidth = maxByFixedRight;
                nextHeight = Math.round(nextWidth * aspectRatio);
            }
            // x is derived from the fixed right edge so that edge stays put while the left edge
            // moves.
            nextX = fixedParamsRight - nextWidth;
            nextY = fixedParamsTop;
        }
        // Room from the top anchor to the screen bottom; when exceeded, the width is rederived
        // from it and the side checks run again.
        int bottomBudget = Math.max(1, screenHeight - Math.max(fixedParamsTop, 0));
        if (nextHeight > bottomBudget) {
            nextWidth = Math.max(minWidth, Math.min(Math.round(bottomBudget / aspectRatio), maxWidth));
            nextHeight = Math.round(nextWidth * aspectRatio);
            if (activeCorner == CORNER_BOTTOM_LEFT) {
                int leftBudget = fixedParamsRight;
                if (leftBudget - nextWidth < 0) {
                    nextWidth = Math.max(minWidth, Math.min(nextWidth, leftBudget));
                    nextHeight = Math.round(nextWidth * aspectRatio);
                }
                nextX = fixedParamsRight - nextWidth;
            } else {
                nextX = fixedParamsLeft;
            }
            nextY = fixedParamsTop;
        }
        // Skips writing identical bounds again to the WindowManager.
        if (nextWidth == lastAppliedWidth && nextHeight == lastAppliedHeight && nextX == lastAppliedX && nextY == lastAppliedY) {
            return;
        }
        applyAnchoredBounds(easyWindow, nextX, nextY, nextWidth, nextHeight);
        lastAppliedWidth = nextWidth;
        lastAppliedHeight = nextHeight;
        lastAppliedX = nextX;
        lastAppliedY = nextY;
        // After the callback, the bounds are written again with the same anchors, so the window
        // ends at the size and position recorded here whatever the callback changed.
        float liveContentScale = contentScaleForWidth(nextWidth);
        if (liveContentScaleCallBack != null
                && Math.abs(liveContentScale - lastLiveContentScale) > 0.001F) {
            lastLiveContentScale = liveContentScale;
            liveContentScaleCallBack.getCallBack(easyWindow);
            if (activeCorner == CORNER_BOTTOM_LEFT) {
                nextX = fixedParamsRight - lastAppliedWidth;
                nextY = fixedParamsTop;
            } else if (activeCorner == CORNER_BOTTOM_RIGHT) {
                nextX = fixedParamsLeft;
                nextY = fixedParamsTop;
            }
            lastAppliedX = nextX;
            lastAppliedY = nextY;
            applyAnchoredBounds(easyWindow, nextX, nextY, lastAppliedWidth, lastAppliedHeight);
        }
    }

    /**
     * 锁死锚点方向后写入窗口（左下 = 右/上锚点，右下 = 左/上锚点）。
     */
    private void applyAnchoredBounds(EasyWindow<?> easyWindow, int nextX, int nextY, int nextWidth, int nextHeight) {
        WindowManager.LayoutParams params = easyWindow.getWindowParams();
        if (params == null) {
            return;
        }
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = nextWidth;
        params.height = nextHeight;
        params.x = nextX;
        params.y = nextY;
        View contentView = easyWindow.getContentView();
        if (contentView != null) {
            ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
            if (contentParams != null) {
                contentParams.width = nextWidth;
                contentParams.height = nextHeight;
                contentView.setLayoutParams(contentParams);
            }
        }
        // 同步 fl_scale_body 铺满窗口
        ensureBodyFillWindow(easyWindow);
        try {
            ViewGroup root = getRootLayout();
            if (root != null && easyWindow.getWindowManager() != null) {
                easyWindow.getWindowManager().updateViewLayout(root, params);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Commits the last bounds with the anchor rule, resets the drag state, re-enables the input
     * view, then fires the live callback before the finish callback.
     */
    private void finishScale(EasyWindow<?> easyWindow) {
        // Falls back to the starting bounds if no baseline width is recorded.
        if (lastAppliedWidth <= 0) {
            lastAppliedWidth = initialWidth;
            lastAppliedHeight = initialHeight;
            lastAppliedX = fixedParamsLeft;
            lastAppliedY = fixedParamsTop;
        }
        // 起点锁死：左下抬起以右/上为锚点，右下抬起以左/上为锚点
        if (activeCorner == CORNER_BOTTOM_LEFT) {
            lastAppliedX = fixedParamsRight - lastAppliedWidth;
            lastAppliedY = fixedParamsTop;
        } else if (activeCorner == CORNER_BOTTOM_RIGHT) {
            lastAppliedX = fixedParamsLeft;
            lastAppliedY = fixedParamsTop;
        }
        // 按锚点直接写入 WindowManager
        applyAnchoredBounds(easyWindow, lastAppliedX, lastAppliedY, lastAppliedWidth, lastAppliedHeight);
        isScaling = false;
        activeCorner = CORNER_NONE;
        // 释放缓存基准
        lastAppliedWidth = -1;
        lastLiveContentScale = -1.0F;
        View tvInput = easyWindow.findViewById(ResourceUtil.getId(mContext, "tv_input"));
        if (tvInput != null) {
            tvInput.setClickable(true);
            tvInput.setEnabled(true);
        }
        if (liveContentScaleCallBack != null) {
            liveContentScaleCallBack.getCallBack(easyWindow);
        }
        if (finishCallBack != null) {
            finishCallBack.getCallBack(easyWindow);
        }
    }

    /**
     * This rule never moves the window by dragging; it changes only the size, through the corner
     * handles.
     */
    @Override
    public boolean onDragWindow(EasyWindow<?> easyWindow, ViewGroup rootView, MotionEvent event) {
        return false;
    }
}

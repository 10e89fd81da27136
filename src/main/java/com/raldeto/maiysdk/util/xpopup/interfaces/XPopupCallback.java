package com.raldeto.maiysdk.util.xpopup.interfaces;

import com.raldeto.maiysdk.util.xpopup.core.BasePopupView;

/**
 * Lifecycle and input events of a popup.
 */
public interface XPopupCallback {

    /** After the popup's onCreate, once per creation. */
    void onCreated(BasePopupView popupView);

    void beforeShow(BasePopupView popupView);

    void onShow(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    void beforeDismiss(BasePopupView popupView);

    /** A tap outside the popup's content; the popup then dismisses. */
    void onClickOutside(BasePopupView popupView);

    /** Return true to keep the popup open on back. */
    boolean onBackPressed(BasePopupView popupView);

    /** Dragging of drag-to-close popups; none of the popups here are dragged. */
    void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft);

    void onKeyBoardStateChanged(BasePopupView popupView, int height);
}

package com.raldeto.maiysdk.util.xpopup;

import android.content.Context;

import com.raldeto.maiysdk.util.xpopup.core.BasePopupView;
import com.raldeto.maiysdk.util.xpopup.interfaces.XPopupCallback;

/**
 * Entry to the popups: a Builder gathers the options and applies them to a custom popup view.
 */
public class XPopup {

    private XPopup() {
    }

    public static class Builder {

        private final BasePopupView.PopupOptions options = new BasePopupView.PopupOptions();

        public Builder(Context context) {
        }

        /** Runs the popup's onDestroy after each dismiss. */
        public Builder isDestroyOnDismiss(boolean destroyOnDismiss) {
            options.destroyOnDismiss = destroyOnDismiss;
            return this;
        }

        /** The base popup never lifts its content; a popup that must, lifts itself (the chat input does). */
        public Builder moveUpToKeyboard(boolean moveUpToKeyboard) {
            return this;
        }

        /** Keeps the status bar area free: the popup is padded by its height. */
        public Builder hasStatusBar(boolean hasStatusBar) {
            options.hasStatusBar = hasStatusBar;
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            options.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            options.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        /** Keeps the navigation bar area free: the popup is padded by its height. */
        public Builder hasNavigationBar(boolean hasNavigationBar) {
            options.hasNavigationBar = hasNavigationBar;
            return this;
        }

        /** Gives focus to the popup's first EditText on show. */
        public Builder autoFocusEditText(boolean autoFocusEditText) {
            options.autoFocusEditText = autoFocusEditText;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            options.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setPopupOptions(options);
            return popupView;
        }
    }
}

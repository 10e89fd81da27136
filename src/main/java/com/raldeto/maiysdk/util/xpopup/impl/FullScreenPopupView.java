/*
 * A base popup variant that, once the layout has been inflated, stretches it to fill the whole
 * padded popup area, whatever sizes its XML root declares.
 */
package com.raldeto.maiysdk.util.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.raldeto.maiysdk.util.xpopup.core.BasePopupView;

/**
 * A popup whose content fills the whole popup.
 */
public class FullScreenPopupView extends BasePopupView {

    public FullScreenPopupView(Context context) {
        super(context);
    }

    /**
     * Runs once per creation; with no layout, implView is null and nothing changes.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        View implView = getPopupImplView();
        if (implView != null) {
            implView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }
}

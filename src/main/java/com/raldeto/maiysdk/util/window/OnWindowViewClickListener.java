package com.raldeto.maiysdk.util.window;

import android.view.View;

/**
 * Click on a view inside an EasyWindow.
 */
public interface OnWindowViewClickListener<V extends View> {

    void onClick(EasyWindow<?> window, V view);
}

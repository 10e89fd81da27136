/*
 * A WebView that keeps the soft keyboard and long press from doing their usual things. Every
 * constructor ends in init(), which swallows long clicks and, on Android 10 and later, sets a
 * no-op text classifier. onCreateInputConnection lets WebView build the connection, then rewrites
 * the EditorInfo the keyboard reads before returning it.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.textclassifier.TextClassifier;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
        init();
    }

    public CustomWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public CustomWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

// 重写onCreateInputConnection方法，限制输入法功能
    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        // With no connection from WebView, no keyboard attaches; editorInfo must be non-null
        // because its fields are written below.
        if (connection == null || editorInfo == null) {
            return null;
        }
// 设置输入类型为普通文本
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
// 设置输入法动作为发送，并禁用全屏提取界面
        editorInfo.imeOptions = EditorInfo.IME_ACTION_SEND;
        editorInfo.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
// 设置输入类型为不显示输入建议
        editorInfo.inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        return connection;
    }


    private void init() {
// 禁用长按事件
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true marks the press as consumed, so the default selection handling
                // does not start.
                return true;
            }
        });
// 禁用长按事件
        setLongClickable(false);
// 在Android 10及以上版本，禁用智能选择功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextClassifier(TextClassifier.NO_OP);
        }
    }
}

/*
 * A dialog themed by a style looked up by name. On creation it inflates a named layout, loads the
 * picture URL into the image view with rounded corners and a named mipmap resource, and styles a
 * close view that dismisses it.
 */
package com.raldeto.maiysdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

/**
 * Shows the customer-service picture (an enterprise WeChat QR code) given by URL.
 */
public class AddServiceDialog extends Dialog {
    Activity mActivity;
    String picStr;

    public AddServiceDialog(Activity activity, String picStr) {
        // The style is resolved at runtime by its name through ResourceUtil, as are the layout and
        // view ids below.
        super(activity, ResourceUtil.getStyleId(activity, "Dialog"));
        this.mActivity = activity;
        this.picStr = picStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mActivity, "ml_dialog_add_service"));
        ImageView iv_pic = findViewById(ResourceUtil.getId(mActivity, "iv_pic"));
        ImageLoaderUtils.displayCorners(mActivity, iv_pic, picStr, ResourceUtil.getMipapId(mActivity, "ml_ic_zhan_pic"));
        View tv_close = findViewById(ResourceUtil.getId(mActivity, "tv_close"));
        // The close view is styled through SetThemeColorUtil before its click handler is set.
        SetThemeColorUtil.setCircle(mActivity, tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

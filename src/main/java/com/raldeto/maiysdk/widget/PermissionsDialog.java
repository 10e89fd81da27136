package com.raldeto.maiysdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

/**
 * Shown when the storage permission was denied for good: explains why it is needed and opens
 * this app's details page in the system settings, where it can be granted.
 */
public class PermissionsDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    TextView tv_cancel;
    TextView tv_confirm;

    public PermissionsDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "Dialog"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "ml_dialog_tips"));
        ((TextView) findViewById(ResourceUtil.getId(mContext, "tv_title"))).setText("权限申请");
        ((TextView) findViewById(ResourceUtil.getId(mContext, "tv_content"))).setText("下载游戏盒需要存储权限，该权限已被拒绝且不再询问。请前往设置-权限中开启存储权限后重试。");
        tv_cancel = findViewById(ResourceUtil.getId(mContext, "tv_cancel"));
        tv_confirm = findViewById(ResourceUtil.getId(mContext, "tv_confirm"));
        tv_confirm.setText("去设置");
        SetThemeColorUtil.setCircle(mContext, tv_confirm);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == tv_confirm) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mContext.getPackageName(), null));
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }
}

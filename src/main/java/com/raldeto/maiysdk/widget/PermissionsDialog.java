package com.raldeto.maiysdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.raldeto.maiysdk.ui.dialog.JumpGameBoxPublishDialog;

/**
 * Shown when the storage permission was denied for good: explains why it is needed and opens
 * this app's details page in the system settings, where it can be granted.
 */
public class PermissionsDialog extends JumpGameBoxPublishDialog {

    public PermissionsDialog(Context context) {
        super(context, "权限申请", "下载游戏盒需要存储权限，该权限已被拒绝且不再询问。请前往设置-权限中开启存储权限后重试。", "去设置");
    }

    @Override
    protected void onConfirm() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mContext.getPackageName(), null));
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}

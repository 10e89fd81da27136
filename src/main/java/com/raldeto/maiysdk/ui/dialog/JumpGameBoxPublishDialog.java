package com.raldeto.maiysdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import java.util.HashMap;

/**
 * Community "publish" hint: posts are written in the game box app, so the confirm button opens
 * the box's community of this game (or the box download dialog when the box is missing).
 * Also the base of the other two-button tips dialog (PermissionsDialog), which sets its own texts
 * and overrides onConfirm.
 */
public class JumpGameBoxPublishDialog extends Dialog implements View.OnClickListener {
    protected Context mContext;
    private final String title, content, confirm;
    private TextView tv_confirm;

    public JumpGameBoxPublishDialog(Context context) {
        this(context, "发布内容", "发布攻略、评论请前往游戏盒社区，发布后将同步展示在这里。", "前往发布");
    }

    protected JumpGameBoxPublishDialog(Context context, String title, String content, String confirm) {
        super(context, ResourceUtil.getStyleId(context, "Dialog"));
        this.mContext = context;
        this.title = title;
        this.content = content;
        this.confirm = confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "ml_dialog_tips"));
        ((TextView) findViewById(ResourceUtil.getId(mContext, "tv_title"))).setText(title);
        ((TextView) findViewById(ResourceUtil.getId(mContext, "tv_content"))).setText(content);
        tv_confirm = findViewById(ResourceUtil.getId(mContext, "tv_confirm"));
        tv_confirm.setText(confirm);
        SetThemeColorUtil.setCircle(mContext, tv_confirm);
        findViewById(ResourceUtil.getId(mContext, "tv_cancel")).setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == tv_confirm) {
            onConfirm();
        }
    }

    protected void onConfirm() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", DeviceUtil.getGameId(mContext));
        JumpGameBoxUtil.jumpGameBox(mContext, JumpGameBoxUtil.KEY.GAME_COMMUNITY, JumpGameBoxUtil.PATH.GAME_COMMUNITY, map);
    }
}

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
 */
public class JumpGameBoxPublishDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    TextView tv_cancel;
    TextView tv_confirm;

    public JumpGameBoxPublishDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "Dialog"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "ml_dialog_tips"));
        ((TextView) findViewById(ResourceUtil.getId(mContext, "tv_title"))).setText("发布内容");
        ((TextView) findViewById(ResourceUtil.getId(mContext, "tv_content"))).setText("发布攻略、评论请前往游戏盒社区，发布后将同步展示在这里。");
        tv_cancel = findViewById(ResourceUtil.getId(mContext, "tv_cancel"));
        tv_confirm = findViewById(ResourceUtil.getId(mContext, "tv_confirm"));
        tv_confirm.setText("前往发布");
        SetThemeColorUtil.setCircle(mContext, tv_confirm);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == tv_confirm) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("communityId", DeviceUtil.getGameId(mContext));
            JumpGameBoxUtil.jumpGameBox(mContext, JumpGameBoxUtil.KEY.GAME_COMMUNITY, JumpGameBoxUtil.PATH.GAME_COMMUNITY, map);
        }
    }
}

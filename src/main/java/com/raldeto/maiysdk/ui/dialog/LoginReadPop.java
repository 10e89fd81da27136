/*
 * Shows a consent dialog over MLLoginActivity whose body text links to the user agreement and
 * privacy policy pages, and reports the answer through the callback: 1 for confirm and 2 for
 * close, each followed by dismiss. Tapping a link hides the dialog and opens the page as a
 * web-view fragment in the activity. The dialog is shown again when that fragment calls back.
 * onCreate must run initView before initEvent, because initEvent uses the views that initView
 * finds.
 */
package com.raldeto.maiysdk.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.fragment.MLWebviewFragment;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;
import com.raldeto.maiysdk.util.Util;

public class LoginReadPop extends Dialog implements View.OnClickListener {
    MLLoginActivity mlLoginActivity;
    String title;
    OnCallBackListener onCallBackListener;
    public LoginReadPop(@NonNull MLLoginActivity mlLoginActivity, String title, OnCallBackListener onCallBackListener) {
        // Themes the dialog with the style resource named "Dialog" from the host package.
        super(mlLoginActivity,ResourceUtil.getStyleId(mlLoginActivity,"Dialog"));
        this.mlLoginActivity = mlLoginActivity;
        this.title = title;
        this.onCallBackListener = onCallBackListener;
    }
    TextView tv_confirm;
    TextView tv_close;
    TextView tv_title;
    TextView tv_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mlLoginActivity, "ml_pop_login_read"));
        initView();
        initEvent();
    }

    private void initView() {
        tv_title  = findViewById(ResourceUtil.getId(mlLoginActivity, "tv_title"));
        tv_content  = findViewById(ResourceUtil.getId(mlLoginActivity, "tv_content"));
        tv_confirm  = findViewById(ResourceUtil.getId(mlLoginActivity, "tv_confirm"));
        tv_close  = findViewById(ResourceUtil.getId(mlLoginActivity, "tv_close"));
        SetThemeColorUtil.setCircle(mlLoginActivity,tv_confirm);
        // title must be non-null, because contains is called on it next.
        tv_title.setText(title);
        if(title.contains("登录")){
            tv_confirm.setText("同意");
        }else{
            tv_confirm.setText("同意");
        }
    }

    private void initEvent() {
        tv_confirm.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        // The spans are laid over the text the layout already put in tv_content, so the fixed
        // ranges 6 to 12 and 13 to 19 (end exclusive) only match that layout text. A text shorter
        // than 19 characters makes setSpan throw.
        SpannableString spannableString = new SpannableString(tv_content.getText().toString());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The page URL is the API base from Util.getApi plus a path. hide is used instead
                // of dismiss so this dialog instance stays alive and the fragment's callback can
                // call show to bring it back.
                mlLoginActivity.addFragment(new MLWebviewFragment(Util.getApi(mlLoginActivity) + "userAgreement", "用户协议", new OnCallBackListener() {
                    @Override
                    public void callBack(Object msg) {
                        show();
                    }
                }));
                hide();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //去掉下划线
                ds.setUnderlineText(false);
                // Draws the link in the theme colour set by SetThemeColorUtil rather than the
                // default link colour.
                SetThemeColorUtil.setTextThemeColor(mlLoginActivity,ds);
            }
        }, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Same flow as the first link: open the privacy page as a fragment, hide now, and
                // show again when the fragment calls back.
                mlLoginActivity.addFragment(new MLWebviewFragment(Util.getApi(mlLoginActivity) + "privacyPolicy", "隐私政策", new OnCallBackListener() {
                    @Override
                    public void callBack(Object msg) {
                        show();
                    }
                }));

                hide();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //去掉下划线
                ds.setUnderlineText(false);
                SetThemeColorUtil.setTextThemeColor(mlLoginActivity,ds);
            }
        }, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spannableString);
        // ClickableSpan taps reach onClick only with LinkMovementMethod set. The transparent
        // highlight removes the tinted background shown on press.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by ID, and any other view is ignored.
        if(tv_confirm.getId()==v.getId()){
             onCallBackListener.callBack(1);
             dismiss();
        }else if(tv_close.getId()==v.getId()){
            onCallBackListener.callBack(2);
            dismiss();
        }
    }
}

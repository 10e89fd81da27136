package com.raldeto.maiysdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.dialog.LoginReadPop;
import com.raldeto.maiysdk.ui.fragment.MLServiceQuestieDetailsFagment;
import com.raldeto.maiysdk.ui.fragment.MLWebviewFragment;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: the sign-in screen. Account and password, the agreement check (the consent dialog
 * shows first, and again at 登录 while unchecked), and the way to 客服中心. Pages such as the
 * agreement texts and the 忘记密码 FAQ open over the form.
 */
public class MLLoginActivity extends Activity implements View.OnClickListener {
    /** The page open over the form (an agreement text), or null. */
    private Fragment page;
    private View ll_form, ll_agree, tv_login, iv_service, tv_close, tv_forget;
    private EditText et_account, et_password;
    private ImageView iv_check;
    private boolean isCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages it shows take constructor arguments, so none is rebuilt from saved state.
        super.onCreate(null);
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_login"));
        ll_form = findViewById(ResourceUtil.getId(this, "ll_form"));
        et_account = (EditText) findViewById(ResourceUtil.getId(this, "et_account"));
        et_password = (EditText) findViewById(ResourceUtil.getId(this, "et_password"));
        iv_check = (ImageView) findViewById(ResourceUtil.getId(this, "iv_check"));
        ll_agree = findViewById(ResourceUtil.getId(this, "ll_agree"));
        tv_login = findViewById(ResourceUtil.getId(this, "tv_login"));
        iv_service = findViewById(ResourceUtil.getId(this, "iv_service"));
        tv_close = findViewById(ResourceUtil.getId(this, "tv_close"));
        tv_forget = findViewById(ResourceUtil.getId(this, "tv_forget"));
        SetThemeColorUtil.setCheckBoxIcon(this, iv_check, false);
        SetThemeColorUtil.setLoginServiceIcon(this, (ImageView) iv_service);
        SetThemeColorUtil.setCircle(this, tv_login);
        ll_agree.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        iv_service.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        showReadPop();
    }

    /** The consent dialog: 1 (agree) checks the agreement, 2 (close) leaves it as it is. */
    private void showReadPop() {
        new LoginReadPop(this, "登录提示", msg -> {
            if (msg.equals(1)) {
                setCheck(true);
            }
        }).show();
    }

    private void setCheck(boolean check) {
        isCheck = check;
        SetThemeColorUtil.setCheckBoxIcon(this, iv_check, check);
    }

    @Override
    public void onClick(View v) {
        if (v == ll_agree) {
            setCheck(!isCheck);
        } else if (v == tv_login) {
            login();
        } else if (v == iv_service) {
            startActivity(new Intent(this, MLServiceActivity.class));
        } else if (v == tv_close) {
            cancel();
        } else if (v == tv_forget) {
            addFragment(new MLServiceQuestieDetailsFagment(0, "forget_password", "忘记密码"));
        }
    }

    private void login() {
        String account = et_account.getText().toString().trim();
        String password = et_password.getText().toString();
        if (account.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isCheck) {
            showReadPop();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        // A failed sign-in delivers null after the request has shown its message.
        DataRequestUtil.getInstance(this).request("login", params, String.class, data -> {
            if (data != null) {
                loginSuccess((String) data);
            }
        });
    }

    /** Keeps the signed-in state and hands the result (altUsername, logintime, sign) to the game side. */
    private void loginSuccess(String data) {
        JsonObject json = JsonParser.parseString(data).getAsJsonObject();
        LogincallBack result = new Gson().fromJson(json, LogincallBack.class);
        DataUtil.setLogin(this, result.username, result.altUsername, json.get("token").getAsString());
        MaiySDKManager.getInstance().finishLogin(result);
        finish();
    }

    private void cancel() {
        MaiySDKManager.getInstance().cancelLogin("取消登录");
        finish();
    }

    /**
     * Shows a page (an agreement text, or the 忘记密码 FAQ) in fl_container over the hidden form.
     * One at a time: the form and the consent dialog that open them are hidden while one is open.
     */
    public void addFragment(Fragment fragment) {
        page = fragment;
        getFragmentManager().beginTransaction().add(ResourceUtil.getId(this, "fl_container"), fragment).commit();
        ll_form.setVisibility(View.GONE);
    }

    /** Removes the page and shows the form again. */
    public void removeLastFragment() {
        if (page != null) {
            getFragmentManager().beginTransaction().remove(page).commit();
            page = null;
            ll_form.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (page instanceof MLWebviewFragment) {
            // Its own back also fires its callback, which shows the consent dialog again.
            ((MLWebviewFragment) page).onClick(null);
        } else if (page != null) {
            removeLastFragment();
        } else {
            cancel();
        }
    }
}

package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.MineBean;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.contract.MLMineContract;
import com.raldeto.maiysdk.ui.presenter.MLMinePresenter;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Description:绑定/解绑手机号 — binds when the account has no mobile, unbinds the bound one
 * otherwise; both with an SMS code.
 */
public class MLBindPhoneFragment extends BasesFragment<MLMinePresenter> implements MLMineContract.View, View.OnClickListener {
    private View rootView;
    private TextView tv_title, tv_sendCode, tv_confirm;
    private EditText et_phone, et_code;
    private View img_back;
    /** The bound mobile from the mine data; empty means bind. */
    private String mobile = "";

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_bind_phone"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        tv_sendCode = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_sendCode"));
        tv_confirm = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_confirm"));
        et_phone = (EditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_phone"));
        et_code = (EditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_code"));
        img_back = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        img_back.setOnClickListener(this);
        tv_sendCode.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        SetThemeColorUtil.setCircle(getActivity(), tv_confirm);
        mPresenter.requestData();
    }

    @Override
    public void requestDataSuccess(MineBean mineBean) {
        mobile = mineBean.getMobile() == null ? "" : mineBean.getMobile();
        tv_title.setText(mobile.isEmpty() ? "绑定手机号" : "解绑手机号");
        et_phone.setText(mobile);
        et_phone.setEnabled(mobile.isEmpty());
    }

    @Override
    public void requestDataFail() {

    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
            return;
        }
        String phone = et_phone.getText().toString().trim();
        if (phone.isEmpty()) {
            Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        if (v == tv_sendCode) {
            DataRequestUtil.getInstance(getActivity()).request("sendCode", params, String.class, o -> {
                if (o != null && isAdded()) {
                    Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v == tv_confirm) {
            params.put("code", et_code.getText().toString().trim());
            DataRequestUtil.getInstance(getActivity()).request(mobile.isEmpty() ? "bindPhone" : "unbindPhone", params, String.class, o -> {
                if (o != null && isAdded()) {
                    Toast.makeText(getActivity(), mobile.isEmpty() ? "绑定成功" : "解绑成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("refreshMine");
                    MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
                }
            });
        }
    }
}

/*
 * Reuses the password form with the single key "phone", so the field is et_phone and the request
 * goes to bindPhone. When the mine data reports a non-empty mobile, it switches path and doneTip
 * to the unbind values, retitles the page and locks the field showing that number. The same
 * confirm button then sends that number to unbindPhone.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.MineBean;
import com.raldeto.maiysdk.ui.contract.MLMineContract;
import com.raldeto.maiysdk.ui.presenter.MLMinePresenter;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * Description:绑定/解绑手机号 — binds the phone entered when the account has no mobile; otherwise
 * shows the bound one and unbinds it.
 */
public class MLBindPhoneFragment extends MLChangePasswordFragment implements MLMineContract.View {

    public MLBindPhoneFragment() {
        super("ml_fragment_bind_phone", "bindPhone", "请输入手机号", "绑定成功", "phone");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The request starts only after the form is built, because requestDataSuccess writes into
        // fields[0].
        new MLMinePresenter(getActivity(), this).requestData();
        return rootView;
    }

    @Override
    public void requestDataSuccess(MineBean mineBean) {
        String mobile = mineBean.getMobile();
        if (mobile != null && !mobile.isEmpty()) {
            path = "unbindPhone";
            doneTip = "解绑成功";
            ((TextView) getView().findViewById(ResourceUtil.getId(getActivity(), "tv_title"))).setText("解绑手机号");
            fields[0].setText(mobile);
            fields[0].setEnabled(false);
        }
    }

    @Override
    public void requestDataFail() {

    }
}

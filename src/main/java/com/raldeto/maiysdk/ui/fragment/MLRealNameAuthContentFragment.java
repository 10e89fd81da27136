package com.raldeto.maiysdk.ui.fragment;

/**
 * Description:实名认证 — real name and id card number.
 */
public class MLRealNameAuthContentFragment extends MLChangePasswordFragment {

    public MLRealNameAuthContentFragment() {
        super("ml_fragment_real_name_auth", "realNameAuth", "请输入姓名和身份证号", "实名认证成功", "real_name", "id_card");
    }
}

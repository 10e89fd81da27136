package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Description:修改密码 — old and new password; the server checks the old one.
 */
public class MLChangePasswordFragment extends Fragment implements View.OnClickListener {
    private View img_back;
    private EditText et_oldPassword, et_newPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_change_password"), container, false);
        img_back = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        et_oldPassword = (EditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_oldPassword"));
        et_newPassword = (EditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_newPassword"));
        img_back.setOnClickListener(this);
        View tv_confirm = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_confirm"));
        SetThemeColorUtil.setCircle(getActivity(), tv_confirm);
        tv_confirm.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
            return;
        }
        String oldPassword = et_oldPassword.getText().toString().trim();
        String newPassword = et_newPassword.getText().toString().trim();
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            Toast.makeText(getActivity(), "请输入原密码和新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        DataRequestUtil.getInstance(getActivity()).request("changePassword", params, String.class, o -> {
            if (o != null && isAdded()) {
                Toast.makeText(getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post("refreshMine");
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
            }
        });
    }
}

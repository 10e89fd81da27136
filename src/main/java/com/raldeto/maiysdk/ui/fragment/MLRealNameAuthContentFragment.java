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
 * Description:实名认证 — real name and id card number.
 */
public class MLRealNameAuthContentFragment extends Fragment implements View.OnClickListener {
    private View img_back;
    private EditText et_realName, et_idCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_real_name_auth"), container, false);
        img_back = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        et_realName = (EditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_realName"));
        et_idCard = (EditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_idCard"));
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
        String realName = et_realName.getText().toString().trim();
        String idCard = et_idCard.getText().toString().trim();
        if (realName.isEmpty() || idCard.isEmpty()) {
            Toast.makeText(getActivity(), "请输入姓名和身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("real_name", realName);
        params.put("id_card", idCard);
        DataRequestUtil.getInstance(getActivity()).request("realNameAuth", params, String.class, o -> {
            if (o != null && isAdded()) {
                Toast.makeText(getActivity(), "实名认证成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post("refreshMine");
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
            }
        });
    }
}

/*
 * Builds a form from a layout name and a list of request keys: each key needs an EditText with the
 * id "et_" + key, and the values are sent in a map under those keys. Confirm checks the fields in
 * key order and stops with emptyTip at the first blank one, then posts the map to path. A non-null
 * answer while the fragment is still attached shows doneTip, posts "refreshMine" on EventBus and
 * pops this page from the drawer panel.
 */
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
 * Description:修改密码 — old and new password; the server checks the old one. Also the form of the
 * other account pages (实名认证, 绑定手机号): the EditText of each request key has the id "et_" + key,
 * and a success posts "refreshMine" and goes back.
 */
public class MLChangePasswordFragment extends Fragment implements View.OnClickListener {
    private final String layout, emptyTip;
    private final String[] keys;
    /** The request path and its success tip; the bind page switches both to unbind. */
    protected String path, doneTip;
    protected EditText[] fields;
    private View img_back;

    public MLChangePasswordFragment() {
        // Sends old_password and new_password, read from et_old_password and et_new_password, to
        // changePassword.
        this("ml_fragment_change_password", "changePassword", "请输入原密码和新密码", "密码修改成功", "old_password", "new_password");
    }

    protected MLChangePasswordFragment(String layout, String path, String emptyTip, String doneTip, String... keys) {
        this.layout = layout;
        this.path = path;
        this.emptyTip = emptyTip;
        this.doneTip = doneTip;
        this.keys = keys;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), layout), container, false);
        img_back = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        img_back.setOnClickListener(this);
        // fields is rebuilt for each created view and lines up with keys by index, so fields[i]
        // holds the value for keys[i].
        fields = new EditText[keys.length];
        for (int i = 0; i < keys.length; i++) {
            fields[i] = (EditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_" + keys[i]));
        }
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
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            // Values are trimmed, so a field holding only spaces counts as empty.
            String value = fields[i].getText().toString().trim();
            if (value.isEmpty()) {
                Toast.makeText(getActivity(), emptyTip, Toast.LENGTH_SHORT).show();
                return;
            }
            params.put(keys[i], value);
        }
        // doneTip is read at the moment of the tap, so the tip shown is the one in force then,
        // even if the field changes before the answer arrives.
        String tip = doneTip;
        DataRequestUtil.getInstance(getActivity()).request(path, params, String.class, o -> {
            // isAdded guards the getActivity calls below, which return null once the user has left
            // the page before the answer came.
            if (o != null && isAdded()) {
                Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post("refreshMine");
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
            }
        });
    }
}

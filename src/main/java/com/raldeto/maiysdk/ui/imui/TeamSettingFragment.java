/*
 * Builds the group settings page on page()'s layout: a note and a themed leave button. A tap sends
 * "leaveTeam" with the tid. A non-null answer posts the string "退出群聊" on the default EventBus and,
 * if the page is still added, pops it. A null answer does nothing, so the page stays and the
 * button can be pressed again.
 */
package com.raldeto.maiysdk.ui.imui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Description: group settings. Leaving the group ("leaveTeam") posts "退出群聊", which resets the
 * chat page, and goes back.
 */
public class TeamSettingFragment extends Fragment {
    private final String tid;

    public TeamSettingFragment(String tid) {
        this.tid = tid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        View rootView = TeamBulletinFragment.page(this, inflater, container, "群设置");
        ((TextView) rootView.findViewById(ResourceUtil.getId(activity, "tv_text"))).setText("退出后将不再接收本群消息，可在群聊页重新加入。");
        TextView tv_btn = (TextView) rootView.findViewById(ResourceUtil.getId(activity, "tv_btn"));
        // Made visible here; the other pages built with page() leave this button as the layout has
        // it.
        tv_btn.setVisibility(View.VISIBLE);
        SetThemeColorUtil.setCircle(activity, tv_btn);
        tv_btn.setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("tid", tid);
            // The captured activity is used because the answer may arrive after the fragment is
            // detached.
            DataRequestUtil.getInstance(activity).request("leaveTeam", params, String.class, value -> {
                if (value != null) {
                    // Posted whether or not the page is still added, so subscribers hear of the
                    // leave either way.
                    EventBus.getDefault().post("退出群聊");
                    // Only while this page is still the one shown: a late answer must not pop another.
                    if (isAdded()) {
                        MaiySDKManager.getInstance(activity).drawerPopupView.removeLastFragment();
                    }
                }
            });
        });
        return rootView;
    }
}

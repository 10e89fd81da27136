/*
 * Shows one announcement's title, date and content in the shared group layout from
 * TeamBulletinFragment.page. When the bean says it is unread, it also sends "readBulletin" with
 * the bean's id. The answer is ignored and the bean is left unchanged here.
 */
package com.raldeto.maiysdk.ui.imui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: one group announcement; an unread one is marked read on the server ("readBulletin").
 */
public class TeamBulletinDetailsFragment extends Fragment {
    private final TeamBulletinInfo.AnnouncementBean.ListBean bean;

    /** The flag's meaning is not visible from the callers (they pass false); it is not used. */
    public TeamBulletinDetailsFragment(TeamBulletinInfo.AnnouncementBean.ListBean bean, boolean flag) {
        this.bean = bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = TeamBulletinFragment.page(this, inflater, container, "公告详情");
        // The time must be null or a numeric string of epoch seconds; null gives an empty date
        // line, while a number is scaled to milliseconds.
        String time = bean.getTime() == null ? "" : TimeUtil.formatDateStr(Long.parseLong(bean.getTime()) * 1000);
        ((TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_text"))).setText(bean.getTitle() + "\n" + time + "\n\n" + bean.getContent());
        if (!bean.isIs_read()) {
            Map<String, String> params = new HashMap<>();
            params.put("id", bean.getId());
            // The null callback means the result is never looked at, and no retry happens if it
            // fails.
            DataRequestUtil.getInstance(getActivity()).request("readBulletin", params, String.class, null);
        }
        return rootView;
    }
}

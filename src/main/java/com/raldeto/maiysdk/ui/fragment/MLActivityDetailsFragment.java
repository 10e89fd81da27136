package com.raldeto.maiysdk.ui.fragment;

import com.raldeto.maiysdk.util.Util;

/**
 * Description: activity (type "4") or guide (type "0") details, the server's activityDetails page.
 * Pushed into the panel; back removes it.
 */
public class MLActivityDetailsFragment extends MLWebviewFragment {
    private final String type;
    private final String id;

    /**
     * Every caller passes 0 as the first argument; its meaning is not visible, so it is not used.
     */
    public MLActivityDetailsFragment(int flag, String type, String id) {
        super(null, "0".equals(type) ? "攻略详情" : "活动详情");
        this.type = type;
        this.id = id;
    }

    @Override
    protected String getUrl() {
        return Util.getApi(getActivity()) + "activityDetails?type=" + type + "&id=" + id;
    }
}

package com.raldeto.maiysdk.ui.fragment;

import com.raldeto.maiysdk.util.Util;

/**
 * Description: the 转游 (game transfer) rules, the server's changeGameRule page, shown as a tab of
 * the 返利 page without a title bar.
 */
public class MLChangeGameRuleFragment extends MLWebviewFragment {

    public MLChangeGameRuleFragment() {
        super(null, null);
    }

    @Override
    protected String getUrl() {
        return Util.getApi(getActivity()) + "changeGameRule";
    }
}

package com.raldeto.maiysdk.ui.fragment;

import com.raldeto.maiysdk.net.DataUtil;

/**
 * Description: the custom-menu tab, the web page of the game's custom menu (its title names the
 * tab), shown without a title bar.
 */
public class MLDiyTabFragment extends MLWebviewFragment {

    public MLDiyTabFragment() {
        super(null, null);
    }

    @Override
    protected String getUrl() {
        return DataUtil.getDiyMenu(getActivity()).getUrl();
    }
}

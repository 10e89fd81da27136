package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

/**
 * Description: account trading. Trading happens in the game box, so the button routes there
 * (or offers the box's download when it is missing).
 */
public class MLAccountTranFagment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_account_tran"), container, false);
        View tv_trade = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_trade"));
        SetThemeColorUtil.setCircle(getActivity(), tv_trade);
        tv_trade.setOnClickListener(v -> JumpGameBoxUtil.jumpGameBox(getActivity(), JumpGameBoxUtil.KEY.HOME_TRADE, JumpGameBoxUtil.PATH.HOME_TRADE, null));
        return rootView;
    }
}

/*
 * Shows the signed-in user's name, a four-column grid of card tiles from the "mineCards" answer,
 * and rows that open settings, open customer service or log out. requestData drives three separate
 * loads: the name is read at once, the presenter's mine data lands in requestDataSuccess, and the
 * tiles arrive through showCards. Tiles are kept in two lists filled in the same order, cardList
 * for the adapter and cardKeys for the tap, so a tile's position finds its key. openCard maps that
 * key to a game box path. The mine data is kept only to pass the mobile to the settings page.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.CardListInfo;
import com.raldeto.maiysdk.bean.MineBean;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.adapter.MLMineVipAndSingAdapter;
import com.raldeto.maiysdk.ui.contract.MLMineContract;
import com.raldeto.maiysdk.ui.presenter.MLMinePresenter;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Description:我的 — account name, the card tiles (save card, VIP, sign, honor), settings, customer
 * service and switch account.
 */
public class MLMainMineFragment extends BasesFragment<MLMinePresenter> implements MLMineContract.View, View.OnClickListener {
    private View rootView;
    private TextView tv_userName;
    private View rl_setup, rl_service, rl_switch;
    private MLMineVipAndSingAdapter adapter;
    private final List<CardListInfo> cardList = new ArrayList<>();
    /** The tips key of each tile ("month_card", "vip", "sign", "honor"), in the order of cardList. */
    private final List<String> cardKeys = new ArrayList<>();
    private MineBean mineBean;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_mine"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        tv_userName = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_userName"));
        rl_setup = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_setup"));
        rl_service = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_service"));
        rl_switch = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_switch"));
        SetThemeColorUtil.setSwitchIcon(getActivity(), (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "iv_switch_account")));
        RecyclerView rv_card = (RecyclerView) rootView.findViewById(ResourceUtil.getId(getActivity(), "rv_card"));
        rv_card.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The adapter reports the tapped tile's position as an Object, which is unboxed to the int
        // that openCard uses to index cardKeys.
        adapter = new MLMineVipAndSingAdapter(getActivity(), cardList, o -> openCard((int) o));
        rv_card.setAdapter(adapter);
        rl_setup.setOnClickListener(this);
        rl_service.setOnClickListener(this);
        rl_switch.setOnClickListener(this);
        // Runs last, after every view and the adapter exist, because requestData writes the name
        // and the tile callback calls notifyDataSetChanged on the adapter.
        requestData();
    }

    /**
     * Called again each time the tab is shown: the name, the mine data and the tiles are read anew.
     */
    public void requestData() {
        tv_userName.setText(DataUtil.getUserName(getActivity()));
        mPresenter.requestData();
        DataRequestUtil.getInstance(getActivity()).request("mineCards", new HashMap<>(), String.class, o -> showCards((String) o));
    }

    /** The tiles arrive as a JSON array of CardListInfo, each with its tips key under "key". */
    private void showCards(String json) {
        if (json == null) {
            return;
        }
        // Both lists are cleared before parsing, so if the JSON fails to parse the grid ends up
        // empty rather than showing old tiles beside new keys.
        cardList.clear();
        cardKeys.clear();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                cardKeys.add(array.getJSONObject(i).optString("key"));
            }
            // The same text is parsed twice, once with org.json for the keys and once with Gson
            // for the tiles, so entry i of cardKeys belongs to entry i of cardList; for example,
            // [{"key":"vip"},{"key":"sign"}] gives the keys ["vip","sign"].
            cardList.addAll(Arrays.asList(new Gson().fromJson(json, CardListInfo[].class)));
        } catch (JSONException e) {
            cardKeys.clear();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the box page of the tile; without the box, jumpGameBoxTips shows the tips dialog for the key.
     */
    private void openCard(int position) {
        // With the keys ["vip","sign"], a tap on position 1 reads "sign" and opens PATH.BOX_SIGN.
        String key = cardKeys.get(position);
        String path;
        switch (key) {
            case "vip":
                path = JumpGameBoxUtil.PATH.GAME_VIP;
                break;
            case "sign":
                path = JumpGameBoxUtil.PATH.BOX_SIGN;
                break;
            case "honor":
                path = JumpGameBoxUtil.PATH.HONOR_GROWTH_LEVEL;
                break;
            // "month_card", any other key and a tile without a key (which optString turns into "")
            // all open the money card page.
            default:
                path = JumpGameBoxUtil.PATH.GAME_MONEY_CARD;
                break;
        }
        JumpGameBoxUtil.jumpGameBoxTips(getActivity(), key, path, null);
    }

    @Override
    public void requestDataSuccess(MineBean mineBean) {
        this.mineBean = mineBean;
    }

    @Override
    public void requestDataFail() {

    }

    @Override
    public void onClick(View v) {
        if (v == rl_setup) {
            // Until the mine data has arrived, mineBean is null and the settings page gets "" as
            // the mobile.
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLSetUpFragment(mineBean == null ? "" : mineBean.getMobile()));
        } else if (v == rl_service) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLServiceQuestieDetailsFagment(1, "", "客服中心"));
        } else if (v == rl_switch) {
            MaiySDKManager.getInstance().logoutAccount();
        }
    }
}

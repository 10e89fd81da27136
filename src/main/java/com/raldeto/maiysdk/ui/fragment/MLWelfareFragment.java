package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raldeto.maiysdk.bean.ActiveWelfareBean;
import com.raldeto.maiysdk.ui.adapter.MLActiveWelfareAdapter;
import com.raldeto.maiysdk.ui.adapter.MLActiveWelfareBannerAdapter;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:福利 — three child tabs (0 game sign, 1 auto voucher, 2 receive gold coins) over one
 * benefit list, with a banner strip above it.
 */
public class MLWelfareFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView[] tabs;
    private RecyclerView rv_banner;
    private MLActiveWelfareAdapter listAdapter;
    private MLActiveWelfareBannerAdapter bannerAdapter;
    /** The rows as the server sent them, read again on a tap: "key" and the row's own values. */
    private JSONArray benefitJson = new JSONArray(), bannerJson = new JSONArray();
    /** The wanted child tab, and the one whose list is shown (-1: none yet). */
    private int childTab = 0, shownTab = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_welfare"), container, false);
        tabs = new TextView[]{find("tv_game_sign"), find("tv_auto_voucher"), find("tv_gold_coin")};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        rv_banner = (RecyclerView) rootView.findViewById(ResourceUtil.getId(getActivity(), "rv_banner"));
        rv_banner.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        bannerAdapter = new MLActiveWelfareBannerAdapter(getActivity(), new ArrayList<>(), o -> open(bannerJson, (int) o));
        rv_banner.setAdapter(bannerAdapter);
        RecyclerView rv_welfare = (RecyclerView) rootView.findViewById(ResourceUtil.getId(getActivity(), "rv_welfare"));
        rv_welfare.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter = new MLActiveWelfareAdapter(getActivity(), new ArrayList<>(), o -> open(benefitJson, (int) o));
        rv_welfare.setAdapter(listAdapter);
        shownTab = -1;
        applyTab();
        return rootView;
    }

    private TextView find(String id) {
        return (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), id));
    }

    /**
     * May come before the view exists: the index is kept and applied in onCreateView. Selecting the
     * shown tab again does nothing.
     */
    public void selectChildTab(int index) {
        childTab = index;
        if (rootView != null && isAdded()) {
            applyTab();
        }
    }

    private void applyTab() {
        if (shownTab == childTab) {
            return;
        }
        final int tab = shownTab = childTab;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), i == tab ? "ml_mine_text_01" : "ml_mine_text_02")));
            tabs[i].setTypeface(i == tab ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        Map<String, String> params = new HashMap<>();
        params.put("tab", String.valueOf(tab));
        DataRequestUtil.getInstance(getActivity()).request("welfareList", params, String.class, o -> {
            // An answer for a tab left meanwhile is dropped.
            if (o != null && tab == shownTab) {
                showList((String) o);
            }
        });
    }

    /** The answer holds "banner_list" and "benefit_list", both arrays of BenefitListBean. */
    private void showList(String json) {
        try {
            JSONObject data = new JSONObject(json);
            bannerJson = data.has("banner_list") ? data.getJSONArray("banner_list") : new JSONArray();
            benefitJson = data.has("benefit_list") ? data.getJSONArray("benefit_list") : new JSONArray();
        } catch (JSONException e) {
            return;
        }
        bannerAdapter.update(beans(bannerJson));
        listAdapter.update(beans(benefitJson));
        rv_banner.setVisibility(bannerJson.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private static List<ActiveWelfareBean.BenefitListBean> beans(JSONArray array) {
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(array.toString(), ActiveWelfareBean.BenefitListBean[].class)));
    }

    /**
     * A row names its route by "key" (a JumpGameBoxUtil.KEY value, or "webview"/"url_jump"/"browser"
     * with "url", "copyqq"/"copywechat" with "genre_value", "enterprise_wechat_popup" with "picStr");
     * the box page is the PATH constant of the same name as the key's KEY constant. The whole row
     * goes to the jump.
     */
    private void open(JSONArray rows, int position) {
        JSONObject row = rows.optJSONObject(position);
        if (row == null) {
            return;
        }
        String key = row.optString("key");
        String path = "";
        for (Field field : JumpGameBoxUtil.KEY.class.getFields()) {
            try {
                if (key.equals(field.get(null))) {
                    path = (String) JumpGameBoxUtil.PATH.class.getField(field.getName()).get(null);
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        try {
            JumpGameBoxUtil.jumpGameBox(getActivity(), key, path, new HashMap<>(JumpGameBoxUtil.toMap(row)));
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        selectChildTab(Arrays.asList(tabs).indexOf(v));
    }
}

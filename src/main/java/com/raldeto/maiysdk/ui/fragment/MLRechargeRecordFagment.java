/*
 * Shows the account's recharge orders as a plain text list. onCreateView inflates the page, makes
 * back pop the panel's last fragment and sends "rechargeRecord"; the answer later reaches
 * showRecords, which turns each JSON record into a two-line row and sets a new ArrayAdapter on the
 * list.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:充值记录 — the account's orders, newest first as the server sends them.
 */
public class MLRechargeRecordFagment extends Fragment {
    private ListView lv_record;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_recharge_record"), container, false);
        lv_record = (ListView) rootView.findViewById(ResourceUtil.getId(getActivity(), "lv_record"));
        // Shown whenever the list has no adapter or an empty one, so a null, unparsable or empty
        // answer leaves this view in place.
        lv_record.setEmptyView(rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_noData")));
        rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back")).setOnClickListener(v ->
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment());
        // The answer comes back later, which is why showRecords checks isAdded before touching the
        // activity.
        DataRequestUtil.getInstance(getActivity()).request("rechargeRecord", new HashMap<>(), String.class, o -> showRecords((String) o));
        return rootView;
    }

    /** Each record: product_name, amount, order_id, time (epoch seconds, shown as its date). */
    private void showRecords(String json) {
        // A null answer sets no adapter, so the empty view stays; a detached page would have no
        // activity for the adapter.
        if (json == null || !isAdded()) {
            return;
        }
        List<String> rows = new ArrayList<>();
        // A non-array answer yields no rows; a non-object element stops the loop, but the rows
        // built before it are still shown.
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject record = array.getJSONObject(i);
                // Example: {"product_name":"Gem","amount":"6","order_id":"A1","time":T} gives "Gem
                // ￥6" over "A1  " plus T's date; seconds times 1000 makes milliseconds, and a
                // missing time reads as 0.
                rows.add(record.optString("product_name") + "  ￥" + record.optString("amount") + "\n"
                        + record.optString("order_id") + "  " + TimeUtil.formatDateStr(record.optLong("time") * 1000));
            }
        } catch (JSONException ignored) {
        }
        // A fresh adapter each call replaces any earlier rows instead of adding to them.
        lv_record.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }
}

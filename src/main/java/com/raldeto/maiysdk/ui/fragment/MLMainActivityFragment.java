/*
 * Lists activities from the "activityList" answer in a vertical RecyclerView and opens a tapped
 * row as an activity details page (type "4", with the row's "id") pushed onto the drawer panel.
 * The empty-state text appears only when the answer parses and holds no rows; a failed or
 * unparsable answer leaves it hidden. RowAdapter turns the answer text into a JSONArray, replaces
 * all its rows at once and rebinds them. It hands each tapped row's JSONObject back unchanged, so
 * each caller picks the fields it needs.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Description: the activity list, tab 0 of the 返利 page. A row opens its details in the panel.
 */
public class MLMainActivityFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_activity"), container, false);
        TextView tv_noData = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_noData"));
        RecyclerView rv = (RecyclerView) rootView.findViewById(ResourceUtil.getId(getActivity(), "rv"));
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        RowAdapter adapter = new RowAdapter(item -> MaiySDKManager.getInstance(getActivity()).drawerPopupView
                .addFragment(new MLActivityDetailsFragment(0, "4", ((JSONObject) item).optString("id"))));
        rv.setAdapter(adapter);
        DataRequestUtil.getInstance(getActivity()).request("activityList", new HashMap<>(), String.class, data -> {
            // update must run first to replace the rows, and only then is the count checked; for
            // example, an answer of "[]" returns true with 0 items and shows the text.
            if (adapter.update(data) && adapter.getItemCount() == 0) {
                tv_noData.setVisibility(View.VISIBLE);
            }
        });
        return rootView;
    }

    /**
     * Rows of a list answer (a JSON array of objects with "title" and an optional "desc"). A tap
     * hands the row's object to the callback. Also used by MLServiceActivity's FAQ list.
     */
    public static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts as an empty array, so getItemCount is 0 before any answer arrives.
         */
        private JSONArray list = new JSONArray();
        private final OnCallBackListener onCallBackListener;

        public RowAdapter(OnCallBackListener onCallBackListener) {
            this.onCallBackListener = onCallBackListener;
        }

        /**
         * Takes the raw data JSON text of the answer. Returns false when there is none (a failed
         * request delivers null), leaving the rows as they were.
         */
        public boolean update(Object data) {
            if (data == null) {
                return false;
            }
            try {
                list = new JSONArray((String) data);
            } catch (JSONException e) {
                return false;
            }
            notifyDataSetChanged();
            return true;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row;
            // its views are looked up by id on each bind instead of being cached.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ml_item_page_row"), parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            JSONObject item = list.optJSONObject(position);
            String desc = item.optString("desc");
            ((TextView) holder.itemView.findViewById(ResourceUtil.getId(context, "tv_title"))).setText(item.optString("title"));
            TextView tv_desc = (TextView) holder.itemView.findViewById(ResourceUtil.getId(context, "tv_desc"));
            tv_desc.setText(desc);
            // optString returns "" for a missing "desc", so such rows hide the description line
            // instead of showing a blank one.
            tv_desc.setVisibility(desc.isEmpty() ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(v -> onCallBackListener.callBack(item));
        }

        @Override
        public int getItemCount() {
            return list.length();
        }
    }
}

/*
 * Lists a group's members from a "teamMembers" request in the shared RowAdapter, on page()'s
 * layout. The mention flag sets the title and what a tap does. With it, a tap copies "@", the
 * row's "title" and a space, shows the hint text, then pops the page. Without it, a tap does
 * nothing. The first flag argument is dropped.
 */
package com.raldeto.maiysdk.ui.imui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.ui.fragment.MLMainActivityFragment;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: the group's members ("teamMembers"). In mention mode a tap copies "@name " for the
 * chat input and goes back.
 */
public class TeamUserListFragment extends Fragment {
    private final String tid;
    private final boolean mention;

    /** The first flag's meaning is not visible from the caller (it passes false); it is not used. */
    public TeamUserListFragment(String tid, boolean flag, boolean mention) {
        this.tid = tid;
        this.mention = mention;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        View rootView = TeamBulletinFragment.page(this, inflater, container, mention ? "选择要@的成员" : "群成员");
        TextView tv_text = (TextView) rootView.findViewById(ResourceUtil.getId(activity, "tv_text"));
        RecyclerView rv = (RecyclerView) rootView.findViewById(ResourceUtil.getId(activity, "rv"));
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // Items arrive as JSONObject rows; for title "Ann" the copied text is "@Ann ", and a
        // missing title gives "@ ".
        MLMainActivityFragment.RowAdapter adapter = new MLMainActivityFragment.RowAdapter(item -> {
            if (mention) {
                StringUtil.copyContents(activity, "@" + ((JSONObject) item).optString("title") + " ", "已复制，可粘贴到聊天输入框");
                // Popping returns to the page beneath, where the copied mention can be pasted.
                MaiySDKManager.getInstance(activity).drawerPopupView.removeLastFragment();
            }
        });
        rv.setAdapter(adapter);
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        DataRequestUtil.getInstance(activity).request("teamMembers", params, String.class, data -> {
            // The placeholder shows only when update returns true and the adapter then holds zero
            // rows; when update returns false the text is left unchanged.
            if (adapter.update(data) && adapter.getItemCount() == 0) {
                tv_text.setText("暂无成员");
            }
        });
        return rootView;
    }
}

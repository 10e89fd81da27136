/*
 * Lists a group's announcements, and page() builds the title bar and back button that the other
 * group pages reuse. getClusterInfo for the tid supplies the list, which is serialised to JSON for
 * the shared RowAdapter. A tapped row's JSON item is parsed back into a ListBean with the same
 * Gson instance and opened in TeamBulletinDetailsFragment. The flag is only passed through to that
 * page.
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

import com.google.gson.Gson;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.ui.fragment.MLMainActivityFragment;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.List;

/**
 * Description: the group's announcements, from the cluster info. A row opens its details.
 */
public class TeamBulletinFragment extends Fragment {
    private final String tid;
    private final boolean flag;

    /**
     * The flag's meaning is not visible from the caller (it passes false); it is handed on to the
     * details page.
     */
    public TeamBulletinFragment(String tid, boolean flag) {
        this.tid = tid;
        this.flag = flag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = page(this, inflater, container, "群公告");
        TextView tv_text = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_text"));
        RecyclerView rv = (RecyclerView) rootView.findViewById(ResourceUtil.getId(getActivity(), "rv"));
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        Gson gson = new Gson();
        // The item's toString is its JSON text, which Gson maps back to a ListBean; the details
        // page is then pushed onto the panel's fragment stack above this one.
        MLMainActivityFragment.RowAdapter adapter = new MLMainActivityFragment.RowAdapter(item -> MaiySDKManager.getInstance(getActivity()).drawerPopupView
                .addFragment(new TeamBulletinDetailsFragment(gson.fromJson(item.toString(), TeamBulletinInfo.AnnouncementBean.ListBean.class), flag)));
        rv.setAdapter(adapter);
        DataRequestUtil.getInstance(getActivity()).getClusterInfo(tid, false, value -> {
            // A null value leaves both the list and the text as they were.
            if (value != null) {
                // The announcement and its list are read without null checks, so a non-null answer
                // must carry both.
                List<TeamBulletinInfo.AnnouncementBean.ListBean> list = ((TeamBulletinInfo) value).getAnnouncement().getList();
                adapter.update(gson.toJson(list));
                // An empty list shows the placeholder; otherwise the text is cleared so only the
                // rows show.
                tv_text.setText(list.isEmpty() ? "暂无群公告" : "");
            }
        });
        return rootView;
    }

    /** Inflates the group pages' layout with a title; its back button pops the page. */
    static View page(Fragment fragment, LayoutInflater inflater, ViewGroup container, String title) {
        // Read once so the back listener keeps this activity rather than calling getActivity at
        // click time.
        Activity activity = fragment.getActivity();
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_team"), container, false);
        ((TextView) rootView.findViewById(ResourceUtil.getId(activity, "tv_title"))).setText(title);
        // Pops whatever is last on the panel's stack, which is this page while it is shown.
        rootView.findViewById(ResourceUtil.getId(activity, "img_back")).setOnClickListener(v -> MaiySDKManager.getInstance(activity).drawerPopupView.removeLastFragment());
        return rootView;
    }
}

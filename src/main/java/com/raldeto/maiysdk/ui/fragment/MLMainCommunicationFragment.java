/*
 * Hosts two tabbed child pages in one container, a game-community page and a chat page, and
 * switches between them when the two tab labels are tapped. checkNav drives every tab change: it
 * skips a repeat of the current index, restyles both labels, and calls setTabSelection to hide
 * every page in mListFragment and then add or show the chosen page. It also logs an event for the
 * tab. The chat tab and the settings icon are hidden unless DataUtil.ischat() is true, and
 * EventBus string messages toggle the settings icon. Hiding this fragment releases the chat
 * WebView surface, and showing it again on the chat tab restores it.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.UploadEventUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏社群主界面
 */

public class MLMainCommunicationFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private TextView tv_chat,tv_recommended;
    ImageView tv_setup;
    /**
     * Currently selected tab, 0 community and 1 chat; it starts at -1 so the first checkNav(0) is
     * not skipped as a repeat.
     */
    int index =-1;
    FragmentManager childFragmentManager;
    /**
     * Shared by setTabSelection and hideFragments, which each reassign it before committing, so it
     * only holds the latest transaction.
     */
    FragmentTransaction transaction;
    MLGameCommunityFragment mlCommunityFragment;
    MLChatTeamFragment mlChatTeamFragment;
    /**
     * Child pages already added, ordered so the page shown last sits at the end; hideFragments
     * walks it to hide them all.
     */
    List<Fragment> mListFragment = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, but initView and initEvent run on
        // every call, so the lookups and listeners are set again.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_communication"), container, false);
        }
        initView();
        initEvent();
        return rootView;
    }

    private void initView() {
        // Paired with the unregister in onDestroyView, so each new view lifecycle subscribes
        // again.
        EventBus.getDefault().register(this);
        tv_chat = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_chat"));
        tv_recommended = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_recommended"));
        tv_setup = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(),"tv_setup"));
        childFragmentManager=getChildFragmentManager();
        // Runs before the ischat check; if index is still 0 from an earlier view, checkNav returns
        // at once and no transaction is made.
        checkNav(0);
        // When chat is off, both the chat label and the settings icon are removed, and tapping can
        // only reach the community tab.
        if (DataUtil.ischat()){
            // 清除WebView的Cookie和本地存储
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
            WebStorage.getInstance().deleteAllData();
            tv_chat.setVisibility(View.VISIBLE);
        }else {
            tv_chat.setVisibility(View.GONE);
            tv_setup.setVisibility(View.GONE);
        }
    }

    /**
     * Called by EventBus on the main thread for String posts; only the two exact messages change
     * the settings icon, and any other string is ignored.
     */
    public void onEventMainThread(String message) {
        if ("Ingroupchat".equals(message)){
            tv_setup.setVisibility(View.VISIBLE);
        }
        if ("Notingroupchat".equals(message)){
            tv_setup.setVisibility(View.GONE);
        }
    }
    private void initEvent() {
        tv_chat.setOnClickListener(this);
        tv_recommended.setOnClickListener(this);
        tv_setup.setOnClickListener(this);
    }

    /**
     * First hides every page already added, then in one new transaction either creates and adds
     * the page for index on first use or shows the existing one; an index other than 0 or 1 leaves
     * all pages hidden.
     */
    public void setTabSelection(int index) {
        hideFragments();
        transaction = childFragmentManager.beginTransaction();
        switch (index) {
            case 0://游戏社区界面
                if (mlCommunityFragment == null) {
                    mlCommunityFragment = new MLGameCommunityFragment();
                    transaction.add(ResourceUtil.getId(getActivity(), "fl_frame"), mlCommunityFragment);
                    mListFragment.add(mlCommunityFragment);
                } else {
                    transaction.show(mlCommunityFragment);
                    // Remove then add moves the page to the end of the list: with [community,
                    // chat], reopening community gives [chat, community].
                    mListFragment.remove(mlCommunityFragment);
                    mListFragment.add(mlCommunityFragment);
                }
                break;
            case 1://聊天社区界面
                if (mlChatTeamFragment == null) {
                    // The chat page receives the settings icon view itself, so this fragment and
                    // that page both hold the same view.
                    mlChatTeamFragment = new MLChatTeamFragment(tv_setup);
                    transaction.add(ResourceUtil.getId(getActivity(), "fl_frame"), mlChatTeamFragment);
                    mListFragment.add(mlChatTeamFragment);
                } else {
                    transaction.show(mlChatTeamFragment);
                    mListFragment.remove(mlChatTeamFragment);
                    mListFragment.add(mlChatTeamFragment);
                }
                break;

        }
        transaction.commit();
    }
    /**
     * A call for the tab already selected does nothing, so repeated taps neither re-run
     * transactions nor log the event again.
     */
    private void checkNav(int i) {
        if (this.index == i) return;
        this.index = i;
        // Both labels are first reset to the unselected colour, normal weight and size 16; the
        // switch below then gives only the selected label ml_mine_text_01, bold and size 17.
        tv_chat.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_text_02")));
        tv_recommended.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_text_02")));
        tv_setup.setVisibility(View.GONE);
        tv_chat.setTypeface(Typeface.DEFAULT);
        tv_recommended.setTypeface(Typeface.DEFAULT);
        tv_chat.setTextSize(16);
        tv_recommended.setTextSize(16);
        setTabSelection(i);
        switch (index) {
            case 0:
                tv_setup.setVisibility(View.GONE);
                UploadEventUtil.getInstance(getActivity()).createEvents("D-2-1");
                tv_recommended.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_text_01")));
                tv_recommended.setTypeface(Typeface.DEFAULT_BOLD);
                tv_recommended.setTextSize(17);
                break;
            case 1:
                // The settings icon shows only on the chat tab; every change hid it above.
                tv_setup.setVisibility(View.VISIBLE);
                UploadEventUtil.getInstance(getActivity()).createEvents("D-1-1");
                tv_chat.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_text_01")));
                tv_chat.setTypeface(Typeface.DEFAULT_BOLD);
                tv_chat.setTextSize(17);
                break;
        }
    }


    /**
     * 切换隐藏所有的fragment
     */
    public void hideFragments() {
        // Each page is hidden in its own committed transaction before setTabSelection begins its
        // add or show transaction.
        for (Fragment fragment:
                mListFragment) {
            transaction = childFragmentManager.beginTransaction();
            transaction.hide(fragment).commit();
        }


    }

    @Override
    public void onClick(View v) {
        if (tv_chat.getId()==v.getId()){
            checkNav(1);
        }else if (tv_recommended.getId()==v.getId()){
            checkNav(0);
        }else if (tv_setup.getId()==v.getId()){
            // The dialog belongs to the chat page, which exists only after tab 1 has been opened
            // once.
            mlChatTeamFragment.showTypeDialog();
        }
    }

    /**
     * 隐藏时释放聊天WebView的绘制表面，重新显示且位于聊天Tab时恢复。
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding always releases the chat surface, whichever tab is selected; the surface is
        // restored only when the fragment is shown again with the chat tab current.
        if (hidden) {
            releaseChatWebViewSurface();
            return;
        }
        if (index == 1) {
            restoreChatWebViewSurface();
        }
    }

    /**
     * 仅释放聊天Tab对应页面的WebView。
     */
    public void releaseChatWebViewSurface() {
        // Before the chat tab is first opened there is no chat page, so nothing is released or
        // restored.
        if (mlChatTeamFragment != null) {
            mlChatTeamFragment.releaseWebViewSurface();
        }
    }

    /**
     * 页面回到前台时恢复聊天WebView。
     */
    public void restoreChatWebViewSurface() {
        if (mlChatTeamFragment != null) {
            mlChatTeamFragment.restoreWebViewSurface();
        }
    }
    /** initView registers again on the next onCreateView. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    private void recycling() {
        rootView = null;
        tv_chat = null;
        tv_recommended = null;
        mListFragment = null;
    }
}

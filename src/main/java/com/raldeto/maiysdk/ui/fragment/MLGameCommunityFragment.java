/*
 * Hosts the community tabs: a horizontal tab strip above a container named "fl" that holds one
 * list fragment per tab. The strategy and comment tabs are always present, and a third
 * announcement tab is added when the cached game info has `is_have_announcement` set. Picking a
 * tab first hides every child already added. It then creates that tab's list fragment on the first
 * visit, or shows the existing one on later visits, so each child is built once and keeps its
 * state. A separate publish button logs an event and opens the publish dialog.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.adapter.CommunityTabAdapter;
import com.raldeto.maiysdk.ui.dialog.JumpGameBoxPublishDialog;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.UploadEventUtil;

import java.util.ArrayList;
import java.util.List;

public class MLGameCommunityFragment extends BasesFragment implements View.OnClickListener {
    private View rootView;
    RecyclerView rv_tab;
    RelativeLayout rl_community_publish;
    CommunityTabAdapter adapterTab;

    //碎片
    FragmentTransaction transaction;
    /**
     * Holds each child once, in the order they were created, so hideFragments can hide all of
     * them.
     */
    List<Fragment> mListFragment=new ArrayList<>();
    MLGameCommunityChildFragment allFragment;
    MLGameCommunityChildFragment commentFragment;
    MLGameCommunityChildFragment strategyFragment;
    MLGameCommunityChildFragment answersFragment;


    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"ml_fragment_game_community"),container,false);
        isPrepared=true;
        isVisible=true;
        isFirstLoad=true;
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        initEvent();
        initTab();
        // Tab 0 is shown first, so the strategy list is the first child created.
        setTabSelection(0);

    }

    private void initViews(){
        rv_tab=(RecyclerView)rootView.findViewById(ResourceUtil.getId(getActivity(),"rv_tab"));
        rl_community_publish=(RelativeLayout)rootView.findViewById(ResourceUtil.getId(getActivity(),"rl_community_publish"));

    }

    private void initEvent(){
        rl_community_publish.setOnClickListener(this);
    }

    private void initTab(){
        List<String> list=new ArrayList<>();
        list.add("攻略");
        list.add("评论");
        // The game info is read from shared preferences; when it is null or has no announcement
        // flag, only two tabs exist.
        GetGameInfo getGameInfo=(GetGameInfo) SPUtils.getSharedObjectData(mContext, DataUtil.KEY_GAME_INFO);
        if (getGameInfo!=null){
            if (getGameInfo.is_have_announcement){
                list.add("公告");
            }
        }

        LinearLayoutManager manager=new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        rv_tab.setLayoutManager(manager);
        adapterTab=new CommunityTabAdapter(mContext, list, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                // The tab adapter passes the tapped position; the fragment switches before the
                // per-tab event is logged.
                int index=(int) object;
                setTabSelection(index);
                switch (index){
                    case 0:
                        UploadEventUtil.getInstance(mContext).createEvents("C-4-1");
                        break;
                    case 1:
                        UploadEventUtil.getInstance(mContext).createEvents("C-4-3");
                        break;
                    case 2:
                        UploadEventUtil.getInstance(mContext).createEvents("C-4-5");
                        break;
                }

            }
        });
        rv_tab.setAdapter(adapterTab);
    }

    //--------------------------碎片-----------------------------------------------------------------
    public void setTabSelection(int index){
        // Each child is hidden in its own committed transaction before this one adds or shows the
        // chosen tab. An index outside 0–2 leaves every child hidden.
        hideFragments();
        transaction=getChildFragmentManager().beginTransaction();
        switch (index){
            case 1:
            if (commentFragment==null){
                //评论
                commentFragment=new MLGameCommunityChildFragment(1);
                transaction.add(ResourceUtil.getId(mContext,"fl"),commentFragment);
                mListFragment.add(commentFragment);
            }else {
                transaction.show(commentFragment);
            }
            break;
            case 2:
            if (answersFragment==null){
                //建议
                answersFragment=new MLGameCommunityChildFragment(5);
                transaction.add(ResourceUtil.getId(mContext,"fl"),answersFragment);
                mListFragment.add(answersFragment);
            }else {
                transaction.show(answersFragment);
            }
            break;
            case 0:
            if (strategyFragment==null){
                //攻略
                strategyFragment=new MLGameCommunityChildFragment(2);
                transaction.add(ResourceUtil.getId(mContext,"fl"),strategyFragment);
                mListFragment.add(strategyFragment);
            }else {
                transaction.show(strategyFragment);
            }
            break;

        }
        transaction.commit();
    }

    private void hideFragments() {
        // One transaction per child, each committed separately; children never added are not in
        // the list and are untouched.
        for (Fragment fragment:mListFragment) {
            transaction=getChildFragmentManager().beginTransaction();
            transaction.hide(fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // The click is matched by view id, so only the publish button reacts.
        if (rl_community_publish.getId()==v.getId()){
            //社区广场点击发布
            UploadEventUtil.getInstance(mContext).createEvents("C-4-7");
            JumpGameBoxPublishDialog dialog=new JumpGameBoxPublishDialog(mContext);
            dialog.show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    /**
     * Clears the views, the cached transaction, the child list and every child reference.
     */
    private void recycling(){
        rootView=null;
        rv_tab=null;
        adapterTab=null;
        transaction=null;
        mListFragment=null;
        allFragment=null;
        commentFragment=null;
        strategyFragment=null;
        answersFragment=null;
    }
}

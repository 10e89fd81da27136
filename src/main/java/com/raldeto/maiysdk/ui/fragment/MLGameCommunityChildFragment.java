/*
 * Shows one category of a game's community posts as a paged list that can be refreshed and
 * extended. The category number decides the empty-state text, the event logged on a tap and the
 * category sent to the presenter. The view calls `loadData`, and the presenter answers through
 * `getCommunitySuccess` or `getCommunityFail`. The shared `page` cursor ties these steps together:
 * pull-to-refresh sets it to 1, load-more advances it, and a failure rolls it back to the last
 * page received. Tapping an item opens that post's details through `JumpGameBoxUtil`.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.GameCommunityBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.adapter.GameCommunityAdapter;
import com.raldeto.maiysdk.ui.contract.GameCommunityChildContract;
import com.raldeto.maiysdk.ui.presenter.GameCommunityChildPresenter;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.UploadEventUtil;
import com.raldeto.maiysdk.util.layout.SmartRefreshLayout;
import com.raldeto.maiysdk.util.layout.api.RefreshLayout;
import com.raldeto.maiysdk.util.layout.listener.OnLoadMoreListener;
import com.raldeto.maiysdk.util.layout.listener.OnRefreshListener;

import java.util.HashMap;

/**
 * 攻略讨论评论
 */

public class MLGameCommunityChildFragment extends BasesFragment<GameCommunityChildPresenter> implements GameCommunityChildContract.View {
    //最外层布局
    private View rootView;
    /**
     * Defaults to 2 when the fragment is built with no arguments and none are restored in
     * instantiateView.
     */
    private int titleType = 2; //1评论，2攻略，3问答，5建议
    SmartRefreshLayout srl;
    RecyclerView rv;
    LinearLayout ll_noData;
    TextView tv_noData;
    GameCommunityAdapter adapter;
    /**
     * Mutable page cursor shared with every request; only its page field is changed here, starting
     * at 1.
     */
    Pagination page=new Pagination(1,20);
    GameCommunityBean baseBean;

    /** For a fragment rebuilt from saved state; its category comes back from the arguments. */
    public MLGameCommunityChildFragment() {
    }

    /**
     * The category goes into the arguments Bundle as well as the field, so a copy rebuilt through
     * the no-argument constructor recovers it in instantiateView.
     */
    public MLGameCommunityChildFragment(int titleType) {
        this.titleType = titleType;
        Bundle arguments = new Bundle();
        arguments.putInt("titleType", titleType);
        setArguments(arguments);
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored arguments win over the field; the field value is the fallback if the key is
        // absent.
        if (getArguments() != null) {
            titleType = getArguments().getInt("titleType", titleType);
        }
        rootView=inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"ml_fragment_game_community_child"),container,false);
        isPrepared=true;
        isVisible=true;
        isFirstLoad=true;
        return rootView;
    }

    @Override
    protected void initView() {
        // Order matters: initViews binds rv and srl before initList and toRefresh use them, and
        // the first request, with a dialog, goes out only after the adapter exists to receive it.
        initViews();
        initList();
        toRefresh();
        loadData(true);

    }

    private void initViews(){
        srl=(SmartRefreshLayout)rootView.findViewById(ResourceUtil.getId(getActivity(),"srl"));
        rv=(RecyclerView)rootView.findViewById(ResourceUtil.getId(getActivity(),"rv"));
        ll_noData=(LinearLayout)rootView.findViewById(ResourceUtil.getId(getActivity(),"ll_noData"));
        tv_noData=(TextView)rootView.findViewById(ResourceUtil.getId(getActivity(),"tv_noData"));

        // Categories 1, 2, 3 and 5 get their own empty-state text; any other value gets the
        // generic one.
        switch (titleType){
            //1评论，2攻略，3问答，5建议
            case 1:
                tv_noData.setText("暂无评论，抢个沙发哦！");
                break;
            case 2:
                tv_noData.setText("暂无攻略，抢个沙发哦！");
                break;
            case 3:
                tv_noData.setText("暂无问答，抢个沙发哦！");
                break;
            case 5:
                tv_noData.setText("暂无建议，抢个沙发哦！");
                break;
            default:
                tv_noData.setText("暂无数据，抢个沙发哦！");
                break;

        }

    }

    private void initList(){
        LinearLayoutManager manager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        rv.setLayoutManager(manager);
        adapter=new GameCommunityAdapter(getActivity(), titleType, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                // Logs an event for categories 1, 2 and 5; category 3 logs nothing, and any
                // category still goes on to open details.
                switch (titleType){
                    case 1:
                        //评论
                        UploadEventUtil.getInstance(mContext).createEvents("C-4-4");
                        break;
                    case 2:
                        //攻略
                        UploadEventUtil.getInstance(mContext).createEvents("C-4-2");
                        break;
                    case 3:
                        //问答
                        break;
                    case 5:
                        //建议
                        UploadEventUtil.getInstance(mContext).createEvents("C-4-6");
                        break;
                }
                // The adapter passes the tapped list item; its tag id, item id and the current
                // game id become the parameters for the "comment_details" jump.
                GameCommunityBean.CommunityListBean bean=(GameCommunityBean.CommunityListBean) object;
                HashMap<String,Object> map=new HashMap<>();
                map.put("titleType",bean.getTagid());
                map.put("id",bean.getId());
                map.put("communityId", DeviceUtil.getGameId(mContext));
                map.put("circles_type","game");
                JumpGameBoxUtil.jumpGameBox(getActivity(), "comment_details", "com.gznb.game.ui.manager.activity.CommunityDetails", map);

            }
        });
        rv.setAdapter(adapter);
    }

    private void toRefresh() {
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1 with no dialog; finishRefresh is called right after
                // the request is handed to the presenter, not when its response arrives.
                page.page = 1;
                loadData(false);
                refreshlayout.finishRefresh();
            }
        });

        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                try {
                    // Stops when the last page received already covers the total, e.g. page 2 × 20
                    // per page = 40 ≥ 35 items. Before any success baseBean is null, and the
                    // exception path ends the load-more as failed.
                    if (baseBean.getPagination().getCurrentPage()*baseBean.getPagination().getPerPage()>=baseBean.getPagination().getTotalCount()){
                        srl.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    // The cursor advances before the request, so getCommunityFail rolls it back if
                    // this page does not arrive.
                    page.page++;
                    loadData(false);
                    refreshlayout.finishLoadMore(true);
                }catch (Exception e){
                    srl.finishLoadMore(false);
                }
            }
        });

    }

    public void loadData(boolean isShowDia){
        // The same Pagination object goes with every call, so later cursor changes carry into the
        // next request.
        mPresenter.getCommunity(titleType,DeviceUtil.getGameId(mContext),page,isShowDia);
    }

    @Override
    public void getCommunitySuccess(GameCommunityBean baseBean) {
        // Kept for the load-more bound check and for the rollback in getCommunityFail.
        this.baseBean=baseBean;
        // The empty view is chosen from the server's total count, not from the size of this page's
        // list.
        if (baseBean.getPagination().getTotalCount()==0){
            ll_noData.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        }else {
            ll_noData.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }
        // A response for page 1, as after a refresh, goes through addData; any later page goes
        // through addDataAll.
        if (1==this.baseBean.getPagination().getCurrentPage()){
            adapter.addData(this.baseBean.getCommunity_list());
        }else {
            adapter.addDataAll(this.baseBean.getCommunity_list());
        }

    }

    /**
     * The cursor goes back to the last page that arrived, so the next load more asks for the
     * failed page again.
     */
    @Override
    public void getCommunityFail() {
        // When no page has ever arrived there is nothing to roll back to, and the cursor is left
        // as is.
        if (baseBean != null) {
            page.page = baseBean.getPagination().getCurrentPage();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    /**
     * Drops the view references and the cached response; the page cursor keeps its value.
     */
    private void recycling(){
        rootView=null;
        srl=null;
        rv=null;
        ll_noData=null;
        tv_noData=null;
        baseBean=null;
        adapter=null;
    }

}

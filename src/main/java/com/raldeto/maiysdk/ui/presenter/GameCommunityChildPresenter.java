/*
 * Requests one page of a game's posts in a category from "community" and hands the result to the
 * view contract. An optional loading dialog opens before the request and is cancelled in the
 * callback. A non-null answer goes to getCommunitySuccess and a null one to getCommunityFail. A
 * Fragment view that is no longer added gets neither call.
 */
package com.raldeto.maiysdk.ui.presenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.raldeto.maiysdk.bean.GameCommunityBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.LoadingDialog;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.contract.GameCommunityChildContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of community posts of a category.
 */
public class GameCommunityChildPresenter {
    private final Context context;
    private final GameCommunityChildContract.View view;

    public GameCommunityChildPresenter(Context context, GameCommunityChildContract.View view) {
        this.context = context;
        this.view = view;
    }

    /** titleType: 1 comment, 2 strategy, 3 Q&A, 5 suggestion. */
    public void getCommunity(int titleType, String gameId, Pagination page, final boolean showLoading) {
        // A non-Activity context skips the dialog even when showLoading is true.
        if (showLoading && context instanceof Activity) {
            LoadingDialog.showDialogForLoading((Activity) context, "", false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("title_type", String.valueOf(titleType));
        params.put("game_id", gameId);
        // Pagination fields are sent as strings; page 2 with perPage 10 sends "2" and "10".
        params.put("page", String.valueOf(page.page));
        params.put("per_page", String.valueOf(page.perPage));
        DataRequestUtil.getInstance(context).request("community", params, GameCommunityBean.class, new OnCallBackListener() {
            @Override
            public void callBack(Object value) {
                // Cancelled before the detach check so the dialog is not left on screen when the
                // fragment has gone.
                if (showLoading) {
                    LoadingDialog.cancelDialogForLoading();
                }
                // Stops calls into a detached fragment, whose activity would already be null.
                if (view instanceof Fragment && !((Fragment) view).isAdded()) {
                    return;
                }
                if (value != null) {
                    view.getCommunitySuccess((GameCommunityBean) value);
                } else {
                    view.getCommunityFail();
                }
            }
        });
    }
}

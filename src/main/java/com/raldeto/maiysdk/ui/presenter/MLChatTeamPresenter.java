/*
 * Sends "joinTeam" with no parameters and reports to the view. A non-null answer calls
 * joinTeamsSuccess with the JoinTeamInfo, and a null one calls joinTeamsFail. A Fragment view that
 * is no longer added gets neither call.
 */
package com.raldeto.maiysdk.ui.presenter;

import android.app.Fragment;
import android.content.Context;

import com.raldeto.maiysdk.bean.JoinTeamInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.ui.contract.MLChatTeamContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

/**
 * Joins the game's chat group.
 */
public class MLChatTeamPresenter {
    private final Context context;
    private final MLChatTeamContract.View view;

    public MLChatTeamPresenter(Context context, MLChatTeamContract.View view) {
        this.context = context;
        this.view = view;
    }

    public void joinTeams() {
        DataRequestUtil.getInstance(context).request("joinTeam", null, JoinTeamInfo.class, new OnCallBackListener() {
            @Override
            public void callBack(Object value) {
                // Keeps a late answer from reaching a detached fragment, whose activity would be
                // null.
                if (view instanceof Fragment && !((Fragment) view).isAdded()) {
                    return;
                }
                if (value != null) {
                    view.joinTeamsSuccess((JoinTeamInfo) value);
                } else {
                    view.joinTeamsFail();
                }
            }
        });
    }
}

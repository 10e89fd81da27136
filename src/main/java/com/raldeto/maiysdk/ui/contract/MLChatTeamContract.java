/*
 * Callbacks for the outcome of a team join request, carrying its JoinTeamInfo.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.JoinTeamInfo;

public interface MLChatTeamContract {

    interface View {
        void joinTeamsSuccess(JoinTeamInfo bean);

        void joinTeamsFail();
    }
}

/*
 * Callbacks a view receives when a game community request succeeds or fails.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.GameCommunityBean;

public interface GameCommunityChildContract {

    interface View {
        void getCommunitySuccess(GameCommunityBean bean);

        void getCommunityFail();
    }
}

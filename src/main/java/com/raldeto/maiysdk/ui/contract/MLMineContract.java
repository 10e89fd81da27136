/*
 * Callbacks a view gets with the mine data, or on failure.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.MineBean;

public interface MLMineContract {

    interface View {
        void requestDataSuccess(MineBean bean);

        void requestDataFail();
    }
}

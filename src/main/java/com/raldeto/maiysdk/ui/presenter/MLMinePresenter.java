/*
 * Sends "mine" with no parameters and reports to the view. A non-null answer calls
 * requestDataSuccess with the MineBean, and a null one calls requestDataFail. A Fragment view that
 * is no longer added gets neither call.
 */
package com.raldeto.maiysdk.ui.presenter;

import android.app.Fragment;
import android.content.Context;

import com.raldeto.maiysdk.bean.MineBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.ui.contract.MLMineContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

/**
 * Loads the signed-in user's mine data.
 */
public class MLMinePresenter {
    private final Context context;
    private final MLMineContract.View view;

    public MLMinePresenter(Context context, MLMineContract.View view) {
        this.context = context;
        this.view = view;
    }

    public void requestData() {
        DataRequestUtil.getInstance(context).request("mine", null, MineBean.class, new OnCallBackListener() {
            @Override
            public void callBack(Object value) {
                // Keeps a late answer from reaching a detached fragment, whose activity would be
                // null.
                if (view instanceof Fragment && !((Fragment) view).isAdded()) {
                    return;
                }
                if (value != null) {
                    view.requestDataSuccess((MineBean) value);
                } else {
                    view.requestDataFail();
                }
            }
        });
    }
}

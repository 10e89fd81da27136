package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;

import com.raldeto.maiysdk.bean.PopUpInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;

import java.util.List;

/**
 * Honor privileges of the tips dialog: icon and name, like the VIP privileges.
 */
public class MLHonorPrivilegeAdapter extends MLVipPrivilegeAdapter {

    public MLHonorPrivilegeAdapter(Context context, List<PopUpInfo.PrivilegeBean> list, ObjectCallBack objectCallBack) {
        super(context, list, objectCallBack);
    }
}

package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;

import com.raldeto.maiysdk.bean.PopUpInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;

import java.util.List;

/**
 * Sign rewards of the tips dialog: icon and name, like the VIP privileges.
 */
public class MLSignPrivilegeAdapter extends MLVipPrivilegeAdapter {

    public MLSignPrivilegeAdapter(Context context, List<PopUpInfo.PrivilegeBean> list, ObjectCallBack objectCallBack) {
        super(context, list, objectCallBack);
    }
}

package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;

import com.raldeto.maiysdk.bean.PopUpInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;

import java.util.List;

/**
 * VIP options of the tips dialog: the same selectable tiles, public num and Integer-position
 * callback as the save-card options.
 */
public class MLVipAdapter extends MLMoneySavingCardAdapter {
    private List<PopUpInfo.VipBean.ItemBean> vipList;

    public MLVipAdapter(Context context, List<PopUpInfo.VipBean.ItemBean> list, ObjectCallBack objectCallBack) {
        super(context, null, objectCallBack);
        this.vipList = list;
    }

    @Override
    protected String[] text(int position) {
        PopUpInfo.VipBean.ItemBean item = vipList.get(position);
        return new String[]{item.getName(), item.getPrice()};
    }

    @Override
    public int getItemCount() {
        return vipList.size();
    }
}

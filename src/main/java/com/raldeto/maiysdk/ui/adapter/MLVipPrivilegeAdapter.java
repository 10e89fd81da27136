/*
 * Binds each privilege's name and icon into an ml_item_popup_privilege row and adds no click
 * handling. The objectCallBack constructor argument is accepted but not kept, so a tap does
 * nothing. MLHonorPrivilegeAdapter and MLSignPrivilegeAdapter pass their arguments straight
 * through and get the same rows.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.PopUpInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.List;

/**
 * VIP privileges of the tips dialog, shown as icon and name; display only (the callers' callbacks
 * are empty, so none is kept).
 */
public class MLVipPrivilegeAdapter extends RecyclerView.Adapter<MLVipPrivilegeAdapter.ViewHolder> {
    private Context mContext;
    private List<PopUpInfo.PrivilegeBean> mList;

    /**
     * The list is held by reference and read at bind time, so items the caller adds later appear
     * only after a notify call.
     */
    public MLVipPrivilegeAdapter(Context context, List<PopUpInfo.PrivilegeBean> list, ObjectCallBack objectCallBack) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_popup_privilege"), parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PopUpInfo.PrivilegeBean item = mList.get(position);
        holder.tv_name.setText(item.getName());
        // The icon URL goes through ImageLoaderUtils with rounded corners, together with the
        // ml_ic_zhan mipmap id.
        ImageLoaderUtils.displayCorners(mContext, holder.iv_icon, item.getIcon(), ResourceUtil.getMipapId(mContext, "ml_ic_zhan"));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;

        public ViewHolder(View view, Context mContext) {
            super(view);
            iv_icon = view.findViewById(ResourceUtil.getId(mContext, "iv_icon"));
            tv_name = view.findViewById(ResourceUtil.getId(mContext, "tv_name"));
        }
    }
}

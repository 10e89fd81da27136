/*
 * Shows a list of CardListInfo rows in a RecyclerView, each with a name, a rounded icon and an
 * optional tips label, and passes the tapped row's position to the listener given to the
 * constructor. The layout and view IDs are looked up by resource name through ResourceUtil, so
 * they must exist under those names.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.CardListInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MLMineVipAndSingAdapter extends RecyclerView.Adapter<MLMineVipAndSingAdapter.ViewHolder> {
    private Context mContext;
    private List<CardListInfo> mList = new ArrayList<>();
    OnCallBackListener onCallBackListener;

    public MLMineVipAndSingAdapter(Context mContext, List<CardListInfo> mList, OnCallBackListener onCallBackListener) {
        // The caller's list object is kept as is, so later edits to it appear only after the
        // adapter is notified of the change.
        this.mList = mList;
        this.mContext = mContext;
        this.onCallBackListener = onCallBackListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_mime_vip_sing"), parent, false);
        return new ViewHolder(view,mContext);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        CardListInfo cardListInfo = mList.get(position);
        // Empty tips hide the label with GONE so it takes no space. The else branch sets VISIBLE
        // again because a recycled holder may still be GONE from an earlier row.
        if (StringUtil.isEmpty(cardListInfo.getTips())) {
            holder.tv_state.setVisibility(View.GONE);
        } else {
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_state.setText(cardListInfo.getTips());
        }
        holder.tv_title.setText(cardListInfo.getName());
        // Loads the icon with a corner radius of 8dp converted to pixels, passing the ml_ic_zhan
        // mipmap as the default image.
        ImageLoaderUtils.displayRounds(mContext, holder.iv_icon, cardListInfo.getIcon(), ResourceUtil.getMipapId(mContext,"ml_ic_zhan"), DisplayUtil.dip2px(mContext,8));
        // holder.itemView here is the holder's own RelativeLayout field, not the root view, so
        // taps are caught on the view with ID "itemView". The position reported is the one
        // captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCallBackListener.callBack(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field hides RecyclerView.ViewHolder.itemView under the same name. Code that uses
         * the holder type sees this view, found by the ID "itemView".
         */
        RelativeLayout itemView;
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_state;

        public ViewHolder(View view, Context mContext) {
            super(view);
            itemView = view.findViewById(ResourceUtil.getId(mContext, "itemView"));
            iv_icon = view.findViewById(ResourceUtil.getId(mContext, "iv_icon"));
            tv_title = view.findViewById(ResourceUtil.getId(mContext, "tv_title"));
            tv_state = view.findViewById(ResourceUtil.getId(mContext, "tv_state"));

        }
    }
}

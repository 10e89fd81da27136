/*
 * Shows each option as a tile with a name and a ¥-prefixed price, and keeps a single selection in
 * num. num starts at -1, so no tile is highlighted at first. onBindViewHolder reads the two
 * strings through text(position), which MLVipAdapter overrides to draw from its own list. A tap
 * stores the position in num, rebinds every row so the previous tile loses its highlight, then
 * passes the position, boxed as an Integer, to the ObjectCallBack.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.PopUpInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import java.util.List;

/**
 * Save-card options of the tips dialog. num is the selected position and is highlighted; a tap
 * selects the option and reports its Integer position.
 */
public class MLMoneySavingCardAdapter extends RecyclerView.Adapter<MLMoneySavingCardAdapter.ViewHolder> {
    protected Context mContext;
    private List<PopUpInfo.CardBean.ItemBean> mList;
    ObjectCallBack objectCallBack;
    public int num = -1;

    public MLMoneySavingCardAdapter(Context context, List<PopUpInfo.CardBean.ItemBean> list, ObjectCallBack objectCallBack) {
        this.mContext = context;
        this.mList = list;
        this.objectCallBack = objectCallBack;
    }

    /** Name and price of the option at position. */
    protected String[] text(int position) {
        PopUpInfo.CardBean.ItemBean item = mList.get(position);
        return new String[]{item.getName(), item.getPrice()};
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_popup_option"), parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String[] text = text(position);
        holder.tv_name.setText(text[0]);
        holder.tv_price.setText("¥" + text[1]);
        // Both branches set the background, because a recycled holder keeps whatever its last bind
        // drew.
        if (position == num) {
            SetThemeColorUtil.setHollowCircle(mContext, holder.itemView);
        } else {
            holder.itemView.setBackgroundColor(0xFFF5F5F5);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = position;
                // The rebind is requested before the callback runs, so a callback that reads num
                // already sees the new selection.
                notifyDataSetChanged();
                objectCallBack.getCallBack(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_price;

        public ViewHolder(View view, Context mContext) {
            super(view);
            tv_name = view.findViewById(ResourceUtil.getId(mContext, "tv_name"));
            tv_price = view.findViewById(ResourceUtil.getId(mContext, "tv_price"));
        }
    }
}

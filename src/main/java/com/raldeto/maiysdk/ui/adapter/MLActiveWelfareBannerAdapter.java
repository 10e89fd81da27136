/*
 * Shows benefit entries as banner images and reports the tapped row's position through the
 * callback. update replaces the rows and rebinds all of them.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.ActiveWelfareBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MLActiveWelfareBannerAdapter extends RecyclerView.Adapter<MLActiveWelfareBannerAdapter.ViewHolder> {


    List<ActiveWelfareBean.BenefitListBean> mList = new ArrayList<>();
    private Context mContext;
    OnCallBackListener onCallBackListener;

    public MLActiveWelfareBannerAdapter(Context context, List<ActiveWelfareBean.BenefitListBean> list, OnCallBackListener onCallBackListener) {
        // Held by reference, so update clears and refills the caller's own list, unless it is
        // handed that same list.
        mList = list;
        mContext = context;
        this.onCallBackListener = onCallBackListener;
    }

    /**
     * Passing the held list copies it into a new list, so its items stay. null ends empty.
     */
    public void update(List<ActiveWelfareBean.BenefitListBean> list) {
        // A fresh list here also covers a held list that is null. Once it is replaced, the adapter
        // no longer shares a list with the caller, so later updates leave the caller's list alone.
        if (mList == null || mList == list) {
            mList = new ArrayList<>();
        }
        // Needed when the held list is an earlier, different list, so the old items go before the
        // new ones are added. Example: with [a, b] held, update([c]) leaves [c]. On a fresh list
        // the clear does nothing.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_active_welfare_banner"), viewGroup, false), mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ActiveWelfareBean.BenefitListBean data = mList.get(position);

        // The banner picture comes from the entry's icon field, the same field the list adapter
        // loads into a round icon; here the image is drawn with corners instead.
        ImageLoaderUtils.displayCorners(mContext, holder.img_banner, data.getIcon(), ResourceUtil.getMipapId(mContext, "ml_ic_zhan_pic"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound; update rebinds every row,
                // which refreshes the captured value.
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
         * This field hides the base class's itemView, so the click listener is set on the view
         * found under the id itemView.
         */
        ViewGroup itemView;
        ImageView img_banner;

        public ViewHolder(View view, Context mContext) {
            super(view);
            itemView = view.findViewById(ResourceUtil.getId(mContext, "itemView"));
            img_banner = view.findViewById(ResourceUtil.getId(mContext, "img_banner"));
        }
    }
}

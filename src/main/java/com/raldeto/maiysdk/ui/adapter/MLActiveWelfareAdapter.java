/*
 * Lists benefit entries, each row showing an icon, a name, a description and button text. A tap
 * reports the row's position through the callback. The list given to the constructor is held by
 * reference, and update replaces its contents in place before rebinding every row.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.ActiveWelfareBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MLActiveWelfareAdapter extends RecyclerView.Adapter<MLActiveWelfareAdapter.ViewHolder> {


    List<ActiveWelfareBean.BenefitListBean> mList = new ArrayList<>();
    private Context mContext;
    OnCallBackListener onCallBackListener;

    public MLActiveWelfareAdapter(Context context, List<ActiveWelfareBean.BenefitListBean> list, OnCallBackListener onCallBackListener) {
        mList = list;
        mContext = context;
        this.onCallBackListener = onCallBackListener;
    }

    /**
     * Copies the new items into the held list. That list is the constructor's argument, so the
     * caller's list changes too. When handed the held list itself, update skips the copy, because
     * clearing it first would also empty the source. A null argument empties the rows. Example:
     * with [a, b] held, update([c]) leaves [c].
     */
    public void update(List<ActiveWelfareBean.BenefitListBean> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (mList != list) {
            // A constructor given null leaves mList null until this point, where a list is created
            // so that clear and addAll can run.
            if (mList == null) {
                mList = new ArrayList<>();
            }
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_active_welfare"), viewGroup, false), mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ActiveWelfareBean.BenefitListBean data = mList.get(position);

        ImageLoaderUtils.displayRound(mContext, holder.img_icon, data.getIcon(), ResourceUtil.getMipapId(mContext, "ml_ic_zhan"));

        holder.tv_title.setText(data.getName());
        holder.tv_desc.setText(data.getDesc());
        holder.tv_btn.setText(data.getBtn_text());

        // Taps report only the row position, not the entry, so the receiver maps the position to
        // an entry itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
         * This field hides the base class's itemView, so the click listener goes on the view found
         * under the id itemView.
         */
        ViewGroup itemView;
        ImageView img_icon;
        TextView tv_title;
        TextView tv_desc;
        TextView tv_btn;

        public ViewHolder(View view, Context mContext) {
            super(view);
            itemView = view.findViewById(ResourceUtil.getId(mContext, "itemView"));
            img_icon = view.findViewById(ResourceUtil.getId(mContext, "img_icon"));
            tv_title = view.findViewById(ResourceUtil.getId(mContext, "tv_title"));
            tv_desc = view.findViewById(ResourceUtil.getId(mContext, "tv_desc"));
            tv_btn = view.findViewById(ResourceUtil.getId(mContext, "tv_btn"));
        }
    }
}

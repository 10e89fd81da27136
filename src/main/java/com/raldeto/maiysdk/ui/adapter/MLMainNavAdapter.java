package com.raldeto.maiysdk.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.NavBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import java.util.List;

/**
 * Main-tab nav of the panel: a side rail in landscape (isLand) or the bottom row in portrait.
 * Selection and the callback value are list positions, the panel's tab indices; the icon follows
 * each NavBean's own index (0 mine, 1 custom, 2 welfare, 3 community, 4 rebate).
 */
public class MLMainNavAdapter extends RecyclerView.Adapter<MLMainNavAdapter.ViewHolder> {
    private Activity mContext;
    private List<NavBean> mList;
    private boolean isLand;
    OnCallBackListener onCallBackListener;
    private int currentPos;

    public MLMainNavAdapter(Activity context, List<NavBean> list, boolean isLand, OnCallBackListener onCallBackListener) {
        this.mContext = context;
        this.mList = list;
        this.isLand = isLand;
        this.onCallBackListener = onCallBackListener;
        // The panel opens on welfare without calling updata, so that item starts highlighted.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIndex() == 2) {
                currentPos = i;
            }
        }
    }

    /** Highlights the item at this list position. */
    public void updata(int position) {
        currentPos = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, isLand ? "ml_item_main_nav_land" : "ml_item_main_nav"), parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        NavBean navBean = mList.get(position);
        boolean isCheck = position == currentPos;
        SetThemeColorUtil.setMainIcon(mContext, holder.iv_icon, navBean.getIndex(), isCheck);
        holder.tv_title.setText(navBean.getTitle());
        holder.tv_title.setTextColor(isCheck ? SetThemeColorUtil.getThemeColor16(mContext)
                : mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_text_02")));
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
        ImageView iv_icon;
        TextView tv_title;

        public ViewHolder(View view, Activity mContext) {
            super(view);
            iv_icon = view.findViewById(ResourceUtil.getId(mContext, "iv_icon"));
            tv_title = view.findViewById(ResourceUtil.getId(mContext, "tv_title"));
        }
    }
}

/*
 * Feeds chat rows to a RecyclerView from a list that starts empty and only grows, through single
 * appends from update(bean) or the bulk history from addData. Text sizes and the avatar scale live
 * in fields that onBindViewHolder applies on every bind. A call to update(name, content, scale)
 * therefore restyles the rows already on screen by rebinding all of them, and rows created later
 * take the same values. A tap on a row hands the adapter position it was bound at to the
 * OnCallBackListener.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.MlChatMessage;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of the floating mini chat window. Text sizes are in px: NameTextsize/contentNewSize
 * give the fixed base sizes, and update(name, content, scale) applies the window's scaled sizes
 * to bound and future rows.
 */
public class MLChatMessageAdapter extends RecyclerView.Adapter<MLChatMessageAdapter.ViewHolder> {
    private Activity mContext;
    private List<MlChatMessage.ListBean> mList = new ArrayList<>();
    OnCallBackListener onCallBackListener;
    private float nameSize;
    private float contentSize;
    private float scale = 1f;

    public MLChatMessageAdapter(Activity context, OnCallBackListener onCallBackListener) {
        this.mContext = context;
        this.onCallBackListener = onCallBackListener;
        // The defaults are computed here, not at the field declarations, because both helpers read
        // display metrics through mContext, which is only set just above.
        nameSize = NameTextsize();
        contentSize = contentNewSize();
    }

    /** Appends one new message. */
    public void update(MlChatMessage.ListBean bean) {
        mList.add(bean);
        // Only the new last row is announced, so the existing rows are not rebound.
        notifyItemInserted(mList.size() - 1);
    }

    /** Appends the message history. */
    public void addData(List<MlChatMessage.ListBean> list) {
        if (list != null) {
            mList.addAll(list);
        }
        // Runs even when list is null, which rebinds the rows unchanged.
        notifyDataSetChanged();
    }

    /** Base sender-name size in px (12sp). */
    public float NameTextsize() {
        // applyDimension for SP multiplies by the font-scaled density, so with a scaled density of
        // 3 this returns 36 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, mContext.getResources().getDisplayMetrics());
    }

    /** Base message size in px (13sp). */
    public float contentNewSize() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, mContext.getResources().getDisplayMetrics());
    }

    /** Applies scaled text sizes (px) and the scale for the avatar. */
    public void update(float nameSize, float contentSize, float scale) {
        this.nameSize = nameSize;
        this.contentSize = contentSize;
        this.scale = scale;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_chat_message"), parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MlChatMessage.ListBean bean = mList.get(position);
        // Sizes are set on every bind rather than once in the holder, because a recycled holder
        // must take on the sizes in force now.
        holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        holder.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        holder.tv_name.setText(bean.getFrom_nick());
        holder.tv_content.setText(bean.getBody());
        ViewGroup.LayoutParams lp = holder.iv_icon.getLayoutParams();
        // The avatar is a square of 20dp (converted by DisplayUtil) times scale, rounded; if 20dp
        // comes to 40 px, a scale of 1.5 gives 60 px on each side.
        lp.width = lp.height = Math.round(DisplayUtil.dp2px(mContext, 20) * scale);
        holder.iv_icon.setLayoutParams(lp);
        ImageLoaderUtils.displayRound(mContext, holder.iv_icon, bean.getIcon(), ResourceUtil.getMipapId(mContext, "ml_ic_zhan"));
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
        TextView tv_name;
        TextView tv_content;

        public ViewHolder(View view, Activity mContext) {
            super(view);
            iv_icon = view.findViewById(ResourceUtil.getId(mContext, "iv_icon"));
            tv_name = view.findViewById(ResourceUtil.getId(mContext, "tv_name"));
            tv_content = view.findViewById(ResourceUtil.getId(mContext, "tv_content"));
        }
    }
}

/*
 * Shows a list of tab titles with one tab selected. onBindViewHolder gives the row at currentPos a
 * visible underline view, larger text and a stroked paint, and gives every other row the plain
 * style. A tap moves the selection through updateCheckedPos and then reports the tapped position
 * through the callback.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunityTabAdapter extends RecyclerView.Adapter<CommunityTabAdapter.ViewHolder> {

    Typeface typefaceBold;
    Typeface typefaceDefault;
    private Context mContext;
    private List<String> mList = new ArrayList<>();
    /**
     * Position of the selected tab, starting at the first one. Any int is accepted, and a value
     * outside the list highlights no row.
     */
    private int currentPos = 0;
    OnCallBackListener onCallBackListener;


    public CommunityTabAdapter(Context context, List<String> list, OnCallBackListener onCallBackListener) {
        mList = list;
        mContext = context;
        this.onCallBackListener = onCallBackListener;
        typefaceBold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        typefaceDefault = Typeface.create("sans-serif-regular", Typeface.NORMAL);
    }

    /**
     * Moves the highlight without calling the callback. notifyDataSetChanged rebinds every row, so
     * the tab that was selected before loses its style too.
     */
    public void updateCheckedPos(int pos) {
        currentPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_community_tab"), viewGroup, false), mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        String title = mList.get(pos);
        SetThemeColorUtil.setCircle(mContext, holder.v_line);
        holder.tv_tab.setText(title);
        // Both branches set the size, color and paint, because holders are recycled. A holder last
        // bound as selected would keep its 16sp stroked text if the else branch did not reset it.
        if (currentPos == pos) {
            holder.v_line.setVisibility(View.VISIBLE);
            holder.tv_tab.setTextSize(16);
            holder.tv_tab.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_text_01")));
            TextPaint tp = holder.tv_tab.getPaint();
            // Stroking the glyph outline 1.2 px wide on top of the fill thickens the text, which
            // looks bold without changing the typeface.
            tp.setStrokeWidth(1.2f);
            tp.setStyle(Paint.Style.FILL_AND_STROKE);
        } else {
            holder.v_line.setVisibility(View.GONE);
            holder.tv_tab.setTextSize(15);
            holder.tv_tab.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_text_02")));
            TextPaint tp = holder.tv_tab.getPaint();
            tp.setStrokeWidth(1);
            tp.setStyle(Paint.Style.FILL);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection changes before the callback runs, so a listener that reads the
                // adapter already sees the new tab.
                updateCheckedPos(pos);
                onCallBackListener.callBack(pos);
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
        LinearLayout itemView;
        TextView tv_tab;
        View v_line;

        public ViewHolder(View view, Context mContext) {
            super(view);
            itemView = view.findViewById(ResourceUtil.getId(mContext, "itemView"));
            tv_tab = view.findViewById(ResourceUtil.getId(mContext, "tv_tab"));
            v_line = view.findViewById(ResourceUtil.getId(mContext, "v_line"));
        }
    }
}

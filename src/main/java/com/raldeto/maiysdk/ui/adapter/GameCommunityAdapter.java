/*
 * Binds community posts into rows showing the author, time and post count, title, content, IP
 * province, like and reply counts, a reward badge, a tag label and one preview image. The list
 * starts empty. update and addDataAll append to it, while addData and clearData empty it first,
 * and each of them calls notifyDataSetChanged. titleType decides whether rows show their tag
 * label. A tap on the content or on the details area hands the whole item to the callback. The
 * inner ViewHolder uses the enclosing activity to look up view ids by name.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.GameCommunityBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class GameCommunityAdapter extends RecyclerView.Adapter<GameCommunityAdapter.ViewHolder> {

    private List<GameCommunityBean.CommunityListBean> mList;
    private Activity activity;
    OnCallBackListener onCallBackListener;
    /**
     * When this is -1, each row shows a label for its tag; any other value hides the label.
     */
    private int titleType;

    /**
     * Does not notify the adapter, so rows already on screen keep the old label choice until they
     * are bound again.
     */
    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public GameCommunityAdapter(Activity activity, int titleType, OnCallBackListener onCallBackListener) {
        this.activity = activity;
        this.titleType = titleType;
        this.onCallBackListener = onCallBackListener;
        mList = new ArrayList<>();
    }

    /**
     * Appends to the rows already held. A null argument makes addAll throw NullPointerException.
     */
    public void update(List<GameCommunityBean.CommunityListBean> mlist) {
        this.mList.addAll(mlist);
        notifyDataSetChanged();
    }

    /**
     * clearData empties the list before the new items are appended, so the list ends up equal to
     * mlist. notifyDataSetChanged runs twice, once after the clear and once after the fill.
     */
    public void addData(List<GameCommunityBean.CommunityListBean> mlist) {
        clearData();
        this.mList.addAll(mlist);
        notifyDataSetChanged();
    }

    public void addDataAll(List<GameCommunityBean.CommunityListBean> mlist) {
        this.mList.addAll(mlist);
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the video address of the row at pos, or an empty string when no rows are held. When
     * rows are present, a pos outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public String getStringVideo(int pos) {
        //获取视频地址
        String videoUrl = "";
        if (mList.size() > 0) {
            videoUrl = mList.get(pos).getVideo();
        }
        return videoUrl;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(ResourceUtil.getLayoutId(activity, "ml_item_game_community"), viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        // Any exception stops binding part-way. The catch logs it and does not rethrow, so the row
        // keeps whatever a recycled item left in the views not yet set.
        try {


            final GameCommunityBean.CommunityListBean item = mList.get(pos);

            ImageLoaderUtils.displayRound(activity, holder.comment_item_logo, item.getUser_icon(), ResourceUtil.getMipapId(activity, "ml_ic_zhan"));
            holder.comment_item_userName.setText(item.getUser_nickname());

            StringBuilder stringBuilder = new StringBuilder();
            // getTime is treated as seconds and multiplied by 1000 into milliseconds, so
            // "1700000000" becomes 1700000000000. Long.decode also accepts a 0x or # prefix, and
            // it throws NumberFormatException on a non-number, which the catch absorbs. The text
            // reads as the formatted time, then ·共发表, the user's post count, then 条游戏评论.
            stringBuilder.append(TimeUtil.formatDateStr(1000 * Long.decode(item.getTime()))).append("·共发表").append(item.getUser_community_count()).append("条游戏评论");
            holder.user_comment_num.setText(stringBuilder.toString());

            if (!TextUtils.isEmpty(item.getTitle())) {
                holder.comment_item_title.setVisibility(View.VISIBLE);
                holder.comment_item_title.setText(item.getTitle());
            } else {
                holder.comment_item_title.setVisibility(View.GONE);
            }

            holder.comment_item_content.setText(item.getContent());
            // The content text and the details area both pass the same item to the callback, so
            // the receiver cannot tell which of the two was tapped.
            holder.comment_item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCallBackListener.callBack(item);
                }
            });
            holder.ll_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCallBackListener.callBack(item);
                }
            });

            // Every row sets both bottom bars, hiding one and showing the other, so a recycled row
            // never keeps the other state.
            holder.ll_bottom_wd.setVisibility(View.GONE);
            holder.ll_bottom_plandgl.setVisibility(View.VISIBLE);

            // When there is no IP location, the row reads IP · 未知 instead of a province.
            if (item.getIp_location() != null) {
                holder.tv_ip.setText("IP · " + item.getIp_location().getProvince());
            } else {
                holder.tv_ip.setText("IP · 未知");
            }
            holder.comment_item_like_num.setText(item.getLike_count());
            holder.comment_num.setText(item.getReply_count());
            // The tag id chooses the row style: tags 1 and 2 can show a reward badge, and tag 3
            // never does. A null tag makes the switch throw NullPointerException, which is caught
            // below. A tag other than 1, 2 or 3 sets neither the badge nor the label, so both keep
            // what the view held before.
            switch (item.getTagid()) {
                case "1":
                    //评论
                    if (!TextUtils.isEmpty(item.getReward_intergral_amount()) && Double.parseDouble(item.getReward_intergral_amount().trim()) > 0) {
                        holder.reward_parent.setVisibility(View.VISIBLE);
                        holder.reward_parent.setBackgroundResource(ResourceUtil.getMipapId(activity, "community_good"));
                        holder.reward_num_hint.setText("奖励" + item.getReward_intergral_amount() + "金币");
                        holder.reward_num_hint.setTextColor(Color.parseColor("#DE274E"));
                    } else {
                        holder.reward_parent.setVisibility(View.GONE);
                    }
                    if (-1 == titleType) {
                        holder.comment_type.setText("#评论");
                        holder.comment_type.setVisibility(View.VISIBLE);
                    } else {
                        holder.comment_type.setVisibility(View.GONE);
                    }
                    holder.comment_type.setTextColor(Color.parseColor("#7EA232"));

                    break;
                case "2":
                    //攻略
                    if (!TextUtils.isEmpty(item.getReward_intergral_amount()) && Double.parseDouble(item.getReward_intergral_amount().trim()) > 0) {
                        holder.reward_parent.setVisibility(View.VISIBLE);
                        holder.reward_parent.setBackgroundResource(ResourceUtil.getMipapId(activity, "community_gl_good"));
                        holder.reward_num_hint.setText("奖励" + item.getReward_intergral_amount() + "金币");
                        holder.reward_num_hint.setTextColor(Color.parseColor("#7CC52D"));
                    } else {
                        holder.reward_parent.setVisibility(View.GONE);
                    }
                    if (-1 == titleType) {
                        holder.comment_type.setText("#攻略");
                        holder.comment_type.setVisibility(View.VISIBLE);
                    } else {
                        holder.comment_type.setVisibility(View.GONE);
                    }
                    holder.comment_type.setTextColor(Color.parseColor("#EB475F"));

                    break;
                case "3":
                    //问答
                    holder.reward_parent.setVisibility(View.GONE);
                    if (-1 == titleType) {
                        holder.comment_type.setText("#问答");
                        holder.comment_type.setVisibility(View.VISIBLE);
                    } else {
                        holder.comment_type.setVisibility(View.GONE);
                    }
                    holder.comment_type.setTextColor(Color.parseColor("#2C69EA"));

                    break;
            }
            String videoUrl = item.getVideo();
            // A post with a video previews its cover image and hides the picture count. The cover
            // shows only when video_img_url is non-empty.
            if (videoUrl != null && !TextUtils.isEmpty(videoUrl)) {
                if (!TextUtils.isEmpty(item.getVideo_img_url())) {
                    holder.banner_img.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayCorners(activity, holder.banner_img, item.getVideo_img_url(), ResourceUtil.getMipapId(activity, "ml_ic_zhan_pic"));
                } else {
                    holder.banner_img.setVisibility(View.GONE);
                }
                holder.ll_picNum.setVisibility(View.GONE);
            } else {
                // Without a video, the first content image fills the preview and the count shows
                // how many images there are; three URLs give a count of 3. A null image list
                // throws here, and the catch absorbs it.
                if (item.getContentImageUrls().size() > 0) {
                    holder.banner_img.setVisibility(View.VISIBLE);
                    holder.ll_picNum.setVisibility(View.VISIBLE);
                    holder.tv_picNum.setText(item.getContentImageUrls().size() + "");
                    ImageLoaderUtils.displayCorners(activity, holder.banner_img, item.getContentImageUrls().get(0), ResourceUtil.getMipapId(activity, "ml_ic_zhan_pic"));
                } else {
                    holder.banner_img.setVisibility(View.GONE);
                    holder.ll_picNum.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * This class is not static, because its constructor resolves view ids through the enclosing
     * adapter's activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView comment_item_logo;
        TextView comment_item_userName;
        TextView user_comment_num;
        TextView comment_item_title;
        TextView comment_item_content;

        ImageView banner_img;

        LinearLayout reward_parent;
        LinearLayout comment_item_like_parent;
        TextView comment_item_like_num;
        TextView reward_num_hint, comment_type;
        ImageView comment_item_like;
        TextView comment_num;
        LinearLayout ll_details;
        LinearLayout ll_picNum;
        TextView tv_picNum;
        private RelativeLayout ll_bottom_wd;
        LinearLayout ll_bottom_plandgl;
        TextView tv_icome;
        TextView tv_tips;
        TextView tv_ip;

        public ViewHolder(View view) {
            super(view);
            comment_num = view.findViewById(ResourceUtil.getId(activity, "comment_num"));
            banner_img = view.findViewById(ResourceUtil.getId(activity, "banner_img"));
            comment_type = view.findViewById(ResourceUtil.getId(activity, "comment_type"));
            tv_icome = view.findViewById(ResourceUtil.getId(activity, "tv_icome"));
            tv_tips = view.findViewById(ResourceUtil.getId(activity, "tv_tips"));
            tv_picNum = view.findViewById(ResourceUtil.getId(activity, "tv_picNum"));
            reward_parent = view.findViewById(ResourceUtil.getId(activity, "reward_parent"));
            ll_picNum = view.findViewById(ResourceUtil.getId(activity, "ll_picNum"));
            ll_bottom_wd = view.findViewById(ResourceUtil.getId(activity, "ll_bottom_wd"));
            ll_bottom_plandgl = view.findViewById(ResourceUtil.getId(activity, "ll_bottom_plandgl"));
            comment_item_like_parent = view.findViewById(ResourceUtil.getId(activity, "comment_item_like_parent"));
            tv_ip = view.findViewById(ResourceUtil.getId(activity, "tv_ip"));
            comment_item_logo = view.findViewById(ResourceUtil.getId(activity, "comment_item_logo"));
            comment_item_like_num = view.findViewById(ResourceUtil.getId(activity, "comment_item_like_num"));
            comment_item_content = view.findViewById(ResourceUtil.getId(activity, "comment_item_content"));
            comment_item_like = view.findViewById(ResourceUtil.getId(activity, "comment_item_like"));
            comment_item_userName = view.findViewById(ResourceUtil.getId(activity, "comment_item_userName"));
            user_comment_num = view.findViewById(ResourceUtil.getId(activity, "user_comment_num"));
            comment_item_title = view.findViewById(ResourceUtil.getId(activity, "comment_item_title"));
            reward_num_hint = view.findViewById(ResourceUtil.getId(activity, "reward_num_hint"));
            ll_details = view.findViewById(ResourceUtil.getId(activity, "ll_details"));
            // Stores the holder on the root view, so code that holds only the view can get the
            // holder back with getTag.
            itemView.setTag(this);
        }
    }
}

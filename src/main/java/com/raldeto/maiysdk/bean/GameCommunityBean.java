/*
 * One page of community posts: a pagination block plus a list of posts, each with its author,
 * text, media and counts. All classes have getters only, so values are set only by reflection.
 * Counts in a post are kept as text, while the paging figures are ints.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * One page of community posts.
 */
public class GameCommunityBean {
    private PaginationBean pagination;
    /**
     * Null until filled; the getter returns this list itself, not a copy.
     */
    private List<CommunityListBean> community_list;

    public PaginationBean getPagination() { return pagination; }
    public List<CommunityListBean> getCommunity_list() { return community_list; }

    /** The page answered and the total count. */
    public static class PaginationBean {
        private int currentPage;
        private int perPage;
        /**
         * With perPage, it gives the page count by rounding up: a totalCount of 45 and a perPage
         * of 20 give 3 pages.
         */
        private int totalCount;

        public int getCurrentPage() { return currentPage; }
        public int getPerPage() { return perPage; }
        public int getTotalCount() { return totalCount; }
    }

    public static class CommunityListBean {
        /** "1" comment, "2" strategy, "3" Q&A. */
        private String tagid;
        private String id;
        private String user_icon;
        private String user_nickname;
        /** Epoch seconds as text. */
        private String time;
        /**
         * Counts are held as strings, so a caller must parse them before doing any arithmetic.
         */
        private String user_community_count;
        private String title;
        private String content;
        /**
         * A nested object that carries only the province; it is null when not filled.
         */
        private IpLocationBean ip_location;
        private String like_count;
        private String reply_count;
        private String reward_intergral_amount;
        private String video;
        private String video_img_url;
        /**
         * The image list is returned as is and may be null or empty.
         */
        private List<String> contentImageUrls;

        public String getTagid() { return tagid; }
        public String getId() { return id; }
        public String getUser_icon() { return user_icon; }
        public String getUser_nickname() { return user_nickname; }
        public String getTime() { return time; }
        public String getUser_community_count() { return user_community_count; }
        public String getTitle() { return title; }
        public String getContent() { return content; }
        public IpLocationBean getIp_location() { return ip_location; }
        public String getLike_count() { return like_count; }
        public String getReply_count() { return reply_count; }
        public String getReward_intergral_amount() { return reward_intergral_amount; }
        public String getVideo() { return video; }
        public String getVideo_img_url() { return video_img_url; }
        public List<String> getContentImageUrls() { return contentImageUrls; }
    }

    public static class IpLocationBean {
        private String province;

        public String getProvince() { return province; }
    }
}

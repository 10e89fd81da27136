/*
 * Data holder for a game group's details: the group id, its gift code and an announcement list. It
 * has getters only, so whatever code builds it sets the fields. Unset object fields stay null, and
 * an unset is_read is false.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * The game group: id, the group gift code ("" when none) and its announcements.
 */
public class TeamBulletinInfo {
    private String tid;
    private String pack_serialcode;
    private AnnouncementBean announcement;

    public String getTid() { return tid; }
    public String getPack_serialcode() { return pack_serialcode; }
    public AnnouncementBean getAnnouncement() { return announcement; }

    public static class AnnouncementBean {
        /**
         * May be null when no list was set, so callers should check before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        /** One announcement. */
        public static class ListBean {
            private String id;
            private String title;
            private String content;
            private String time;
            private boolean is_read;

            public String getId() { return id; }
            public String getTitle() { return title; }
            public String getContent() { return content; }
            /** Epoch seconds as text. */
            public String getTime() { return time; }
            public boolean isIs_read() { return is_read; }
        }
    }
}

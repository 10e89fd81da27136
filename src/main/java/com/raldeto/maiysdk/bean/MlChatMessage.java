/*
 * Wraps a list of recent group messages. Unlike the other holders here, ListBean has setters, so
 * entries can be built or edited in code as well as filled by reflection.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * Recent group messages.
 */
public class MlChatMessage {
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }

    public static class ListBean {
        private String body;
        private String icon;
        private String from_nick;

        public String getBody() { return body; }
        public void setBody(String body) { this.body = body; }
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public String getFrom_nick() { return from_nick; }
        public void setFrom_nick(String from_nick) { this.from_nick = from_nick; }
    }
}

package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * Game info fetched at init and kept under "sp_key_getgeneral".
 */
public class GetGameInfo implements Serializable {
    public boolean is_have_announcement;
    private int agent_flag;
    private String theme_color;
    private DiyMenuBean diy_menu;
    private boolean singleGame;
    private boolean is_chat;
    private String game_icon;
    private GameBoxBean game_box;

    public int getAgent_flag() { return agent_flag; }
    public String getTheme_color() { return theme_color; }
    public DiyMenuBean getDiy_menu() { return diy_menu; }
    /** True for a single game: no game-box download prompts. */
    public boolean isSingleGame() { return singleGame; }
    public boolean isIs_chat() { return is_chat; }
    public String getGame_icon() { return game_icon; }
    public GameBoxBean getGame_box() { return game_box; }

    /** The custom panel tab: its title and the page it shows. */
    public static class DiyMenuBean implements Serializable {
        private String title;
        private String url;

        public String getTitle() { return title; }
        public String getUrl() { return url; }
    }
}

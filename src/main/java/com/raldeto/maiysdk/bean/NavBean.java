package com.raldeto.maiysdk.bean;

/**
 * A panel nav item: title and tab index (0 mine, 1 custom, 2 welfare, 3 community, 4 rebate).
 */
public class NavBean {
    public String title;
    public int index;

    public NavBean(String title, int index) {
        this.title = title;
        this.index = index;
    }

    public String getTitle() { return title; }
    public int getIndex() { return index; }
}

package com.raldeto.maiysdk.bean;

/**
 * A tile of the mine page (VIP, save card, sign ...).
 */
public class CardListInfo {
    private String name;
    private String icon;
    private String tips;

    public String getName() { return name; }
    public String getIcon() { return icon; }
    public String getTips() { return tips; }
}

package com.raldeto.maiysdk.bean;

/**
 * The mine data: the bound mobile ("" when none).
 */
public class MineBean {
    private String mobile;

    public String getMobile() { return mobile; }
}

/*
 * Mutable payment request the game fills in: product id, name, description, price, count, role,
 * zone and the game's own order id. String setters pass values through safe, so string fields hold
 * an empty string rather than null. The copy constructor copies all eight fields into a separate
 * object. toMap renders every field as a string under fixed keys in declaration order.
 */
package com.telnorel.publishsdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 游戏方填写的支付信息，价格单位为元。字符串字段不返回 null。
 */
public class YGPayInfo {

    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    /**
     * Price and count are primitives, so an unset request carries 0.0 and 0.
     */
    private double productPrice;
    private int productCount;
    private String roleId = "";
    private String zoneId = "";
    private String cpOrderId = "";

    public YGPayInfo() {
    }

    public YGPayInfo(YGPayInfo source) {
        // A null source leaves every default in place: empty strings, zero price and zero count.
        if (source == null) {
            return;
        }
        productId = source.productId;
        productName = source.productName;
        productDesc = source.productDesc;
        productPrice = source.productPrice;
        productCount = source.productCount;
        roleId = source.roleId;
        zoneId = source.zoneId;
        cpOrderId = source.cpOrderId;
    }

    /**
     * Turns null into an empty string; every string setter calls it, which keeps the no-null rule
     * the getters rely on.
     */
    private static String safe(String text) {
        return text == null ? "" : text;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = safe(productId);
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = safe(productName);
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = safe(productDesc);
    }

    /** 价格，单位元。 */
    public double getProductPriceValue() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = safe(roleId);
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = safe(zoneId);
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = safe(cpOrderId);
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("productId", productId);
        map.put("productName", productName);
        map.put("productDesc", productDesc);
        // String.valueOf gives the double's Java text form, e.g. a price of 6 becomes "6.0" and
        // ten million becomes "1.0E7".
        map.put("productPrice", String.valueOf(productPrice));
        map.put("productCount", String.valueOf(productCount));
        map.put("roleId", roleId);
        map.put("zoneId", zoneId);
        map.put("cpOrderId", cpOrderId);
        return map;
    }
}

package com.raldeto.maiysdk.util;

import android.Manifest;

import com.raldeto.maiysdk.bean.PopUpInfo;

/**
 * Values shared at run time.
 */
public class Constants {
    public static int ScreenHeights;
    /** Popup info cache, filled before the tips dialog opens. */
    public static PopUpInfo popUpInfo;
    /** Storage permissions needed to save a downloaded APK. */
    public static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String cloudName = "";
    public static String tt_appid;
    public static KsValueBean ksValueBean;
    public static BdValueBean bdValueBean;
    public static String UserActionSetID;
    public static String AppSecretKey;
    public static String oaid;

    /** 快手 promotion settings. */
    public static class KsValueBean {
        private String ks_appid;
        private String ks_appname;

        public String getKs_appid() {
            return ks_appid;
        }

        public String getKs_appname() {
            return ks_appname;
        }
    }

    /** 百度 promotion settings. */
    public static class BdValueBean {
        private long bd_appid;
        private String bd_key;

        public long getBd_appid() {
            return bd_appid;
        }

        public String getBd_key() {
            return bd_key;
        }
    }
}

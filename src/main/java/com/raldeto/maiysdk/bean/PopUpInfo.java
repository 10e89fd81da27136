/*
 * Holds the four parts of the tips dialog, each a nested type with getters only. CardBean and
 * VipBean each declare their own nested ItemBean, and these are different types that share a
 * simple name, so code using both must qualify them. PrivilegeBean is shared as the element type
 * of the VIP privilege list, the sign items and the honor privilege list.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * Contents of the game-box tips dialog: save card, VIP, sign and honor parts.
 */
public class PopUpInfo {
    /**
     * Each part is null until filled, so a caller must check it before reading it.
     */
    private CardBean card;
    private VipBean vip;
    private SignBean sign;
    private HonorBean honor;

    public CardBean getCard() { return card; }
    public VipBean getVip() { return vip; }
    public SignBean getSign() { return sign; }
    public HonorBean getHonor() { return honor; }

    /** 省钱卡 */
    public static class CardBean {
        private String title;
        private String tips;
        /**
         * The getter returns this list itself, not a copy.
         */
        private List<ItemBean> items;

        public String getTitle() { return title; }
        public String getTips() { return tips; }
        public List<ItemBean> getItems() { return items; }

        /** One card option (7/30/90 days). */
        public static class ItemBean {
            private String name;
            /**
             * Prices are held as text, so they must be parsed before any arithmetic.
             */
            private String price;
            /**
             * Only the getter exposes this flag; the class does not check how many options have it
             * set.
             */
            private boolean active;
            private String balanceDesc;
            private String sumVoucherDesc;
            private String sumBalanceDesc;
            private String comment;

            public String getName() { return name; }
            public String getPrice() { return price; }
            /** The option selected first. */
            public boolean isActive() { return active; }
            public String getBalanceDesc() { return balanceDesc; }
            public String getSumVoucherDesc() { return sumVoucherDesc; }
            public String getSumBalanceDesc() { return sumBalanceDesc; }
            public String getComment() { return comment; }
        }
    }

    /** 超级会员 */
    public static class VipBean {
        private String title;
        private String tips;
        private String desc;
        private List<ItemBean> items;
        /**
         * Uses the shared PrivilegeBean, not a VIP-specific type.
         */
        private List<PrivilegeBean> privilegeList;

        public String getTitle() { return title; }
        public String getTips() { return tips; }
        public String getDesc() { return desc; }
        public List<ItemBean> getItems() { return items; }
        public List<PrivilegeBean> getPrivilegeList() { return privilegeList; }

        /** One VIP option. */
        public static class ItemBean {
            private String name;
            private String price;
            /**
             * Same role as the card option's active flag, but declared on a separate class.
             */
            private boolean active;
            private String buyTips;

            public String getName() { return name; }
            public String getPrice() { return price; }
            public boolean isActive() { return active; }
            public String getBuyTips() { return buyTips; }
        }
    }

    /** 签到 */
    public static class SignBean {
        private String title;
        private String desc;
        private String tips;
        /**
         * Sign rewards reuse PrivilegeBean, so each one carries only an icon and a name.
         */
        private List<PrivilegeBean> items;

        public String getTitle() { return title; }
        public String getDesc() { return desc; }
        public String getTips() { return tips; }
        public List<PrivilegeBean> getItems() { return items; }
    }

    /** 荣耀成长 */
    public static class HonorBean {
        private String title;
        private String tips;
        /**
         * Kept as text, like the other numbers in these holders.
         */
        private String honorNum;
        private String honorLevel;
        private String icon;
        private String content;
        private String desc;
        private List<PrivilegeBean> privilegeList;

        public String getTitle() { return title; }
        public String getTips() { return tips; }
        public String getHonorNum() { return honorNum; }
        public String getHonorLevel() { return honorLevel; }
        public String getIcon() { return icon; }
        public String getContent() { return content; }
        public String getDesc() { return desc; }
        public List<PrivilegeBean> getPrivilegeList() { return privilegeList; }
    }

    /** A privilege or reward shown with an icon and a name (VIP, sign and honor lists). */
    public static class PrivilegeBean {
        /**
         * Both values are strings set only by reflection.
         */
        private String icon;
        private String name;

        public String getIcon() { return icon; }
        public String getName() { return name; }
    }
}

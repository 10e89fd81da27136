/*
 * Groups the fields of one welfare list entry; the nested holder has only getters and no
 * constructor or setters, so its fields are set only by reflection and stay null until then.
 */
package com.raldeto.maiysdk.bean;

/**
 * Welfare list parts.
 */
public class ActiveWelfareBean {

    public static class BenefitListBean {
        private String icon;
        private String name;
        private String desc;
        private String btn_text;

        public String getIcon() { return icon; }
        public String getName() { return name; }
        public String getDesc() { return desc; }
        public String getBtn_text() { return btn_text; }
    }
}

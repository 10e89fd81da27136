package com.raldeto.maiysdk.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a UI event code to the overlay server ("sdkEvent"), fire and forget.
 */
public class UploadEventUtil {
    private final Context context;

    private UploadEventUtil(Context context) {
        this.context = context;
    }

    public static UploadEventUtil getInstance(Context context) {
        return new UploadEventUtil(context);
    }

    public void createEvents(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        DataRequestUtil.getInstance(context).post("sdkEvent", params, String.class, null, false);
    }
}

/*
 * Sends form POSTs to the server base URL from Util.getApi plus a path, and hands the parsed
 * result to a listener on the main thread. Every endpoint method goes through request or post.
 * post merges the common identity parameters with the caller's, enqueues the call on one shared
 * OkHttpClient and parses the {code,msg,data} answer. Every outcome ends in deliver, which may
 * toast an error and then calls the listener with the value or null. onSuccess wraps listeners
 * that should hear nothing on failure.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.bean.MlChatMessage;
import com.raldeto.maiysdk.bean.PopUpInfo;
import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.DataUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Requests to the overlay SDK's server: form POSTs to Util.getApi + path with the common
 * parameters, answers {"code","msg","data"} parsed with Gson, callbacks on the main thread.
 */
public class DataRequestUtil {
    /**
     * One client shared by all instances, so every getInstance call reuses the same connection
     * pool and dispatcher threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Context context;
    private final Gson gson = new Gson();
    private final Handler main = new Handler(Looper.getMainLooper());

    private DataRequestUtil(Context context) {
        // Keeps the application context rather than the caller's, so a pending request that
        // outlives an Activity does not reference it; deliver also toasts with it.
        this.context = context.getApplicationContext();
    }

    public static DataRequestUtil getInstance(Context context) {
        // A new instance per call; instances share only the static client, so there is no state to
        // reset.
        return new DataRequestUtil(context);
    }

    /**
     * POSTs params plus app_id, game_id, channel, username and token. On code 0 delivers the data
     * as type (String.class gives the raw data JSON); otherwise toasts msg and delivers null.
     */
    public <T> void request(String path, Map<String, String> params, Class<T> type, OnCallBackListener callback) {
        post(path, params, type, callback, true);
    }

    /**
     * Package-private so other classes in this package can send without toasts; the toast flag
     * affects only the error toast, and the callback still runs.
     */
    void post(String path, Map<String, String> params, final Class<?> type, final OnCallBackListener callback, final boolean toast) {
        // LinkedHashMap keeps the common keys first in the form. putAll after them lets a caller's
        // entry with the same key replace a common value, e.g. a "token" in params overrides
        // DataUtil's token.
        Map<String, String> all = new LinkedHashMap<>();
        all.put("app_id", Util.getAppId(context));
        all.put("game_id", DeviceUtil.getGameId(context));
        all.put("channel", Util.getChannel(context));
        all.put("username", DataUtil.getUserName(context));
        all.put("token", DataUtil.getToken(context));
        if (params != null) {
            all.putAll(params);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            // Null values are sent as empty fields, so the form builder always gets a string.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request;
        try {
            // An empty or malformed MAIY_API base makes Request.Builder.url throw
            // IllegalArgumentException; the call then ends before any network work, delivering
            // null with an error.
            request = new Request.Builder().url(Util.getApi(context) + path).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            deliver(callback, null, "服务器地址未设置", toast);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures, timeouts and cancellations arrive here, and the listener
                // gets null.
                deliver(callback, null, "网络异常，请稍后重试", toast);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // value stays null and error keeps the generic text unless parsing reaches code 0
                // or a msg field. Any exception while reading or parsing, such as a non-JSON body
                // or a missing code, lands in the empty catch and delivers that generic failure.
                Object value = null;
                String error = "请求失败";
                try (ResponseBody body = response.body()) {
                    JsonObject json = JsonParser.parseString(body.string()).getAsJsonObject();
                    JsonElement data = json.get("data");
                    // Example: {"code":0,"data":{...}} with type MemberInfo gives a MemberInfo,
                    // and with String.class gives the data's JSON text. With String.class, a null
                    // or absent data gives null but no toast, because error is cleared on any code
                    // 0.
                    if (json.get("code").getAsInt() == 0) {
                        boolean empty = data == null || data.isJsonNull();
                        value = type == String.class ? (empty ? null : data.toString()) : gson.fromJson(data, type);
                        error = null;
                    } else if (json.has("msg")) {
                        // A nonzero code without msg keeps the generic error text.
                        error = json.get("msg").getAsString();
                    }
                } catch (Exception ignored) {
                }
                deliver(callback, value, error, toast);
            }
        });
    }

    private void deliver(final OnCallBackListener callback, final Object value, final String error, final boolean toast) {
        // Posted to the main looper because OkHttp calls back on its own threads, while Toast and
        // the listeners run on the UI thread.
        main.post(new Runnable() {
            @Override
            public void run() {
                // The error is toasted before the callback runs, and only when the caller asked
                // for toasts; with a null callback the request is fire-and-forget.
                if (error != null && toast) {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.callBack(value);
                }
            }
        });
    }

    /** Wraps callback so it runs only for a result. */
    private static OnCallBackListener onSuccess(final OnCallBackListener callback) {
        // The wrapped callback must be non-null. A null result, from a failure or from empty data,
        // is dropped, so the caller gets no call at all.
        return new OnCallBackListener() {
            @Override
            public void callBack(Object value) {
                if (value != null) {
                    callback.callBack(value);
                }
            }
        };
    }

    /**
     * Pairs alternating keys and values. A trailing key without a value is skipped, so
     * params("tid") gives an empty map, and a repeated key keeps its last value.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Fetches the game info and stores it through DataUtil (under "sp_key_getgeneral"). */
    public void getGameInfo() {
        // Only a non-null GetGameInfo reaches DataUtil.setGameInfo, so a failed request never
        // calls it.
        request("gameInfo", null, GetGameInfo.class, onSuccess(new OnCallBackListener() {
            @Override
            public void callBack(Object value) {
                DataUtil.setGameInfo(context, (GetGameInfo) value);
            }
        }));
    }

    /** Registers this device with the server; nothing reads its answer. */
    public void requestUnid(Context activity) {
        // Reads the ids through the context passed in, while the common parameters come from this
        // instance's context; sent with no toast and no callback.
        post("unid", params("android_id", DataUtil.getAndroidId(activity), "oaid", DeviceUtil.getOaid(activity),
                "device_model", DeviceUtil.getPhoneModel()), String.class, null, false);
    }

    /** Delivers the MemberInfo, or null on failure. */
    public void getMemberInfo(final MemberInfoCallBack callBack) {
        // Unlike the onSuccess endpoints, a failure reaches callBack as null, after the error
        // toast.
        request("memberInfo", null, MemberInfo.class, new OnCallBackListener() {
            @Override
            public void callBack(Object value) {
                callBack.getCallBack((MemberInfo) value);
            }
        });
    }

    /** Delivers the group's TeamBulletinInfo, or null on failure. */
    public void getClusterInfo(String tid, boolean isShow, OnCallBackListener callback) {
        request("clusterInfo", params("tid", tid), TeamBulletinInfo.class, callback);
    }

    /** Delivers the group's recent MlChatMessage; nothing on failure. */
    public void getClusterMsg(String tid, OnCallBackListener callback) {
        request("clusterMsg", params("tid", tid), MlChatMessage.class, onSuccess(callback));
    }

    /** Sends text to the group; the callback runs only once it was sent. */
    public void sendMsg(String tid, String text, OnCallBackListener callback) {
        // With String.class, a success with data delivers its JSON text; a success with null data
        // is dropped by onSuccess just like a failure.
        request("sendMsg", params("tid", tid, "body", text), String.class, onSuccess(callback));
    }

    /** Delivers the PopUpInfo; nothing on failure. */
    public void getPopupInfo(final ObjectCallBack callBack) {
        request("popupInfo", null, PopUpInfo.class, onSuccess(new OnCallBackListener() {
            @Override
            public void callBack(Object value) {
                callBack.getCallBack(value);
            }
        }));
    }
}

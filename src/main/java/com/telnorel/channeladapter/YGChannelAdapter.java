/*
 * Connects the publishing framework's lifecycle, login, account switch, payment and role reporting
 * to MaiySDKManager. Each SDK call is posted to the main looper through one Handler, and SDK
 * callbacks are turned into the base class's doXxxSuccess or doXxxFailure notifications. initSDK
 * must run first, because it reads the switch-account mode and sets up the logout callback that
 * later drives handleSwitchAccount. The username from a successful login is kept so that order
 * creation can fall back to it when the framework user has no platform id.
 */
package com.telnorel.channeladapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.OnReportedDataListener;
import com.raldeto.maiysdk.interfaces.PaymentCallbackInfo;
import com.raldeto.maiysdk.interfaces.PaymentErrorMsg;
import com.raldeto.maiysdk.interfaces.PersonalCenterCallBack;
import com.raldeto.maiysdk.interfaces.ReporteErrorMsg;
import com.raldeto.maiysdk.interfaces.ReportedDataCallback;
import com.telnorel.publishsdk.channel.YGChannelAdapterBase;
import com.telnorel.publishsdk.model.YGAntiAddictionStatus;
import com.telnorel.publishsdk.model.YGPayInfo;
import com.telnorel.publishsdk.model.YGPayOrder;
import com.telnorel.publishsdk.model.YGPlatformError;
import com.telnorel.publishsdk.model.YGRoleAction;
import com.telnorel.publishsdk.model.YGRoleInfo;
import com.telnorel.publishsdk.model.YGUser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class YGChannelAdapter extends YGChannelAdapterBase {

    private static final String PLATFORM_KEY = "raldeto";
    private static final String PLATFORM_SDK_VERSION = "3.4.9";
    /**
     * Minimum gap between accepted login requests, and also the delay before the automatic
     * re-login after an account switch.
     */
    private static final long LOGIN_CLICK_INTERVAL_MS = 2000L;
    private static final long RESTART_DELAY_MILLIS = 1000L;
    /**
     * Mode value meaning "log out and show login again"; any other configured value makes an
     * account switch restart the game instead.
     */
    private static final String SWITCH_ACCOUNT_LOGIN_ENABLED = "1";

    /**
     * Bound to the main looper so SDK UI calls run on the UI thread, whichever thread the
     * framework calls from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String switchAccountMode = SWITCH_ACCOUNT_LOGIN_ENABLED;
    /**
     * Starts at 0, so the first doLogin always passes the throttle check.
     */
    private long lastLoginRequestTime;
    /**
     * Filled on login success and used as the "puid" fallback in getCreatePayOrderParams.
     */
    private String channelUsername = "";

    @Override
    public String getPlatformKey() {
        return PLATFORM_KEY;
    }

    @Override
    public String getPlatformSDKVersion() {
        return PLATFORM_SDK_VERSION;
    }

    @Override
    protected void initSDK() {
        Activity activity = getActivity();
        if (activity == null) {
            doInitSDKFailure(YGPlatformError.initFailure("麦游初始化失败：Activity为空"));
            return;
        }
        Map<String, Object> params = getPlatformSDKParams();
        // A missing or empty "is_switch_account" keeps mode "1"; a configured value of 0 becomes
        // "0" and selects restart.
        switchAccountMode = stringParam(params, "is_switch_account", SWITCH_ACCOUNT_LOGIN_ENABLED);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // getInstance is called before init with the same activity, and the later calls
                // also reach the SDK through getInstance(activity).
                MaiySDKManager.getInstance(activity);
                MaiySDKManager.init(activity);
                // The callback given to logout runs handleSwitchAccount whenever the SDK invokes
                // it, so the switch-account rules also apply to logouts started inside the SDK.
                MaiySDKManager.getInstance(activity).logout(new PersonalCenterCallBack() {
                    @Override
                    public void getCallBack() {
                        handleSwitchAccount();
                    }
                });
                // Success is reported only once the posted block runs, after init, and not when
                // initSDK returns.
                doInitSDKSuccess();
            }
        });
    }

    @Override
    public void doLogin() {
        super.doLogin();
        // Returns without a failure callback when the SDK is not yet initialized.
        if (!isSDKInitialized()) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            doLoginFailure(YGPlatformError.loginFailure());
            return;
        }
        long now = System.currentTimeMillis();
        // Throttle example: a call at t is accepted, a call at t+1500 is dropped silently, and a
        // call at t+2500 proceeds.
        if (now - lastLoginRequestTime <= LOGIN_CLICK_INTERVAL_MS) {
            return;
        }
        lastLoginRequestTime = now;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MaiySDKManager.getInstance(activity).showLogin(activity, new OnLoginListener() {
                    @Override
                    public void loginSuccess(LogincallBack logincallBack) {
                        Map<String, String> params = new HashMap<String, String>();
                        // A null callback yields empty username, logintime and sign, and the
                        // server verification still runs with them.
                        channelUsername = logincallBack == null ? "" : safe(logincallBack.altUsername);
                        params.put("username", channelUsername);
                        params.put("logintime", logincallBack == null ? "" : String.valueOf(logincallBack.logintime));
                        params.put("sign", logincallBack == null ? "" : safe(logincallBack.sign));
                        doLoginVerify(params);
                        MaiySDKManager.getInstance(activity).showFloatball();
                    }

                    @Override
                    public void loginError(LoginErrorMsg loginErrorMsg) {
                        String message = loginErrorMsg == null ? "麦游登录失败" : safe(loginErrorMsg.msg);
                        // Error code 11 is used, and an empty SDK message is replaced by the
                        // default text.
                        doLoginFailure(new YGPlatformError(11, nonEmpty(message, "麦游登录失败")));
                    }
                });
            }
        });
    }

    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        handleSwitchAccount();
    }

    @Override
    protected void doPayByOrder(final YGPayOrder order) {
        final Activity activity = getActivity();
        final YGPayInfo payInfo = getPayInfo();
        // Any missing activity, pay info or order fails the payment at once, before the SDK is
        // called.
        if (activity == null || payInfo == null || order == null) {
            doPayFailure(YGPlatformError.payFailure());
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Amount, product name, description and sign come from the order's SDK JSON, and a
                // missing key is passed as "". Role and zone come from payInfo.
                JSONObject jsonSDK = order.getJsonSDK();
                MaiySDKManager.getInstance(activity).showPay(activity,
                        safe(payInfo.getRoleId()),
                        jsonString(jsonSDK, "amount"),
                        safe(payInfo.getZoneId()),
                        jsonString(jsonSDK, "product_name"),
                        jsonString(jsonSDK, "product_desc"),
                        safe(order.getOrderId()),
                        jsonString(jsonSDK, "sign"),
                        new OnPaymentListener() {
                            @Override
                            public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                                // Only success is reported, and nothing is passed on from the
                                // callback info.
                                doPaySuccess();
                            }

                            @Override
                            public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                            }
                        });
            }
        });
    }

    @Override
    public Map<String, String> getCreatePayOrderParams() {
        // LinkedHashMap keeps the base parameters first, in their own order, before the entries
        // added here.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.putAll(super.getCreatePayOrderParams());
        YGUser user = getUserEntity();
        String platformUserId = user == null ? "" : safe(user.getPlatformUserId());
        // An empty or absent platform user id falls back to the username from the last login.
        params.put("puid", nonEmpty(platformUserId, channelUsername));
        YGPayInfo payInfo = getPayInfo();
        if (isSpecialProductNameGame() && payInfo != null) {
            // The cast truncates the price, so 6.99 becomes "6元商品", and the same text is used for
            // both name and description.
            String productName = String.format("%d元商品", (int) payInfo.getProductPriceValue());
            params.put("productName", productName);
            params.put("productDesc", productName);
        }
        return params;
    }

    @Override
    protected void doUpdateRoleInfo(final YGRoleInfo roleInfo, YGRoleAction action) {
        final Activity activity = getActivity();
        if (activity == null || roleInfo == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The level is passed as text, and the three trailing fixed values are sent
                // unchanged for every role.
                MaiySDKManager.getInstance(activity).setRoleDates(
                        safe(roleInfo.getRoleId()),
                        safe(roleInfo.getRoleName()),
                        String.valueOf(roleInfo.getRoleLevel()),
                        safe(roleInfo.getZoneId()),
                        safe(roleInfo.getZoneName()),
                        "0",
                        "0",
                        0.0,
                        "",
                        new OnReportedDataListener() {
                            @Override
                            public void reporteError(ReporteErrorMsg reporteErrorMsg) {
                            }

                            @Override
                            public void reporteSuccess(ReportedDataCallback reportedDataCallback) {
                            }
                        });
            }
        });
    }

    @Override
    protected void doPlatformAntiAddiction() {
        // Always answers ADULT without asking the SDK.
        doAntiAddictionQuerySuccess(YGAntiAddictionStatus.ADULT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        if (activity != null) {
            MaiySDKManager.getInstance(activity).recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            // The float ball is shown on each resume and hidden on each stop, as the activity
            // moves between foreground and background.
            MaiySDKManager.getInstance(activity).showFloatball();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Activity activity = getActivity();
        if (activity != null) {
            MaiySDKManager.getInstance(activity).hideFloatball();
        }
    }

    // Either re-opens the login after logout or asks the player to restart the game.
    private void handleSwitchAccount() {
        // Mode "1" tells the framework the logout succeeded, then calls doLogin after 2000 ms,
        // where the throttle and init checks still apply.
        if (SWITCH_ACCOUNT_LOGIN_ENABLED.equals(switchAccountMode)) {
            doAccountSwitchLogoutSuccess();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doLogin();
                }
            }, LOGIN_CLICK_INTERVAL_MS);
            return;
        }
        restartGame();
    }

    private void restartGame() {
        final Activity activity = getActivity();
        if (activity == null) {
            // Without an activity no dialog can be shown, so the game exit is requested instead.
            doGameExit();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle("切换账号成功,请重新启动游戏").show();
                // The dialog stays up for 1000 ms before the activity is finished and the process
                // is ended with System.exit(0).
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                        System.exit(0);
                    }
                }, RESTART_DELAY_MILLIS);
            }
        });
    }

    /**
     * Returns the fallback for a null map, a missing key or a value whose text is empty. Other
     * values are turned into text with String.valueOf.
     */
    private static String stringParam(Map<String, Object> params, String key, String fallback) {
        if (params == null) {
            return fallback;
        }
        Object value = params.get(key);
        if (value == null) {
            return fallback;
        }
        String stringValue = String.valueOf(value);
        return stringValue.length() == 0 ? fallback : stringValue;
    }

    private static String jsonString(JSONObject jsonObject, String key) {
        // optString with a "" default makes both a null object and a missing key yield "".
        return jsonObject == null ? "" : jsonObject.optString(key, "");
    }

    /**
     * Treats null and "" the same, so either gives the fallback.
     */
    private static String nonEmpty(String value, String fallback) {
        String result = safe(value);
        return result.length() == 0 ? fallback : result;
    }

    /**
     * Only these three exact app short names get the price-based product name, and a null app info
     * counts as no match.
     */
    private boolean isSpecialProductNameGame() {
        String shortName = getAppInfo() == null ? "" : safe(getAppInfo().getShortName());
        return "sllmbt2qqdhf".equals(shortName)
            || "sllmsdwzqqdhf".equals(shortName)
            || "smjhs01zbfqdzf".equals(shortName);
    }

    /**
     * Maps null to "" so values passed to the SDK and put into maps are never null.
     */
    private static String safe(String text) {
        return text == null ? "" : text;
    }
}

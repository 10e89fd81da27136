/*
 * Sends SDK actions either into a separately installed game box app or to outside handlers.
 * jumpGameBox, jumpGameBoxTips and tryJumpGameBox all gate on the stored "sp_key_is_yun" flag and,
 * for most keys, on whether the box is installed. On the installed path the extras map is stamped
 * with "mlsdk", the game icon and member info, and keys with no special case reach jump. jump
 * turns the map into an explicit Intent for a class inside the box package. KEY and PATH hold key
 * strings and box activity names, and toMap/toList turn org.json trees into plain collections.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gznb.game.bean.HomeChatCommunityBean;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.PopUpInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLPopAdWebViewActivity;
import com.raldeto.maiysdk.widget.AddServiceDialog;
import com.raldeto.maiysdk.widget.DownloadGameBoxDialog;
import com.raldeto.maiysdk.widget.DownloadGameBoxTipsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JumpGameBoxUtil {
    /**
     * Returns exactly what InstallGameBoxUtil.isInstalledGameBox returns; the if only spells out
     * the boolean.
     */
    public static boolean isInstallGameBox(Context context){
        if (!InstallGameBoxUtil.isInstalledGameBox(context)){
            return false;
        }
        return true;
    }

    /**
     * In cloud-phone mode this only shows a toast. "browser" opens the map's "url" even when the
     * box is not installed. Otherwise a missing box shows the download dialog unless the stored
     * general info marks a single game. With the box installed, "box_download" does nothing, and
     * any key not matched below goes to jump with className as the activity class name.
     */
    public static void jumpGameBox(Context context, String key, String className, HashMap<String, Object> extras) {
        // Calling equals on the literal means a null stored value does not throw and simply falls
        // through to the next branch.
        if ("云手机".equals(SPUtils.getSharedStringData(context, "sp_key_is_yun"))) {
            Toast.makeText(context, "云手机暂不支持！", Toast.LENGTH_SHORT).show();
        } else if ("browser".equals(key)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // extras must already hold "url" here, because the map is only created on the
            // installed-box branch below.
            intent.setData(Uri.parse((String) extras.get("url")));
            context.startActivity(intent);
        } else if (!InstallGameBoxUtil.isInstalledGameBox(context)) {
            final GetGameInfo gameInfo = (GetGameInfo) SPUtils.getSharedObjectData(context, DataUtil.KEY_GAME_INFO);
            if (!gameInfo.isSingleGame()) {
                // Dialogs are shown on the main thread: there they show at once, and from any
                // other thread the show is posted to the main looper.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    new DownloadGameBoxDialog(context).show();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            new DownloadGameBoxDialog(context).show();
                        }
                    });
                }
            }
        } else if (!key.equals("box_download")) {
            // A null map is replaced so the put calls cannot fail; a non-null caller map is
            // changed in place, so the caller sees the three added entries afterwards.
            if (extras == null) {
                extras = new HashMap<>();
            }
            extras.put("mlsdk", "1");
            extras.put("gameicon", DataUtil.getGameIcon(context));
            extras.put("gameboxmemberinfo", DataUtil.getGameboxMemberinfo(context));
            switch (key) {
                case "enterpriseWechat":
                    try {
                        // "value" must hold a full URI. setPackage limits resolution to
                        // com.tencent.mm, so without that package startActivity throws and the
                        // catch shows the failure toast.
                        Intent weLink = new Intent(Intent.ACTION_VIEW, Uri.parse((String) extras.get("value")));
                        weLink.setPackage("com.tencent.mm");
                        context.startActivity(weLink);
                    } catch (Exception e) {
                        Toast.makeText(context, "跳转微信小程序失败，请检查是否安装微信", Toast.LENGTH_SHORT).show();
                        Log.e("JumpGameBoxUtil", "jumpWechatMiniProgram error: " + e);
                    }
                    return;
                case "copyqq":
                    if (extras == null) {
                        return;
                    }
                    final String qq = (String) extras.get("genre_value");
                    // new Handler() binds to the calling thread's looper. The copy runs 500 ms
                    // later, after the startActivity below has already been tried, whether or not
                    // it succeeded.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            StringUtil.copyContents(context, qq, "已复制到剪切板");
                        }
                    }, 500);
                    try {
                        String chatUri = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chatUri)));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case "enterprise_wechat":
                // Both keys share one body: extras "url" goes out as ACTION_VIEW to whatever app
                // the system picks. There is no catch, so an unresolvable URL throws to the
                // caller.
                case "url_jump":
                    if (extras == null) {
                        return;
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse((String) extras.get("url")));
                        context.startActivity(intent);
                        return;
                    }
                case "copywechat":
                    if (extras == null) {
                        return;
                    }
                    final String wechat = (String) extras.get("genre_value");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            StringUtil.copyContents(context, wechat, "已复制到剪切板");
                        }
                    }, 500);
                    try {
                        // The intent carries only the scheme; genre_value reaches the user only
                        // through the delayed clipboard copy above.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")));
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                case "enterprise_wechat_popup":
                    if (extras == null) {
                        return;
                    }
                    // The cast requires context to be an Activity; any other Context throws
                    // ClassCastException.
                    new AddServiceDialog((Activity) context, (String) extras.get("picStr")).show();
                    return;
                case "webview":
                    // Opens extras "url" through MLPopAdWebViewActivity inside this app rather
                    // than in the box.
                    MLPopAdWebViewActivity.startAction(context, (String) extras.get("url"));
                    return;
                case "downbox":
                    // downbox shows the download dialog even though the box is installed, with the
                    // same main-thread handoff as the missing-box branch.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        new DownloadGameBoxDialog(context).show();
                        return;
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                new DownloadGameBoxDialog(context).show();
                            }
                        });
                        return;
                    }
                // key only selects the branch. Unmatched keys start the box activity named by
                // className.
                default:
                    // jump's boolean is dropped here, so a failure surfaces only as jump's own
                    // toast.
                    jump(context, className, extras);
                    return;
            }
        }
    }

    /**
     * 尝试拉起游戏盒
     * @return true:拉起成功
     */
    public static boolean tryJumpGameBox(Context context, String key, String className, HashMap<String, Object> extras) {
        // A null context or empty className returns false before any stored value is read. Every
        // later outcome is either false or jump's own result, and no branch shows a dialog.
        if (context == null ||TextUtils.isEmpty(className)) {
            return false;
        }else if ("云手机".equals(SPUtils.getSharedStringData(context, "sp_key_is_yun"))) {
            return false;
        } else if (!InstallGameBoxUtil.isInstalledGameBox(context)) {
            return false;
        } else {
            if (extras == null) {
                extras = new HashMap<>();
            }
            extras.put("mlsdk", "1");
            extras.put("gameicon", DataUtil.getGameIcon(context));
            extras.put("gameboxmemberinfo", DataUtil.getGameboxMemberinfo(context));
            return jump(context, className, extras);
        }
    }

    /**
     * Acts only when ClickUtils.isClickAllowed() returns true, and otherwise does nothing. A missing
     * box shows the tips dialog carrying key. When the box is installed, this routes like
     * jumpGameBox, except that "browser", "enterpriseWechat" and "downbox" are not handled here
     * and go to jump.
     */
    public static void jumpGameBoxTips(final Context context, final String key, String className, HashMap<String, Object> extras) {
        int i;
        if (ClickUtils.isClickAllowed()) {
            if ("云手机".equals(SPUtils.getSharedStringData(context, "sp_key_is_yun"))) {
                Toast.makeText(context, "云手机暂不支持！", Toast.LENGTH_SHORT).show();
            } else if (!InstallGameBoxUtil.isInstalledGameBox(context)) {
                // Constants.popUpInfo works as a process-wide cache. When it is empty, the popup
                // info is fetched first and the dialog decision waits for the callback. Later
                // calls take the else branch directly.
                if (Constants.popUpInfo == null) {
                    DataRequestUtil.getInstance(context).getPopupInfo(new ObjectCallBack() {
                        public void getCallBack(Object obj) {
                            // The result is cached before the single-game check, so the cache
                            // fills even when no dialog follows.
                            Constants.popUpInfo = (PopUpInfo) obj;
                            final GetGameInfo gameInfo = (GetGameInfo) SPUtils.getSharedObjectData(context, DataUtil.KEY_GAME_INFO);

                            if (!gameInfo.isSingleGame()) {
                                // This check runs on whatever thread delivers the callback, which
                                // decides between showing directly and posting to the main looper.
                                if (Looper.myLooper() == Looper.getMainLooper()) {
                                    new DownloadGameBoxTipsDialog(context, key).show();
                                } else {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        public void run() {
                                            new DownloadGameBoxTipsDialog(context, key).show();
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    // Same single-game check and main-thread handoff as the callback path, using
                    // the cached popup info.
                    final GetGameInfo gameInfo = (GetGameInfo) SPUtils.getSharedObjectData(context, DataUtil.KEY_GAME_INFO);
                    if (!gameInfo.isSingleGame()) {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            new DownloadGameBoxTipsDialog(context, key).show();
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    new DownloadGameBoxTipsDialog(context, key).show();
                                }
                            });
                        }
                    }
                }
            } else {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.put("mlsdk", "1");
                extras.put("gameicon", DataUtil.getGameIcon(context));
                extras.put("gameboxmemberinfo", DataUtil.getGameboxMemberinfo(context));
                // The first switch turns the key into a branch index for the second. Unmatched
                // keys become -1 and reach jump, and indexes 1 and 2 share one body, as in
                // jumpGameBox.
                switch (key) {
                    case "copyqq":
                        i = 0;
                        break;
                    case "enterprise_wechat":
                        i = 1;
                        break;
                    case "url_jump":
                        i = 2;
                        break;
                    case "copywechat":
                        i = 3;
                        break;
                    case "enterprise_wechat_popup":
                        i = 4;
                        break;
                    case "webview":
                        i = 5;
                        break;
                    default:
                        i = -1;
                        break;
                }
                switch (i) {
                    case 0:
                        if (extras == null) {
                            return;
                        }
                        final String qq = (String) extras.get("genre_value");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                StringUtil.copyContents(context, qq, "已复制到剪切板");
                            }
                        }, 500);
                        try {
                            String chatUri = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chatUri)));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    case 1:
                    case 2:
                        if (extras == null) {
                            return;
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse((String) extras.get("url")));
                            context.startActivity(intent);
                            return;
                        }
                    case 3:
                        if (extras == null) {
                            return;
                        }
                        final String wechat = (String) extras.get("genre_value");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                StringUtil.copyContents(context, wechat, "已复制到剪切板");
                            }
                        }, 500);
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")));
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    case 4:
                        if (extras == null) {
                            return;
                        }
                        new AddServiceDialog((Activity) context, (String) extras.get("picStr")).show();
                        return;
                    case 5:
                        MLPopAdWebViewActivity.startAction(context, (String) extras.get("url"));
                        return;
                    default:
                        jump(context, className, extras);
                        return;
                }
            }
        }
    }

    private static void jumpMainActivity(Context context, HashMap<String, Object> hashMap) {
        try {
            StringBuilder uriScheme = new StringBuilder();
            uriScheme.append("openmain://target?");
            if (hashMap != null) {
                for (String keyStr : hashMap.keySet()) {
                    String valueStr = (String) hashMap.get(keyStr);
                    // After the first pair the builder no longer ends with "?", so every later
                    // pair is preceded by "&".
                    if (!uriScheme.toString().endsWith("?")) {
                        uriScheme.append("&");
                    }
                    uriScheme.append(keyStr);
                    uriScheme.append("=");
                    uriScheme.append(valueStr);
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriScheme.toString()));
            intent.setPackage(DataUtil.getGameBox(context).getPackageName());
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "请下载最新版游戏盒子", Toast.LENGTH_SHORT).show();
        } catch (Exception e2) {
            Toast.makeText(context, e2.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the activity className inside the box package and copies each map entry into an extra.
     * Returns true only after startActivity returns. Long, Double and Float values are narrowed to
     * int extras: Long 5000000000 becomes 705032704, and Double 2.9 becomes 2. Values of any other
     * type are dropped.
     */
    private static boolean jump(Context context, String className, HashMap<String, Object> extras) {
        try {
            // Checked again so every caller of jump gets the same refusal, here with a toast
            // pointing the user to the box screen.
            if ("云手机".equals(SPUtils.getSharedStringData(context, "sp_key_is_yun"))) {
                Toast.makeText(context, "请前往游戏盒子对应界面进行操作！", Toast.LENGTH_SHORT).show();
                return false;
            } else if (TextUtils.isEmpty(className)) {
                return false;
            } else {
                // className is a full class name inside that package, such as a PATH constant.
                ComponentName componentName = new ComponentName(DataUtil.getPackName(context), className);
                Intent intent = new Intent();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        // A null value matches no branch and is dropped, so the started activity
                        // sees that key as absent.
                        Object obj = extras.get(key);
                        if (obj instanceof String) {
                            intent.putExtra(key, (String) obj);
                        } else if (obj instanceof Integer) {
                            intent.putExtra(key, ((Integer) obj).intValue());
                        } else if (obj instanceof Long) {
                            intent.putExtra(key, ((Long) obj).intValue());
                        } else if (obj instanceof Boolean) {
                            intent.putExtra(key, (Boolean) obj);
                        }   else if (obj instanceof Double) {
                            intent.putExtra(key, ((Double) obj).intValue());
                        }  else if (obj instanceof Float) {
                            intent.putExtra(key, ((Float) obj).intValue());
                        }else if (obj instanceof HomeChatCommunityBean.ItemsDTO) {
                            intent.putExtra(key, (HomeChatCommunityBean.ItemsDTO) obj);
                        }
                    }
                }
                intent.setComponent(componentName);
                // Starting an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK.
                // Without it startActivity throws, and the catch below would show the download
                // prompt.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "请下载最新版游戏盒子", Toast.LENGTH_SHORT).show();
            return false;
        } catch (Exception e2) {
            Log.e("Exception", e2.getMessage() == null ? "jump error" : e2.getMessage());
            Toast.makeText(context, "请下载最新版游戏盒子", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Values callers pass as key. None of them matches a case in the switches above, so each one
     * reaches jump with whatever className the caller supplies.
     */
    public interface KEY {
        public static final String AD_WEBVIEW = "ad_webview";
        public static final String BOX_MAIN = "box_main";
        public static final String BOX_SIGN = "box_sign";
        public static final String CLOUD_AFK = "cloud_afk";
        public static final String COMMENT_DETAILS = "comment_details";
        public static final String DOUBLE_SPACE = "double_space";
        public static final String FLSQ_ALREAD = "flsq_alread";
        public static final String FLSQ_DETAIL = "flsq_detail";
        public static final String GAME_COMMUNITY = "game_community";
        public static final String GAME_DETAILS = "game_details";
        public static final String GAME_MONEY_CARD = "game_money_card";
        public static final String GAME_PAY = "game_pay";
        public static final String GAME_SIGN = "game_sign";
        public static final String GAME_SIGN_SPECIAL = "signgiftmore";
        public static final String GAME_VIP = "game_vip";
        public static final String HOME_COMMUNITY = "home_community";
        public static final String HOME_TRADE = "home_trade";
        public static final String HONOR_GROWTH_LEVEL = "honor_growth_level";
        public static final String RECEIVED_BID = "received_bid";
        public static final String TAG_GAMES = "tagGames";
        public static final String TRADE_DETAIL = "trade_detail";
    }

    /**
     * Full activity class names inside the box package, meant as jump's className. GAME_MONEY_CARD
     * and GAME_VIP name the same activity, so those two screens can differ only by the extras
     * passed.
     */
    public interface PATH {

        public static final String BOX_MAIN = "com.gznb.game.ui.main.activity.MainActivity";
        public static final String BOX_SIGN = "com.gznb.game.ui.main.activity.SignInActivityNew";
        public static final String CLOUD_AFK = "com.gznb.game.ui.main.activity.CloudAfkActivity";
        public static final String COMMENT_DETAILS = "com.gznb.game.ui.manager.activity.CommunityDetails";
        public static final String DOUBLE_SPACE = "com.gznb.game.ui.manager.activity.AuxiliarySpaceActivity";
        public static final String FLSQ_ALREAD = "com.gznb.game.ui.main.activity.FlsqAlreadyActivity";
        public static final String FLSQ_DETAIL = "com.gznb.game.ui.manager.activity.FlsqDetailActivity";
        public static final String GAME_COMMUNITY = "com.gznb.game.ui.main.activity.GameCommunityActivity";
        public static final String GAME_DETAILS = "com.gznb.game.ui.manager.activity.GameDetailActivity";
        public static final String GAME_SIGN = "com.gznb.game.ui.main.activity.GameSignInActivity";

        public static final String GAME_MONEY_CARD = "com.gznb.game.ui.manager.activity.NewFuliWebViewActivity";
        public static final String GAME_VIP = "com.gznb.game.ui.manager.activity.NewFuliWebViewActivity";
        public static final String GAME_PAY = "com.gznb.game.ui.manager.activity.PayWebActivity";
        public static final String GAME_SIGN_SPECIAL = "com.gznb.game.ui.manager.activity.SignInGiftSpecialActivity";

        public static final String HOME_COMMUNITY = "com.gznb.game.ui.main.activity.HomeCommunityActivity";
        public static final String HOME_TRADE = "com.gznb.game.ui.main.activity.HomeTradeActivity";
        public static final String HONOR_GROWTH_LEVEL = "com.gznb.game.ui.manager.activity.HonorGrowthLevelActivity";
        public static final String RECEIVED_BID = "com.gznb.game.ui.main.activity.ReceivedBidListActivity";
        public static final String TRADE_DETAIL = "com.gznb.game.ui.main.activity.TradeDetailActivity";
        public static final String AD_WEBVIEW = "com.gznb.game.ui.manager.activity.AdWebViewActivity";
    }

    /**
     * Recursively converts a JSONObject. Nested objects become Maps, arrays become Lists through
     * toList, and JSONObject.NULL becomes Java null; other values stay as org.json returned them.
     * Key order follows HashMap, not the JSON text. For {"a":[1,{"b":null}]} the result is {a=[1,
     * {b=null}]}.
     */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object obj = json.get(key);
            if (obj instanceof JSONArray) {
                obj = toList((JSONArray) obj);
            } else if (obj instanceof JSONObject) {
                obj = toMap((JSONObject) obj);
            } else if (JSONObject.NULL.equals(obj)) {
                obj = null;
            }
            map.put(key, obj);
        }
        return map;
    }

    /**
     * Mirror of toMap for arrays that keeps each element at its index. The two methods recurse
     * into each other, so nesting depth is limited only by the call stack.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object obj = array.get(i);
            if (obj instanceof JSONArray) {
                obj = toList((JSONArray) obj);
            } else if (obj instanceof JSONObject) {
                obj = toMap((JSONObject) obj);
            } else if (JSONObject.NULL.equals(obj)) {
                obj = null;
            }
            list.add(obj);
        }
        return list;
    }
}

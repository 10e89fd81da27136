package com.raldeto.maiysdk.net;

import android.content.Context;
import android.provider.Settings;

import com.raldeto.maiysdk.bean.GameBoxBean;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.util.SetThemeColorUtil;
import com.raldeto.maiysdk.util.StringUtil;

import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK state over SPUtils: the game info fetched at init (key "sp_key_getgeneral") and the
 * sign-in state, plus device values sent to the server.
 */
public class DataUtil {
    public static final String KEY_GAME_INFO = "sp_key_getgeneral";
    /** Class names of the panel's main tabs. */
    private static final List<String> MAIN_TABS = Arrays.asList("MLMainMineFragment", "MLWelfareFragment",
            "MLDiyTabFragment", "MLMainCommunicationFragment", "MLMainActivityAndOpenServerFragment");
    private static boolean chat;

    /** Stores the game info fetched at init. */
    public static void setGameInfo(Context context, GetGameInfo info) {
        SPUtils.setSharedObjectData(context, KEY_GAME_INFO, info);
        chat = info.isIs_chat();
    }

    private static GetGameInfo getGameInfo(Context context) {
        return (GetGameInfo) SPUtils.getSharedObjectData(context, KEY_GAME_INFO);
    }

    /** Skin flag 0..5; 0 until game info arrives. */
    public static int getAgentFlag(Context context) {
        GetGameInfo info = getGameInfo(context);
        return info == null ? 0 : info.getAgent_flag();
    }

    /** "#RRGGBB" from game info, else the skin's colour. */
    public static String getThemeColor(Context context) {
        GetGameInfo info = getGameInfo(context);
        return info == null || StringUtil.isEmpty(info.getTheme_color())
                ? SetThemeColorUtil.getThemeColorStr(context) : info.getTheme_color();
    }

    /** The custom tab, null when there is none. */
    public static GetGameInfo.DiyMenuBean getDiyMenu(Context context) {
        GetGameInfo info = getGameInfo(context);
        return info == null ? null : info.getDiy_menu();
    }

    public static GameBoxBean getGameBox(Context context) {
        GetGameInfo info = getGameInfo(context);
        return info == null ? null : info.getGame_box();
    }

    public static String getGameIcon(Context context) {
        GetGameInfo info = getGameInfo(context);
        return info == null || info.getGame_icon() == null ? "" : info.getGame_icon();
    }

    /** Name parts of the main-tab classes; the bottom nav shows again over these. */
    public static List<String> getMainTabNames() {
        return MAIN_TABS;
    }

    /** The game-box app's package name, "" when unknown. */
    public static String getPackName(Context context) {
        GameBoxBean box = getGameBox(context);
        return box == null || box.getPackageName() == null ? "" : box.getPackageName();
    }

    /** Whether the chat tab is on (from the game info fetched in this run). */
    public static boolean ischat() {
        return chat;
    }

    /** Stores the signed-in user and marks the SDK logged in. */
    public static void setLogin(Context context, String username, String altUsername, String token) {
        SPUtils.setSharedStringData(context, "sp_key_username", username);
        SPUtils.setSharedStringData(context, "sp_key_alt_username", altUsername);
        SPUtils.setSharedStringData(context, "sp_key_token", token);
        SPUtils.setSharedStringData(context, "sp_key_is_login", "1");
    }

    /** false logs out: the token and the login flag are cleared. */
    public static void setLogin(Context context, boolean login) {
        if (!login) {
            SPUtils.setSharedStringData(context, "sp_key_token", "");
        }
        SPUtils.setSharedStringData(context, "sp_key_is_login", login ? "1" : "");
    }

    public static boolean isLogin(Context context) {
        return "1".equals(SPUtils.getSharedStringData(context, "sp_key_is_login"));
    }

    public static String getUserName(Context context) {
        return SPUtils.getSharedStringData(context, "sp_key_username");
    }

    public static String getAltUsername(Context context) {
        return SPUtils.getSharedStringData(context, "sp_key_alt_username");
    }

    public static String getToken(Context context) {
        return SPUtils.getSharedStringData(context, "sp_key_token");
    }

    /** The signed-in user for the game box ({"username","token"} JSON), "" when logged out. */
    public static String getGameboxMemberinfo(Context context) {
        if (!isLogin(context)) {
            return "";
        }
        Map<String, String> member = new HashMap<>();
        member.put("username", getUserName(context));
        member.put("token", getToken(context));
        return new JSONObject(member).toString();
    }

    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The Wi-Fi MAC, "" where the system hides it. */
    public static String getMacAddres(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            for (byte b : mac) {
                text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The first non-loopback IPv4 address, "" when offline. */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}

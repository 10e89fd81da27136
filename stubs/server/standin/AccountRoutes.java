/*
 * Stand-in for the overlay SDK server's account and welfare pages: mine tiles, welfare list,
 * change password, real-name check, phone bind/unbind, and recharge records (the orders the
 * overlay's "sdkPay" found paid). Memory only; answers are computed from what was sent. Passwords,
 * the bound mobile and the records live with the overlay sign-in (OverlayRoutes), so "mine" and
 * sign-in see the changes.
 */
package standin;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

/**
 * Registers the account routes on the given server; each answers through StandInServer.reply with
 * code 0 on success and 1 when the request is refused. The password, real-name, phone and recharge
 * routes go through signedIn, which looks the token up in the overlay routes' memory, so their
 * changes show in that sign-in and in "mine"; only real names stay in this class.
 */
public final class AccountRoutes {
    private static final Gson GSON = new Gson();
    private final StandInServer server;
    /** user -> real name given with a valid id number. */
    private final Map<String, String> realNames = new ConcurrentHashMap<>();

    AccountRoutes(StandInServer server) {
        this.server = server;
        server.route("mineCards", p -> StandInServer.reply(0, "ok", GSON.toJson(List.of(
                card("month_card", "省钱卡"), card("vip", "超级会员"), card("sign", "每日签到"), card("honor", "荣耀等级")))));
        server.route("welfareList", p -> {
            List<Map<String, String>> rows;
            switch (p.getOrDefault("tab", "")) {
                case "0":
                    rows = List.of(row("game_sign", "游戏签到", "每日签到领取游戏礼包", "去签到"),
                            row("signgiftmore", "签到特惠礼包", "连续签到解锁更多礼包", "查看"));
                    break;
                case "1":
                    rows = List.of(row("flsq_detail", "自动代金券", "充值后自动发放代金券", "查看"),
                            row("flsq_alread", "已发代金券", "查看已到账的代金券", "查看"));
                    break;
                case "2":
                    Map<String, String> qq = new HashMap<>(row("copyqq", "客服QQ", "复制QQ号联系客服领取金币", "复制"));
                    qq.put("genre_value", "800012345");
                    rows = List.of(row("received_bid", "领取金币", "完成任务领取金币", "去领取"), qq);
                    break;
                default:
                    return StandInServer.reply(1, "参数错误", null);
            }
            return StandInServer.reply(0, "ok", GSON.toJson(Map.of("banner_list",
                    List.of(row("game_vip", "超级会员", "", "")), "benefit_list", rows)));
        });
        server.route("changePassword", signedIn((user, p) -> {
            String newPassword = p.getOrDefault("new_password", "");
            if (!p.getOrDefault("old_password", "").equals(server.overlay.password(user))) {
                return StandInServer.reply(1, "原密码错误", null);
            }
            if (newPassword.isEmpty()) {
                return StandInServer.reply(1, "请输入新密码", null);
            }
            server.overlay.setPassword(user, newPassword);
            return StandInServer.reply(0, "修改成功", "{}");
        }));
        server.route("realNameAuth", signedIn((user, p) -> {
            String name = p.getOrDefault("real_name", "");
            if (realNames.containsKey(user)) {
                return StandInServer.reply(1, "已实名认证", null);
            }
            // The id number must be 17 digits followed by a digit, X or x, 18 characters in all.
            // An account that already passed is refused before this check.
            if (name.isEmpty() || !p.getOrDefault("id_card", "").matches("\\d{17}[\\dXx]")) {
                return StandInServer.reply(1, "姓名或身份证号有误", null);
            }
            realNames.put(user, name);
            return StandInServer.reply(0, "认证成功", GSON.toJson(Map.of("real_name", name)));
        }));
        server.route("bindPhone", signedIn((user, p) -> {
            String phone = p.getOrDefault("phone", "");
            if (!server.overlay.mobile(user).isEmpty()) {
                return StandInServer.reply(1, "已绑定手机号", null);
            }
            if (!phone.matches("1\\d{10}")) {
                return StandInServer.reply(1, "手机号格式有误", null);
            }
            server.overlay.setMobile(user, phone);
            return StandInServer.reply(0, "绑定成功", GSON.toJson(Map.of("mobile", phone)));
        }));
        server.route("unbindPhone", signedIn((user, p) -> {
            String phone = p.getOrDefault("phone", "");
            if (phone.isEmpty() || !phone.equals(server.overlay.mobile(user))) {
                return StandInServer.reply(1, "手机号与绑定的不一致", null);
            }
            server.overlay.setMobile(user, "");
            return StandInServer.reply(0, "解绑成功", GSON.toJson(Map.of("mobile", "")));
        }));
        server.route("rechargeRecord", signedIn((user, p) ->
                StandInServer.reply(0, "ok", GSON.toJson(server.overlay.records(user)))));
    }

    /** A route for the account the request's token was signed in as. */
    private StandInServer.Route signedIn(BiFunction<String, Map<String, String>, String> route) {
        return p -> {
            String user = server.overlay.account(p.get("token"));
            return user == null ? StandInServer.reply(1, "请先登录", null) : route.apply(user, p);
        };
    }

    private static Map<String, String> card(String key, String name) {
        return Map.of("key", key, "name", name, "icon", "", "tips", "");
    }

    private static Map<String, String> row(String key, String name, String desc, String btnText) {
        return Map.of("key", key, "name", name, "icon", "", "desc", desc, "btn_text", btnText);
    }
}

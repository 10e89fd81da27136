/*
 * Stand-in for the overlay SDK server's account and welfare pages: mine tiles, welfare list,
 * change password, real-name check, SMS code with phone bind/unbind, and recharge records.
 * Memory only; every answer is computed from what was sent. Passwords and the bound mobile live
 * with the overlay sign-in (OverlayRoutes), so "mine" and sign-in see the changes.
 */
package standin;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

public final class AccountRoutes {
    private static final Gson GSON = new Gson();
    private final StandInServer server;
    private final Random random = new Random();
    /** phone -> the last SMS code sent to it. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** user -> real name given with a valid id number. */
    private final Map<String, String> realNames = new ConcurrentHashMap<>();
    /** user -> recharge records, newest first. */
    private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();

    AccountRoutes(StandInServer server) {
        this.server = server;
        server.route("mineCards", (p, h) -> StandInServer.reply(0, "ok", GSON.toJson(List.of(
                card("month_card", "省钱卡", ""), card("vip", "超级会员", ""),
                card("sign", "每日签到", ""), card("honor", "荣耀等级", "")))));
        server.route("welfareList", (p, h) -> {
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
                    rows = List.of(row("received_bid", "领取金币", "完成任务领取金币", "去领取"));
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
            if (name.isEmpty() || !p.getOrDefault("id_card", "").matches("\\d{17}[\\dXx]")) {
                return StandInServer.reply(1, "姓名或身份证号有误", null);
            }
            realNames.put(user, name);
            return StandInServer.reply(0, "认证成功", GSON.toJson(Map.of("real_name", name)));
        }));
        server.route("sendCode", (p, h) -> {
            String phone = p.getOrDefault("phone", "");
            if (!phone.matches("1\\d{10}")) {
                return StandInServer.reply(1, "手机号格式有误", null);
            }
            codes.put(phone, String.format("%06d", random.nextInt(1000000)));
            return StandInServer.reply(0, "已发送", GSON.toJson(Map.of("phone", phone)));
        });
        server.route("bindPhone", signedIn((user, p) -> {
            String phone = p.getOrDefault("phone", "");
            if (!server.overlay.mobile(user).isEmpty()) {
                return StandInServer.reply(1, "已绑定手机号", null);
            }
            if (!p.getOrDefault("code", "").equals(codes.get(phone))) {
                return StandInServer.reply(1, "验证码错误", null);
            }
            codes.remove(phone);
            server.overlay.setMobile(user, phone);
            return StandInServer.reply(0, "绑定成功", GSON.toJson(Map.of("mobile", phone)));
        }));
        server.route("unbindPhone", signedIn((user, p) -> {
            String phone = p.getOrDefault("phone", "");
            if (phone.isEmpty() || !phone.equals(server.overlay.mobile(user))) {
                return StandInServer.reply(1, "手机号与绑定的不一致", null);
            }
            if (!p.getOrDefault("code", "").equals(codes.get(phone))) {
                return StandInServer.reply(1, "验证码错误", null);
            }
            codes.remove(phone);
            server.overlay.setMobile(user, "");
            return StandInServer.reply(0, "解绑成功", GSON.toJson(Map.of("mobile", "")));
        }));
        server.route("rechargeRecord", signedIn((user, p) ->
                StandInServer.reply(0, "ok", GSON.toJson(records.getOrDefault(user, List.of())))));
    }

    /** The SMS code last sent to the phone, or null: what the user would read on the phone. */
    public String code(String phone) {
        return codes.get(phone);
    }

    /** Records a paid order of the account, shown first by "rechargeRecord". */
    public void addRecord(String user, String orderId, String amount, String productName) {
        records.computeIfAbsent(user, k -> new ArrayList<>()).add(0, Map.of("order_id", orderId, "amount", amount,
                "product_name", productName, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
    }

    /** A route for the account the request's token was signed in as. */
    private StandInServer.Route signedIn(BiFunction<String, Map<String, String>, String> route) {
        return (p, h) -> {
            String user = server.overlay.account(p.get("token"));
            return user == null ? StandInServer.reply(1, "请先登录", null) : route.apply(user, p);
        };
    }

    private static Map<String, String> card(String key, String name, String tips) {
        return Map.of("key", key, "name", name, "icon", "", "tips", tips);
    }

    private static Map<String, String> row(String key, String name, String desc, String btnText) {
        return Map.of("key", key, "name", name, "icon", "", "desc", desc, "btn_text", btnText);
    }
}

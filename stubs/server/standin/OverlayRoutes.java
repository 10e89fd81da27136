/*
 * Stand-in for the overlay SDK's server (sign-in, game info, device unid, member / group / chat,
 * community lists, mine data, popup info, UI events, the game-box package and the plain pages
 * "userAgreement", "privacyPolicy" and "im/"), which cannot be had here. State in
 * memory; answers are computed from what was sent. A request names its user by "token".
 */
package standin;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers the overlay routes and holds their shared memory: passwords, tokens, mobiles, group
 * members, chat, read marks, community posts and paid orders. AccountRoutes and ChatRoutes read
 * and change the same state through the package-level methods below. A request's user is found by
 * looking its token up in tokens, which only "login" fills.
 */
public final class OverlayRoutes {

    private static final Gson GSON = new Gson();
    /** Every group's announcements. */
    private static final List<Map<String, Object>> ANNOUNCEMENTS = List.of(
            map("id", "1", "title", "欢迎加入游戏群", "content", "群内定期发放礼包，请留意群公告。", "time", "1700000000"));

    /** account -> password, set at the first sign-in */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** token -> account */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> mobiles = new ConcurrentHashMap<>();
    /** tid -> member accounts */
    private final Map<String, Set<String>> members = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();
    /** "tid|account|id" read announcements, "tid|account" given group gifts */
    private final Set<String> seen = ConcurrentHashMap.newKeySet();
    /** game id -> community posts */
    private final Map<String, List<Map<String, Object>>> posts = new ConcurrentHashMap<>();
    /** account -> the orders its "sdkPay" found paid (AccountRoutes' "rechargeRecord"). */
    private final Map<String, List<Map<String, Object>>> records = new ConcurrentHashMap<>();
    private volatile int agentFlag;
    /** The custom panel tab "gameInfo" answers, null for none. */
    private volatile Map<String, Object> diyMenu;

    OverlayRoutes(StandInServer server) {
        server.route("login", p -> {
            String account = value(p, "account");
            String password = value(p, "password");
            // computeIfAbsent makes an account's first sign-in fix its password, and every later
            // sign-in must send that password. For example, "a"/"x" followed by "a"/"y" is
            // refused.
            if (account.isEmpty() || password.isEmpty() || !password.equals(passwords.computeIfAbsent(account, a -> password))) {
                return StandInServer.reply(1, "账号或密码错误", null);
            }
            String altUsername = "xh_" + account;
            String logintime = String.valueOf(System.currentTimeMillis() / 1000);
            String token = UUID.randomUUID().toString();
            tokens.put(token, account);
            return ok(map("username", account, "altUsername", altUsername, "logintime", logintime,
                    "sign", StandInServer.sign(altUsername, logintime), "token", token));
        });
        server.route("gameInfo", p -> {
            String base = server.baseUrl();
            Map<String, Object> box = map("genreValue", base + "box.apk", "icon", base + "box.png",
                    "explain_title", "下载<span style=\"color:#FF5000\">游戏盒子</span>，福利一键领取",
                    "appname", "游戏盒子", "desc", "游戏福利平台", "company", "游戏盒子科技", "version", "1.0.0",
                    "privacyUrl", base + "privacyPolicy", "authorityUrl", base + "userAgreement", "packageName", "com.gznb.game");
            // The skin and custom tab a test set (skin 0, milu, and none by default), not a single game, chat on.
            return ok(map("agent_flag", agentFlag, "theme_color", "#FFC000", "diy_menu", diyMenu,
                    "is_have_announcement", true, "singleGame", false, "is_chat", true,
                    "game_icon", base + "game_" + value(p, "game_id") + ".png", "game_box", box));
        });
        // The game-box package that "gameInfo" names: the stand-in's own bytes.
        server.route("box.apk", p -> "stand-in game box package");
        server.route("unid", p -> ok(map("unid", UUID.nameUUIDFromBytes((value(p, "android_id") + "|"
                + value(p, "oaid")).getBytes(StandardCharsets.UTF_8)).toString())));
        server.route("memberInfo", p -> {
            String account = tokens.get(value(p, "token"));
            if (account == null) {
                return StandInServer.reply(1, "请先登录", null);
            }
            String tid = tid(p);
            String yxAccount = "yx_" + account;
            return ok(map("imUrl", server.baseUrl() + "im", "yx_account", yxAccount,
                    "yx_token", UUID.nameUUIDFromBytes(("im|" + account).getBytes(StandardCharsets.UTF_8)).toString(),
                    "tid", tid, "is_join_cluster", group(tid).contains(account)));
        });
        server.route("joinTeam", p -> {
            String account = tokens.get(value(p, "token"));
            if (account == null) {
                return StandInServer.reply(1, "请先登录", null);
            }
            group(tid(p)).add(account);
            return ok(map("tid", tid(p)));
        });
        server.route("clusterInfo", p -> {
            String tid = value(p, "tid");
            String account = member(p);
            if (account == null) {
                return StandInServer.reply(1, "请先加入群聊", null);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> item : ANNOUNCEMENTS) {
                Map<String, Object> copy = new LinkedHashMap<>(item);
                copy.put("is_read", seen.contains(tid + "|" + account + "|" + item.get("id")));
                list.add(copy);
            }
            // seen.add is true only the first time for a group and account, so only that call gets
            // a gift code and later calls get "". The code comes from tid plus account, so the
            // same pair always gets the same code.
            String gift = seen.add(tid + "|" + account) ? "GIFT" + UUID.nameUUIDFromBytes((tid + account)
                    .getBytes(StandardCharsets.UTF_8)).toString().substring(0, 8).toUpperCase() : "";
            return ok(map("tid", tid, "pack_serialcode", gift, "announcement", map("list", list)));
        });
        server.route("clusterMsg", p -> {
            if (member(p) == null) {
                return StandInServer.reply(1, "请先加入群聊", null);
            }
            List<Map<String, Object>> list = chat(value(p, "tid"));
            // Only the last 50 messages are answered. With 120 messages the list starts at index
            // 70.
            return ok(map("list", list.subList(Math.max(0, list.size() - 50), list.size())));
        });
        server.route("sendMsg", p -> {
            String account = member(p);
            if (account == null) {
                return StandInServer.reply(1, "请先加入群聊", null);
            }
            if (value(p, "body").isEmpty()) {
                return StandInServer.reply(1, "请输入群聊内容", null);
            }
            List<Map<String, Object>> list = chat(value(p, "tid"));
            list.add(map("body", value(p, "body"), "icon", "", "from_nick", account));
            return ok(map("id", String.valueOf(list.size())));
        });
        server.route("community", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> post : posts.computeIfAbsent(value(p, "game_id"), OverlayRoutes::seedPosts)) {
                if (post.get("tagid").equals(value(p, "title_type"))) {
                    list.add(post);
                }
            }
            int page = Math.max(1, number(p, "page", 1));
            int perPage = Math.max(1, number(p, "per_page", 20));
            // Pages count from 1. from is capped at the list size, so a page past the end gives an
            // empty list. For example, the 25 posts with tagid 2 at 20 per page leave 5 on page 2.
            int from = Math.min(list.size(), (page - 1) * perPage);
            return ok(map("pagination", map("currentPage", page, "perPage", perPage, "totalCount", list.size()),
                    "community_list", list.subList(from, Math.min(list.size(), from + perPage))));
        });
        server.route("mine", p -> {
            String account = tokens.get(value(p, "token"));
            return account == null ? StandInServer.reply(1, "请先登录", null)
                    : ok(map("mobile", mobile(account)));
        });
        // Billing stand-in: an order is paid only once a test's own call marked it (server.publisher.markPaid).
        server.route("sdkPay", p -> {
            String account = tokens.get(value(p, "token"));
            if (account == null) {
                return StandInServer.reply(1, "请先登录", null);
            }
            // An order is kept only after the publisher side has marked it paid. Otherwise the
            // route answers code 2 and records nothing.
            if (!server.publisher.isPaid(value(p, "order_id"))) {
                return StandInServer.reply(2, "未支付", null);
            }
            records(account).add(map("order_id", value(p, "order_id"), "amount", value(p, "amount"),
                    "product_name", value(p, "product_name"), "time", String.valueOf(System.currentTimeMillis() / 1000)));
            return ok(map("order_id", value(p, "order_id")));
        });
        server.route("sdkRole", p -> tokens.get(value(p, "token")) == null ? StandInServer.reply(1, "请先登录", null)
                : value(p, "role_id").isEmpty() ? StandInServer.reply(1, "角色为空", null)
                : ok(map("role_id", value(p, "role_id"))));
        server.route("popupInfo", p -> ok(popupInfo()));
        server.route("sdkEvent", p -> value(p, "code").isEmpty() ? StandInServer.reply(1, "缺少事件码", null)
                : StandInServer.reply(0, "ok", null));
        server.route("userAgreement", p -> page("用户协议", "使用本服务即表示您同意遵守本协议的全部条款。"));
        server.route("privacyPolicy", p -> page("隐私政策", "我们仅在提供服务所必需的范围内收集和使用您的信息。"));
        // The IM web app: imUrl + "/#/?tid=..." asks for "im/"; the part after "#" stays in the browser.
        server.route("im/", p -> page("游戏群聊", "群聊页面"));
    }

    /** The account's password, null before its first sign-in. */
    public String password(String account) {
        return passwords.get(account);
    }

    public void setPassword(String account, String password) {
        passwords.put(account, password);
    }

    /** The account's bound mobile, "" when none. */
    public String mobile(String account) {
        return mobiles.getOrDefault(account, "");
    }

    /** Sets the account's bound mobile ("" unbinds); "mine" answers it. */
    public void setMobile(String account, String mobile) {
        mobiles.put(account, mobile);
    }

    /** The skin "gameInfo" answers from now on (SetThemeColorUtil's agent flag). */
    public void setAgentFlag(int agentFlag) {
        this.agentFlag = agentFlag;
    }

    /** The custom panel tab "gameInfo" answers from now on. */
    public void setDiyMenu(String title, String url) {
        diyMenu = map("title", title, "url", url);
    }

    /** The account signed in with token, or null. */
    String account(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The paid orders of the account, oldest first. */
    List<Map<String, Object>> records(String account) {
        return records.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>());
    }

    /** Marks an announcement read for the account (ChatRoutes' "readBulletin"). */
    void markRead(String tid, String account, String id) {
        seen.add(tid + "|" + account + "|" + id);
    }

    /**
     * The group id is "t" plus the game id, so every account in the same game shares one group.
     */
    static String tid(Map<String, String> p) {
        return "t" + value(p, "game_id");
    }

    Set<String> group(String tid) {
        return members.computeIfAbsent(tid, t -> ConcurrentHashMap.newKeySet());
    }

    /** The signed-in account if it is in the group "tid", else null. */
    private String member(Map<String, String> p) {
        String account = tokens.get(value(p, "token"));
        return account != null && group(value(p, "tid")).contains(account) ? account : null;
    }

    private List<Map<String, Object>> chat(String tid) {
        return messages.computeIfAbsent(tid, t -> new CopyOnWriteArrayList<>(List.of(
                map("body", "欢迎来到游戏群，文明聊天哦～", "icon", "", "from_nick", "群助手"))));
    }

    /** 25 strategies, 3 comments and 2 suggestions for a game; no Q&A. */
    private static List<Map<String, Object>> seedPosts(String gameId) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Each pair is {tagid, count}: 25 posts with tagid 2, 3 with tagid 1 and 2 with tagid 5.
        // Each post takes its title from names by its tagid.
        int[][] counts = {{2, 25}, {1, 3}, {5, 2}};
        String[] names = {"", "评论", "攻略", "问答", "", "建议"};
        for (int[] count : counts) {
            for (int n = 1; n <= count[1]; n++) {
                int type = count[0];
                list.add(map("tagid", String.valueOf(type), "id", gameId + "-" + type + "-" + n,
                        "user_icon", "", "user_nickname", "玩家" + n, "time", String.valueOf(1700000000 - n * 3600L),
                        "user_community_count", String.valueOf(n), "title", names[type] + " " + n,
                        "content", "游戏 " + gameId + " 的" + names[type] + "内容 " + n,
                        "ip_location", n % 2 == 0 ? null : map("province", "广东"),
                        "like_count", String.valueOf(n * 3), "reply_count", String.valueOf(n),
                        "reward_intergral_amount", n == 1 ? "10" : "0", "video", "", "video_img_url", "",
                        "contentImageUrls", new ArrayList<String>()));
            }
        }
        return list;
    }

    private static Map<String, Object> popupInfo() {
        List<Map<String, Object>> cards = new ArrayList<>();
        int[] days = {7, 30, 90};
        for (int i = 0; i < days.length; i++) {
            cards.add(map("name", days[i] + "天卡", "price", String.valueOf(days[i] * 2), "active", i == 1,
                    "balanceDesc", String.valueOf(days[i] * 10), "sumVoucherDesc", "代金券共" + days[i] * 5 + "元",
                    "sumBalanceDesc", "金币共" + days[i] * 20 + "个", "comment", days[i] + "天内每日领取福利"));
        }
        List<Map<String, Object>> vips = new ArrayList<>();
        int[] months = {1, 3, 12};
        for (int i = 0; i < months.length; i++) {
            vips.add(map("name", months[i] + "个月", "price", String.valueOf(months[i] * 30), "active", i == 0,
                    "buyTips", "开通" + months[i] + "个月超级会员"));
        }
        return map("card", map("title", "省钱卡", "tips", "下载游戏盒子购买省钱卡", "items", cards),
                "vip", map("title", "超级会员", "tips", "下载游戏盒子开通会员", "desc", "会员特权", "items", vips,
                        "privilegeList", privileges("专属客服", "每日礼包", "折扣充值", "身份标识")),
                "sign", map("title", "每日签到", "desc", "签到可领取以下奖励：", "tips", "下载游戏盒子签到",
                        "items", privileges("金币", "代金券")),
                "honor", map("title", "荣耀成长", "tips", "下载游戏盒子查看荣耀等级", "honorNum", "0", "honorLevel", "1",
                        "icon", "", "content", "充值和活跃可提升荣耀值", "desc", "荣耀特权",
                        "privilegeList", privileges("生日礼包", "升级礼包", "专属头像框", "优先客服")));
    }

    private static List<Map<String, Object>> privileges(String... names) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String name : names) {
            list.add(map("icon", "", "name", name));
        }
        return list;
    }

    private static String page(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3><p>" + escape(text) + "</p></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String ok(Object data) {
        return StandInServer.reply(0, "ok", GSON.toJson(data));
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // The check i + 1 < length drops a last key that has no value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static int number(Map<String, String> params, String key, int fallback) {
        try {
            return Integer.parseInt(value(params, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

/*
 * Stand-in for the overlay SDK server's page routes (the customer-service FAQ list and its answer
 * page, the activity list, the activity/guide details page and the 转游 rules page), which cannot
 * be had here. State in memory; lists come from the maps below, the answer and details pages from
 * the query's type and id.
 */
package standin;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PageRoutes {

    PageRoutes(StandInServer server) {
        // FAQ id -> {question, answer} (the login page asks for "forget_password"); activity id -> {title, desc}.
        Map<String, String[]> questions = new LinkedHashMap<>();
        Map<String, String[]> activities = new LinkedHashMap<>();
        questions.put("forget_password", new String[]{"忘记密码怎么办？", "请联系客服，核实账号信息后为您重置密码。"});
        questions.put("recharge", new String[]{"充值未到账怎么办？", "请提供订单号联系客服，核实后为您补发。"});
        activities.put("1", new String[]{"首充双倍", "活动期间首次充值得双倍返利"});
        activities.put("2", new String[]{"七日登录礼", "连续登录七天领取礼包"});
        server.route("getFrequentlyQuestList", p -> {
            List<Map<String, String>> list = new ArrayList<>();
            questions.forEach((id, q) -> list.add(Map.of("id", id, "title", q[0])));
            return StandInServer.reply(0, "ok", new JSONArray(list).toString());
        });
        // One question's answer; an empty id (the panel's 客服中心) answers the list of questions.
        server.route("getFrequentlyQuest", p -> {
            String id = p.getOrDefault("id", "");
            if (id.isEmpty()) {
                return page("常见问题", questions.values().stream().map(q -> q[0]).toArray(String[]::new));
            }
            String[] question = questions.get(id);
            return question == null ? page("常见问题", "暂无该问题") : page(question[0], question[1]);
        });
        server.route("activityList", p -> {
            List<Map<String, String>> list = new ArrayList<>();
            activities.forEach((id, a) -> list.add(Map.of("id", id, "title", a[0], "desc", a[1])));
            return StandInServer.reply(0, "ok", new JSONArray(list).toString());
        });
        server.route("activityDetails", p -> {
            String kind = "0".equals(p.get("type")) ? "攻略" : "活动";
            String[] activity = "0".equals(p.get("type")) ? null : activities.get(p.get("id"));
            return page(kind + "详情", activity == null ? kind + " " + p.get("id") + " 暂无内容" : activity[0] + "：" + activity[1]);
        });
        server.route("changeGameRule", p -> page("转游规则", "原游戏的充值可按比例转到新游戏，每个账号每月可转游一次。"));
    }

    /** A page with a paragraph for each text. */
    private static String page(String title, String... texts) {
        StringBuilder body = new StringBuilder();
        for (String text : texts) {
            body.append("<p>").append(escape(text)).append("</p>");
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}

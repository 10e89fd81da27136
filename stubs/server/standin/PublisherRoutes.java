/*
 * Stand-in for the publisher's server (login verify, role verify, order creation, pay check,
 * events, online time), which cannot be had here. State in memory; answers are computed from
 * what was sent. Orders stay unpaid until a test calls markPaid.
 */
package standin;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PublisherRoutes {

    private final AtomicInteger serial = new AtomicInteger(100000);
    /** username -> uid */
    private final Map<String, String> uids = new ConcurrentHashMap<>();
    /** valid ac_tokens */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** order id -> paid */
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private final List<Map<String, String>> payOrders = new CopyOnWriteArrayList<>();
    private volatile int heartbeatInterval = 120;
    private volatile boolean needRestart;
    private volatile boolean webPay;

    PublisherRoutes(StandInServer server) {
        server.route("login/verify", p -> {
            String username = value(p, "username");
            if (username.isEmpty() || !StandInServer.sign(username, value(p, "logintime")).equals(p.get("sign"))) {
                return StandInServer.reply(1, "登录校验失败", null);
            }
            String uid = uids.computeIfAbsent(username, k -> String.valueOf(serial.incrementAndGet()));
            String acToken = UUID.randomUUID().toString().replace("-", "");
            tokens.add(acToken);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", uid);
            data.put("puid", username);
            data.put("token", StandInServer.sign(uid, acToken));
            data.put("ac_token", acToken);
            data.put("platform_id", "1");
            data.put("app_id", p.getOrDefault("app_id", "1"));
            data.put("extend", "");
            return StandInServer.reply(0, "ok", new JSONObject(data).toString());
        });
        server.route("role/verify", p -> {
            if (!tokens.contains(value(p, "ac_token"))) {
                return StandInServer.reply(30000, "登录已失效，请重新登录", null);
            }
            if (value(p, "roleid").isEmpty() || value(p, "psid").isEmpty()) {
                return StandInServer.reply(1, "角色信息不完整", null);
            }
            return StandInServer.reply(0, "ok", null);
        });
        server.route("pay/create", p -> {
            if (!tokens.contains(value(p, "ac_token"))) {
                return StandInServer.reply(30000, "登录已失效，请重新登录", null);
            }
            double amount;
            try {
                amount = Double.parseDouble(value(p, "amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (!(amount > 0)) {
                return StandInServer.reply(1, "支付金额无效", null);
            }
            String orderId = "YG" + serial.incrementAndGet();
            orders.put(orderId, false);
            Map<String, String> record = new LinkedHashMap<>(p);
            record.put("order_id", orderId);
            payOrders.add(record);
            Map<String, Object> jsonSdk = new LinkedHashMap<>();
            jsonSdk.put("amount", value(p, "amount"));
            jsonSdk.put("product_name", value(p, "productName"));
            jsonSdk.put("product_desc", value(p, "productDesc"));
            jsonSdk.put("sign", StandInServer.sign(orderId, value(p, "amount")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_id", orderId);
            if (webPay) {
                data.put("pay_url", server.baseUrl() + "webpay?orderno=" + orderId);
            } else {
                data.put("jsonSDK", jsonSdk);
            }
            return StandInServer.reply(0, "ok", new JSONObject(data).toString());
        });
        server.route("pay", p -> {
            Boolean paid = orders.get(value(p, "orderno"));
            if (paid == null) {
                return StandInServer.reply(1, "订单不存在", null);
            }
            return paid ? StandInServer.reply(0, "支付成功", null) : StandInServer.reply(2, "未支付", null);
        });
        server.route("webpay", p -> orders.containsKey(value(p, "orderno"))
                ? "<html><body>订单 " + value(p, "orderno") + " 待支付</body></html>" : null);
        server.route("event", p -> value(p, "event").isEmpty()
                ? StandInServer.reply(1, "缺少事件名", null) : StandInServer.reply(0, "ok", null));
        server.route("online", p -> {
            if (!tokens.contains(value(p, "ac_token"))) {
                return StandInServer.reply(30000, "登录已失效，请重新登录", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("heartbeatInterval", heartbeatInterval);
            data.put("needRestart", needRestart ? 1 : 0);
            return StandInServer.reply(0, "ok", new JSONObject(data).toString());
        });
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /** Marks a created order paid, so "pay" answers code 0 for it. */
    public void markPaid(String orderId) {
        orders.replace(orderId, true);
    }

    /** Whether a test's own call marked the order paid (the overlay's billing stand-in asks too). */
    public boolean isPaid(String orderId) {
        return Boolean.TRUE.equals(orders.get(orderId));
    }

    /** Forgets every ac_token, so the next request carrying one gets code 30000. */
    public void invalidateTokens() {
        tokens.clear();
    }

    /** Makes later orders web-pay orders: a pay page URL instead of the SDK's jsonSDK. */
    public void setWebPay(boolean webPay) {
        this.webPay = webPay;
    }

    public void setHeartbeatInterval(int seconds) {
        heartbeatInterval = seconds;
    }

    public void setNeedRestart(boolean restart) {
        needRestart = restart;
    }

    /** Params of each accepted pay/create, plus the "order_id" it got. */
    public List<Map<String, String>> payOrders() {
        return payOrders;
    }
}

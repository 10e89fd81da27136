/*
 * Builds a vertical column of five buttons and a TextView that collects every callback the game
 * receives. Each button calls a method on the plugin that ActivityHolder returns. onCreate
 * registers the PlatformCallbacks listener before calling RuntimeManager.initialize, so callbacks
 * raised while it initializes are already logged. Role and payment data are rebuilt from the
 * launching Intent's extras on every tap.
 */
package com.telnorel.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnorel.publishsdk.internal.core.ActivityHolder;
import com.telnorel.publishsdk.internal.core.PlatformCallbacks;
import com.telnorel.publishsdk.internal.core.RuntimeManager;
import com.telnorel.publishsdk.model.YGPayInfo;
import com.telnorel.publishsdk.model.YGRoleAction;
import com.telnorel.publishsdk.model.YGRoleInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's side only: five buttons that call the channel plugin, and a list of every callback
 * the game receives. Extras: "base_url" (publisher server), "role" (role name), "amount" (yuan).
 */
public class GameActivity extends Activity {
    /**
     * Each callback is appended as one "action data" line ending in a newline; package-private so
     * a test in the same package can read the received callbacks from it.
     */
    TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        addButton(root, "登录", () -> ActivityHolder.getInstance().getPlugin().doLogin());
        addButton(root, "角色", () -> ActivityHolder.getInstance().getPlugin().updateRoleInfo(role(), YGRoleAction.ENTER));
        addButton(root, "支付", () -> ActivityHolder.getInstance().getPlugin().doPay(payInfo()));
        addButton(root, "切换账号", () -> ActivityHolder.getInstance().getPlugin().doAccountSwitch());
        addButton(root, "退出", () -> ActivityHolder.getInstance().getPlugin().doExit());
        log = new TextView(this);
        root.addView(log);
        setContentView(root);

        // Registered before initialize() so that a callback raised during initialization is not
        // lost.
        PlatformCallbacks.getInstance().setListener((action, data) -> log.append(action + " " + data + "\n"));
        Map<String, String> params = new HashMap<>();
        // With no "base_url" extra, getStringExtra yields null and the map holds null under this
        // key.
        params.put("base_url", getIntent().getStringExtra("base_url"));
        params.put("short_name", "demo");
        params.put("is_switch_account", "1");
        RuntimeManager.getInstance().initialize(this, params);
    }

    private void addButton(LinearLayout root, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        root.addView(button);
    }

    /**
     * The id, level and zone are fixed; only the name comes from the "role" extra, which is null
     * when the Intent lacks it.
     */
    private YGRoleInfo role() {
        YGRoleInfo role = new YGRoleInfo();
        role.setRoleId("10001");
        role.setRoleName(getIntent().getStringExtra("role"));
        role.setRoleLevel(1);
        role.setZoneId("1");
        role.setZoneName("一区");
        return role;
    }

    private YGPayInfo payInfo() {
        // Defaults to 6 when the extra is absent. For 6.5 the casts truncate: product id "gold_6",
        // name "65元宝", price 6.5.
        double amount = getIntent().getDoubleExtra("amount", 6);
        YGPayInfo pay = new YGPayInfo();
        pay.setProductId("gold_" + (int) amount);
        pay.setProductName((int) (amount * 10) + "元宝");
        pay.setProductPrice(amount);
        pay.setProductCount(1);
        // The order id comes from the current millisecond, so two taps in the same millisecond
        // produce the same id.
        pay.setCpOrderId("cp" + System.currentTimeMillis());
        // role() builds a new object on each call, but its id and zone are constants, so both
        // calls give matching values.
        pay.setRoleId(role().getRoleId());
        pay.setZoneId(role().getZoneId());
        return pay;
    }
}

/*
 * Loads YGChannelAdapter the way the publishing runtime does and drives the overlay SDK through it
 * against the server. setUp routes every platform callback into results, keyed by action. It then
 * initializes RuntimeManager with base_url, short_name and is_switch_account, runs the main looper
 * and takes the plugin from ActivityHolder. openLogin, signIn, login and loginWithRole build on
 * one another, so later tests start from a signed-in player with role r1 in zone s1. tearDown
 * releases the runtime, recycles the manager only if one exists, and stops the server.
 */
package com.telnorel.channeladapter;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.R;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.fragment.MLRechargeRecordFagment;
import com.telnorel.publishsdk.PublisherStandIn;
import com.telnorel.publishsdk.api.YGPlatformAction;
import com.telnorel.publishsdk.api.YGPlatformListener;
import com.telnorel.publishsdk.channel.YGChannelPlugin;
import com.telnorel.publishsdk.internal.core.ActivityHolder;
import com.telnorel.publishsdk.internal.core.PlatformCallbacks;
import com.telnorel.publishsdk.internal.core.RuntimeManager;
import com.telnorel.publishsdk.model.YGAntiAddictionStatus;
import com.telnorel.publishsdk.model.YGPayInfo;
import com.telnorel.publishsdk.model.YGRoleAction;
import com.telnorel.publishsdk.model.YGRoleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static com.telnorel.publishsdk.PublisherStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel plugin as the runtime loads it, driving the overlay SDK against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YGChannelAdapterTest {
    /**
     * An EnumMap holds one entry per action; a repeated action overwrites the earlier data.
     */
    private final Map<YGPlatformAction, Map<String, String>> results = new EnumMap<>(YGPlatformAction.class);
    private final YGPlatformListener listener = (action, data) -> results.put(action, data);
    private Application app;
    private StandInServer server;
    private YGChannelPlugin plugin;
    private ActivityController<Activity> host;
    /**
     * Kept as a field so a test can initialize the runtime again with the same values.
     */
    private final Map<String, String> params = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new PublisherStandIn().server;
        app = RuntimeEnvironment.getApplication();
        PublisherStandIn.pointOverlayAt(server.baseUrl());
        // The listener is set before initialize so the init result is recorded.
        PlatformCallbacks.getInstance().setListener(listener);
        // short_name, g1 here, becomes the first path segment of the store page URLs.
        params.put("base_url", server.baseUrl());
        params.put("short_name", "g1");
        params.put("is_switch_account", "1");
        host = Robolectric.buildActivity(Activity.class).setup();
        RuntimeManager.getInstance().initialize(host.get(), params);
        // Runs main-looper work queued during initialize, including the init result, before the
        // plugin is read.
        idle();
        plugin = ActivityHolder.getInstance().getPlugin();
    }

    @After
    public void tearDown() {
        RuntimeManager.getInstance().release();
        // getInstance() may return null, so recycle is called only on an existing manager.
        if (MaiySDKManager.getInstance() != null) {
            MaiySDKManager.getInstance().recycle();
        }
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** doLogin opens the sign-in page; the next started intent must be it. */
    private MLLoginActivity openLogin() {
        plugin.doLogin();
        idle();
        // Pops the intent doLogin started on the application, so each openLogin call consumes
        // exactly one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MLLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MLLoginActivity.class, intent).setup().get();
    }

    /** Accepts the consent, types account and password and taps 登录. */
    private static void signIn(MLLoginActivity page, String account, String password) {
        // Confirms the dialog the page opens first, before anything is typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ((EditText) page.findViewById(R.id.et_account)).setText(account);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        page.findViewById(R.id.tv_login).performClick();
    }

    private Map<String, String> login() throws Exception {
        MLLoginActivity page = openLogin();
        signIn(page, "player", "secret");
        // Waits for the verified result; the page finishing shows it was closed after the success.
        await(() -> results.containsKey(YGPlatformAction.LOGIN_SUCCESS));
        assertTrue(page.isFinishing());
        return results.get(YGPlatformAction.LOGIN_SUCCESS);
    }

    private void loginWithRole() throws Exception {
        login();
        YGRoleInfo role = new YGRoleInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        // Role id r1 and zone s1 reappear as roleid and psid in the store URLs and as the pay's
        // role.
        role.setRoleLevel(12);
        role.setZoneId("s1");
        role.setZoneName("zone 1");
        plugin.updateRoleInfo(role, YGRoleAction.ENTER);
        await(() -> results.containsKey(YGPlatformAction.ROLE_SUCCESS));
    }

    @Test
    public void initSucceedsThroughRuntime() {
        assertTrue(plugin instanceof YGChannelAdapter);
        // setUp's init is the only callback so far.
        assertEquals(1, results.size());
        assertTrue(results.containsKey(YGPlatformAction.INIT_SUCCESS));
    }

    @Test
    public void initWithoutActivityFails() {
        // The listener is set again after release and results are cleared, so only this init's
        // outcome is read.
        RuntimeManager.getInstance().release();
        PlatformCallbacks.getInstance().setListener(listener);
        results.clear();
        // A plugin built directly, outside the runtime, with a null Activity.
        new YGChannelAdapter().init(null);
        idle();
        assertEquals("10001", results.get(YGPlatformAction.INIT_FAILURE).get("code"));
        assertEquals("麦游初始化失败：Activity为空", results.get(YGPlatformAction.INIT_FAILURE).get("message"));
        assertFalse(results.containsKey(YGPlatformAction.INIT_SUCCESS));
    }

    @Test
    public void loginVerifiesSignIn() throws Exception {
        Map<String, String> user = login();
        assertTrue(user.get("uid").length() > 0 && user.get("ac_token").length() > 0);
        // puid is the account with the xh_ prefix; the verify endpoint is called once for the
        // sign-in.
        assertEquals("xh_player", user.get("puid"));
        assertEquals(1, server.hits("login/verify"));
    }

    @Test
    public void failedSignInThenCloseFailsLogin() throws Exception {
        // Fixes player's password so "wrong" fails.
        server.overlay.setPassword("player", "secret");
        MLLoginActivity page = openLogin();
        signIn(page, "player", "wrong");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed sign-in only shows the toast; the page stays, and no failure is reported until
        // it is closed.
        assertFalse(page.isFinishing());
        assertFalse(results.containsKey(YGPlatformAction.LOGIN_FAILURE));
        page.findViewById(R.id.tv_close).performClick();
        idle();
        // Closing reports code 11; verify was never reached.
        assertEquals("11", results.get(YGPlatformAction.LOGIN_FAILURE).get("code"));
        assertEquals("取消登录", results.get(YGPlatformAction.LOGIN_FAILURE).get("message"));
        assertEquals(0, server.hits("login/verify"));
    }

    @Test
    public void rejectedVerifyFailsLogin() throws Exception {
        // Opens the page so a login is in progress, then skips the form and hands the manager a
        // signed-in result with a sign the server rejects.
        openLogin();
        LogincallBack signedIn = new LogincallBack();
        signedIn.altUsername = "xh_player";
        signedIn.logintime = "1";
        signedIn.sign = "forged";
        MaiySDKManager.getInstance().finishLogin(signedIn);
        await(() -> results.containsKey(YGPlatformAction.LOGIN_FAILURE));
        // The rejected verify reports code 1.
        assertEquals("1", results.get(YGPlatformAction.LOGIN_FAILURE).get("code"));
        assertFalse(results.containsKey(YGPlatformAction.LOGIN_SUCCESS));
    }

    @Test
    public void roleNeedsLoginAndReachesOverlay() throws Exception {
        plugin.updateRoleInfo(new YGRoleInfo(), YGRoleAction.CREATE);
        // Before login, the role update fails at once with 10004; no wait is needed.
        assertEquals("10004", results.get(YGPlatformAction.ROLE_FAILURE).get("code"));
        loginWithRole();
        assertEquals("r1", results.get(YGPlatformAction.ROLE_SUCCESS).get("roleId"));
        // The role also reaches the server's sdkRole endpoint, once.
        await(() -> server.hits("sdkRole") == 1);
    }

    @Test
    public void payNeedsPaidOrder() throws Exception {
        loginWithRole();
        YGPayInfo pay = new YGPayInfo();
        pay.setProductId("p1");
        pay.setProductName("60钻石");
        pay.setProductPrice(6);
        plugin.doPay(pay);
        // The first order is never paid, so the overlay only shows 未支付 and reports no pay result.
        await(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(results.containsKey(YGPlatformAction.PAY_SUCCESS) || results.containsKey(YGPlatformAction.PAY_FAILURE));
        plugin.doPay(pay);
        // The order is paid before the overlay's billing asks: the reply waits on the main looper.
        List<Map<String, String>> orders = server.publisher.payOrders();
        // Waits at most 5 s by the wall clock for the second doPay's order; orders.get(1) below is
        // that order.
        for (long end = System.currentTimeMillis() + 5000; orders.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        server.publisher.markPaid(orders.get(1).get("order_id"));
        // The game left role and zone empty: the channel's payment gets the current role's.
        assertEquals("r1", ((YGChannelAdapter) plugin).getPayInfo().getRoleId());
        await(() -> results.containsKey(YGPlatformAction.PAY_SUCCESS));
        // One sdkPay hit for each doPay.
        assertEquals(2, server.hits("sdkPay"));

        // The paid order is in the account's recharge records, with its date.
        Fragment records = new MLRechargeRecordFagment();
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, records).commitNow();
        ListView list = records.getView().findViewById(R.id.lv_record);
        // Only the paid order is listed; its row shows product and price, then the order id and a
        // yyyy-MM-dd date.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(list.getAdapter().getItem(0).toString().matches("60钻石  ￥6\\.00\\n"
                + orders.get(1).get("order_id") + "  \\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void webPayOrderOpensItsPageInsteadOfTheOverlay() throws Exception {
        loginWithRole();
        // With web pay on, the order opens as a page instead.
        server.publisher.setWebPay(true);
        YGPayInfo pay = new YGPayInfo();
        pay.setProductId("p1");
        pay.setProductName("60钻石");
        pay.setProductPrice(6);
        plugin.doPay(pay);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        String orderId = server.publisher.payOrders().get(0).get("order_id");
        // The page URL carries the order id as orderno, and the overlay's billing is never asked.
        assertView(server.baseUrl() + "webpay?orderno=" + orderId);
        assertEquals(0, server.hits("sdkPay"));
    }

    /** Windows on screen besides activities and dialogs: the float ball here. */
    private static int floatWindows() {
        int count = 0;
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Activity and dialog windows have a DecorView root, so any other attached root
            // counts.
            if (!view.getClass().getSimpleName().equals("DecorView") && view.isAttachedToWindow()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void recreatedHostGetsTheFloatBallBack() throws Exception {
        login();
        // One float ball after sign-in; destroying the host removes it.
        assertEquals(1, floatWindows());
        host.pause().stop().destroy();
        assertEquals(0, floatWindows());
        // The game re-creates its Activity and initializes again; the deferred init runs after
        // the new Activity resumed, and the plugin still hears of the resume.
        RuntimeManager.getInstance().initialize(Robolectric.buildActivity(Activity.class).setup().get(), params);
        // Runs the deferred init queued by the new initialize.
        idle();
        assertEquals(1, floatWindows());
    }

    @Test
    public void antiAddictionReportsAdult() throws Exception {
        login();
        plugin.doAntiAddictionQuery();
        // The query reports through the listener before the call returns.
        assertEquals(YGAntiAddictionStatus.ADULT.name(), results.get(YGPlatformAction.ANTI_ADDICTION_SUCCESS).get("status"));
    }

    @Test
    public void accountSwitchLogsOutAndReopensLogin() throws Exception {
        login();
        plugin.doAccountSwitch();
        // The switch reports a logout and clears the user at once.
        assertTrue(results.containsKey(YGPlatformAction.ACCOUNT_SWITCH_LOGOUT));
        assertTrue(plugin.getUser().isEmpty());
        // doLogin drops requests within 2 s of the last by the wall clock, which the looper clock does not move.
        Thread.sleep(2000);
        idle();
        // Nothing is started yet, because the reopen waits on the looper clock.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Advancing the looper 2 s runs the delayed reopen, which the earlier sleep lets past the
        // 2 s guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MLLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitIsGameExit() {
        plugin.doExit();
        // doExit reports the game's exit and not the platform's.
        assertTrue(results.containsKey(YGPlatformAction.GAME_EXIT));
        assertFalse(results.containsKey(YGPlatformAction.PLATFORM_EXIT));
    }

    @Test
    public void storePagesOpenPublisherUrls() throws Exception {
        loginWithRole();
        Map<String, String> user = results.get(YGPlatformAction.LOGIN_SUCCESS);
        // Built from the login's uid and ac_token with role r1 and zone s1.
        String query = "?uid=" + user.get("uid") + "&ac_token=" + user.get("ac_token") + "&roleid=r1&psid=s1";
        // The store pages live under the base URL plus short_name.
        String base = server.baseUrl() + "g1/";
        plugin.doShowCloseAccount();
        assertView(base + "close_account" + query);
        plugin.doShowDiscountGift(7);
        // Each page adds its own id parameter after the shared query.
        assertView(base + "discount_gift" + query + "&gift_id=7");
        plugin.doShowSuperStore(9);
        assertView(base + "super_store" + query + "&store_id=9");
    }

    private void assertView(String url) {
        // Pops one started intent, so assertView calls must follow their page calls in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void getUserAfterLogin() throws Exception {
        // Empty before login; after it, getUser returns the same map LOGIN_SUCCESS delivered.
        assertTrue(plugin.getUser().isEmpty());
        Map<String, String> user = login();
        assertEquals(user, plugin.getUser());
    }
}

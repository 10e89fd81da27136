/*
 * Robolectric tests drive the SDK's floating overlay end to end against a StandInServer: the float
 * ball, the panel dialog it opens, the panel's navigation tabs, and the pages and dialogs reached
 * from them. setUp starts the server, points the overlay at it, builds a host activity and the
 * MaiySDKManager instance, and resets the click throttle. tearDown clears the static Constants
 * fields, recycles the SDK and stops the server, so no state carries into the next test. Most
 * tests sign in, call openPanel to init and tap the ball, then find views by ResourceUtil ids
 * through the helpers nav, shownTab, row and loadedUrl. Views filled from the server are waited on
 * with await rather than asserted at once.
 */
package com.raldeto.maiysdk.Manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.display.DisplayManagerGlobal;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raldeto.maiysdk.bean.ActiveWelfareBean;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.PopUpInfo;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.adapter.MLActiveWelfareBannerAdapter;
import com.raldeto.maiysdk.ui.fragment.MLActivityDetailsFragment;
import com.raldeto.maiysdk.ui.fragment.MLDiyTabFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainCommunicationFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainMineFragment;
import com.raldeto.maiysdk.ui.fragment.MLSetUpFragment;
import com.raldeto.maiysdk.ui.fragment.MLWelfareFragment;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.widget.DownloadGameBoxTipsDialog;
import com.telnorel.publishsdk.PublisherStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

import static com.telnorel.publishsdk.PublisherStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float ball, the panel it opens and its tabs (skin and custom menu, mine, welfare, rebate, the
 * account pages), switching account, and the tips dialog the panel's pages open.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayPanelTest {
    /**
     * Started in each setUp and stopped in tearDown; tests configure it through server.overlay and
     * count its calls with hits.
     */
    private StandInServer server;
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Obtained through getInstance with the host activity; openPanel reads its drawerPopupView
     * field to reach the panel.
     */
    private MaiySDKManager sdk;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // The server must be up before the overlay is pointed at its base URL.
        PublisherStandIn.pointOverlayAt(server.baseUrl());
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        sdk = MaiySDKManager.getInstance(activity);
        // The clock starts anew each test; a tap time kept from an earlier one would read as a repeat.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() {
        // These Constants fields are static and some tests set them directly, so they are nulled
        // here to keep later tests from seeing them.
        Constants.popUpInfo = null;
        Constants.AppSecretKey = null;
        // recycle is the same teardown destroyedPanelLeavesNoListenersBehind checks, and it runs
        // before the server stops.
        sdk.recycle();
        server.stop();
    }

    @Test
    public void ballOpensPanelWhichHidesBackToBallAndLogoutClearsSignIn() throws Exception {
        // While signed out, showFloatball must add no ball window.
        DataUtil.setLogin(activity, false);
        sdk.showFloatball();
        assertNull("ball while signed out", ball());
        // The login is stored straight into DataUtil, skipping any network sign-in.
        DataUtil.setLogin(activity, "p1", "xh_p1", "tok");
        MLMainActivityPopManager panel = openPanel();
        assertNotNull(panel);
        assertTrue(panel.getDialog().isShowing());
        assertNull("ball while the panel is open", ball());
        assertTrue(shownTab(panel) instanceof MLWelfareFragment);
        // Skin 0 and no custom menu: four tabs, the shown one in the skin's colour.
        RecyclerView nav = nav(panel);
        assertEquals(4, nav.getAdapter().getItemCount());
        // The nav order here is mine, welfare, community, rebate, so position 1 is the shown
        // welfare tab.
        assertEquals(0xFFFFC000, navTitle(nav, 1).getCurrentTextColor());

        nav.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(shownTab(panel) instanceof MLMainMineFragment);

        // putAway hides the panel, and the ball reappears in its place.
        panel.putAway(0, "");
        assertNotNull("ball after the panel hid", ball());

        AtomicInteger loggedOut = new AtomicInteger();
        // After logout with a counting callback and then logoutAccount, the callback has fired
        // exactly once, the login flag is off and no ball is left.
        sdk.logout(loggedOut::incrementAndGet);
        sdk.logoutAccount();
        assertFalse(DataUtil.isLogin(activity));
        assertEquals(1, loggedOut.get());
        assertNull(ball());
    }

    @Test
    public void vipTipsSelectTheActiveVipItem() {
        // Stores an empty game info before the tips dialog is built.
        DataUtil.setGameInfo(activity, new GetGameInfo());
        // The active card item (0) differs from the active vip item (1).
        Constants.popUpInfo = new Gson().fromJson("{card:{items:[{active:true},{}]},vip:{items:[{buyTips:'a'},"
                + "{active:true,buyTips:'b'}],privilegeList:[]}}", PopUpInfo.class);
        // Advancing the clock a second keeps this call out of the repeat-tap window that setUp
        // resets.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        JumpGameBoxUtil.jumpGameBoxTips(activity, "vip", "", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadGameBoxTipsDialog);
        // The shown text is buyTips of vip item 1, the active vip item, not of item 0, which the
        // card's active flag points at.
        assertEquals("b", ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_vip_content"))).getText().toString());
        // No game box data is stored: 下载 does nothing and the dialog stays.
        dialog.findViewById(ResourceUtil.getId(activity, "tv_download")).performClick();
        assertTrue(dialog.isShowing());

        // A month card with no active item opens with none selected.
        Constants.popUpInfo = new Gson().fromJson("{card:{items:[{},{}]}}", PopUpInfo.class);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        JumpGameBoxUtil.jumpGameBoxTips(activity, "month_card", "", null);
        // Only checks that a new dialog replaced the first and is showing.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void skinAndCustomMenuFromGameInfoShapeTheNav() throws Exception {
        // Agent flag 1 changes the skin, so the shown tab's title colour differs from the skin 0
        // case.
        server.overlay.setAgentFlag(1);
        // A custom menu adds a fifth nav item at position 1, which pushes welfare to position 2.
        server.overlay.setDiyMenu("攻略站", server.baseUrl() + "userAgreement");
        DataUtil.setLogin(activity, "p1", "xh_p1", "tok");
        MLMainActivityPopManager panel = openPanel();
        RecyclerView nav = nav(panel);
        assertEquals(5, nav.getAdapter().getItemCount());
        assertEquals("攻略站", navTitle(nav, 1).getText().toString());
        assertTrue(shownTab(panel) instanceof MLWelfareFragment);
        assertEquals(0xFF54C5CD, navTitle(nav, 2).getCurrentTextColor());

        nav.findViewHolderForAdapterPosition(1).itemView.performClick();
        Fragment diy = shownTab(panel);
        assertTrue(diy instanceof MLDiyTabFragment);
        // The custom tab's WebView loads exactly the URL the server supplied.
        assertEquals(server.baseUrl() + "userAgreement", loadedUrl(diy));
    }

    @Test
    public void mineTileOpensItsTipsAndSettingsOpensTheSetUpPage() throws Exception {
        // Signs in with a password through PublisherStandIn, so the mine page loads this account's
        // cards from the server.
        PublisherStandIn.signInOverlay(activity, "p1", "pw");
        MLMainActivityPopManager panel = openPanel();
        nav(panel).findViewHolderForAdapterPosition(0).itemView.performClick();
        Fragment mine = shownTab(panel);
        RecyclerView cards = mine.getView().findViewById(ResourceUtil.getId(activity, "rv_card"));
        // The cards arrive over the network, so the test waits for four items and a bound holder
        // at position 1 before clicking.
        await(() -> cards.getAdapter().getItemCount() == 4 && cards.findViewHolderForAdapterPosition(1) != null);
        // Tile 1's click opens a tips dialog whose vip text comes from the server's data.
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(ResourceUtil.getId(activity, "itemView")).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DownloadGameBoxTipsDialog);
        assertEquals("开通1个月超级会员", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(ResourceUtil.getId(activity, "tv_vip_content"))).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        mine.getView().findViewById(ResourceUtil.getId(activity, "rl_setup")).performClick();
        // Idling the main looper lets the fragment transaction commit before shownTab looks.
        ShadowLooper.idleMainLooper();
        assertTrue(shownTab(panel) instanceof MLSetUpFragment);

        // Five quick taps show the build info and copy it; a set secret key stays out of both.
        Constants.AppSecretKey = "tencent-secret";
        TextView info = shownTab(panel).getView().findViewById(ResourceUtil.getId(activity, "tv_other"));
        for (int i = 0; i < 5; i++) {
            info.performClick();
        }
        assertTrue(info.getText().toString().contains("腾讯AppSecretKey：******"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds exactly the displayed text.
        assertEquals(info.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(info.getText().toString().contains("tencent-secret"));
    }

    /** The host re-created with a page open gets the panel back on its default tab. */
    @Test
    public void recreatedHostShowsThePanelOnItsDefaultTab() throws Exception {
        DataUtil.setLogin(activity, "p1", "xh_p1", "tok");
        // A settings page is pushed onto the panel before the host is recreated.
        openPanel().addFragment(new MLSetUpFragment(""));
        ShadowLooper.idleMainLooper();
        controller.recreate();
        // After recreate, the panel is found by its fragment tag in the new activity, not through
        // sdk.
        Fragment rebuilt = controller.get().getFragmentManager().findFragmentByTag("MLMainActivityPopManager");
        assertTrue(shownTab((MLMainActivityPopManager) rebuilt) instanceof MLWelfareFragment);
    }

    /** A destroyed panel leaves neither its display listener nor its community tab's EventBus registration. */
    @Test
    public void destroyedPanelLeavesNoListenersBehind() throws Exception {
        DataUtil.setLogin(activity, "p1", "xh_p1", "tok");
        MLMainActivityPopManager panel = openPanel();
        // Position 2 is the community tab in the default four-item nav.
        nav(panel).findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Fragment community = shownTab(panel);
        assertTrue(community instanceof MLMainCommunicationFragment);
        assertTrue(EventBus.getDefault().isRegistered(community));
        // panelListensToDisplays looks for a registered display listener whose class is declared
        // inside MLMainActivityPopManager.
        assertTrue(panelListensToDisplays());

        // After recycle and an idle looper, both the display listener and the EventBus
        // registration must be gone.
        sdk.recycle();
        ShadowLooper.idleMainLooper();
        assertFalse(panelListensToDisplays());
        assertFalse(EventBus.getDefault().isRegistered(community));
    }

    /** 福利: a child tab shows its rows; each row jumps with its whole row (the box page, the QQ to copy). */
    @Test
    public void welfareChildTabRowsJumpIntoTheInstalledBox() throws Exception {
        PackageInfo box = new PackageInfo();
        box.packageName = "com.gznb.game";
        // With the box package installed, row jumps start activities, so the test reads the
        // intents they send rather than a tips dialog.
        shadowOf(activity.getPackageManager()).installPackage(box);
        DataUtil.setLogin(activity, "p1", "xh_p1", "tok");
        MLWelfareFragment welfare = (MLWelfareFragment) shownTab(openPanel());
        // Tab 0 and tab 2 both have two rows, so only the first row's title shows that tab 2's
        // rows have arrived.
        welfare.getView().findViewById(ResourceUtil.getId(activity, "tv_gold_coin")).performClick();
        RecyclerView rows = welfare.getView().findViewById(ResourceUtil.getId(activity, "rv_welfare"));
        // Tab 0's two rows come first; tab 2's replace them.
        await(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null
                && "领取金币".equals(((TextView) row(rows, 0).findViewById(ResourceUtil.getId(activity, "tv_title"))).getText().toString()));

        row(rows, 0).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // Row 0 starts a component in the installed box package at the RECEIVED_BID path.
        assertEquals("com.gznb.game/" + JumpGameBoxUtil.PATH.RECEIVED_BID, sent.getComponent().flattenToString());
        row(rows, 1).performClick();
        sent = shadowOf(activity).getNextStartedActivity();
        // Row 1 sends a view intent whose data is the row's own chat URI, not a box page.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", sent.getDataString());

        // The banner adapter handed its own list again keeps that list's items.
        List<ActiveWelfareBean.BenefitListBean> banners = new ArrayList<>();
        // Passing the adapter's own list back to update must not clear it: the one item added
        // outside the adapter remains.
        MLActiveWelfareBannerAdapter banner = new MLActiveWelfareBannerAdapter(activity, banners, o -> { });
        banners.add(new ActiveWelfareBean.BenefitListBean());
        banner.update(banners);
        assertEquals(1, banner.getItemCount());
    }

    /** 返利: a row of the activity list opens its details page in the panel. */
    @Test
    public void rebateActivityRowOpensItsDetails() throws Exception {
        DataUtil.setLogin(activity, "p1", "xh_p1", "tok");
        MLMainActivityPopManager panel = openPanel();
        // Position 3 is the rebate tab.
        nav(panel).findViewHolderForAdapterPosition(3).itemView.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = panel.getDialog().findViewById(ResourceUtil.getId(activity, "rv"));
        // The rebate rows load from the server, so the test waits for two rows and a bound holder
        // at position 1.
        await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Fragment details = shownTab(panel);
        assertTrue(details instanceof MLActivityDetailsFragment);
        // The details URL carries the type and id of the clicked row, taken from the server data.
        assertEquals(server.baseUrl() + "activityDetails?type=4&id=2", loadedUrl(details));
    }

    /** Settings' account pages: change password and bind phone, each refusing a bad form without a change. */
    @Test
    public void accountPagesChangeThePasswordAndBindThePhone() throws Exception {
        PublisherStandIn.signInOverlay(activity, "p1", "pw");
        MLMainActivityPopManager panel = openPanel();
        // addFragment pushes the settings page directly instead of reaching it through the mine
        // tab.
        panel.addFragment(new MLSetUpFragment(""));
        ShadowLooper.idleMainLooper();
        Fragment setUp = shownTab(panel);
        TextView bindLabel = setUp.getView().findViewById(ResourceUtil.getId(activity, "tv_bindPhone"));
        // The label reads bind until a bind succeeds, then flips to unbind, as the end of this
        // test checks.
        assertEquals("绑定手机号", bindLabel.getText().toString());

        setUp.getView().findViewById(ResourceUtil.getId(activity, "rl_xgmm")).performClick();
        ShadowLooper.idleMainLooper();
        Fragment password = shownTab(panel);
        // An empty form is refused with a toast before any request.
        tap(password, "tv_confirm");
        assertEquals("请输入原密码和新密码", ShadowToast.getTextOfLatestToast());
        type(password, "et_old_password", "pw");
        type(password, "et_new_password", "pw2");
        tap(password, "tv_confirm");
        // A successful change returns the panel to the same settings fragment instance.
        await(() -> shownTab(panel) == setUp);
        // Exactly one server call shows that the empty submit never reached the server.
        assertEquals(1, server.hits("changePassword"));
        assertEquals("pw2", server.overlay.password("p1"));

        setUp.getView().findViewById(ResourceUtil.getId(activity, "rl_bdsjh")).performClick();
        ShadowLooper.idleMainLooper();
        Fragment phone = shownTab(panel);
        // Five digits fail the phone format check, and the stored mobile stays empty.
        type(phone, "et_phone", "12345");
        tap(phone, "tv_confirm");
        await(() -> "手机号格式有误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", server.overlay.mobile("p1"));
        type(phone, "et_phone", "13800138000");
        tap(phone, "tv_confirm");
        // A successful bind both returns to settings and updates the label in the existing view.
        await(() -> shownTab(panel) == setUp && "解绑手机号".equals(bindLabel.getText().toString()));
        assertEquals("13800138000", server.overlay.mobile("p1"));
    }

    /** Init as the plugin does (game info from the stand-in), then a tap on the float ball. */
    private MLMainActivityPopManager openPanel() throws Exception {
        MaiySDKManager.init(activity);
        // Waits until init has stored the game box data, so the panel is built from server data.
        await(() -> DataUtil.getGameBox(activity) != null);
        sdk.showFloatball();
        View ball = ball();
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point read as a tap, not a drag, and open the
        // panel.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling lets the panel dialog show before drawerPopupView is read.
        ShadowLooper.idleMainLooper();
        return sdk.drawerPopupView;
    }

    private RecyclerView nav(MLMainActivityPopManager panel) {
        // The nav list lives in the panel's dialog, not in a fragment view.
        return panel.getDialog().findViewById(ResourceUtil.getId(activity, "rv_nav"));
    }

    private TextView navTitle(RecyclerView nav, int position) {
        // Needs a bound view holder at that position, which is why tests wait for one before
        // calling this.
        return nav.findViewHolderForAdapterPosition(position).itemView.findViewById(ResourceUtil.getId(activity, "tv_title"));
    }

    private View row(RecyclerView rows, int position) {
        // The click target is the inner view with id itemView, not the holder's root view.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(ResourceUtil.getId(activity, "itemView"));
    }

    /** The URL the page's WebView was last asked to load. */
    private String loadedUrl(Fragment page) {
        return shadowOf((WebView) page.getView().findViewById(ResourceUtil.getId(activity, "webView"))).getLastLoadedUrl();
    }

    private void tap(Fragment page, String id) {
        page.getView().findViewById(ResourceUtil.getId(activity, id)).performClick();
    }

    private void type(Fragment page, String id, String text) {
        ((EditText) page.getView().findViewById(ResourceUtil.getId(activity, id))).setText(text);
    }

    /** The shown float ball: the one attached window view that is not a decor view. */
    private static View ball() {
        // Idles first so pending window additions and removals apply before the scan.
        ShadowLooper.idleMainLooper();
        View found = null;
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // If several views match, the last one listed is returned.
            if (!view.getClass().getSimpleName().equals("DecorView") && view.isAttachedToWindow()) {
                found = view;
            }
        }
        return found;
    }

    private static boolean panelListensToDisplays() {
        // Reads DisplayManagerGlobal's private listener list; each entry holds the registered
        // listener in its mListener field.
        for (Object delegate : (List<?>) ReflectionHelpers.getField(DisplayManagerGlobal.getInstance(), "mDisplayListeners")) {
            // A listener class nested in the panel class shows that the panel is still registered.
            if (ReflectionHelpers.getField(delegate, "mListener").getClass().getEnclosingClass() == MLMainActivityPopManager.class) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the single added, non-hidden child fragment, or null if there is none, and fails if
     * two are shown at once.
     */
    private static Fragment shownTab(MLMainActivityPopManager panel) {
        Fragment shown = null;
        for (Fragment fragment : panel.getChildFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                assertNull("two tabs shown", shown);
                shown = fragment;
            }
        }
        return shown;
    }
}

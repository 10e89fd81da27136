package com.raldeto.maiysdk.Manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.PopUpInfo;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.fragment.MLMainMineFragment;
import com.raldeto.maiysdk.ui.fragment.MLWelfareFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The float ball, the panel it opens, switching account, and the tips dialog the panel's pages open. */
@RunWith(RobolectricTestRunner.class)
public class OverlayPanelTest {
    private StandInServer server;
    private Activity activity;
    private MaiySDKManager sdk;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PublisherStandIn.pointOverlayAt(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = MaiySDKManager.getInstance(activity);
    }

    @After
    public void tearDown() {
        Constants.popUpInfo = null;
        sdk.recycle();
        server.stop();
    }

    @Test
    public void ballOpensPanelWhichHidesBackToBallAndLogoutClearsSignIn() {
        DataUtil.setLogin(activity, false);
        sdk.showFloatball();
        assertNull("ball while signed out", ball());
        DataUtil.setLogin(activity, "p1", "xh_p1", "tok");
        sdk.showFloatball();
        View ball = ball();
        assertNotNull(ball);

        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        MLMainActivityPopManager panel = sdk.drawerPopupView;
        assertNotNull(panel);
        assertTrue(panel.getDialog().isShowing());
        assertNull("ball while the panel is open", ball());
        assertTrue(shownTab(panel) instanceof MLWelfareFragment);

        RecyclerView nav = panel.getDialog().findViewById(ResourceUtil.getId(activity, "rv_nav"));
        nav.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(shownTab(panel) instanceof MLMainMineFragment);

        panel.putAway(0, "");
        assertNotNull("ball after the panel hid", ball());

        AtomicInteger loggedOut = new AtomicInteger();
        sdk.logout(loggedOut::incrementAndGet);
        sdk.logoutAccount();
        assertFalse(DataUtil.isLogin(activity));
        assertEquals(1, loggedOut.get());
        assertNull(ball());
    }

    @Test
    public void vipTipsSelectTheActiveVipItem() {
        DataUtil.setGameInfo(activity, new GetGameInfo());
        // The active card item (0) differs from the active vip item (1).
        Constants.popUpInfo = new Gson().fromJson("{card:{items:[{active:true},{}]},vip:{items:[{buyTips:'a'},"
                + "{active:true,buyTips:'b'}],privilegeList:[]}}", PopUpInfo.class);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        JumpGameBoxUtil.jumpGameBoxTips(activity, "vip", "", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadGameBoxTipsDialog);
        assertEquals("b", ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_vip_content"))).getText().toString());
    }

    /** The shown float ball: the one attached window view that is not a decor view. */
    private static View ball() {
        ShadowLooper.idleMainLooper();
        View found = null;
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (!view.getClass().getSimpleName().equals("DecorView") && view.isAttachedToWindow()) {
                found = view;
            }
        }
        return found;
    }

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

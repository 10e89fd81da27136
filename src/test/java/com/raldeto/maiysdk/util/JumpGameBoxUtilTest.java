/*
 * Tests how JumpGameBoxUtil routes a jump. An installed box gets an explicit intent, a missing box
 * gets a download dialog, "webview" opens the SDK's own page, and some cases lead nowhere. setUp
 * stores a login for p1 with token tok1 and waits until the game info fetched from the server has
 * stored a package name, because installBox, the box component and the single-game switch all read
 * that stored info. Two values change the outcome: singleGame in the stored game info and the
 * cloud-phone value under sp_key_is_yun.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLPopAdWebViewActivity;
import com.raldeto.maiysdk.widget.DownloadGameBoxDialog;
import com.telnorel.publishsdk.PublisherStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import standin.StandInServer;

import static com.telnorel.publishsdk.PublisherStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routing of jumps to the game box: installed, missing, single game, the web page key, cloud phone. */
@RunWith(RobolectricTestRunner.class)
public class JumpGameBoxUtilTest {
    private StandInServer server;
    private Activity activity;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PublisherStandIn.pointOverlayAt(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = activity.getApplication();
        DataUtil.setLogin(activity, "p1", "xh_p1", "tok1");
        DataRequestUtil.getInstance(activity).getGameInfo();
        // getPackName stays empty until the game info response has been saved.
        await(() -> !DataUtil.getPackName(activity).isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void installedBoxGetsTheActivityWithTypedExtrasAndWebviewOpensTheSdkPage() throws Exception {
        installBox();
        HashMap<String, Object> map = new HashMap<>();
        map.put("gameId", "g7");
        map.put("count", 3);
        map.put("big", 5000000000L);
        map.put("ratio", 2.9);
        // One value of each kind the extras handling meets: a String, an int, a long beyond int
        // range, a double and a plain Object.
        map.put("dropped", new Object());
        JumpGameBoxUtil.jumpGameBox(activity, JumpGameBoxUtil.KEY.GAME_DETAILS, JumpGameBoxUtil.PATH.GAME_DETAILS, map);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The component is the box package from the game info plus the path as class name.
        assertEquals("com.gznb.game/" + JumpGameBoxUtil.PATH.GAME_DETAILS, sent.getComponent().flattenToString());
        // Started from an Activity, the intent stays in the caller's task.
        assertEquals(0, sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = sent.getExtras();
        assertEquals("g7", extras.get("gameId"));
        assertEquals(3, extras.get("count"));
        // The long arrives narrowed to int: 5000000000 minus 2^32 (4294967296) leaves 705032704,
        // its low 32 bits.
        assertEquals(705032704, extras.get("big"));
        // 2.9 is narrowed the same way and becomes 2.
        assertEquals(2, extras.get("ratio"));
        assertFalse(extras.containsKey("dropped"));
        // Besides the caller's entries, the intent carries mlsdk, the game icon URL built from the
        // server, and the stored member info as JSON whose token is the tok1 from setUp.
        assertEquals("1", extras.get("mlsdk"));
        assertEquals(server.baseUrl() + "game_demo_game.png", extras.get("gameicon"));
        assertEquals("tok1", new JSONObject(extras.getString("gameboxmemberinfo")).getString("token"));
        assertEquals("the caller's map gets the extras too", "1", map.get("mlsdk"));

        // A non-Activity context starts the box in a new task.
        assertTrue(JumpGameBoxUtil.tryJumpGameBox(app, "x", JumpGameBoxUtil.PATH.BOX_MAIN, null));
        // With the Application as context, the started intent is recorded on the application's
        // shadow.
        sent = shadowOf(app).getNextStartedActivity();
        assertEquals(JumpGameBoxUtil.PATH.BOX_MAIN, sent.getComponent().getClassName());
        assertTrue((sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        HashMap<String, Object> web = new HashMap<>();
        web.put("url", server.baseUrl() + "userAgreement");
        // The "webview" key opens MLPopAdWebViewActivity with the url extra instead of the box,
        // though the box is installed.
        JumpGameBoxUtil.jumpGameBox(activity, "webview", JumpGameBoxUtil.PATH.AD_WEBVIEW, web);
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MLPopAdWebViewActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(server.baseUrl() + "userAgreement", sent.getStringExtra("url"));
    }

    @Test
    public void missingBoxOffersTheDownloadUnlessSingleGameAndStartsNothing() throws Exception {
        // Without installBox the package manager has no box, so the try returns false.
        assertFalse(JumpGameBoxUtil.tryJumpGameBox(activity, "x", JumpGameBoxUtil.PATH.BOX_MAIN, null));
        JumpGameBoxUtil.jumpGameBox(activity, JumpGameBoxUtil.KEY.GAME_VIP, JumpGameBoxUtil.PATH.GAME_VIP, new HashMap<>());
        // getNextStartedActivity returns null when nothing was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadGameBoxDialog);

        // From another thread the dialog is posted to the main thread.
        ShadowDialog.reset();
        // Called off the main thread with the Application; join waits for the call, then idling
        // the looper runs the posted dialog.
        Thread other = new Thread(() -> JumpGameBoxUtil.jumpGameBox(app, "game_sign", JumpGameBoxUtil.PATH.GAME_SIGN, null));
        other.start();
        other.join();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadGameBoxDialog);

        ShadowDialog.reset();
        Gson gson = new Gson();
        String json = gson.toJson(SPUtils.getSharedObjectData(activity, DataUtil.KEY_GAME_INFO));
        // Flips singleGame by rewriting the stored game info's JSON; this depends on Gson writing
        // the field exactly as "singleGame":false.
        DataUtil.setGameInfo(activity, gson.fromJson(json.replace("\"singleGame\":false", "\"singleGame\":true"), GetGameInfo.class));
        JumpGameBoxUtil.jumpGameBox(activity, JumpGameBoxUtil.KEY.GAME_VIP, JumpGameBoxUtil.PATH.GAME_VIP, null);
        ShadowLooper.idleMainLooper();
        // With singleGame set, a missing box neither offers the download nor starts anything.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** 下载 fetches the box from the game info's link, shows the progress, then asks to install it. */
    @Test
    public void downloadDialogReachesFullAndSendsTheInstallIntent() throws Exception {
        // The "downbox" key opens the download dialog directly; no path is needed.
        JumpGameBoxUtil.jumpGameBox(activity, "downbox", "", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView download = dialog.findViewById(ResourceUtil.getId(activity, "tv_download"));
        download.performClick();
        // peek leaves the install intent queued for the assertions below.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(1, server.hits("box.apk"));
        assertEquals("100%", download.getText().toString());
        assertEquals(100, ((ProgressBar) dialog.findViewById(ResourceUtil.getId(activity, "update_bar"))).getProgress());
        // The dialog is dismissed once the download is done.
        assertFalse(dialog.isShowing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file name joins miluBox, the channel and a version.
        assertTrue(install.getData().getPath().endsWith("miluBox_" + Util.getChannel(activity) + "_1.0.0.apk"));
    }

    @Test
    public void cloudPhoneStopsEveryRoute() {
        installBox();
        // Marks the device as a cloud phone; every jump below is checked against this value.
        SPUtils.setSharedStringData(activity, "sp_key_is_yun", "云手机");
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", server.baseUrl() + "userAgreement");
        for (String key : new String[] {"browser", "webview", "downbox", JumpGameBoxUtil.KEY.GAME_DETAILS}) {
            JumpGameBoxUtil.jumpGameBox(activity, key, JumpGameBoxUtil.PATH.GAME_DETAILS, map);
        }
        // Each of the four keys shows the same toast and does nothing else.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("云手机暂不支持！", ShadowToast.getTextOfLatestToast());
        // The try refuses even with the box installed.
        assertFalse(JumpGameBoxUtil.tryJumpGameBox(activity, "x", JumpGameBoxUtil.PATH.BOX_MAIN, map));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void installBox() {
        PackageInfo box = new PackageInfo();
        // Registers a package under the stored box name so the util finds the box installed.
        box.packageName = DataUtil.getPackName(activity);
        shadowOf(app.getPackageManager()).installPackage(box);
    }
}

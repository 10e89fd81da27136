/*
 * Drives MLLoginActivity against the server. setUp builds a host Activity, gets the SDK manager
 * for it and calls showLogin with a listener that appends every success or error to reported, then
 * builds the login activity itself through Robolectric. tearDown recycles the manager and stops
 * the server. The tests cover tapping 登录 before accepting the agreement, recreating the activity
 * while an agreement page is on top, and the service centre's question list and answer page. tap
 * and enter look ids up by name through ResourceUtil.
 */
package com.raldeto.maiysdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.ui.dialog.LoginReadPop;
import com.raldeto.maiysdk.ui.fragment.MLWebviewFragment;
import com.raldeto.maiysdk.util.ResourceUtil;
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

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static com.telnorel.publishsdk.PublisherStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MLLoginActivityTest {
    /**
     * Holds LogincallBack and LoginErrorMsg objects in arrival order; an empty list means the
     * listener was never called.
     */
    private final List<Object> reported = new ArrayList<>();
    private StandInServer server;
    private MaiySDKManager sdk;
    private ActivityController<MLLoginActivity> page;
    private MLLoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PublisherStandIn.pointOverlayAt(server.baseUrl());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = MaiySDKManager.getInstance(game);
        sdk.showLogin(game, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack result) {
                reported.add(result);
            }

            @Override
            public void loginError(LoginErrorMsg error) {
                reported.add(error);
            }
        });
        // setup() runs create, start and resume, so the dialog the page opens when shown is
        // already up when a test begins.
        page = Robolectric.buildActivity(MLLoginActivity.class).setup();
        login = page.get();
    }

    @After
    public void tearDown() {
        sdk.recycle();
        server.stop();
    }

    @Test
    public void loginWithoutAgreementShowsConsentInsteadOfSigningIn() throws Exception {
        // The latest dialog here is the first one the page showed; it is closed without accepting.
        Dialog first = ShadowDialog.getLatestDialog();
        tap(first, "tv_close");
        enter("p1", "secret");
        // A new LoginReadPop, not the closed dialog shown again, is the consent prompt.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof LoginReadPop && consent.isShowing());
        assertNotSame(first, consent);
        // Gives a request that did go out time to reach the server, so zero login hits proves none
        // was sent.
        Thread.sleep(200);
        assertEquals(0, server.hits("login"));
        assertFalse(login.isFinishing());
        assertTrue(reported.isEmpty());
    }

    @Test
    public void rotatedWithAnAgreementOpenComesBackAtTheForm() {
        login.addFragment(new MLWebviewFragment("about:blank", "用户协议", value -> { }));
        // Runs the pending fragment transaction so the agreement page is really on top before the
        // rebuild.
        ShadowLooper.idleMainLooper();
        // recreate() destroys and rebuilds the activity as a configuration change does; page.get()
        // then returns the new instance.
        page.recreate();
        MLLoginActivity again = page.get();
        assertEquals(View.VISIBLE, again.findViewById(ResourceUtil.getId(again, "ll_form")).getVisibility());
    }

    /** The service entry opens 客服中心: the server's questions, and a row opens the answer to that question. */
    @Test
    public void serviceCentreListsTheQuestionsAndOpensTheOneTapped() throws Exception {
        login.findViewById(ResourceUtil.getId(login, "iv_service")).performClick();
        // Pops the intent the click started; the service activity is then built from that same
        // intent.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MLServiceActivity.class.getName(), intent.getComponent().getClassName());
        MLServiceActivity service = Robolectric.buildActivity(MLServiceActivity.class, intent).setup().get();
        RecyclerView rv = service.findViewById(ResourceUtil.getId(service, "rv"));
        // Also waits for row 1 to be laid out, since findViewHolderForAdapterPosition returns null
        // for an unbound position.
        await(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(1) != null);
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("充值未到账怎么办？", ((TextView) row.findViewById(ResourceUtil.getId(service, "tv_title"))).getText().toString());
        row.performClick();
        // Runs the queued work that swaps the list for the answer page.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, service.findViewById(ResourceUtil.getId(service, "ll_list")).getVisibility());
        // This local page shadows the controller field; the answer page reuses the tv_title id, so
        // lookups go through this container.
        View page = service.findViewById(ResourceUtil.getId(service, "fl_container"));
        assertEquals("充值未到账怎么办？", ((TextView) page.findViewById(ResourceUtil.getId(service, "tv_title"))).getText().toString());
        WebView answer = page.findViewById(ResourceUtil.getId(service, "webView"));
        // The tapped question's id travels in the answer page's query.
        assertEquals(server.baseUrl() + "getFrequentlyQuest?id=recharge", shadowOf(answer).getLastLoadedUrl());
    }

    private void tap(Dialog dialog, String id) {
        // Resolves the id against the login activity's package but searches only the dialog's
        // views.
        dialog.findViewById(ResourceUtil.getId(login, id)).performClick();
    }

    private void enter(String account, String password) {
        ((EditText) login.findViewById(ResourceUtil.getId(login, "et_account"))).setText(account);
        ((EditText) login.findViewById(ResourceUtil.getId(login, "et_password"))).setText(password);
        login.findViewById(ResourceUtil.getId(login, "tv_login")).performClick();
    }
}

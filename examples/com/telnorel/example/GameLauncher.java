/*
 * A Robolectric test that starts StandInServer, points the overlay SDK's MAIY_API setting and the
 * game's base_url at it, then drives GameActivity through init, sign-in, role report, payment, a
 * pause and resume, and the float ball's panel. Progress is judged only from the callback lines in
 * game.log: await() polls a condition for up to 10 s while running the main looper, and has()
 * fails the run when it reaches a _FAILURE line. idle() prints each new callback line once, using
 * the printed index. save() renders a view to a numbered PNG, and written collects them for the
 * final summary. The server is stopped in finally, even when a step fails.
 */
package com.telnorel.example;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MLMainActivityPopManager;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.dialog.LoginReadPop;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server and the example game, then taps through as a player would:
 * init, 登录 (consent, account, password), 角色, 支付, the float ball and the panel. Prints every
 * callback the game receives and writes a PNG of each window under target/screens.
 * Run: mvn -B -q test -Dtest=GameLauncher -Daccount=player01 -Dpassword=secret123 -Drole=勇者 -Damount=6
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {
    /**
     * One "path WxH" entry per saved PNG; its size also gives the number of the next file.
     */
    private final List<String> written = new ArrayList<>();
    private GameActivity game;
    /**
     * Index of the first log line not yet printed by idle().
     */
    private int printed;

    @Test
    public void run() throws Exception {
        // Each value comes from a system property with a default; a non-numeric amount throws
        // NumberFormatException before the server starts.
        String account = System.getProperty("account", "player01");
        String password = System.getProperty("password", "secret123");
        String role = System.getProperty("role", "勇者");
        double amount = Double.parseDouble(System.getProperty("amount", "6"));
        StandInServer server = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The host points the overlay SDK's MAIY_API setting (manifest meta-data) at the stand-in.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("MAIY_API", server.baseUrl());

            // These extras are what GameActivity reads for its init params, role name and pay
            // amount.
            Intent intent = new Intent(app, GameActivity.class).putExtra("base_url", server.baseUrl())
                    .putExtra("role", role).putExtra("amount", amount);
            // setup() drives create, start and resume, so onCreate's initialize() call happens
            // here.
            ActivityController<GameActivity> gameController = Robolectric.buildActivity(GameActivity.class, intent).setup();
            game = gameController.get();
            System.out.println("stand-in server " + server.baseUrl() + ", game sees MAIY_API " + Util.getApi(game));
            await("INIT_SUCCESS", () -> has("INIT_SUCCESS"));
            save(game.getWindow().getDecorView(), "game");

            System.out.println("> 登录");
            tap("登录");
            // Robolectric only records started Intents, so the test must build the login Activity
            // itself from this Intent.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || !MLLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                fail("登录 did not open MLLoginActivity: " + next);
            }
            // The game is paused, the login page set up, and then the game stopped, the same order
            // as when one Activity opens another.
            gameController.pause();
            ActivityController<MLLoginActivity> loginController = Robolectric.buildActivity(MLLoginActivity.class, next).setup();
            gameController.stop();
            MLLoginActivity login = loginController.get();
            idle();
            save(login.getWindow().getDecorView(), "login");
            // The consent popup is expected to be the newest dialog once the login page has idled.
            Dialog consent = ShadowDialog.getLatestDialog();
            if (!(consent instanceof LoginReadPop) || !consent.isShowing()) {
                fail("consent dialog LoginReadPop not shown: " + consent);
            }
            save(consent.getWindow().getDecorView(), "consent");
            // Consent is confirmed first, then the fields are filled and sign-in is tapped.
            consent.findViewById(ResourceUtil.getId(login, "tv_confirm")).performClick();
            ((EditText) login.findViewById(ResourceUtil.getId(login, "et_account"))).setText(account);
            ((EditText) login.findViewById(ResourceUtil.getId(login, "et_password"))).setText(password);
            login.findViewById(ResourceUtil.getId(login, "tv_login")).performClick();
            await("login page to close", login::isFinishing);
            loginController.pause();
            // The login page is paused before the game restarts, and destroyed only after that, so
            // the game comes back to the foreground as it would on a device.
            gameController.restart().resume();
            loginController.stop().destroy();
            await("LOGIN_SUCCESS", () -> has("LOGIN_SUCCESS"));

            System.out.println("> 角色 " + role);
            tap("角色");
            await("ROLE_SUCCESS", () -> has("ROLE_SUCCESS"));

            System.out.println("> 支付 " + amount + " 元");
            // The count before the tap lets the loop below detect the one new order.
            int orders = server.publisher.payOrders().size();
            tap("支付");
            // The main looper stays still until the order exists, so the overlay cannot ask before it is paid.
            for (long end = System.currentTimeMillis() + 10000; server.publisher.payOrders().size() == orders; Thread.sleep(10)) {
                if (System.currentTimeMillis() > end) {
                    fail("no order created; callbacks so far:\n" + game.log.getText());
                }
            }
            // The newest order is the one this tap created.
            Map<String, String> order = server.publisher.payOrders().get(server.publisher.payOrders().size() - 1);
            server.publisher.markPaid(order.get("order_id"));
            System.out.println("payment provider: paid " + order.get("order_id") + " amount " + order.get("amount"));
            await("PAY_SUCCESS", () -> has("PAY_SUCCESS"));
            System.out.println("overlay billing asked " + server.hits("sdkPay") + " time(s)");
            save(game.getWindow().getDecorView(), "game-paid");

            System.out.println("> game paused, stopped, resumed");
            // Once the game is stopped the ball must disappear, and after restart it must come
            // back.
            gameController.pause().stop();
            idle();
            if (floatBall() != null) {
                fail("float ball still shown while the game is stopped");
            }
            gameController.restart().resume();
            idle();
            View ball = floatBall();
            if (ball == null) {
                fail("float ball not shown on resume");
            }
            save(ball, "float-ball");

            System.out.println("> tap the float ball");
            long now = SystemClock.uptimeMillis();
            // Down and up at the same point 50 ms apart, with no move in between, so the ball's
            // drag rule takes the touch as a tap.
            ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            await("panel", () -> {
                MLMainActivityPopManager panel = MaiySDKManager.getInstance().drawerPopupView;
                return panel != null && panel.getDialog() != null && panel.getDialog().isShowing();
            });
            // About 0.5 s of extra looper runs so the panel finishes laying out before it is
            // drawn.
            for (int i = 0; i < 50; i++) {
                idle();
                Thread.sleep(10);
            }
            save(MaiySDKManager.getInstance().drawerPopupView.getDialog().getWindow().getDecorView(), "panel");
            System.out.println("done: " + written.size() + " screens written: " + String.join(", ", written));
        } finally {
            server.stop();
        }
    }

    /** Clicks the game's button with this text. */
    private void tap(String text) {
        // The first child of android.R.id.content is the LinearLayout GameActivity passed to
        // setContentView.
        ViewGroup root = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // contentEquals compares against the CharSequence from getText, whatever its concrete
            // type.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                child.performClick();
                idle();
                return;
            }
        }
        fail("no button " + text);
    }

    /** The shown float ball: the one window that is not an Activity's or a dialog's decor view. */
    private static View floatBall() {
        // If more than one window matches, the last one in the list is returned; null when none
        // do.
        View found = null;
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Activity and dialog windows have a DecorView as their root, so any other attached
            // root is taken to be the ball.
            if (!view.getClass().getSimpleName().equals("DecorView") && view.isAttachedToWindow()) {
                found = view;
            }
        }
        return found;
    }

    /** Whether the game listed the callback; a *_FAILURE line fails the run. */
    private boolean has(String action) {
        // Lines are checked in order, so a _FAILURE line fails the run only when it comes before
        // the first line of the wanted action.
        for (String line : game.log.getText().toString().split("\n")) {
            if (line.contains("_FAILURE")) {
                fail("callback: " + line);
            }
            if (line.startsWith(action + " ")) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, printing callbacks. */
    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before each idle, so one that already holds returns without
        // running the looper.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            if (condition.getAsBoolean()) {
                return;
            }
            idle();
        }
        fail("timed out waiting for " + what + "; callbacks so far:\n" + game.log.getText());
    }

    private void idle() {
        ShadowLooper.idleMainLooper();
        String[] lines = game.log.getText().toString().split("\n");
        // split drops trailing empty strings: for "A x\nB y\n" it gives two lines and printed
        // moves from 0 to 2; the next call prints only the lines added after that.
        for (; printed < lines.length && !lines[printed].isEmpty(); printed++) {
            System.out.println("callback: " + lines[printed]);
        }
    }

    /** Draws the window's view into a bitmap of its size: target/screens/NN-name.png. */
    private void save(View view, String name) throws Exception {
        idle();
        // createBitmap throws IllegalArgumentException for a zero width or height, so the view
        // must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The third screen named "panel" becomes target/screens/03-panel.png, relative to the
        // working directory.
        File file = new File("target/screens", String.format("%02d-%s.png", written.size() + 1, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Added after the write succeeds, so a failed write does not advance the numbering.
        written.add(file.getPath() + " " + view.getWidth() + "x" + view.getHeight());
    }
}

package com.raldeto.maiysdk.Manager;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gmspace.gminputdetection.GmtTool;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.OnReportedDataListener;
import com.raldeto.maiysdk.interfaces.PaymentCallbackInfo;
import com.raldeto.maiysdk.interfaces.PaymentErrorMsg;
import com.raldeto.maiysdk.interfaces.PersonalCenterCallBack;
import com.raldeto.maiysdk.interfaces.ReporteErrorMsg;
import com.raldeto.maiysdk.interfaces.ReportedDataCallback;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.window.EasyWindow;
import com.raldeto.maiysdk.util.window.EasyWindowManager;
import com.raldeto.maiysdk.util.window.draggable.ChatMessageDraggable;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the overlay SDK for the channel plugin: sign-in, pay, role report, the float ball and
 * the panel it opens. One instance, bound to the host Activity. Call on the main thread.
 */
public class MaiySDKManager {

    private static final String CHAT_WINDOW_TAG = "MLChatTeamFragment";
    private static final int FLOAT_BALL_DP = 48;

    private static MaiySDKManager instance;

    /** The panel, created on the first tap of the float ball. */
    public MLMainActivityPopManager drawerPopupView;
    /** Set true by the panel once its content is set up. */
    public boolean isOpen;

    private Activity activity;
    private OnLoginListener loginListener;
    private PersonalCenterCallBack logoutCallBack;
    private EasyWindow<?> floatBall;

    private MaiySDKManager() {
    }

    /** Creates the instance on first use; keeps the first Activity given until recycle(). */
    public static MaiySDKManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new MaiySDKManager();
        }
        if (instance.activity == null) {
            instance.activity = activity;
        }
        return instance;
    }

    public static MaiySDKManager getInstance() {
        return instance;
    }

    /** Fetches the game's settings from the overlay server; nothing waits for them. */
    public static void init(Activity activity) {
        getInstance(activity);
        DataRequestUtil.getInstance(activity).getGameInfo();
    }

    public Activity getActivity() {
        return activity;
    }

    /** Registers the listener run when the player logs out or switches account inside the SDK. */
    public void logout(PersonalCenterCallBack callBack) {
        logoutCallBack = callBack;
    }

    /** Switch account from the panel: forgets the sign-in, closes the panel and the windows. */
    public void logoutAccount() {
        if (activity != null) {
            DataUtil.setLogin(activity, false);
        }
        closePanel();
        EasyWindowManager.recycleAllWindow();
        floatBall = null;
        if (logoutCallBack != null) {
            logoutCallBack.getCallBack();
        }
    }

    /** Opens the sign-in page; the result comes through finishLogin or cancelLogin. */
    public void showLogin(Activity activity, OnLoginListener listener) {
        loginListener = listener;
        activity.startActivity(new Intent(activity, MLLoginActivity.class));
    }

    /** Called by MLLoginActivity after a successful sign-in. */
    public void finishLogin(LogincallBack result) {
        OnLoginListener listener = loginListener;
        loginListener = null;
        if (listener != null) {
            listener.loginSuccess(result);
        }
    }

    /** Called by MLLoginActivity when it closes without a sign-in. */
    public void cancelLogin(String msg) {
        OnLoginListener listener = loginListener;
        loginListener = null;
        if (listener != null) {
            LoginErrorMsg error = new LoginErrorMsg();
            error.msg = msg;
            listener.loginError(error);
        }
    }

    /** Asks the overlay server to settle the order; it answers paid or not (no billing UI here). */
    public void showPay(Activity activity, String roleId, String amount, String zoneId, String productName,
                        String productDesc, String orderId, String sign, final OnPaymentListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("role_id", roleId);
        params.put("amount", amount);
        params.put("zone_id", zoneId);
        params.put("product_name", productName);
        params.put("product_desc", productDesc);
        params.put("order_id", orderId);
        params.put("sign", sign);
        DataRequestUtil.getInstance(activity).request("sdkPay", params, String.class, value -> {
            if (value == null) {
                listener.paymentError(new PaymentErrorMsg());
            } else {
                listener.paymentSuccess(new PaymentCallbackInfo());
            }
        });
    }

    /** Reports the player's role; the last four values are passed on as given. */
    public void setRoleDates(String roleId, String roleName, String roleLevel, String zoneId, String zoneName,
                             String balance, String vip, double power, String partyName,
                             final OnReportedDataListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        params.put("zone_id", zoneId);
        params.put("zone_name", zoneName);
        params.put("balance", balance);
        params.put("vip", vip);
        params.put("power", String.valueOf(power));
        params.put("party_name", partyName);
        DataRequestUtil.getInstance(activity).request("sdkRole", params, String.class, value -> {
            if (value == null) {
                listener.reporteError(new ReporteErrorMsg());
            } else {
                listener.reporteSuccess(new ReportedDataCallback());
            }
        });
    }

    /** Shows the float ball when the player is signed in and the panel is not open. */
    public void showFloatball() {
        if (activity == null || !DataUtil.isLogin(activity)) {
            return;
        }
        if (drawerPopupView != null && drawerPopupView.getDialog() != null && drawerPopupView.getDialog().isShowing()) {
            return;
        }
        if (floatBall == null) {
            floatBall = createFloatBall();
        }
        floatBall.show();
    }

    public void hideFloatball() {
        if (floatBall != null) {
            floatBall.hide();
        }
    }

    /** The panel closed: the ball comes back. */
    public void showFloatballs() {
        showFloatball();
    }

    /** The panel opened: the ball and the chat mini window go; the panel shows the window again. */
    public void hideFloatballs() {
        hideFloatball();
        EasyWindowManager.hideWindowByTag(CHAT_WINDOW_TAG);
    }

    /** The host Activity is going away: windows and panel are dropped with it. */
    public void recycle() {
        closePanel();
        EasyWindowManager.recycleAllWindow();
        floatBall = null;
        activity = null;
    }

    private void closePanel() {
        if (drawerPopupView != null && drawerPopupView.isAdded()) {
            // dismiss() of the panel only hides it.
            drawerPopupView.dismissAllowingStateLoss();
        }
        drawerPopupView = null;
        isOpen = false;
    }

    /** A tap on the ball opens the panel: the first time as a new DialogFragment. */
    private void openPanel() {
        if (activity == null) {
            return;
        }
        if (drawerPopupView == null) {
            drawerPopupView = MLMainActivityPopManager.newInstance();
            drawerPopupView.show(activity.getFragmentManager(), "MLMainActivityPopManager");
            // showDialog() does this itself on later opens.
            GmtTool.stopMonitor();
            hideFloatballs();
        } else {
            drawerPopupView.showDialog();
        }
    }

    private EasyWindow<?> createFloatBall() {
        int size = Math.round(FLOAT_BALL_DP * activity.getResources().getDisplayMetrics().density);
        ImageView ball = new ImageView(activity);
        ball.setImageResource(ResourceUtil.getMipapId(activity, "ml_ic_float_ball"));
        ball.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        return EasyWindow.with(activity)
                .setContentView(ball)
                .setWindowLocation(Gravity.LEFT | Gravity.TOP, 0, activity.getResources().getDisplayMetrics().heightPixels / 3)
                .setWindowDraggableRule(new ChatMessageDraggable() {
                    @Override
                    public boolean onDragWindow(EasyWindow<?> window, ViewGroup rootLayout, MotionEvent event) {
                        // A touch that ends without a move is a tap.
                        boolean moved = isTouchMoving();
                        super.onDragWindow(window, rootLayout, event);
                        if (event.getActionMasked() == MotionEvent.ACTION_UP && !moved) {
                            openPanel();
                        }
                        return true;
                    }
                });
    }
}

/*
 * Keeps a channel integration's single login, role and payment session and turns channel SDK
 * results into dispatches on one CallbackDispatcher. init copies config, builds the pay callback
 * URL, reports an "init" event and starts SDK initialization at most once; doLogin and
 * doInitSDKSuccess together start the channel login after initialization. The subclass passes the
 * channel login result to doLoginVerify, and the async outcome is accepted only while
 * loginGeneration is unchanged. Role updates are queued and verified one at a time under
 * roleGeneration. doPay validates, normalizes and creates an order, then opens a web page or calls
 * doPayByOrder, and ClientPayVerifier polls the server with delayed retries. clearSessionData
 * bumps both generations and cancels pending work so stale callbacks are dropped.
 */
package com.telnorel.publishsdk.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.telnorel.publishsdk.common.YGLog;
import com.telnorel.publishsdk.internal.core.ActivityHolder;
import com.telnorel.publishsdk.internal.core.GlobalConfig;
import com.telnorel.publishsdk.internal.core.MainThreadRunner;
import com.telnorel.publishsdk.internal.core.MapSanitizer;
import com.telnorel.publishsdk.internal.language.LocaleStrings;
import com.telnorel.publishsdk.internal.network.HttpCallback;
import com.telnorel.publishsdk.internal.network.HttpClient;
import com.telnorel.publishsdk.internal.network.HttpMethod;
import com.telnorel.publishsdk.internal.network.HttpRequest;
import com.telnorel.publishsdk.internal.platform.AntiAddictionQuerier;
import com.telnorel.publishsdk.internal.platform.CallbackDispatcher;
import com.telnorel.publishsdk.internal.platform.EventReporter;
import com.telnorel.publishsdk.internal.platform.LoginVerifier;
import com.telnorel.publishsdk.internal.platform.OnlineSessionManager;
import com.telnorel.publishsdk.internal.platform.PayOrderCreator;
import com.telnorel.publishsdk.internal.platform.PayParamsBuilder;
import com.telnorel.publishsdk.internal.platform.RoleVerifier;
import com.telnorel.publishsdk.internal.platform.SessionState;
import com.telnorel.publishsdk.internal.platform.SessionStore;
import com.telnorel.publishsdk.internal.platform.StatusParams;
import com.telnorel.publishsdk.internal.platform.StoreLauncher;
import com.telnorel.publishsdk.internal.platform.UiBridge;
import com.telnorel.publishsdk.model.YGAntiAddictionStatus;
import com.telnorel.publishsdk.model.YGAppInfo;
import com.telnorel.publishsdk.model.YGError;
import com.telnorel.publishsdk.model.YGLoginVerify;
import com.telnorel.publishsdk.model.YGPayInfo;
import com.telnorel.publishsdk.model.YGPayOrder;
import com.telnorel.publishsdk.model.YGPlatformError;
import com.telnorel.publishsdk.model.YGResponseEntity;
import com.telnorel.publishsdk.model.YGRoleAction;
import com.telnorel.publishsdk.model.YGRoleInfo;
import com.telnorel.publishsdk.model.YGUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台通道适配器基类
 * <p>
 * 封装渠道 SDK 调用的公共流程，具体平台接入只需要补齐 SDK 初始化、支付、
 * 防沉迷、角色信息上报等平台差异方法。
 */
public abstract class YGChannelAdapterBase extends YGChannelPlugin {

    /** 客户端查账重试间隔，单位毫秒。 */
    private static final long CLIENT_PAY_VERIFY_RETRY_DELAY_MILLIS = 30000L;

    /** 登录会话状态。 */
    private final SessionState sessionState = new SessionState();

    /** 最近一次登录验证响应。 */
    private YGLoginVerify loginVerify;

    /** 当前登录用户。 */
    private YGUser user;

    /** 当前角色信息。 */
    private YGRoleInfo roleInfo;

    /** 游戏方是否已经请求过登录，用于控制登录是否自动拉起。 */
    private boolean loginRequested;

    /**
     * Shared with the callback dispatcher below. onPause and onStop pause it, onResume resumes it,
     * clearSessionData stops it, and a successful role verification hands it the new role.
     */
    private final OnlineSessionManager onlineSessionManager = new OnlineSessionManager();

    /**
     * Built over the same sessionState and onlineSessionManager objects held here, so dispatches
     * and the local clear act on one shared state. Field initializers run in declaration order,
     * which is why both fields must stay declared above this one.
     */
    private final CallbackDispatcher callbacks =
            new CallbackDispatcher(sessionState, onlineSessionManager);

    /** 事件上报器。 */
    private final EventReporter eventReporter = new EventReporter();

    /** SDK 是否已经完成初始化，用于避免 init/login 重复拉起 SDK。 */
    private boolean sdkInitialized;

    /**
     * Set once by beginSDKInitializationIfNeeded and never reset in this class, so initSDK runs at
     * most once per adapter. sdkInitialized tracks the reported result separately.
     */
    private boolean initStarted;

    /** 平台支付链路传入的支付信息。 */
    private YGPayInfo payInfo;

    /** 支付参数校验与构建。 */
    private final PayParamsBuilder payParamsBuilder = new PayParamsBuilder();

    /**
     * Cancelled at the start of each doPay and in clearSessionData, so only the latest order
     * request can reach the pay callbacks.
     */
    private final PayOrderCreator payOrderCreator = new PayOrderCreator();

    /**
     * Cancelled by doLogin, doPay and clearSessionData. Each cancel advances its attempt token, so
     * in-flight HTTP results and scheduled retries from an earlier verification are ignored.
     */
    private final ClientPayVerifier payVerifier = new ClientPayVerifier();

    private final RoleVerifier roleVerifier = new RoleVerifier();

    /**
     * One UI bridge shared with storeLauncher and antiAddictionQuerier, and used directly for
     * messages and WebPay URLs.
     */
    private final UiBridge uiBridge = new UiBridge();

    /**
     * Depends on uiBridge being initialized first, which the declaration order guarantees.
     */
    private final StoreLauncher storeLauncher = new StoreLauncher(uiBridge);
    /** 防沉迷查询。 */
    final AntiAddictionQuerier antiAddictionQuerier =
            new AntiAddictionQuerier(sessionState, callbacks, uiBridge);

    /** 全局配置中的渠道 SDK 参数。 */
    private Map<String, Object> platformSdkParams = new LinkedHashMap<>();

    /** 当前游戏专属的支付回调地址。 */
    private String payCallbackUrl = "";

    /** 角色上报串行队列，保证角色 A 完成前不会开始角色 B。 */
    private final List<RoleVerifyRequest> roleQueue = new ArrayList<>();

    /** 登录请求代际，旧登录/账号切换过程中的异步校验结果只允许丢弃。 */
    private int loginGeneration;

    /** 当前等待完成的登录校验器，账号切换、重新登录、释放时需要主动取消。 */
    private LoginVerifier pendingLoginVerifier;

    /** 角色请求代际，退出登录或释放后忽略旧异步结果。 */
    private int roleGeneration;

    /** 当前角色上报请求；同时只处理一个。 */
    private boolean roleVerifying;

    /**
     * 递增登录代际并取消进行中的登录校验。
     */
    private void cancelPendingLoginVerify() {
        // The generation is bumped before cancelling, so a callback that still arrives from the
        // old verifier fails isCurrentLoginGeneration even if cancel cannot stop it.
        loginGeneration++;
        LoginVerifier active = pendingLoginVerifier;
        if (active != null) {
            active.cancel();
            pendingLoginVerifier = null;
        }
    }

    /** 结束当前角色请求并处理队列中的下一个角色。 */
    private void finishRoleVerify(int generation) {
        // A result from before clearSessionData must not free the slot. That clear already reset
        // roleVerifying and emptied the queue, so proceeding could start a second verification
        // beside a newer one.
        if (generation != roleGeneration) {
            return;
        }
        // The flag is released before the queue is pumped, otherwise processRoleQueue would return
        // without starting the next request.
        roleVerifying = false;
        processRoleQueue();
    }

    /**
     * 通知子类登录校验失败。
     */
    private void notifyLoginVerifyFailure(YGError error) {
        // A subclass hook that throws is only logged, so the dispatch that follows in the failure
        // handler still runs.
        try {
            onLoginVerifyFailure(error);
        } catch (RuntimeException e) {
            YGLog.d("[YGSDK][Channel] onLoginVerifyFailure hook failed: " + e.getMessage());
        }
    }

    /** 统一封装平台登录校验失败后的内部处理。 */
    private void handleLoginVerifyFailure(YGError error, int generation) {
        // Results belonging to a superseded login (new doLogin, doLoginVerify, relogin or clear)
        // are dropped silently.
        if (!isCurrentLoginGeneration(generation)) {
            return;
        }
        // Clearing the pending verifier lets doLoginFailure be honored again for the next channel
        // login attempt.
        pendingLoginVerifier = null;
        YGLog.d("[YGSDK][Channel] login verify failure", error != null ? error.toMap() : null);
        notifyLoginVerifyFailure(error);
        // The dispatcher gets a runnable that re-runs doLogin. Only when it returns false and the
        // error code is 30000 is a message shown. For example, code 30000 with message "  " trims
        // to length 0, so the localized "login_failure" text is shown instead.
        if (!callbacks.dispatchLoginVerifyFailure(error, new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        }) && error != null && error.getCode() == 30000) {
            String message = error.getMessage();
            uiBridge.showMessage(message == null || message.trim().length() == 0
                    ? LocaleStrings.getInstance().getString("login_failure") : message);
        }
    }

    /**
     * 通知子类登录校验成功。
     */
    private void notifyLoginVerifySuccess(YGLoginVerify verify) {
        try {
            onLoginVerifySuccess(verify);
        } catch (RuntimeException e) {
            YGLog.d("[YGSDK][Channel] onLoginVerifySuccess hook failed: " + e.getMessage());
        }
    }

    /** 登录校验成功时的子类回调。 */
    protected void onLoginVerifySuccess(YGLoginVerify verify) {
    }

    /**
     * 登录校验成功后缓存结果并回调；用户信息不完整时按校验失败处理。
     */
    private void handleLoginVerifySuccess(final YGLoginVerify verify, final int generation) {
        // Same generation guard as the failure path, so a late success from an abandoned login
        // cannot overwrite the current user.
        if (!isCurrentLoginGeneration(generation)) {
            return;
        }
        YGLog.d("[YGSDK][Channel] login verify success", verify == null ? null : verify.toMap());
        // A response without a valid user is turned into error 11 under the same generation, so it
        // still passes the failure handler's generation check.
        if (verify != null && verify.hasValidUser()) {
            // The result and user are cached before dispatching, so game callbacks and the
            // subclass hook can already read getLoginVerify and getUser.
            pendingLoginVerifier = null;
            this.loginVerify = verify;
            this.user = verify.getUser();
            callbacks.dispatchLoginSuccess(verify);
            notifyLoginVerifySuccess(verify);
        } else {
            handleLoginVerifyFailure(new YGError(
                    11,
                    LocaleStrings.getInstance().getString("login_verify_incomplete")), generation);
        }
    }

    /** 上报事件，附带当前用户与角色信息。 */
    private void reportEvent(final String eventName, final Map<String, String> data) {
        // user and roleInfo are read at call time. The "init" event sent from init therefore
        // carries whatever session is current, null before any login.
        eventReporter.report(eventName, data, user, roleInfo);
    }

    /** 处理排队角色的上报。 */
    private void processRoleQueue() {
        // Single-flight guard: while one role request is in verification, new requests wait in the
        // queue until finishRoleVerify pumps it.
        if (roleVerifying || roleQueue.isEmpty()) {
            return;
        }
        // Requests are taken in arrival order, so role A is fully handled before role B starts.
        final RoleVerifyRequest request = roleQueue.remove(0);
        YGLog.d("[YGSDK][Channel] start role verify action=" + request.roleAction);
        YGLog.d("[YGSDK][Channel] start role verify info",
                request.roleInfo == null ? null : request.roleInfo.toMap());
        // Captured so the callbacks below can tell whether clearSessionData ran while this request
        // was in flight.
        final int generation = roleGeneration;
        roleVerifying = true;
        // Verification uses the user present when the request starts, not when it was queued.
        roleVerifier.verify(request.roleInfo, request.roleAction, user,
                new RoleVerifier.RoleVerifyCallback() {
                    @Override
                    public void onFailure(YGError info, YGRoleAction action) {
                        YGLog.d("[YGSDK][Channel] role verify failure action=" + action);
                        YGLog.d("[YGSDK][Channel] role verify error",
                                info == null ? null : info.toMap());
                        // Stale results are logged but neither dispatched nor allowed to touch the
                        // queue.
                        if (generation != roleGeneration) {
                            return;
                        }
                        callbacks.dispatchRoleFailure(info, action);
                        finishRoleVerify(generation);
                    }

                    @Override
                    public void onSuccess(YGRoleInfo info, YGRoleAction action) {
                        YGLog.d("[YGSDK][Channel] role verify success action=" + action);
                        YGLog.d("[YGSDK][Channel] role verify result",
                                info == null ? null : info.toMap());
                        if (generation != roleGeneration) {
                            return;
                        }
                        // The verified role is stored in three places before the channel call:
                        // this field, the online session manager and the persistent session store
                        // keyed with the current user.
                        roleInfo = info;
                        onlineSessionManager.setRoleInfo(info);
                        SessionStore.getInstance().saveRole(user, info);
                        try {
                            // The channel receives a new YGRoleInfo instance rather than the
                            // stored one. Success is dispatched only if doUpdateRoleInfo returns
                            // normally.
                            doUpdateRoleInfo(new YGRoleInfo(info), action);
                            callbacks.dispatchRoleSuccess(info, action);
                        } catch (RuntimeException e) {
                            // A runtime exception from the channel call becomes a role failure
                            // with code -1 and the exception message instead of a success.
                            callbacks.dispatchRoleFailure(
                                    new YGPlatformError(-1, e.getMessage()),
                                    action);
                        } finally {
                            // Runs on both the success and exception paths, so the next queued
                            // role is always started.
                            finishRoleVerify(generation);
                        }
                    }
                });
    }

    /**
     * 处理平台要求的重新登录。
     */
    final void handleReloginRequest(YGError info, int generation) {
        // Only the login flow that asked for the relogin may trigger it.
        if (!isCurrentLoginGeneration(generation)) {
            return;
        }
        YGLog.d("[YGSDK][Channel] platform protect requests relogin",
                info == null ? null : info.toMap());
        notifyLoginVerifyFailure(info);
        // clearSessionData bumps loginGeneration, so the verifier that asked for the relogin is
        // discarded before doLogin starts a fresh attempt.
        clearSessionData();
        doLogin();
    }

    final boolean isCurrentLoginGeneration(int generation) {
        return generation == loginGeneration;
    }

    /** 首次 init 或首次登录请求时拉起 SDK，具体初始化由渠道子类实现。 */
    public boolean beginSDKInitializationIfNeeded() {
        // Returns true only on the first call. Later calls, including one from doLogin after a
        // failed init, do not call initSDK again.
        if (initStarted) {
            YGLog.d("[YGSDK][Channel] beginSDKInitializationIfNeeded skipped");
            return false;
        }
        initStarted = true;
        YGLog.d("[YGSDK][Channel] beginSDKInitializationIfNeeded call initSDK");
        initSDK();
        return true;
    }

    /**
     * Resets the whole session in order: login verification first (bumping loginGeneration), then
     * order creation and pay verification, the online session, shared state, cached entities and
     * the store. sdkInitialized, initStarted, loginRequested, platformSdkParams and payCallbackUrl
     * are kept.
     */
    protected void clearSessionData() {
        YGLog.d("[YGSDK][Channel] clearSessionData");
        cancelPendingLoginVerify();
        payOrderCreator.cancel();
        payVerifier.cancel();
        onlineSessionManager.stop();
        sessionState.clear();
        loginVerify = null;
        user = null;
        roleInfo = null;
        payInfo = null;
        SessionStore.getInstance().clear();
        roleVerifying = false;
        // roleGeneration is bumped together with emptying the queue, so any role verification
        // still running reports into a generation that no longer matches.
        roleGeneration++;
        roleQueue.clear();
    }

    /**
     * 账号切换失败时调用。
     */
    public void doAccountSwitchFailure(YGError error) {
        YGLog.d("[YGSDK][Channel] doAccountSwitchFailure", error == null ? null : error.toMap());
        callbacks.dispatchAccountSwitchFailure(error);
    }

    /** 账号切换登出成功时调用。 */
    public void doAccountSwitchLogoutSuccess() {
        YGLog.d("[YGSDK][Channel] doAccountSwitchLogoutSuccess");
        // The session clear is handed to the dispatcher as a runnable, so whether and when it runs
        // is decided there.
        callbacks.dispatchAccountSwitchLogout(new Runnable() {
            @Override
            public void run() {
                clearSessionData();
            }
        });
    }

    /** 发起防沉迷查询，具体平台 API 调用由子类实现。 */
    @Override
    public void doAntiAddictionQuery() {
        YGLog.d("[YGSDK][Channel] doAntiAddictionQuery");
        // The querier receives the platform query as a runnable and decides whether to call the
        // subclass's doPlatformAntiAddiction.
        antiAddictionQuerier.query(new Runnable() {
            @Override
            public void run() {
                doPlatformAntiAddiction();
            }
        });
    }

    /** 防沉迷查询失败。 */
    public void doAntiAddictionQueryFailure(YGError error) {
        YGLog.d("[YGSDK][Channel] doAntiAddictionQueryFailure",
                error == null ? null : error.toMap());
        callbacks.dispatchAntiAddictionFailure(error);
    }

    /** 防沉迷查询成功。 */
    public void doAntiAddictionQuerySuccess(YGAntiAddictionStatus status) {
        YGLog.d("[YGSDK][Channel] doAntiAddictionQuerySuccess status=" + status);
        // The certification event is sent only when sessionState asks for it, with the status
        // converted into string parameters.
        if (sessionState.shouldReportCertification()) {
            reportEvent("certification", StatusParams.fromStatus(status));
        }
        callbacks.dispatchAntiAddictionSuccess(status);
    }

    /**
     * 客户端支付查账进度回调。
     */
    public interface ClientPayVerifyCallback {
        /** 每一轮真正发起服务端查账时回调，attempt 从 1 开始。 */
        void onAttempt(int attempt, int maxAttempts);

        /** 查账结束，success 表示服务端已确认支付成功。 */
        void onFinish(boolean success);
    }

    /**
     * 发起客户端支付查账。开启通知时失败后每 30 秒重试，最多 3 次；
     * 服务端确认成功回调 {@link #doPaySuccess()}，否则回调 {@link #doPayFailure(YGError)}。
     */
    protected final void doClientPayVerify(String orderNo, Map<String, String> extInfo,
            boolean notifyCallback) {
        // Same as the four-argument form with no progress callback.
        doClientPayVerify(orderNo, extInfo, notifyCallback, null);
    }

    /**
     * 发起客户端支付查账，并在每轮查账开始与查账结束时通知调用方。
     */
    protected final void doClientPayVerify(String orderNo, Map<String, String> extInfo,
            boolean notifyCallback, final ClientPayVerifyCallback callback) {
        // onSuccess and onFailure arrive only when notifyCallback is true. onAttempt and onFinish
        // arrive regardless, so a caller passing false still learns the outcome through the
        // progress callback.
        payVerifier.startVerify(orderNo, extInfo, notifyCallback, new ClientPayVerifier.PayVerifyCallback() {
            @Override
            public void onSuccess() {
                doPaySuccess();
            }

            @Override
            public void onFailure(YGError info) {
                // A null error from the verifier is replaced by the generic pay failure, so
                // doPayFailure never receives null from this path.
                doPayFailure(info == null ? YGPlatformError.payFailure() : info);
            }

            @Override
            public void onAttempt(int attempt, int maxAttempts) {
                if (callback != null) {
                    callback.onAttempt(attempt, maxAttempts);
                }
            }

            @Override
            public void onFinish(boolean successful) {
                if (callback != null) {
                    callback.onFinish(successful);
                }
            }
        });
    }

    /**
     * 默认直接走游戏自身的退出流程。
     */
    @Override
    public void doExit() {
        YGLog.d("[YGSDK][Channel] doExit default game exit");
        doGameExit();
    }

    protected final void doGameExit() {
        YGLog.d("[YGSDK][Channel] doGameExit");
        callbacks.dispatchGameExit();
    }

    /** 渠道 SDK 初始化失败时调用。 */
    public void doInitSDKFailure(YGError error) {
        YGLog.d("[YGSDK][Channel] doInitSDKFailure", error == null ? null : error.toMap());
        // The dispatcher's return value decides whether the SDK counts as initialized after a
        // failure. Since initStarted stays true, a later doLogin will not call initSDK again
        // either way.
        sdkInitialized = callbacks.dispatchInitFailure(error);
    }

    /** 渠道 SDK 初始化成功时调用，并在游戏调用过 {@link #doLogin()} 时继续拉起渠道登录。 */
    public void doInitSDKSuccess() {
        YGLog.d("[YGSDK][Channel] doInitSDKSuccess wasInitialized=" + sdkInitialized);
        // The previous value is captured before it is overwritten, so the dispatcher can tell a
        // first success from a repeated one.
        final boolean wasInitialized = sdkInitialized;
        sdkInitialized = true;
        // The login continuation is attached only if a login was requested at some point.
        // loginRequested is never cleared in this class.
        callbacks.dispatchInitSuccess(wasInitialized, loginRequested ? new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        } : null);
    }

    /** 取消进行中的登录校验与支付查账，标记登录请求，未初始化时先拉起 SDK 初始化。 */
    @Override
    public void doLogin() {
        // Cancels any login verification or pay check from an earlier session before starting
        // over. In this base implementation nothing further is started here once the SDK is
        // initialized.
        cancelPendingLoginVerify();
        payVerifier.cancel();
        YGLog.d("[YGSDK][Channel] doLogin initialized=" + sdkInitialized);
        markLoginRequested();
        // Before initialization the login continues from doInitSDKSuccess through the
        // loginRequested flag.
        if (!sdkInitialized) {
            beginSDKInitializationIfNeeded();
        }
    }

    /**
     * 渠道登录失败时调用；登录校验开始后忽略。
     */
    public void doLoginFailure(YGError info) {
        YGLog.d("[YGSDK][Channel] doLoginFailure", info == null ? null : info.toMap());
        // Once verification has begun, a late channel login failure is ignored so it cannot cancel
        // a verification that may still succeed.
        if (pendingLoginVerifier != null) {
            YGLog.d("[YGSDK][Channel] ignore login failure after verify started");
            return;
        }
        // Bumps the generation so any unfinished verifier from an earlier attempt is also
        // discarded before the failure is dispatched.
        cancelPendingLoginVerify();
        callbacks.dispatchLoginFailure(info);
    }

    /** 以渠道登录结果发起登录校验。 */
    public void doLoginVerify(Map<String, String> extInfo) {
        YGLog.d("[YGSDK][Channel] doLoginVerify params", extInfo);
        cancelPendingLoginVerify();
        // The generation is read after cancelling, so this verifier owns the new value and every
        // earlier one becomes stale.
        final int generation = loginGeneration;
        LoginVerifier verifier = new LoginVerifier(extInfo,
                new LoginVerifier.LoginVerifyCallback() {
                    @Override
                    public void onFailure(YGError info) {
                        handleLoginVerifyFailure(info, generation);
                    }

                    @Override
                    public void onSuccess(YGLoginVerify info) {
                        handleLoginVerifySuccess(info, generation);
                    }
                }, new LoginVerifier.ReloginCoordinator() {
                    @Override
                    public void onReloginRequired(YGError failure) {
                        handleReloginRequest(failure, generation);
                    }

                    @Override
                    public void onVerifyFailure(YGError failure) {
                        handleLoginVerifyFailure(failure, generation);
                    }

                    // Lets the verifier ask whether its result is still wanted, for example before
                    // retrying internally.
                    @Override
                    public boolean isCurrent() {
                        return isCurrentLoginGeneration(generation);
                    }
                });
        // Assigned before start: if start reported success synchronously, the handler's reset to
        // null would otherwise be overwritten by this assignment.
        pendingLoginVerifier = verifier;
        verifier.start();
    }

    /**
     * 校验并规范支付信息后创建订单；WebPay 订单直接打开网页，否则交给 {@link #doPayByOrder(YGPayOrder)}。
     */
    @Override
    public void doPay(YGPayInfo info) {
        // A new payment supersedes any order creation or pay check still in progress.
        payOrderCreator.cancel();
        payVerifier.cancel();
        YGLog.d("[YGSDK][Channel] doPay input",
                info == null ? null : info.toMap());
        // Stores a new YGPayInfo built from the caller's object. null stays null and is left to
        // the validator.
        payInfo = info == null ? null : new YGPayInfo(info);
        // A non-null result is treated as the name of the offending field and becomes the pay
        // error. Nothing is sent to the server in that case.
        String invalidField = payParamsBuilder.validate(payInfo, user, roleInfo);
        if (invalidField != null) {
            YGLog.d("[YGSDK][Channel] doPay validation failed: " + invalidField);
            doPayFailure(YGPlatformError.payError(invalidField));
            return;
        }

        // The return value is unused, so the normalized values must end up in payInfo before
        // getCreatePayOrderParams reads it.
        payParamsBuilder.normalize(payInfo, getAppInfo());
        YGLog.d("[YGSDK][Channel] doPay normalized",
                payInfo == null ? null : payInfo.toMap());
        // Order parameters are built from payInfo, user and roleInfo as they are at this moment.
        payOrderCreator.create(getCreatePayOrderParams(),
                new PayOrderCreator.PayOrderCallback() {
                    @Override
                    public void onFailure(YGError info) {
                        YGLog.d("[YGSDK][Channel] pay order failure",
                                info == null ? null : info.toMap());
                        doPayFailure(info);
                    }

                    @Override
                    public void onSuccess(YGPayOrder info) {
                        YGLog.d("[YGSDK][Channel] pay order created",
                                info == null ? null : info.toMap());
                        // When the created order is a WebPay order, the URL is opened through
                        // uiBridge and the channel SDK payment is skipped.
                        if (payOrderCreator.openWebPayIfNeeded(info,
                                new PayOrderCreator.WebPayCallback() {
                                    @Override
                                    public void onOpenUrl(String url) {
                                        YGLog.d("[YGSDK][Channel] open WebPay url=" +
                                                url);
                                        uiBridge.openUrl(url);
                                    }
                                })) {
                            return;
                        }
                        doPayByOrder(info);
                    }
                });
    }

    /** 使用创单结果按渠道协议发起 SDK 支付。 */
    protected abstract void doPayByOrder(YGPayOrder orderInfo);

    /** 支付失败时调用。 */
    public void doPayFailure(YGError error) {
        YGLog.d("[YGSDK][Channel] doPayFailure", error == null ? null : error.toMap());
        callbacks.dispatchPayFailure(error);
    }

    /** 支付成功时调用。 */
    public void doPaySuccess() {
        YGLog.d("[YGSDK][Channel] doPaySuccess");
        callbacks.dispatchPaySuccess();
    }

    /**
     * 渠道平台的防沉迷查询。
     */
    protected abstract void doPlatformAntiAddiction();

    /** 渠道 SDK 触发的退出。 */
    protected final void doPlatformExit() {
        YGLog.d("[YGSDK][Channel] doPlatformExit");
        callbacks.dispatchPlatformExit();
    }

    /** 打开销户页面。 */
    @Override
    public void doShowCloseAccount() {
        YGLog.d("[YGSDK][Channel] doShowCloseAccount");
        final YGAppInfo appInfo = getAppInfo();
        // A missing app info is passed on as an empty short name rather than null.
        storeLauncher.showCloseAccount(
                GlobalConfig.getInstance().getBaseUrl(),
                appInfo == null ? "" : appInfo.getShortName(),
                user, roleInfo);
    }

    /** 打开折扣礼包页面。 */
    @Override
    public void doShowDiscountGift(int giftId) {
        YGLog.d("[YGSDK][Channel] doShowDiscountGift giftID=" + giftId);
        final YGAppInfo appInfo = getAppInfo();
        storeLauncher.showDiscountGift(
                GlobalConfig.getInstance().getBaseUrl(),
                appInfo == null ? "" : appInfo.getShortName(),
                user, roleInfo, giftId);
    }

    /** 打开超级商店页面。 */
    @Override
    public void doShowSuperStore(int storeId) {
        YGLog.d("[YGSDK][Channel] doShowSuperStore storeID=" + storeId);
        final YGAppInfo appInfo = getAppInfo();
        storeLauncher.showSuperStore(
                GlobalConfig.getInstance().getBaseUrl(),
                appInfo == null ? "" : appInfo.getShortName(),
                user, roleInfo, storeId);
    }

    /**
     * 渠道实现的角色信息上报，角色校验成功后调用。
     */
    protected abstract void doUpdateRoleInfo(YGRoleInfo roleInfo, YGRoleAction reportAction);

    /** 返回当前宿主 Activity。 */
    protected Activity getActivity() {
        return ActivityHolder.getInstance().getActivity();
    }

    /** 返回应用信息。 */
    public YGAppInfo getAppInfo() {
        return GlobalConfig.getInstance().getAppInfo();
    }

    /**
     * 根据支付信息、用户与角色构建创建订单参数。
     */
    public Map<String, String> getCreatePayOrderParams() {
        Map<String, String> params = payParamsBuilder.buildCreateOrderParams(payInfo, user, roleInfo);
        YGLog.d("[YGSDK][Channel] create pay order params", params);
        return params;
    }

    /** 获取最近一次登录校验结果。 */
    public YGLoginVerify getLoginVerify() {
        return loginVerify;
    }

    /**
     * Empty until init has run.
     */
    public String getPayCallbackURL() {
        return payCallbackUrl;
    }

    /** 获取最近一次支付信息的副本。 */
    public YGPayInfo getPayInfo() {
        // Each call returns a new YGPayInfo instance, so callers do not get the stored field.
        return payInfo == null ? null : new YGPayInfo(payInfo);
    }

    /** 获取渠道 SDK 参数的副本。 */
    @Override
    public Map<String, Object> getPlatformSDKParams() {
        return new LinkedHashMap<>(platformSdkParams);
    }

    /** 获取当前角色信息的副本。 */
    public YGRoleInfo getRoleInfo() {
        return roleInfo == null ? null : new YGRoleInfo(roleInfo);
    }

    /** 游戏方本次取出用户信息。 */
    @Override
    public Map<String, String> getUser() {
        // With no logged-in user this returns an empty immutable map rather than null.
        final Map<String, String> result = user == null
                ? Collections.<String, String>emptyMap()
                : MapSanitizer.sanitize(user.toMap());
        YGLog.d("[YGSDK][Channel] getUser result", result);
        return result;
    }

    public YGUser getUserEntity() {
        // Returns null when nobody is logged in, otherwise a new YGUser instance.
        return user == null ? null : new YGUser(user);
    }

    /** 读取配置、生成支付回调地址、上报初始化事件并拉起 SDK 初始化。 */
    @Override
    public void init(Activity activity) {
        YGLog.d("[YGSDK][Channel] init adapter=" + getClass().getName()
                + ", activity=" + (activity == null ? "null" : activity.getClass().getName()));
        // A new map is filled from the global config, so later changes to either map do not affect
        // the other.
        platformSdkParams = new LinkedHashMap<>(GlobalConfig.getInstance().getPlatformSdkParams());
        YGLog.d("[YGSDK][Channel] platform sdk params", platformSdkParams);
        final YGAppInfo appInfo = getAppInfo();
        final String appKey = appInfo == null ? "" : appInfo.getShortName();
        // No separator is inserted after the base URL. For base "B/", short name "g" and platform
        // key "p" the result is "B/g/pay/p". A null app info gives "B//pay/p".
        payCallbackUrl = GlobalConfig.getInstance().getBaseUrl() +
                appKey +
                "/pay/" +
                getPlatformKey();
        YGLog.d("[YGSDK][Channel] payCallbackURL=" + payCallbackUrl);

        // 上报初始化事件。
        reportEvent("init", null);
        // Runs after the event report. doLogin may also start initialization if init was never
        // called.
        beginSDKInitializationIfNeeded();
    }

    /** 调用渠道 SDK 的初始化能力，具体参数使用 {@link #getPlatformSDKParams()}。 */
    protected abstract void initSDK();

    /** 返回是否开启调试。 */
    public boolean isDebugEnabled() {
        return GlobalConfig.getInstance().isDebug();
    }

    /** SDK 是否已完成 初始化。 */
    public boolean isSDKInitialized() {
        return sdkInitialized;
    }

    /** 标记游戏方已请求登录，便于渠道初始化成功后继续拉起。 */
    public void markLoginRequested() {
        YGLog.d("[YGSDK][Channel] markLoginRequested");
        // Never reset in this class, so every later doInitSDKSuccess continues to the channel
        // login.
        loginRequested = true;
    }

    /** 登录校验失败时的子类回调。 */
    protected void onLoginVerifyFailure(YGError info) {
    }

    /** 平台 Activity onPause 生命周期回调。 */
    @Override
    public void onPause() {
        onlineSessionManager.pause();
    }

    /** 平台 Activity onResume 生命周期回调。 */
    @Override
    public void onResume() {
        onlineSessionManager.resume();
    }

    /** 平台 Activity onStop 生命周期回调。 */
    @Override
    public void onStop() {
        // onStop pauses the online session just as onPause does. Only onResume restarts it.
        onlineSessionManager.pause();
    }

    /** 释放时清理登录校验、角色队列、支付查账等会话数据。 */
    @Override
    public void release() {
        // Release only clears session data. The SDK initialization flags are kept.
        clearSessionData();
    }

    /** 更新设备标识。 */
    protected void updateDeviceIdentifiers(String oaid, String vaid, String aaid) {
        YGLog.d("[YGSDK][Device] channel updateDeviceIdentifiers oaid=" + oaid + ", vaid=" + vaid +
                ", aaid=" + aaid);
        // Identifiers go straight to the global config, not to any session field here.
        GlobalConfig.getInstance().updateDeviceIdentifiers(oaid, vaid, aaid);
    }

    /**
     * 上报角色信息变化：未登录时直接回调失败，否则加入串行队列逐个校验并上报。
     */
    @Override
    public void updateRoleInfo(YGRoleInfo info, YGRoleAction action) {
        YGLog.d("[YGSDK][Channel] updateRoleInfo action=" + action);
        YGLog.d("[YGSDK][Channel] updateRoleInfo input", info == null ? null : info.toMap());
        // Without a login, the role failure with code 10004 is dispatched immediately and nothing
        // is queued.
        if (!sessionState.isLoggedIn()) {
            callbacks.dispatchRoleFailure(
                    new YGPlatformError(10004,
                            LocaleStrings.getInstance().getString("not_login_role")), action);
            return;
        }

        // Queued even when a verification is running. processRoleQueue starts it only when the
        // slot is free.
        roleQueue.add(new RoleVerifyRequest(info, action));
        processRoleQueue();
    }

    /** 待校验的角色请求。 */
    private static final class RoleVerifyRequest {
        private final YGRoleInfo roleInfo;

        private final YGRoleAction roleAction;

        private RoleVerifyRequest(YGRoleInfo info, YGRoleAction action) {
            // The queued request holds a new YGRoleInfo built from the caller's info at enqueue
            // time.
            this.roleInfo = new YGRoleInfo(info);
            this.roleAction = action;
        }
    }

    /**
     * 客户端支付查账，失败时按间隔重试。
     */
    static final class ClientPayVerifier {

        /**
         * Number of requests a notifying verification may send, the first included.
         */
        private final int maxAttempts;

        private final long retryDelayMillis;

        /**
         * The in-flight HTTP request, kept so cancel and startVerify can abort it. It is accessed
         * under this object's lock.
         */
        private HttpRequest request;

        /**
         * Token for the current verification. startVerify and cancel advance it, and every HTTP
         * callback, retry and finish compares against its captured copy.
         */
        private int attemptId;

        /**
         * Defaults: three attempts with the 30 second retry delay.
         */
        ClientPayVerifier() {
            this(3, CLIENT_PAY_VERIFY_RETRY_DELAY_MILLIS);
        }

        ClientPayVerifier(int maxAttempts, long retryDelayMillis) {
            // A non-positive attempt count falls back to 3, and a negative delay is clamped to 0,
            // which means retry immediately.
            this.maxAttempts = maxAttempts > 0 ? maxAttempts : 3;
            this.retryDelayMillis = Math.max(0L, retryDelayMillis);
        }

        /**
         * Null keys are skipped and null values become "". An "orderno" in extInfo wins over the
         * argument; for example, extInfo {orderno=A} with orderno B sends A. With no extInfo and
         * an empty order number the map is empty.
         */
        private static Map<String, String> buildParams(String orderno, Map<String, String> extInfo) {
            final Map<String, String> params = new LinkedHashMap<String, String>();
            if (extInfo != null) {
                for (Map.Entry<String, String> entry : extInfo.entrySet()) {
                    if (entry.getKey() != null) {
                        params.put(entry.getKey(),
                                entry.getValue() == null ? "" : entry.getValue());
                    }
                }
            }
            if (!params.containsKey("orderno") && orderno != null && orderno.length() > 0) {
                params.put("orderno", orderno);
            }
            return params;
        }

        private void finishAttempt(int attemptId, PayVerifyCallback callback, boolean success,
                                   boolean notifyCallback, YGError failure) {
            // Checked under the lock so only the verification that still owns the token finishes.
            // A cancelled one returns before any callback.
            synchronized (this) {
                if (attemptId != this.attemptId) {
                    return;
                }
                request = null;
            }
            // onFinish is delivered for every finished verification. onSuccess and onFailure only
            // follow when notifyCallback is true.
            notifyFinish(callback, success);
            if (!notifyCallback) {
                return;
            }
            if (success) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if (callback != null) {
                callback.onFailure(failure);
            }
        }

        private void notifyAttempt(PayVerifyCallback callback, int attempt) {
            if (callback != null) {
                callback.onAttempt(attempt, maxAttempts);
            }
        }

        private void notifyFinish(PayVerifyCallback callback, boolean success) {
            if (callback != null) {
                callback.onFinish(success);
            }
        }

        private void postRetry(Runnable retryTask) {
            // With no delay the retry is posted straight to the main thread.
            if (retryDelayMillis <= 0L) {
                MainThreadRunner.post(retryTask);
                return;
            }
            try {
                // If creating the main-looper Handler throws, the retry is still posted, only
                // without the delay.
                new Handler(Looper.getMainLooper()).postDelayed(retryTask,
                        retryDelayMillis);
            } catch (Throwable t) {
                MainThreadRunner.post(retryTask);
            }
        }

        private void sendAttempt(final Map<String, String> params, final int attempt,
                                 final boolean notifyCallback,
                                 final PayVerifyCallback callback, final int attemptId) {
            // A retry that was scheduled before a cancel or a newer startVerify does nothing when
            // it fires.
            if (!isCurrentAttempt(attemptId)) {
                return;
            }
            // onAttempt is reported before each request, counting from 1.
            notifyAttempt(callback, attempt);
            HttpRequest httpRequest = HttpClient.send(HttpMethod.POST, "pay", params,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String responseBody) {
                            if (!isCurrentAttempt(attemptId)) {
                                return;
                            }
                            YGResponseEntity response = new YGResponseEntity(responseBody);
                            // A server response that is not a success is treated like a transport
                            // failure, using the server's code and message.
                            if (response.isSuccess()) {
                                finishAttempt(attemptId, callback, true, notifyCallback, null);
                            } else {
                                retryOrFail(params, attempt, notifyCallback, callback, attemptId,
                                        new YGError(response.getCode(), response.getMessage()));
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            if (!isCurrentAttempt(attemptId)) {
                                return;
                            }
                            retryOrFail(params, attempt, notifyCallback, callback, attemptId,
                                    new YGError(code, message));
                        }
                    });
            // The request may come back after a cancel already advanced the token. It is then
            // aborted at once, otherwise it is stored so cancel can abort it.
            synchronized (this) {
                if (attemptId == this.attemptId) {
                    request = httpRequest;
                } else {
                    httpRequest.cancel();
                }
            }
        }

        private void retryOrFail(final Map<String, String> params, final int attempt,
                                 final boolean notifyCallback,
                                 final PayVerifyCallback callback, final int attemptId,
                                 YGError failure) {
            if (!isCurrentAttempt(attemptId)) {
                return;
            }
            // Retries happen only when notifying. With three attempts, failures on requests 1 and
            // 2 each schedule the next after the delay, and a failure on request 3 finishes with
            // that last error. Without notification the first failure finishes immediately.
            if (notifyCallback && attempt < maxAttempts) {
                final int nextAttempt = attempt + 1;
                postRetry(new Runnable() {
                    @Override
                    public void run() {
                        sendAttempt(params, nextAttempt, true, callback,
                                attemptId);
                    }
                });
                return;
            }
            finishAttempt(attemptId, callback, false, notifyCallback, failure);
        }

        private synchronized boolean isCurrentAttempt(int attemptId) {
            return attemptId == this.attemptId;
        }

        /**
         * Only called from synchronized cancel and startVerify, so the request field is read and
         * cleared under the lock.
         */
        private void cancelRequest() {
            if (request != null) {
                request.cancel();
                request = null;
            }
        }

        /**
         * Advancing the token also drops any retry already posted, since it no longer matches when
         * it runs.
         */
        synchronized void cancel() {
            attemptId++;
            cancelRequest();
        }

        synchronized void startVerify(String orderno, Map<String, String> extInfo,
                                      boolean notifyCallback, PayVerifyCallback callback) {
            cancelRequest();
            // The new token invalidates the previous verification's callbacks and retries.
            final int attemptId = ++this.attemptId;
            final Map<String, String> params = buildParams(orderno, extInfo);
            // An empty parameter map finishes as a failure with code -1 without any HTTP call.
            // Because this runs inside the synchronized method, the callbacks run while the lock
            // is held.
            if (params.isEmpty()) {
                finishAttempt(attemptId, callback, false, notifyCallback,
                        new YGError(-1, "客户端支付查账参数为空"));
                return;
            }
            sendAttempt(params, 1, notifyCallback, callback, attemptId);
        }

        /**
         * Internal callback between the verifier and doClientPayVerify.
         */
        interface PayVerifyCallback {
            void onAttempt(int attempt, int maxAttempts);

            void onFinish(boolean success);

            void onSuccess();

            void onFailure(YGError info);
        }
    }
}

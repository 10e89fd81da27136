/*
 * Tracks one online-time session for the bound user and role, and reports start, heartbeat, pause
 * and stop events through a RequestSender. The public methods only post work through
 * MainThreadRunner, and send results are posted back the same way. Heartbeat and retry timers come
 * from the DelayScheduler. The state moves from IDLE to STARTING when online_start is sent, then
 * to RUNNING after a successful start response, after which heartbeats chain one after another.
 * Every reset returns to IDLE and advances sessionEpoch, so old responses, retries and timers are
 * ignored. The ID source, clock, scheduler, canceller and foreground source are injected; the
 * public constructor supplies defaults.
 */
package com.telnorel.publishsdk.internal.platform;

import com.telnorel.publishsdk.internal.core.MainThreadRunner;
import com.telnorel.publishsdk.model.YGError;
import com.telnorel.publishsdk.model.YGResponseEntity;
import com.telnorel.publishsdk.model.YGRoleInfo;
import com.telnorel.publishsdk.model.YGUser;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 在线时长会话管理器。
 *
 * <p>根据已绑定的用户和角色维护会话，并上报 online_start、online_heartbeat、
 * online_pause 和 online_stop 事件。
 */
public final class OnlineSessionManager {
    /** 心跳和重试计时共用的单线程守护调度器。 */
    static final ScheduledExecutorService ONLINE_TIME_EXECUTOR = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "YGOnlineTime");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** 单会话状态机状态。 */
    private enum SessionState {
        IDLE,
        STARTING,
        RUNNING
    }

    /**
     * One report plus its retry state. startRequest and heartbeatRequest are compared by
     * reference. epoch and sessionId snapshot the session for staleness checks, attempt counts the
     * retries already scheduled, and timeoutHandle is the pending retry task.
     */
    static final class SessionRequest {
        private String eventType;
        private String requestId;
        private String sessionId;
        private int seq;
        private int epoch;
        private int attempt;
        private int maxAttempts;
        private List<Integer> retryDelays;
        private Map<String, String> params;
        private Object timeoutHandle;
    }

    /** 发送结果回到主线程：应答交给 handleResponse，传输错误交给 onRetryTimer。 */
    static final class SendResultCallback implements RequestCallback {
        private final OnlineSessionManager manager;
        private final SessionRequest request;

        SendResultCallback(OnlineSessionManager manager, SessionRequest request) {
            this.manager = manager;
            this.request = request;
        }

        @Override
        public void onResult(final String responseBody, final YGError error) {
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        // A transport error does not resend at once; onRetryTimer decides whether,
                        // and after what delay, the same request goes out again.
                        manager.onRetryTimer(request);
                    } else {
                        manager.handleResponse(responseBody, request);
                    }
                }
            });
        }
    }

    /** 请求发送器。 */
    public interface RequestSender {
        void send(Map<String, String> params, RequestCallback callback);
    }

    /** 请求完成回调。 */
    public interface RequestCallback {
        void onResult(String responseBody, YGError error);
    }

    /** 会话和请求 ID 生成器。 */
    public interface IdGenerator {
        String newId();
    }

    /** 单调毫秒时钟。 */
    public interface Clock {
        long nowMillis();
    }

    /** 延迟任务调度器。 */
    public interface DelayScheduler {
        Object schedule(long delay, Runnable task);
    }

    /** 任务取消器。 */
    public interface TaskCanceller {
        void cancel(Object task);
    }

    /** 前后台状态提供者。 */
    public interface ForegroundProvider {
        boolean isForeground();
    }

    private SessionState state = SessionState.IDLE;
    /**
     * Consulted only when foregroundProvider is null, which is the case for the public
     * constructor; pause and resume then decide foreground state.
     */
    private boolean foregroundFallback = true;
    /**
     * Default delay passed to the scheduler between heartbeats. It is replaced by any positive
     * heartbeatInterval in a successful response.
     */
    private int heartbeatInterval = 120;
    private String sessionId;
    /**
     * Per-session counter. It is reset to 0 on start and on reset, so online_start always carries
     * seq 1.
     */
    private int sequence;
    /**
     * Advanced on every start, and on every reset that has a session to drop. Requests and timers
     * capture it, so anything from an earlier session fails the match.
     */
    private int sessionEpoch;
    private YGUser user;
    private YGRoleInfo roleInfo;
    private SessionRequest startRequest;
    private SessionRequest heartbeatRequest;
    /**
     * Handle of the single scheduled heartbeat timer, or null.
     */
    private Object pendingTask;

    private final RequestSender requestSender;

    private final IdGenerator idGenerator;

    private final Clock clock;

    private final DelayScheduler delayScheduler;

    private final TaskCanceller taskCanceller;

    private final ForegroundProvider foregroundProvider;

    public OnlineSessionManager() {
        // Passing a null ForegroundProvider makes isForeground follow foregroundFallback.
        this(
                new DefaultRequestSender(),
                new IdGenerator() {
                    @Override
                    public String newId() {
                        return UUID.randomUUID().toString();
                    }
                },
                new Clock() {
                    @Override
                    public long nowMillis() {
                        // Derived from System.nanoTime, so it is monotonic rather than wall-clock
                        // time; it is sent as clientMonoMs.
                        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
                    }
                },
                new DefaultDelayScheduler(),
                new TaskCanceller() {
                    @Override
                    public void cancel(Object task) {
                        // cancel(false) lets a task that is already running finish. Handles of
                        // other types are ignored.
                        if (task instanceof ScheduledFuture) {
                            ((ScheduledFuture<?>) task).cancel(false);
                        }
                    }
                },
                null
        );
    }

    OnlineSessionManager(RequestSender requestSender,
                         IdGenerator idGenerator,
                         Clock clock,
                         DelayScheduler delayScheduler,
                         TaskCanceller taskCanceller,
                         ForegroundProvider foregroundProvider) {
        this.requestSender = requestSender;
        this.idGenerator = idGenerator;
        this.clock = clock;
        this.delayScheduler = delayScheduler;
        this.taskCanceller = taskCanceller;
        this.foregroundProvider = foregroundProvider;
    }

    /**
     * 绑定登录用户。绑定前先发送 online_stop，并清除当前角色。
     *
     * @param user 登录用户
     */
    public void setUser(final YGUser user) {
        post(new Runnable() {
            @Override
            public void run() {
                // With a complete session, online_stop is reported for the previous user before
                // the swap. Without one, createRequest returns null and only the reset happens.
                sendEventAndReset("online_stop");
                OnlineSessionManager.this.user = copyUser(user);
                // Clearing the role means no session can start for the new user until setRoleInfo
                // is called.
                roleInfo = null;
            }
        });
    }

    /**
     * 绑定角色。角色变化时先发送 online_stop，条件满足时启动会话。
     *
     * @param info 当前游戏角色信息，为 null 时忽略
     */
    public void setRoleInfo(final YGRoleInfo info) {
        post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    return;
                }

                // A role counts as the same when roleId and zoneId are equal. The session then
                // continues, and the refreshed name and level only appear in later request params.
                // No stop is sent when no role was bound, for example right after setUser.
                if (roleInfo != null && !isSameRole(roleInfo, info)) {
                    sendEventAndReset("online_stop");
                }

                roleInfo = new YGRoleInfo(info);
                // Has no effect while a session is starting or running.
                startIfIdle();
            }
        });
    }

    /**
     * 结束当前会话并清除用户和角色，不发送上报。
     */
    public void clearSession() {
        post(new Runnable() {
            @Override
            public void run() {
                resetSession();
                user = null;
                roleInfo = null;
            }
        });
    }

    /**
     * 切到后台：关闭前台标记并发送 online_pause。
     */
    public void pause() {
        post(new Runnable() {
            @Override
            public void run() {
                // The flag is lowered before the pause report. sendEventAndReset builds that
                // report from the current session without checking foreground.
                foregroundFallback = false;
                sendEventAndReset("online_pause");
            }
        });
    }

    /**
     * 回到前台：恢复前台标记，条件满足时启动会话。
     */
    public void resume() {
        post(new Runnable() {
            @Override
            public void run() {
                foregroundFallback = true;
                startIfIdle();
            }
        });
    }

    /**
     * 发送 online_stop 并清理用户、角色和会话。
     */
    public void stop() {
        post(new Runnable() {
            @Override
            public void run() {
                sendEventAndReset("online_stop");
                user = null;
                roleInfo = null;
            }
        });
    }

    /**
     * 空闲、用户和角色完整且位于前台时启动会话。
     */
    private void startIfIdle() {
        if (state == SessionState.IDLE && hasCredentials() && isForeground()) {
            startSession();
        }
    }

    /**
     * 开启新会话并发送 online_start。
     */
    private void startSession() {
        // Clears any leftover timer or in-flight start or heartbeat, so only one session's
        // requests are tracked at a time.
        cancelPendingTask();
        cancelStartRequest();
        cancelHeartbeat();

        sessionId = idGenerator.newId();
        sequence = 0;
        // A fresh epoch makes responses still in flight for the previous session fail
        // isSessionMatch.
        sessionEpoch++;
        state = SessionState.STARTING;

        // Credentials were checked by startIfIdle and sessionId was just set, so this is not null
        // and carries seq 1. Integer.MAX_VALUE attempts means retries continue until success or a
        // reset, after 10, 30, then 60 for every later attempt.
        startRequest = createRequest(
                "online_start",
                Integer.MAX_VALUE,
                Arrays.asList(10, 30, 60)
        );
        sendRequest(startRequest);
    }

    /** 会话运行且位于前台时，按 heartbeatInterval 安排下一次心跳。 */
    private void scheduleHeartbeat() {
        if (state != SessionState.RUNNING || sessionId == null || sessionId.length() == 0 || !isForeground()) {
            return;
        }

        // Replacing any earlier timer keeps at most one heartbeat scheduled.
        cancelPendingTask();
        final int capturedEpoch = sessionEpoch;
        final String capturedSessionId = sessionId;
        pendingTask = delayScheduler.schedule(heartbeatInterval, new Runnable() {
            @Override
            public void run() {
                onHeartbeatDue(capturedEpoch, capturedSessionId);
            }
        });
    }

    /**
     * 为当前会话创建上报请求，分配请求编号、序号和重试策略。
     *
     * @param eventType  事件类型
     * @param maxAttempts 最大重试次数
     * @param retryDelays 各次重试对应的延迟
     * @return 新构造的上报请求；若用户、角色或会话不完整，则返回 null
     */
    private SessionRequest createRequest(String eventType, int maxAttempts, List<Integer> retryDelays) {
        if (!hasCredentials() || sessionId == null || sessionId.length() == 0) {
            return null;
        }

        // Incremented only after the checks pass, so rejected calls use no number. Example:
        // online_start is seq 1, the first heartbeat seq 2, and a later stop seq 3.
        sequence++;
        SessionRequest request = new SessionRequest();
        request.eventType = eventType;
        request.requestId = idGenerator.newId();
        request.sessionId = sessionId;
        request.seq = sequence;
        request.epoch = sessionEpoch;
        request.maxAttempts = maxAttempts;
        request.retryDelays = retryDelays;
        // Params are built once. Retries resend the same map, with the same requestId, seq and
        // clientMonoMs.
        request.params = buildParams(
                eventType,
                request.requestId,
                request.sessionId,
                request.seq,
                user,
                roleInfo
        );
        return request;
    }

    /** 发送请求；request 为 null 时不做任何事。 */
    private void sendRequest(final SessionRequest request) {
        if (request == null) {
            return;
        }
        requestSender.send(request.params, new SendResultCallback(this, request));
    }

    /** 处理请求结果：错误码、心跳间隔、重启指示和 start/heartbeat 响应。 */
    private void handleResponse(String responseBody, SessionRequest request) {
        YGResponseEntity entity = new YGResponseEntity(responseBody);
        if (!entity.isSuccess()) {
            handleErrorResponse(entity, request);
            return;
        }
        JSONObject data = entity.getJsonData();
        // Applied before the restart check, so even a restart response updates the interval.
        applyHeartbeatInterval(data);
        // Restart is honored only when the request carries the current ac_token, roleid and psid.
        // Otherwise the response goes through the event handlers, which drop stale ones.
        if (needsRestart(data) && isRoleMatch(request)) {
            resetSession();
            startIfIdle();
            return;
        }

        // A successful pause or stop response needs no further action.
        if ("online_start".equals(request.eventType)) {
            onStartResponse(request);
        } else if ("online_heartbeat".equals(request.eventType)) {
            onHeartbeatResponse(request);
        }
    }

    private boolean isCurrentStart(SessionRequest request) {
        return request != null
                && request == startRequest
                && state == SessionState.STARTING
                && isSessionMatch(request);
    }

    private boolean isCurrentHeartbeat(SessionRequest request) {
        return request != null
                && request == heartbeatRequest
                && state == SessionState.RUNNING
                && isSessionMatch(request);
    }

    private boolean isSessionMatch(SessionRequest request) {
        return request != null
                && request.epoch == sessionEpoch
                && sessionId != null
                && sessionId.equals(request.sessionId);
    }

    private boolean isCurrentRequest(SessionRequest request) {
        return isCurrentStart(request) || isCurrentHeartbeat(request);
    }

    /**
     * Pause and stop requests are always valid. Their single retry goes out even though the
     * session was reset when they were created.
     */
    private boolean isRequestValid(SessionRequest request) {
        if (request == null) {
            return false;
        }
        if ("online_start".equals(request.eventType)) {
            return isCurrentStart(request);
        }
        if ("online_heartbeat".equals(request.eventType)) {
            return isCurrentHeartbeat(request);
        }
        return true;
    }

    private void cancelPendingTask() {
        if (pendingTask != null) {
            taskCanceller.cancel(pendingTask);
            pendingTask = null;
        }
    }

    private void cancelStartRequest() {
        cancelTimeout(startRequest);
        startRequest = null;
    }

    private void cancelHeartbeat() {
        cancelTimeout(heartbeatRequest);
        heartbeatRequest = null;
    }

    private void cancelTimeout(SessionRequest request) {
        if (request != null && request.timeoutHandle != null) {
            taskCanceller.cancel(request.timeoutHandle);
            request.timeoutHandle = null;
        }
    }

    private void resetSession() {
        cancelPendingTask();
        cancelStartRequest();
        cancelHeartbeat();
        // The epoch moves only when there was a session or a non-idle state to invalidate.
        // Resetting an already idle manager leaves it unchanged.
        if (sessionId != null && sessionId.length() > 0 || state != SessionState.IDLE) {
            sessionEpoch++;
        }
        sessionId = null;
        sequence = 0;
        state = SessionState.IDLE;
    }

    /** 用当前会话构造事件请求，重置会话后再发送。 */
    private void sendEventAndReset(String eventType) {
        // The request is built before the reset because createRequest needs the sessionId that
        // resetSession clears. maxAttempts 1 allows one retry, after delay 10.
        SessionRequest request = createRequest(eventType, 1, Arrays.asList(10));
        resetSession();
        sendRequest(request);
    }

    private void onStartResponse(SessionRequest request) {
        if (!isCurrentStart(request)) {
            return;
        }
        // Only the matching start request for the current epoch and session moves the state to
        // RUNNING and starts the heartbeat chain.
        state = SessionState.RUNNING;
        startRequest = null;
        scheduleHeartbeat();
    }

    private void onHeartbeatResponse(SessionRequest request) {
        if (!isCurrentHeartbeat(request)) {
            return;
        }
        heartbeatRequest = null;
        scheduleHeartbeat();
    }

    private void onHeartbeatDue(final int requestEpoch, final String requestSessionId) {
        // The fired timer is the one this field held, so the field is cleared before any early
        // return.
        pendingTask = null;
        if (requestEpoch != sessionEpoch
                || sessionId == null
                || !sessionId.equals(requestSessionId)
                || state != SessionState.RUNNING) {
            return;
        }
        if (!isForeground()) {
            // When the app is found in the background as a heartbeat falls due, a pause is
            // reported and the session ends instead.
            sendEventAndReset("online_pause");
            return;
        }
        // Two retries, after 10 and then 30. When both are used up, onRetryTimer still schedules
        // the next heartbeat.
        heartbeatRequest = createRequest(
                "online_heartbeat",
                2,
                Arrays.asList(10, 30)
        );
        sendRequest(heartbeatRequest);
    }

    private boolean isForeground() {
        return foregroundProvider == null ? foregroundFallback : foregroundProvider.isForeground();
    }

    /**
     * Both user and role must be bound, with a non-empty userId, acToken, roleId and zoneId;
     * otherwise no session starts and no request is built.
     */
    private boolean hasCredentials() {
        return user != null
                && user.getUserId().length() > 0
                && user.getAcToken().length() > 0
                && roleInfo != null
                && roleInfo.getRoleId().length() > 0
                && roleInfo.getZoneId().length() > 0;
    }

    /** 请求携带的 ac_token 是否属于当前用户。 */
    private boolean isUserMatch(SessionRequest request) {
        // Compares the ac_token stored in the request params with the currently bound user, so a
        // response to a request from a previous login does not match.
        return request != null
                && user != null
                && user.getAcToken().length() > 0
                && request.params != null
                && user.getAcToken().equals(request.params.get("ac_token"));
    }

    private boolean isRoleMatch(SessionRequest request) {
        return isUserMatch(request)
                && roleInfo != null
                && request.params != null
                && roleInfo.getRoleId().equals(request.params.get("roleid"))
                && roleInfo.getZoneId().equals(request.params.get("psid"));
    }

    private void post(Runnable action) {
        MainThreadRunner.post(action);
    }

    private YGUser copyUser(YGUser source) {
        if (source == null) {
            return null;
        }
        YGUser copy = new YGUser();
        copy.setUserId(source.getUserId());
        copy.setPlatformUserId(source.getPlatformUserId());
        copy.setToken(source.getToken());
        copy.setAcToken(source.getAcToken());
        copy.setPlatformId(source.getPlatformId());
        copy.setAppId(source.getAppId());
        copy.setExtend(source.getExtend());
        return copy;
    }

    /**
     * Empty values are left out entirely rather than sent blank. LinkedHashMap keeps the keys in
     * insertion order.
     */
    private Map<String, String> buildParams(String eventType,
                                            String requestId,
                                            String currentSessionId,
                                            int currentSequence,
                                            YGUser currentUser,
                                            YGRoleInfo currentRole) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        putIfNotEmpty(params, "eventType", eventType);
        putIfNotEmpty(params, "requestId", requestId);
        putIfNotEmpty(params, "sessionId", currentSessionId);
        putIfNotEmpty(params, "seq", String.valueOf(currentSequence));
        putIfNotEmpty(params, "uid", currentUser == null ? "" : currentUser.getUserId());
        putIfNotEmpty(params, "puid", currentUser == null ? "" : currentUser.getPlatformUserId());
        putIfNotEmpty(params, "ac_token", currentUser == null ? "" : currentUser.getAcToken());
        putIfNotEmpty(params, "roleid", currentRole == null ? "" : currentRole.getRoleId());
        putIfNotEmpty(params, "rolename", currentRole == null ? "" : currentRole.getRoleName());
        putIfNotEmpty(params, "rolelevel", currentRole == null ? "" : String.valueOf(currentRole.getRoleLevel()));
        putIfNotEmpty(params, "roleVipLevel", currentRole == null ? "" : String.valueOf(currentRole.getRoleVipLevel()));
        putIfNotEmpty(params, "psid", currentRole == null ? "" : currentRole.getZoneId());
        putIfNotEmpty(params, "psname", currentRole == null ? "" : currentRole.getZoneName());
        putIfNotEmpty(params, "fightValue", currentRole == null ? "" : currentRole.getFightValue());
        putIfNotEmpty(params, "clientMonoMs", String.valueOf(clock.nowMillis()));
        return params;
    }

    private void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (value != null && value.length() > 0) {
            params.put(key, value);
        }
    }

    private boolean isSameRole(YGRoleInfo left, YGRoleInfo right) {
        return left != null
                && right != null
                && left.getRoleId().equals(right.getRoleId())
                && left.getZoneId().equals(right.getZoneId());
    }

    /**
     * Example with delays [10, 30, 60]: attempt 0 gives 10, attempt 1 gives 30, and attempt 2 or
     * more gives 60 because the index is clamped. A null or empty list gives 0.
     */
    private int retryDelay(SessionRequest request) {
        if (request.retryDelays == null || request.retryDelays.isEmpty()) {
            return 0;
        }
        int index = Math.min(request.attempt, request.retryDelays.size() - 1);
        return request.retryDelays.get(index);
    }

    /**
     * Runs on transport errors. Example for a heartbeat with maxAttempts 2: the first error waits
     * 10 and sets attempt to 1, the second waits 30 and sets it to 2, and the third gives up.
     */
    final void onRetryTimer(final SessionRequest request) {
        if (!isRequestValid(request)) {
            return;
        }
        if (request.attempt < request.maxAttempts) {
            int delay = retryDelay(request);
            request.attempt++;
            scheduleRetry(request, delay);
            return;
        }
        // After giving up on a heartbeat the chain continues. A start request never reaches here
        // in practice, since its attempts are effectively unlimited.
        if ("online_heartbeat".equals(request.eventType) && isCurrentHeartbeat(request)) {
            heartbeatRequest = null;
            scheduleHeartbeat();
        }
    }

    private void scheduleRetry(final SessionRequest request, int delay) {
        // The handle is stored so that cancelStartRequest and cancelHeartbeat can cancel it. Pause
        // and stop requests are held by no field, so nothing cancels their retries.
        request.timeoutHandle = delayScheduler.schedule(delay, new Runnable() {
            @Override
            public void run() {
                request.timeoutHandle = null;
                // Checked again because the session may have been reset or restarted while
                // waiting.
                if (!isRequestValid(request)) {
                    return;
                }
                sendRequest(request);
            }
        });
    }

    private void applyHeartbeatInterval(JSONObject data) {
        if (data == null) {
            return;
        }
        // Missing, zero or negative values keep the current interval.
        int interval = data.optInt("heartbeatInterval", 0);
        if (interval > 0) {
            heartbeatInterval = interval;
        }
    }

    private boolean needsRestart(JSONObject data) {
        // Only exactly 1 requests a restart.
        return data != null && data.optInt("needRestart", 0) == 1;
    }

    private void handleErrorResponse(YGResponseEntity response, SessionRequest request) {
        // Code 30000 for the current user's ac_token clears user and role entirely, so nothing
        // restarts until setUser and setRoleInfo are called again.
        if (response.getCode() == 30000 && isUserMatch(request)) {
            resetSession();
            user = null;
            roleInfo = null;
            return;
        }
        // Other errors end the session only if they concern the current request or the current
        // role; errors for stale requests are ignored. No restart follows, so a later resume or
        // setRoleInfo has to start a new session.
        if (isCurrentRequest(request) || isRoleMatch(request)) {
            resetSession();
        }
    }
}

package com.telnorel.publishsdk.internal.platform;

import com.telnorel.publishsdk.PublisherStandIn;
import com.telnorel.publishsdk.model.YGRoleInfo;
import com.telnorel.publishsdk.model.YGUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static com.telnorel.publishsdk.PublisherStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnlineSessionManagerTest {
    private final List<Map<String, String>> sent = new ArrayList<>();
    private final AtomicInteger replies = new AtomicInteger();
    private final List<Long> delays = new ArrayList<>();
    /**
     * delays and tasks share indices: delays.get(i) is the wait recorded for tasks.get(i).
     */
    private final List<Runnable> tasks = new ArrayList<>();
    /**
     * The fake scheduler returns the task itself as its handle, so
     * cancelled.contains(tasks.get(i)) shows that the i-th task was cancelled.
     */
    private final Set<Object> cancelled = new HashSet<>();
    private PublisherStandIn standIn;
    private YGUser user;
    private OnlineSessionManager manager;

    @Before
    public void setUp() throws Exception {
        standIn = new PublisherStandIn();
        user = standIn.login("player");
        DefaultRequestSender http = new DefaultRequestSender();
        // The real sender, recording what is sent and counting replies (delivered on the main thread).
        OnlineSessionManager.RequestSender sender = (params, callback) -> {
            sent.add(params);
            http.send(params, (body, error) -> {
                callback.onResult(body, error);
                // The count goes up only after the manager's callback returns, so awaiting a count
                // waits until the manager has handled that reply.
                replies.incrementAndGet();
            });
        };
        manager = new OnlineSessionManager(sender, () -> "id", () -> 5L,
                (delay, task) -> {
                    delays.add(delay);
                    tasks.add(task);
                    return task;
                }, cancelled::add, null);
    }

    @After
    public void tearDown() {
        standIn.server.stop();
    }

    private static YGRoleInfo role(String id) {
        YGRoleInfo role = new YGRoleInfo();
        role.setRoleId(id);
        role.setZoneId("z1");
        return role;
    }

    private void awaitReplies(int count) throws InterruptedException {
        await(() -> replies.get() == count);
    }

    private void assertSent(int index, String eventType, int seq) {
        assertEquals(eventType, sent.get(index).get("eventType"));
        assertEquals(String.valueOf(seq), sent.get(index).get("seq"));
    }

    /** Signs in and sets the role; the session is RUNNING with a heartbeat scheduled. */
    private void start() throws InterruptedException {
        manager.setUser(user);
        ShadowLooper.idleMainLooper();
        // A user alone sends nothing; the start request waits for a role.
        assertTrue(sent.isEmpty());
        manager.setRoleInfo(role("r1"));
        ShadowLooper.idleMainLooper();
        awaitReplies(1);
        assertSent(0, "online_start", 1);
        // After a successful start, the only recorded delay is 120, the wait the test expects
        // before the server has given an interval.
        assertEquals(Arrays.asList(120L), delays);
    }

    @Test
    public void startSendsOnlineStartThenSchedulesHeartbeat() throws Exception {
        start();
        Map<String, String> params = sent.get(0);
        assertEquals(Arrays.asList(user.getAcToken(), "r1", "z1", "5"),
                Arrays.asList(params.get("ac_token"), params.get("roleid"), params.get("psid"), params.get("clientMonoMs")));
        assertEquals(1, standIn.server.hits("online"));
    }

    @Test
    public void heartbeatIncrementsSeqAndTakesServerInterval() throws Exception {
        start();
        // The server now gives 45, and each later heartbeat is scheduled with that instead of 120:
        // the delays become 120, 45, 45.
        standIn.server.publisher.setHeartbeatInterval(45);
        // Runs the first heartbeat by hand, as the fake scheduler never does.
        tasks.get(0).run();
        awaitReplies(2);
        tasks.get(1).run();
        awaitReplies(3);
        assertSent(1, "online_heartbeat", 2);
        assertSent(2, "online_heartbeat", 3);
        assertEquals(Arrays.asList(120L, 45L, 45L), delays);
    }

    @Test
    public void pauseSendsPauseAndResetsSession() throws Exception {
        start();
        manager.pause();
        ShadowLooper.idleMainLooper();
        assertSent(1, "online_pause", 2);
        assertTrue(cancelled.contains(tasks.get(0)));
        // Running the cancelled heartbeat anyway sends nothing, so the count stays at 2.
        tasks.get(0).run();
        assertEquals(2, sent.size());
        manager.resume();
        ShadowLooper.idleMainLooper();
        // Resume opens a new session with seq back at 1.
        assertSent(2, "online_start", 1);
    }

    @Test
    public void stopSendsStopAndClearsUserAndRole() throws Exception {
        start();
        manager.stop();
        ShadowLooper.idleMainLooper();
        assertSent(1, "online_stop", 2);
        assertTrue(cancelled.contains(tasks.get(0)));
        // The user was cleared by stop, so a new role sends nothing.
        manager.setRoleInfo(role("r1"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, sent.size());
    }

    @Test
    public void transportErrorRetriesStartAfter10_30_60() throws Exception {
        // With the server down, every request fails in transport.
        standIn.server.stop();
        manager.setUser(user);
        manager.setRoleInfo(role("r1"));
        ShadowLooper.idleMainLooper();
        // Each failed reply schedules a retry, and running it sends the start again. The delays
        // grow 10, 30, 60 and then stay at 60, and five requests in all were sent: the first plus
        // four retries. Every retry repeats the first map exactly, seq included.
        for (int i = 1; i <= 4; i++) {
            awaitReplies(i);
            tasks.get(i - 1).run();
        }
        assertEquals(Arrays.asList(10L, 30L, 60L, 60L), delays);
        assertEquals(5, sent.size());
        for (Map<String, String> params : sent) {
            assertEquals(sent.get(0), params);
        }
    }

    @Test
    public void tokenInvalidClearsUserAndRole() throws Exception {
        // The server now rejects tokens. After that reply the manager has no user or role, so the
        // later role and resume send nothing, and no delay is ever scheduled.
        standIn.server.publisher.invalidateTokens();
        manager.setUser(user);
        manager.setRoleInfo(role("r1"));
        ShadowLooper.idleMainLooper();
        awaitReplies(1);
        manager.setRoleInfo(role("r1"));
        manager.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, sent.size());
        assertTrue(delays.isEmpty());
    }

    @Test
    public void needRestartStartsNewSession() throws Exception {
        start();
        standIn.server.publisher.setNeedRestart(true);
        tasks.get(0).run();
        // While needRestart is set, the reply to the heartbeat leads to a new start; more than one
        // start may go out, hence ">= 3" and the loop over all requests after index 1.
        await(() -> sent.size() >= 3);
        standIn.server.publisher.setNeedRestart(false);
        // Once restarts stop, the next start succeeds and schedules the second recorded delay.
        await(() -> delays.size() == 2);
        assertSent(1, "online_heartbeat", 2);
        for (Map<String, String> params : sent.subList(2, sent.size())) {
            assertEquals(Arrays.asList("online_start", "1"), Arrays.asList(params.get("eventType"), params.get("seq")));
        }
    }

    @Test
    public void lateReplyForOldRoleIgnored() throws Exception {
        manager.setUser(user);
        manager.setRoleInfo(role("r1"));
        // The role changes before the first reply comes back: r1 starts with seq 1, r1 stops with
        // seq 2, and r2 starts with seq 1. Only one 120 delay is recorded, so only one start reply
        // scheduled a heartbeat; per the test name, the late reply for r1 is ignored.
        manager.setRoleInfo(role("r2"));
        ShadowLooper.idleMainLooper();
        awaitReplies(3);
        assertSent(0, "online_start", 1);
        assertSent(1, "online_stop", 2);
        assertSent(2, "online_start", 1);
        assertEquals(Arrays.asList("r1", "r1", "r2"), Arrays.asList(sent.get(0).get("roleid"), sent.get(1).get("roleid"), sent.get(2).get("roleid")));
        assertEquals(Arrays.asList(120L), delays);
        assertEquals(3, sent.size());
    }
}

package com.telnorel.publishsdk.internal.platform;

import com.telnorel.publishsdk.internal.core.MainThreadRunner;

import java.util.concurrent.TimeUnit;

/**
 * Schedules online-time timers on OnlineSessionManager's executor. Delays are in seconds; the
 * task runs on the main thread, where the manager's state lives. Returns the ScheduledFuture.
 */
final class DefaultDelayScheduler implements OnlineSessionManager.DelayScheduler {

    @Override
    public Object schedule(long delay, final Runnable task) {
        return OnlineSessionManager.ONLINE_TIME_EXECUTOR.schedule(new Runnable() {
            @Override
            public void run() {
                MainThreadRunner.post(task);
            }
        }, delay, TimeUnit.SECONDS);
    }
}

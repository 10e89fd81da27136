/*
 * Hosts one MLGameCommunityChildFragment under the tag "child" and reads its rv, srl and tv_noData
 * fields directly. The load-more test points the overlay at an address that fails for one page,
 * then points it back at the server. The other test rebuilds the activity and finds the fragment
 * again by tag. pullUp scrolls to the last row and feeds srl a drag that ends 300 px above where
 * it started.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telnorel.publishsdk.PublisherStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.telnorel.publishsdk.PublisherStandIn.await;
import static org.junit.Assert.assertEquals;

/** A community category's list: paging with a failed load more, and a rebuild from saved state. */
@RunWith(RobolectricTestRunner.class)
public class MLGameCommunityChildFragmentTest {
    private StandInServer server;
    /**
     * The controller, not only the Activity, is kept so recreate() can rebuild it.
     */
    private ActivityController<Activity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PublisherStandIn.pointOverlayAt(server.baseUrl());
        controller = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 攻略 has 25 posts: a load more that failed on the network asks for page 2 again. */
    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        MLGameCommunityChildFragment strategy = add(new MLGameCommunityChildFragment(2));
        await(() -> strategy.rv.getAdapter().getItemCount() == 20);

        // Requests to this address fail, as the awaited toast confirms.
        PublisherStandIn.pointOverlayAt("http://127.0.0.1:1/");
        pullUp(strategy);
        await(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The failed load added no rows.
        assertEquals(20, strategy.rv.getAdapter().getItemCount());

        PublisherStandIn.pointOverlayAt(server.baseUrl());
        pullUp(strategy);
        // 25 is page 1's 20 plus page 2's 5.
        await(() -> strategy.rv.getAdapter().getItemCount() == 25);
    }

    @Test
    public void rebuiltFromSavedStateKeepsItsCategory() {
        add(new MLGameCommunityChildFragment(5));
        controller.recreate();
        MLGameCommunityChildFragment rebuilt = (MLGameCommunityChildFragment) controller.get().getFragmentManager().findFragmentByTag("child");
        // Category 5's empty-list message can appear only if the rebuilt fragment got 5 back from
        // saved state.
        assertEquals("暂无建议，抢个沙发哦！", rebuilt.tv_noData.getText().toString());
    }

    private MLGameCommunityChildFragment add(MLGameCommunityChildFragment child) {
        // The tag lets the rebuilt fragment be found after recreate().
        controller.get().getFragmentManager().beginTransaction().add(android.R.id.content, child, "child").commitNow();
        return child;
    }

    /** Scrolls to the end of the list, then drags it up past the load-more threshold. */
    private static void pullUp(MLGameCommunityChildFragment page) {
        page.rv.scrollToPosition(page.rv.getAdapter().getItemCount() - 1);
        // Lets the scroll lay out before the touch events arrive.
        ShadowLooper.idleMainLooper();
        View srl = page.srl;
        long now = SystemClock.uptimeMillis();
        // The finger goes down at y 400, moves to y 100 20 ms later and lifts at 40 ms, a 300 px
        // upward drag.
        srl.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, 100, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 10, 100, 0));
    }
}

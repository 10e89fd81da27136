/*
 * Checks two behaviours of the SDK's base fragments by hosting them in a bare Activity while the
 * server counts hits per endpoint. Each test starts the server and points the overlay SDK at it
 * before any fragment loads; tearDown recycles the SDK manager, then stops the server. One test
 * ties the "refreshMine" EventBus post to refetching "mine" only while the page is attached. The
 * other scrolls the community list to trigger its second page, then checks that paging stops.
 */
package com.raldeto.maiysdk.net;

import android.app.Activity;
import android.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.ui.fragment.MLGameCommunityChildFragment;
import com.raldeto.maiysdk.ui.fragment.MLSetUpFragment;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.telnorel.publishsdk.PublisherStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

import static com.telnorel.publishsdk.PublisherStandIn.await;
import static org.junit.Assert.assertEquals;

/** The base fragments (presenter before initView, EventBus only for onEventMainThread) and the list's paging. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentsTest {
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PublisherStandIn.pointOverlayAt(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MaiySDKManager.getInstance(activity).recycle();
        server.stop();
    }

    @Test
    public void setUpPageRefetchesOnRefreshMineWhileItsViewExists() throws Exception {
        Fragment page = new MLSetUpFragment("");
        // commitNow creates the view at once, so the page's first "mine" request has already
        // started when the wait begins.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        await(() -> server.hits("mine") == 1);
        EventBus.getDefault().post("refreshMine");
        await(() -> server.hits("mine") == 2);
        // After removal the page must no longer react to the same post.
        activity.getFragmentManager().beginTransaction().remove(page).commitNow();
        EventBus.getDefault().post("refreshMine");
        // Lets any request sent in the background reach the server and runs queued main-thread
        // work, so the unchanged count of 2 means something.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(2, server.hits("mine"));
    }

    /** No onEventMainThread here; initView already asks the presenter for page 1. 25 guides, 20 a page. */
    @Test
    public void communityListLoadsPageTwoAtTheBottomThenNoMore() throws Exception {
        Fragment list = new MLGameCommunityChildFragment(2);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView rv = list.getView().findViewById(ResourceUtil.getId(activity, "rv"));
        await(() -> rv.getAdapter().getItemCount() == 20);
        // Scrolling far past the end reaches the last row and asks for page 2; 20 plus the
        // remaining 5 gives 25.
        rv.scrollBy(0, 100000);
        await(() -> rv.getAdapter().getItemCount() == 25);
        // One hit for page 1 and one for page 2.
        assertEquals(2, server.hits("community"));
        // Reaches the end twice more; with all 25 loaded, no third request may go out.
        rv.scrollBy(0, 100000);
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100000);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(2, server.hits("community"));
        assertEquals(25, rv.getAdapter().getItemCount());
    }
}

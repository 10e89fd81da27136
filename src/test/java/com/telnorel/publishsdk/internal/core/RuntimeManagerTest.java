package com.telnorel.publishsdk.internal.core;

import android.app.Activity;
import android.os.Looper;

import com.telnorel.publishsdk.api.YGPlatformAction;
import com.telnorel.publishsdk.internal.network.NetworkClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RuntimeManagerTest {
    /**
     * Filled by the listener set in setUp; each test gets a fresh list.
     */
    private final List<YGPlatformAction> actions = new ArrayList<>();
    private StandInServer server;
    private Map<String, String> params;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        params = Collections.singletonMap("base_url", server.baseUrl());
        // NetworkClient is a singleton, so a base URL left by an earlier test would make initRan()
        // true before anything ran.
        NetworkClient.getInstance().setBaseUrl(null);
        PlatformCallbacks.getInstance().setListener((action, data) -> actions.add(action));
    }

    @After
    public void tearDown() {
        // Releases the singleton so a pending or finished init does not carry into the next test.
        RuntimeManager.getInstance().release();
        server.stop();
    }

    /** The deferred init has run: it sets the base URL before loading the plugin. */
    private boolean initRan() {
        return server.baseUrl().equals(NetworkClient.getInstance().getBaseUrl());
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The channel plugin is loaded for the activity and init succeeds. */
    private void assertInitResult(Activity activity) {
        assertTrue(initRan());
        assertNotNull(ActivityHolder.getInstance().getPlugin());
        assertEquals(Collections.singletonList(YGPlatformAction.INIT_SUCCESS), actions);
        assertSame(activity, ActivityHolder.getInstance().getActivity());
    }

    @Test
    public void initWaitsForOaidOnMainLooper() {
        Activity activity = activity();
        RuntimeManager.getInstance().initialize(activity, params);
        // initialize has returned, yet none of the three effects has happened before the looper
        // runs.
        assertTrue(!initRan() && actions.isEmpty() && ActivityHolder.getInstance().getPlugin() == null);
        idle();
        assertInitResult(activity);
    }

    @Test
    public void releaseDropsStaleGeneration() {
        RuntimeManager.getInstance().initialize(activity(), params);
        RuntimeManager.getInstance().release();
        // The listener is set again after release; releaseClearsListener shows release drops it,
        // and without it an empty actions list would prove nothing.
        PlatformCallbacks.getInstance().setListener((action, data) -> actions.add(action));
        idle();
        assertTrue(!initRan() && actions.isEmpty() && ActivityHolder.getInstance().getPlugin() == null);
    }

    @Test
    public void initWithoutActivityWaitsForResume() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        RuntimeManager.getInstance().initialize(first.get(), params);
        // The activity passed to initialize is destroyed before the looper runs, and the deferred
        // init then holds off.
        first.pause().stop().destroy();
        idle();
        assertTrue(!initRan() && actions.isEmpty());
        // Setting up a new activity lets the pending init finish on the next idle, and
        // assertInitResult checks that the held activity is this new one.
        Activity next = activity();
        idle();
        assertInitResult(next);
    }

    @Test
    public void releaseClearsListener() {
        RuntimeManager.getInstance().initialize(activity(), params);
        RuntimeManager.getInstance().release();
        idle();
        // Clears whatever the idle recorded, so only the direct dispatch below is tested.
        actions.clear();
        PlatformCallbacks.getInstance().dispatch(YGPlatformAction.INIT_SUCCESS, null);
        assertTrue(actions.isEmpty());
        assertNull(ContextHolder.getInstance().getContext());
    }
}

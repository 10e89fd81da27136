/*
 * Tests the chat tab fragment with p1 signed in through the overlay before the tab is added. A
 * Posts subscriber records every String posted on the default EventBus; setUp registers it, and
 * tearDown unregisters it before recycling the manager. The one test walks the tab from not being
 * in the group, through joining and the IM page, to the WebViewClient's link routing and leaving.
 * It ends with a page finishing after the tab has been removed.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.telnorel.publishsdk.PublisherStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

import static com.telnorel.publishsdk.PublisherStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat tab: not in the group, joining, the IM page built from the member info, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MLChatTeamFragmentTest {
    /**
     * EventBus in this style finds the public onEvent method by name, so the class and method are
     * public; it keeps every String post in order, including posts the test makes itself.
     */
    public static class Posts {
        final List<String> seen = new ArrayList<>();

        public void onEvent(String message) {
            seen.add(message);
        }
    }

    private final Posts posts = new Posts();
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PublisherStandIn.pointOverlayAt(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Creates the manager with this activity; tearDown later reaches it through the
        // no-argument getInstance.
        MaiySDKManager.getInstance(activity);
        PublisherStandIn.signInOverlay(activity, "p1", "pw");
        EventBus.getDefault().register(posts);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(posts);
        MaiySDKManager.getInstance().recycle();
        server.stop();
    }

    @Test
    public void joinShowsTheImPageForTheMemberAndLeavingResetsToJoin() throws Exception {
        MLChatTeamFragment chat = new MLChatTeamFragment(new ImageView(activity));
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        View noChat = find(chat, "ll_no_chat");
        View yesChat = find(chat, "rl_yes_chat");
        WebView web = find(chat, "wv_view");
        // The tab's first membership check posts "Notingroupchat", so waiting for it means the
        // views have been set.
        await(() -> posts.seen.contains("Notingroupchat"));
        assertEquals(View.VISIBLE, noChat.getVisibility());
        assertEquals(View.GONE, yesChat.getVisibility());

        find(chat, "tv_jointeam").performClick();
        // The joined layout shows on the tap itself, before the server has answered; the IM page
        // loads afterwards.
        assertEquals(View.VISIBLE, yesChat.getVisibility());
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(1, server.hits("joinTeam"));
        assertTrue(posts.seen.contains("Ingroupchat"));
        String tid = "tdemo_game";
        // The test derives p1's IM token the same way the server does, as a name-based UUID of
        // "im|p1", so the URL can be compared in full.
        String imToken = UUID.nameUUIDFromBytes("im|p1".getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(server.baseUrl() + "im/#/?tid=" + tid + "&account=yx_p1&token=" + imToken + "&username=p1",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, noChat.getVisibility());

        // A link of the chat app stays in the page; any other opens outside, away from the bridge.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false leaves the load to the WebView, which is why the last loaded URL changes to the
        // team route.
        assertFalse(client.shouldOverrideUrlLoading(web, server.baseUrl() + "im/#/team"));
        assertEquals(server.baseUrl() + "im/#/team", shadowOf(web).getLastLoadedUrl());
        // true means the link went out as an ACTION_VIEW intent and the WebView did not load it.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/post"));
        assertEquals(server.baseUrl() + "im/#/team", shadowOf(web).getLastLoadedUrl());
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://news.example/post", outside.getDataString());

        // The group settings page leaves on the server, then posts "退出群聊".
        boolean[] left = new boolean[1];
        // A one-element array lets the callback lambda set a flag; a null value from the request
        // leaves it false.
        DataRequestUtil.getInstance(activity).request("leaveTeam", Map.of("tid", tid), String.class, value -> left[0] = value != null);
        await(() -> left[0]);
        // Clears earlier posts so the list below holds only what follows the leave.
        posts.seen.clear();
        EventBus.getDefault().post("退出群聊");
        // These checks run right after post, so the tab handles "退出群聊" on the posting thread
        // before post returns.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, noChat.getVisibility());
        assertEquals(View.GONE, yesChat.getVisibility());
        // A second memberInfo hit follows the leave; the recorded list starts with the test's own
        // post, then holds two "Notingroupchat" posts.
        await(() -> server.hits("memberInfo") == 2 && posts.seen.size() == 3);
        assertEquals(List.of("退出群聊", "Notingroupchat", "Notingroupchat"), posts.seen);
        assertEquals(View.VISIBLE, noChat.getVisibility());

        // A page that finishes after the tab is gone finds no views and does nothing.
        activity.getFragmentManager().beginTransaction().remove(chat).commitNow();
        client.onPageFinished(web, server.baseUrl() + "im/");
    }

    private <V extends View> V find(MLChatTeamFragment chat, String id) {
        // The caller's target type picks V, so one helper returns a plain View or a WebView.
        return chat.getView().findViewById(ResourceUtil.getId(activity, id));
    }
}

package com.telnorel.publishsdk.channel;

import android.os.Looper;

import com.telnorel.publishsdk.PublisherStandIn;
import com.telnorel.publishsdk.model.YGError;
import com.telnorel.publishsdk.model.YGUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.telnorel.publishsdk.PublisherStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientPayVerifierTest {
    /**
     * Filled in call order by the callback below. JUnit builds a new instance for each test, so
     * each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private final YGChannelAdapterBase.ClientPayVerifier.PayVerifyCallback callback =
            new YGChannelAdapterBase.ClientPayVerifier.PayVerifyCallback() {
                @Override
                public void onAttempt(int attempt, int maxAttempts) {
                    calls.add("attempt " + attempt + "/" + maxAttempts);
                }

                @Override
                public void onFinish(boolean success) {
                    calls.add("finish " + success);
                }

                @Override
                public void onSuccess() {
                    calls.add("success");
                }

                @Override
                public void onFailure(YGError info) {
                    calls.add("failure " + info.getCode());
                }
            };
    /**
     * The expected strings show 3 as maxAttempts ("attempt n/3"). The first test moves the looper
     * clock by one second before it expects the second attempt.
     */
    private final YGChannelAdapterBase.ClientPayVerifier verifier = new YGChannelAdapterBase.ClientPayVerifier(3, 1000);
    private PublisherStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new PublisherStandIn();
    }

    @After
    public void tearDown() {
        standIn.server.stop();
    }

    @Test
    public void unpaidThenPaidSucceedsOnSecondAttempt() throws Exception {
        YGUser user = standIn.login("payer");
        String orderId = standIn.post("pay/create", "ac_token", user.getAcToken(), "amount", "6.00").getString("order_id");
        verifier.startVerify(orderId, null, true, callback);
        // The first answer is "unpaid": the retry waits on the main looper's clock.
        await(() -> !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        // The order is marked paid only once the first attempt's reply has scheduled a retry, so
        // attempt 1 sees it unpaid and attempt 2 sees it paid.
        standIn.server.publisher.markPaid(orderId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> calls.contains("success"));
        assertEquals(Arrays.asList("attempt 1/3", "attempt 2/3", "finish true", "success"), calls);
        // Exactly two requests are counted under "pay", one for each attempt.
        assertEquals(2, standIn.server.hits("pay"));
    }

    @Test
    public void emptyParamsFailWithoutRequest() {
        // An empty order id with empty params gives "finish false" then "failure -1"
        // synchronously, with no awaiting or looper idling, and the server sees no pay request.
        verifier.startVerify("", Collections.emptyMap(), true, callback);
        assertEquals(Arrays.asList("finish false", "failure -1"), calls);
        assertEquals(0, standIn.server.hits("pay"));
    }
}

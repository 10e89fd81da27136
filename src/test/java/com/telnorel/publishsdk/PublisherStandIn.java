package com.telnorel.publishsdk;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.DataRequestUtil;

import com.telnorel.publishsdk.internal.network.NetworkClient;
import com.telnorel.publishsdk.model.YGUser;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Tests' access to the publisher stand-in: the SDK's base URL, a signed-in user, its knobs. */
public final class PublisherStandIn {
    public final StandInServer server;

    public PublisherStandIn() throws Exception {
        server = StandInServer.start();
        NetworkClient.getInstance().setBaseUrl(Collections.singletonMap("base_url", server.baseUrl()));
        NetworkClient.getInstance().prepare();
    }

    /** POSTs the form pairs and returns the reply's data. */
    public JSONObject post(String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        try (Response response = NetworkClient.getInstance().client().newCall(request).execute()) {
            return new JSONObject(response.body().string()).optJSONObject("data");
        }
    }

    public YGUser login(String name) throws Exception {
        return new YGUser(post("login/verify", "username", name, "logintime", "1", "sign", StandInServer.sign(name, "1")));
    }

    /** Points the overlay SDK's MAIY_API setting (the app's manifest meta-data) at url. */
    public static void pointOverlayAt(String url) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("MAIY_API", url);
    }

    /** Signs in to the overlay stand-in through the SDK's own request and keeps the user as the SDK does. */
    public static void signInOverlay(Context context, String account, String password) throws InterruptedException {
        String[] data = new String[1];
        DataRequestUtil.getInstance(context).request("login", Map.of("account", account, "password", password), String.class,
                value -> data[0] = (String) value);
        await(() -> data[0] != null);
        JsonObject user = JsonParser.parseString(data[0]).getAsJsonObject();
        DataUtil.setLogin(context, account, user.get("altUsername").getAsString(), user.get("token").getAsString());
    }

    /** Runs the main looper until the condition holds; replies come from OkHttp threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }
}

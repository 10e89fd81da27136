/*
 * Creates a pay order by posting params to "pay/create" and turns the reply into a YGPayOrder or a
 * YGError for the caller's PayOrderCallback; network failures and server error codes both arrive
 * at onFailure. Only the latest request handle is kept, so cancel drops the callbacks of the most
 * recent create. openWebPayIfNeeded then decides from the order's pay URL whether it is opened as
 * a web page.
 */
package com.telnorel.publishsdk.internal.platform;

import com.telnorel.publishsdk.internal.network.HttpCallback;
import com.telnorel.publishsdk.internal.network.HttpClient;
import com.telnorel.publishsdk.internal.network.HttpMethod;
import com.telnorel.publishsdk.internal.network.HttpRequest;
import com.telnorel.publishsdk.model.YGError;
import com.telnorel.publishsdk.model.YGPayOrder;
import com.telnorel.publishsdk.model.YGResponseEntity;

import java.util.Map;

/**
 * Creates pay orders on the publisher server; cancel() drops the callbacks of the order in flight.
 */
public final class PayOrderCreator {

    public interface PayOrderCallback {
        void onFailure(YGError info);

        void onSuccess(YGPayOrder info);
    }

    public interface WebPayCallback {
        void onOpenUrl(String url);
    }

    /**
     * Overwritten by each create, so an earlier order still in flight can no longer be canceled
     * through this instance.
     */
    private HttpRequest request;

    public void create(Map<String, String> params, final PayOrderCallback callback) {
        request = HttpClient.send(HttpMethod.POST, "pay/create", params, new HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                YGResponseEntity response = new YGResponseEntity(responseBody);
                if (response.isSuccess()) {
                    callback.onSuccess(new YGPayOrder(response.getJsonData()));
                } else {
                    callback.onFailure(new YGError(response.getCode(), response.getMessage()));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(new YGError(code, message));
            }
        });
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    /** A web pay order (one with a pay URL) is opened as a page; returns whether it was. */
    public boolean openWebPayIfNeeded(YGPayOrder order, WebPayCallback callback) {
        String url = order == null ? null : order.getPayUrl();
        // A null order, a null URL or an empty URL returns false without calling the callback;
        // e.g. an order whose pay URL is "" is left to the caller.
        if (url == null || url.length() == 0) {
            return false;
        }
        callback.onOpenUrl(url);
        return true;
    }
}

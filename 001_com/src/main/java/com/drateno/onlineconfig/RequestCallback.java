/*
 * Bridges the HTTP library's callback to the ResultHandler held by a RequestTask. Success and
 * failure both turn the reply into an HttpResult through parseResponse and pass it on, so the
 * handler in OnlineConfigManager decides from the content alone.
 */
package com.drateno.onlineconfig;

import app.http.client.HttpCallback;
import app.http.client.HttpManager;
import app.http.client.HttpResult;
import app.http.core.rest.HttpReply;

import sdk.base.util.common.Logger;

// HTTP 异步请求回调
class RequestCallback implements HttpCallback<String> {

    final RequestTask task;

    RequestCallback(RequestTask task) {
        this.task = task;
    }

    @Override
    public void onSucceed(int what, HttpReply<String> httpResponse) {
        Logger.info("[Yodo1OnlineConfig] Connect onSucceed, the response: " + httpResponse.getBody());
        HttpResult response = HttpManager.getInstance().parseResponse(1, httpResponse);
        task.callback.onResult(response);
    }

    @Override
    public void onFailed(int what, HttpReply<String> httpResponse) {
        Logger.info("[Yodo1OnlineConfig] Connect onFailed");
        HttpResult response = HttpManager.getInstance().parseResponse(1, httpResponse);
        task.callback.onResult(response);
    }
}

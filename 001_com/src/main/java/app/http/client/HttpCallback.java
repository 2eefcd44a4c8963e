package app.http.client;

import app.http.core.rest.HttpReply;

/**
 * Receives the outcome of one request; exactly which method fires depends on the dispatcher.
 */
public interface HttpCallback<T> {


    void onSucceed(int responseCode, HttpReply<T> reply);

    void onFailed(int responseCode, HttpReply<T> reply);

}

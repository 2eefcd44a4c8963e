/*
 * Receives the outcome of a request, keyed by the caller's what code.
 */
package app.http.client;

import app.http.core.rest.HttpReply;

public interface HttpCallback<T> {


    void onSucceed(int what, HttpReply<T> reply);

    void onFailed(int what, HttpReply<T> reply);

}

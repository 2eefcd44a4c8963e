/*
 * Bridges the dispatcher's HttpListener to an HttpCallback. Start and finish events are ignored,
 * while success and failure replies are passed on with the same what code and reply.
 */
package app.http.client;

import app.http.core.rest.HttpListener;
import app.http.core.rest.HttpRequest;
import app.http.core.rest.HttpReply;

import android.content.Context;

public class CallbackAdapter<T> implements HttpListener<T> {
    private HttpCallback<T> listener;

    public CallbackAdapter(Context context, HttpRequest<?> request, HttpCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    public void onSucceed(int what, HttpReply<T> reply) {
        // A null callback is allowed; the reply is then dropped without error.
        if (listener != null) {
            listener.onSucceed(what, reply);
        }
    }

    @Override
    public void onFailed(int what, HttpReply<T> reply) {
        if (listener != null) {
            listener.onFailed(what, reply);
        }
    }
}

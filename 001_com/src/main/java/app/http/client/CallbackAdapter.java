package app.http.client;

import app.http.core.rest.HttpListener;
import app.http.core.rest.HttpRequest;
import app.http.core.rest.HttpReply;

import android.content.Context;

/**
 * Forwards only success and failure to the HttpCallback; start and finish are ignored, and context
 * and request are not kept.
 */
public class CallbackAdapter<T> implements HttpListener<T> {
    private HttpCallback<T> listener;

    public CallbackAdapter(Context context, HttpRequest<?> request, HttpCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(int responseCode) {

    }

    @Override
    public void onFinish(int responseCode) {

    }

    @Override
    public void onSucceed(int responseCode, HttpReply<T> reply) {
        // A null callback is allowed; the result is then dropped.
        if (listener != null) {
            listener.onSucceed(responseCode, reply);
        }
    }

    @Override
    public void onFailed(int responseCode, HttpReply<T> reply) {
        if (listener != null) {
            listener.onFailed(responseCode, reply);
        }
    }
}

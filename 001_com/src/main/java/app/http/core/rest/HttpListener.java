package app.http.core.rest;

/**
 * Told on the main thread: onStart, then onSucceed or onFailed, then onFinish.
 */
public interface HttpListener<T> {

    void onStart(int what);

    void onSucceed(int what, HttpReply<T> reply);

    void onFailed(int what, HttpReply<T> reply);

    void onFinish(int what);
}

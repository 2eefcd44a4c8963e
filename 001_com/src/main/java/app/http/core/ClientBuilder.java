/*
 * Holds the settings that HttpClient.initialize stores and each BasicRequest.execute reads: the
 * timeouts, the cookie store and the application context.
 */
package app.http.core;

import android.content.Context;

/**
 * The client's settings: timeouts in milliseconds and the cookie store.
 */
public class ClientBuilder {
    final Context context;
    /**
     * 10000 ms, i.e. 10 seconds, for both timeouts unless changed.
     */
    int connectTimeout = 10000;
    int readTimeout = 10000;
    CookieStore cookieStore = new CookieStore();

    private ClientBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ClientBuilder newBuilder(Context context) {
        return new ClientBuilder(context);
    }

    public ClientBuilder connectTimeout(int millis) {
        connectTimeout = millis;
        return this;
    }

    public ClientBuilder readTimeout(int millis) {
        readTimeout = millis;
        return this;
    }

    public ClientBuilder cookieStore(CookieStore store) {
        cookieStore = store;
        return this;
    }

    /**
     * Returns the same object, so a setter called after initialize still takes effect for later
     * requests.
     */
    public ClientBuilder build() {
        return this;
    }
}

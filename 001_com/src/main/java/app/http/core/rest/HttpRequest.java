/*
 * A BasicRequest that carries a cache policy for the Dispatcher, with T naming the reply body's
 * type.
 */
package app.http.core.rest;

import app.http.core.BasicRequest;
import app.http.core.HttpMethod;

/**
 * A request whose reply body is of type T.
 */
public class HttpRequest<T> extends BasicRequest {
    /**
     * Null unless set, in which case a failed request gets no cached body.
     */
    private CachePolicy cachePolicy;

    public HttpRequest(String url, HttpMethod method) {
        super(url, method);
    }

    public void setCachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    CachePolicy getCachePolicy() {
        return cachePolicy;
    }
}

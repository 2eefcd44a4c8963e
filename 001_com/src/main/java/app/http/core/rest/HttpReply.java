package app.http.core.rest;

/**
 * A reply's body: text, or a Bitmap for an image; null when nothing came back.
 */
public class HttpReply<T> {
    private final T body;

    public HttpReply(T body) {
        this.body = body;
    }

    public T getBody() {
        return body;
    }
}

package app.http.core.payload;

/**
 * Content that a request carries.
 */
public interface Payload {
}

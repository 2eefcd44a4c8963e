package app.http.core;

import app.http.core.rest.Dispatcher;
import app.http.core.rest.HttpRequest;

/**
 * Entry point of the HTTP layer: the settings, the shared dispatcher and new requests.
 */
public class HttpClient {
    private static ClientBuilder config;
    private static Dispatcher dispatcher;

    public static void initialize(ClientBuilder builder) {
        config = builder;
    }

    /**
     * The settings given to initialize; null before.
     */
    static ClientBuilder getConfig() {
        return config;
    }

    public static Dispatcher newDispatcher(int threads) {
        return new Dispatcher(threads);
    }

    /**
     * The dispatcher shared by callers that don't keep their own.
     */
    public static synchronized Dispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = newDispatcher(3);
        }
        return dispatcher;
    }

    public static <T> HttpRequest<T> createRequest(String url, HttpMethod method) {
        return new HttpRequest<T>(url, method);
    }
}

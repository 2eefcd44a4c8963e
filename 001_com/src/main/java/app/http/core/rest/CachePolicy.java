package app.http.core.rest;

public enum CachePolicy {
    /** Ask the network; when that fails, serve the last good body of the same GET. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}

/*
 * Builds and sends one HTTP request over HttpURLConnection and wraps the reply in an HttpResponse.
 * Headers and a body are collected first. execute then reads the settings held by HttpClient,
 * copies the headers and adds cookies, streams the body, gathers the reply headers and feeds the
 * reply's cookies back into the store. Any exception along the way becomes the response's error
 * instead of being thrown. close disconnects the connection that the last execute opened.
 */
package app.http.core;

import app.http.core.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * One request: url, method, headers and body, sent over HttpURLConnection by execute().
 */
public class BasicRequest implements java.io.Closeable {
    private final String url;
    private final HttpMethod method;
    private final Headers headers = new Headers();
    private RequestBody body;
    /**
     * Set by execute and used by close; null until execute runs.
     */
    private HttpURLConnection connection;

    public BasicRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void addHeader(String name, String value) {
        headers.add(name, value);
    }

    /**
     * Text is encoded as UTF-8, so its byte count is known and a non-empty text body is sent with
     * a fixed length.
     */
    public void setBody(String text, String contentType) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        body = new StreamBody(new ByteArrayInputStream(bytes), bytes.length, contentType);
    }

    /**
     * The stream is read when the request is sent; its length comes from a Content-Length header
     * if one was added, else the body is sent in chunks.
     */
    public void setBody(InputStream stream, String contentType) {
        body = new StreamBody(stream, -1, contentType);
    }

    /**
     * Sends the request with the client's timeouts and cookies. The reply's headers carry its
     * status under "ResponseCode"; a failed connection gives a response holding only the error.
     * Received names are kept in lower case, which Headers' lookups fall back to, whatever case
     * the server sent ("Content-type" too).
     */
    public HttpResponse execute() {
        ClientBuilder config = HttpClient.getConfig();
        try {
            // Parsed first, so a malformed url ends in the error response before any connection
            // opens; the URI is also the key for the cookie store.
            URI uri = new URI(url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            // A copy, so cookies loaded here don't pile up in the request's own headers when
            // execute runs again.
            Headers sent = new Headers();
            sent.addAll(headers);
            // Without initialize, the connection keeps its default timeouts and no cookies are
            // sent or stored.
            if (config != null) {
                connection.setConnectTimeout(config.connectTimeout);
                connection.setReadTimeout(config.readTimeout);
                sent.loadCookies(uri, config.cookieStore);
            }
            for (String key : sent.keys()) {
                for (String value : sent.getValues(key)) {
                    connection.addRequestProperty(key, value);
                }
            }
            // Output mode, content type and streaming mode must all be set before getOutputStream,
            // which opens the connection.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", body.getContentType());
                // A text body gives its byte count; a stream body has -1 and falls back to the
                // copied headers. A length of 0 or less, e.g. an empty text body, is sent in
                // chunks, and 0 as the chunk size takes HttpURLConnection's default.
                long length = body.getLength() >= 0 ? body.getLength() : sent.getContentLength();
                if (length > 0) {
                    connection.setFixedLengthStreamingMode(length);
                } else {
                    connection.setChunkedStreamingMode(0);
                }
                OutputStream os = connection.getOutputStream();
                body.writeTo(os);
                os.close();
            }
            // For a request with no body, this is the call that sends it.
            int code = connection.getResponseCode();
            Headers received = new Headers();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection files the status line under a null key, which is skipped here.
                if (entry.getKey() != null) {
                    received.set(entry.getKey().toLowerCase(), entry.getValue());
                }
            }
            received.add("ResponseCode", String.valueOf(code));
            if (config != null) {
                // CookieManager.put keeps the cookies from the reply's Set-Cookie headers for
                // later requests to matching URIs.
                config.cookieStore.put(uri, connection.getHeaderFields());
            }
            // For codes of 400 and up, the body is read from the error stream, which may be null
            // when the server sent none.
            InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(this, received, stream, null);
        } catch (Exception e) {
            return new HttpResponse(this, new Headers(), null, e);
        }
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    private static class StreamBody implements RequestBody {
        private final InputStream stream;
        private final long length;
        private final String contentType;

        StreamBody(InputStream stream, long length, String contentType) {
            this.stream = stream;
            this.length = length;
            this.contentType = contentType;
        }

        @Override
        public void writeTo(OutputStream os) {
            try {
                os.write(IoUtils.readAll(stream));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                IoUtils.closeQuietly(stream);
            }
        }

        @Override
        public long getLength() {
            return length;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public String getContentEncoding() {
            return null;
        }
    }
}

/*
 * Pairs a request with its response headers, its body stream and any error raised while running
 * it. close releases the body stream first and then the request, each through
 * IoUtils.closeQuietly.
 */
package app.http.core;

import app.http.core.util.IoUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class HttpResponse implements Closeable {
    private BasicRequest request;
    private Headers headers;
    private InputStream stream;
    private Exception error;

    public HttpResponse(BasicRequest request, Headers headers, InputStream stream, Exception error) {
        this.request = request;
        this.headers = headers;
        this.stream = stream;
        this.error = error;
    }


    public Headers getHeaders() {
        return headers;
    }


    public InputStream getStream() {
        return stream;
    }


    public Exception getError() {
        return error;
    }


    @Override
    public void close() throws IOException {
        IoUtils.closeQuietly(stream);
        IoUtils.closeQuietly(request);
    }

}

/*
 * Downloads a file on the calling thread. A partial file may be resumed with a Range header, and
 * the reply must be 2xx. A 206 reply is appended to the file, while any other success rewrites it.
 * The listener is told of the start, of each chunk's progress and of the path at the end.
 */
package app.http.core.download;

import app.http.core.Headers;
import app.http.core.HttpResponse;
import app.http.core.util.IoUtils;
import sdk.base.util.common.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads files on the calling thread.
 */
public enum Downloader {
    INSTANCE;

    /**
     * Reports start, progress and the finished file's path; a failure is logged and ends the
     * download without onFinish.
     */
    public void download(int what, DownloadRequest request, DownloadListener listener) {
        if (request.deleteOld) {
            request.file.delete();
        }
        // Bytes already on disk. Only a range request with an existing file resumes, e.g. from
        // byte 1000 as "bytes=1000-".
        long have = request.range && request.file.exists() ? request.file.length() : 0;
        if (have > 0) {
            request.addHeader("Range", "bytes=" + have + "-");
        }
        HttpResponse response = request.execute();
        OutputStream out = null;
        try {
            if (response.getError() != null) {
                throw response.getError();
            }
            Headers headers = response.getHeaders();
            if (headers.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + headers.getResponseCode() + " for " + request.getUrl());
            }
            // Only 206 means the server honoured the range; a 200 reply restarts the file from its
            // first byte.
            boolean resumed = headers.getResponseCode() == 206;
            long start = resumed ? have : 0;
            // E.g. 1000 bytes on disk plus a 500-byte reply gives 1500.
            long total = start + headers.getContentLength();
            listener.onStart(what, resumed, start, headers, total);
            request.file.getParentFile().mkdirs();
            out = new FileOutputStream(request.file, resumed);
            InputStream in = response.getStream();
            long count = start;
            long began = System.currentTimeMillis();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                count += n;
                // At least 1 ms, so the speed never divides by zero. Progress is a percentage of
                // total, e.g. 750 of 1500 gives 50. Speed is bytes per second of this transfer
                // only, leaving out the resumed part.
                long millis = Math.max(1, System.currentTimeMillis() - began);
                listener.onProgress(what, total > 0 ? (int) (count * 100 / total) : 0, count, (count - start) * 1000 / millis);
            }
            out.close();
            listener.onFinish(what, request.file.getAbsolutePath());
        } catch (Exception e) {
            Logger.warn(e);
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(response);
        }
    }
}

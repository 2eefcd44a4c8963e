/*
 * Callbacks of Downloader.download: onStart once, onProgress after each read, onFinish only on
 * success.
 */
package app.http.core.download;

import app.http.core.Headers;

/**
 * Told on the downloading thread.
 */
public interface DownloadListener {

    void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount);

    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);
}

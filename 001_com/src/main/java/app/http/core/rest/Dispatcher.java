/*
 * Runs HttpRequests on a fixed pool of worker threads and reports each one on the main thread.
 * dispatch submits a task that posts onStart, executes the request and reads the body as text or a
 * Bitmap, then posts onSucceed or onFailed followed by onFinish. Bodies of successful GETs are
 * kept in a cache shared by every dispatcher, and a failed request whose policy asks for it gets
 * the cached body as a success. cancel and stop act on the futures and the pool held here.
 */
package app.http.core.rest;

import app.http.core.HttpMethod;
import app.http.core.HttpResponse;
import app.http.core.util.IoUtils;
import sdk.base.util.common.Logger;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sends requests on its own worker threads and tells each listener on the main thread.
 */
public class Dispatcher {
    // last good body of each GET url, for CachePolicy.REQUEST_NETWORK_FAILED_READ_CACHE
    private static final Map<String, Object> cache = new HashMap<String, Object>();

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Futures of submitted tasks, guarded by the dispatcher's lock.
     */
    private final List<Future<?>> pending = new ArrayList<Future<?>>();

    public Dispatcher(int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    /**
     * Queues the request; a stopped dispatcher drops it.
     */
    public synchronized <T> void dispatch(final int what, final HttpRequest<T> request, final HttpListener<T> listener) {
        // A dropped request calls none of the listener's methods.
        if (executor.isShutdown()) {
            Logger.warn("[HttpDispatcher] stopped, request dropped: " + request.getUrl());
            return;
        }
        // Finished tasks are pruned on each dispatch, so the list holds only what cancel can still
        // stop.
        for (Iterator<Future<?>> it = pending.iterator(); it.hasNext(); ) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        pending.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                send(what, request, listener);
            }
        }));
    }

    @SuppressWarnings("unchecked")
    private <T> void send(final int what, HttpRequest<T> request, final HttpListener<T> listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        Object body = null;
        boolean succeed = false;
        HttpResponse response = request.execute();
        try {
            if (response.getError() == null) {
                // A response without a stream yields an empty body.
                byte[] bytes = response.getStream() == null ? new byte[0] : IoUtils.readAll(response.getStream());
                String type = response.getHeaders().getContentType();
                // The cast to T is unchecked, so a listener's T must match the reply: Bitmap for
                // an image/ content type, String otherwise.
                body = type != null && type.startsWith("image/")
                        ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length)
                        : new String(bytes, StandardCharsets.UTF_8);
                // A non-2xx body is still read and passed to onFailed, unless the cache replaces
                // it.
                succeed = response.getHeaders().getResponseCode() / 100 == 2;
            }
        } catch (Exception e) {
            Logger.warn(e);
        } finally {
            IoUtils.closeQuietly(response);
        }
        synchronized (cache) {
            // Any successful GET is cached whatever its policy. A failure counts whether it came
            // from the connection, the status code or reading the body.
            if (succeed && request.getMethod() == HttpMethod.GET) {
                cache.put(request.getUrl(), body);
            } else if (!succeed && request.getCachePolicy() == CachePolicy.REQUEST_NETWORK_FAILED_READ_CACHE
                    && cache.containsKey(request.getUrl())) {
                body = cache.get(request.getUrl());
                succeed = true;
            }
        }
        final HttpReply<T> reply = new HttpReply<T>((T) body);
        final boolean ok = succeed;
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSucceed(what, reply);
                } else {
                    listener.onFailed(what, reply);
                }
                listener.onFinish(what);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Cancels the requests this dispatcher still holds; sign names the caller that asks.
     */
    public synchronized void cancel(Object sign) {
        for (Future<?> future : pending) {
            // Every held future is cancelled, whatever sign is. true interrupts a running task,
            // and a task cancelled before it starts calls no listener method.
            future.cancel(true);
        }
        pending.clear();
    }

    /**
     * Ends the worker threads; later requests are dropped.
     */
    public synchronized void stop() {
        // Queued tasks never run and running ones are interrupted; the shared cache is kept.
        executor.shutdownNow();
    }
}

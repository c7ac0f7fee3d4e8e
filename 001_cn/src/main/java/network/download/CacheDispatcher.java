package network.download;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * Answers requests whose file is already in the RequestCache and passes the others on to the
 * network queue.
 */
public class CacheDispatcher extends Thread {
    private final BlockingQueue<NetworkRequest<?>> cacheQueue;
    private final BlockingQueue<NetworkRequest<?>> networkQueue;
    private final RequestCache cache;
    private final ResponseDelivery delivery;
    private volatile boolean quitRequested = false;

    public CacheDispatcher(BlockingQueue<NetworkRequest<?>> cacheQueue,
                           BlockingQueue<NetworkRequest<?>> networkQueue, RequestCache cache,
                           ResponseDelivery delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
    }

    public void quit() {
        quitRequested = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        cache.initialize();
        while (true) {
            NetworkRequest<?> request;
            try {
                request = cacheQueue.take();
            } catch (InterruptedException e) {
                if (quitRequested) {
                    return;
                }
                continue;
            }
            try {
                request.addMarker("cache-queue-take");
                if (request.isCanceled()) {
                    request.finish("cache-discard-canceled");
                    continue;
                }
                String path = cache.getCachedPath(request.getCacheKey());
                if (path == null) {
                    request.addMarker("cache-miss");
                    networkQueue.put(request);
                    continue;
                }
                NetworkResponse<?> response = request.parseNetworkResponse(path);
                if (response == null || !response.isSuccess()) {
                    // A cached file that can't be parsed is fetched again.
                    request.addMarker("cache-parse-failed");
                    networkQueue.put(request);
                    continue;
                }
                request.addMarker("cache-hit");
                delivery.postResponse(request, response);
            } catch (Exception e) {
                RequestLog.e(e, "Unhandled exception %s", e.toString());
                delivery.postError(request, new LoadException(e));
            }
        }
    }
}

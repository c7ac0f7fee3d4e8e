package network.download.base.request.queue.cache.core;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import network.download.CacheDispatcher;
import network.download.NetworkDispatcher;
import network.download.NetworkRequest;
import network.download.RequestCache;
import network.download.ResponseDelivery;

/**
 * Runs download requests: a request whose file is in the cache is parsed from it, the others are
 * downloaded into the cache by the network dispatchers first.
 */
public class RequestQueue {
    private static final int DEFAULT_POOL_SIZE = 4;

    private final Set<NetworkRequest<?>> currentRequests = new HashSet<NetworkRequest<?>>();
    private final BlockingQueue<NetworkRequest<?>> cacheQueue = new LinkedBlockingQueue<NetworkRequest<?>>();
    private final BlockingQueue<NetworkRequest<?>> networkQueue = new LinkedBlockingQueue<NetworkRequest<?>>();
    private final RequestCache cache;
    private final ResponseDelivery delivery;
    private final NetworkDispatcher[] dispatchers;
    private CacheDispatcher cacheDispatcher;

    public RequestQueue(RequestCache cache) {
        this(cache, DEFAULT_POOL_SIZE);
    }

    public RequestQueue(RequestCache cache, int threadPoolSize) {
        this.cache = cache;
        this.delivery = new ResponseDelivery();
        this.dispatchers = new NetworkDispatcher[threadPoolSize];
    }

    public void start() {
        stop();
        cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, cache, delivery);
        cacheDispatcher.start();
        for (int i = 0; i < dispatchers.length; i++) {
            NetworkDispatcher dispatcher = new NetworkDispatcher(networkQueue, cache, delivery);
            dispatchers[i] = dispatcher;
            dispatcher.start();
        }
    }

    public void stop() {
        if (cacheDispatcher != null) {
            cacheDispatcher.quit();
        }
        for (int i = 0; i < dispatchers.length; i++) {
            if (dispatchers[i] != null) {
                dispatchers[i].quit();
            }
        }
    }

    public RequestCache getCache() {
        return cache;
    }

    public <T> NetworkRequest<T> add(NetworkRequest<T> request) {
        request.setRequestQueue(this);
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        request.addMarker("add-to-queue");
        cacheQueue.add(request);
        return request;
    }

    public void finish(NetworkRequest<?> request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }
}

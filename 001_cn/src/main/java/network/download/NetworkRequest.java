package network.download;

import android.net.Uri;
import android.text.TextUtils;

import network.download.base.request.queue.cache.core.RequestQueue;

/**
 * A download that the RequestQueue fetches into its RequestCache and that the subclass parses from
 * the downloaded file.
 */
public abstract class NetworkRequest<T> {

    /**
     * AUTO keeps the result in the file cache only; MEMORY also keeps the decoded result in memory.
     */
    public enum CachePolicy {
        AUTO,
        MEMORY
    }

    private final String url;
    private final int trafficStatsTag;
    private RequestQueue requestQueue;
    private volatile boolean canceled;
    private volatile boolean delivered;

    public NetworkRequest(String url) {
        this.url = url;
        this.trafficStatsTag = findDefaultTrafficStatsTag(url);
    }

    private static int findDefaultTrafficStatsTag(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    return host.hashCode();
                }
            }
        }
        return 0;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The file cache keeps one file per url.
     */
    public String getCacheKey() {
        return url;
    }

    public int getTrafficStatsTag() {
        return trafficStatsTag;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void addMarker(String tag) {
        RequestLog.d("%s %s", tag, url);
    }

    /**
     * A cancelled request is dropped by the dispatchers and gets no callback.
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void markDelivered() {
        delivered = true;
    }

    public boolean hasHadResponseDelivered() {
        return delivered;
    }

    /**
     * Removes the request from its queue.
     */
    public void finish(String tag) {
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
        addMarker(tag);
    }

    /**
     * Parses the downloaded file at path; runs on a dispatcher thread.
     */
    public abstract NetworkResponse<T> parseNetworkResponse(String path);

    /**
     * Runs on the main thread with the parsed result.
     */
    protected abstract void deliverResponse(T response);

    /**
     * Runs on the main thread when the download or the parsing failed.
     */
    protected abstract void deliverError(LoadException error);

    @SuppressWarnings("unchecked")
    void deliver(NetworkResponse<?> response) {
        if (response.isSuccess()) {
            deliverResponse((T) response.result);
        } else {
            deliverError(response.error);
        }
    }
}

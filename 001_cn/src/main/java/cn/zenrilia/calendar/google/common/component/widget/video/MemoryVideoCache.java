/*
 * Keeps video playback records in memory, keyed by URL, behind the VideoCache contract. Every
 * method except evictKey ignores null or empty URLs. Putting a null entry deletes that URL's
 * record instead of storing it.
 */
package cn.zenrilia.calendar.google.common.component.widget.video;

import androidx.collection.LruCache;

import android.text.TextUtils;

public class MemoryVideoCache extends VideoCache {

    /**
     * Static, so all instances share one cache. With default entry sizing it holds 25 records and
     * drops the least recently used one.
     */
    private static LruCache<String, CacheEntry> lruCache = new LruCache<>(25);

    @Override
    public void clear() {
        lruCache.evictAll();
    }

    @Override
    public CacheEntry get(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Records are keyed by the URL string itself.
        return lruCache.get(url);
    }

    @Override
    public void remove(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        lruCache.remove(url);
    }

    @Override
    public void put(String url, CacheEntry entry) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (entry == null) {
            evictKey(url);
            return;
        }
        lruCache.put(url, entry);
    }

    /**
     * Unlike remove, this skips the empty-URL check, so the caller must supply a usable key.
     */
    public void evictKey(String key) {
        lruCache.remove(key);
    }
}

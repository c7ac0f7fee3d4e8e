/*
 * Mutable pair of a playback position and a timestamp, which the video caches store per URL.
 */
package cn.zenrilia.calendar.google.common.component.widget.video;

public class CacheEntry {
    public long position;
    public long timestamp;

    public CacheEntry(long position, long ts) {
        this.position = position;
        this.timestamp = ts;
    }
}

package cn.zenrilia.calendar.google.common.component.widget.video;

/**
 * 用于缓存视频的播放记录
 */
public abstract class VideoCache {

    /**
     * Drops every stored playback record.
     */
    public abstract void clear();

    /**
     * 取得视频的播放记录
     *
     * @param url 视频的链接，是每一个视频的唯一标识
     */
    public abstract CacheEntry get(String url);

    /**
     * 从缓存中删除播放记录
     *
     * @param url 视频的链接，是每一个视频的唯一标识
     */
    public abstract void remove(String url);

    /**
     * 更新视频的播放记录
     *
     * @param url 视频的链接，是每一个视频的唯一标识
     * @param entry 播放记录
     */
    public abstract void put(String url, CacheEntry entry);

}

package cn.zenrilia.calendar.google.video.cache;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.video.VideoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频缓存类
 */

public class VideoCache {

    //存放视频缓存
    private HashMap<String, List<VideoBean>> videosByKey = new HashMap<>();

    public static VideoCache getInstance() {
        if (instance == null) {
            synchronized (VideoCache.class) {
                if (instance == null) {
                    instance = new VideoCache();
                }
            }
        }
        return instance;
    }

    public void clear() {
        if (videosByKey != null) {
            videosByKey.clear();
        }
    }

    public List<VideoBean> getVideos(String key) {
        // When StringUtils.isEmpty(key) is true, a new empty list is returned. A key with no entry
        // returns null from the map.
        if (!StringUtils.isEmpty(key) && videosByKey != null) {
            return videosByKey.get(key);
        }
        return new ArrayList<>();
    }

    //无操作
    public void setCacheEnabled(boolean isEnable) {
    }

    /**
     * The list is stored by reference, not copied. A null list, or a key for which StringUtils.isEmpty
     * is true, is ignored.
     */
    public void putVideos(String key, List<VideoBean> videos) {
        if (videosByKey != null) {
            if (!StringUtils.isEmpty(key) && videos != null) {
                videosByKey.put(key, videos);
            }
        }
    }

    public static volatile VideoCache instance;

}

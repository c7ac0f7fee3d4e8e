package cn.zenrilia.calendar.google.tools.article;

import java.util.List;

import cn.zenrilia.calendar.google.bean.net.album.AlbumTypeBean;

/**
 * Keeps the music types fetched for the article music picker for the rest of the process, and
 * whether the local type has been added to them.
 */
public class MusicTypeCache {
    private static MusicTypeCache instance;
    private List<AlbumTypeBean> albumTypes;
    private boolean musicTypeCached;

    public static synchronized MusicTypeCache getInstance() {
        if (instance == null) {
            instance = new MusicTypeCache();
        }
        return instance;
    }

    public List<AlbumTypeBean> getCachedAlbumTypes() {
        return albumTypes;
    }

    public void cacheAlbumTypes(List<AlbumTypeBean> types) {
        this.albumTypes = types;
    }

    public boolean isMusicTypeCached() {
        return musicTypeCached;
    }

    public void setMusicTypeCached(boolean cached) {
        this.musicTypeCached = cached;
    }
}

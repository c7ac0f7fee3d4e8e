/*
 * Event payload pairing an integer id with a TodayAlbum.
 */
package cn.zenrilia.calendar.google.event;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;

public class AlbumRecord {
    public AlbumRecord(int id, TodayAlbum album) {
        this.id = id;
        this.album = album;
    }

    public int id;
    public TodayAlbum album;
}

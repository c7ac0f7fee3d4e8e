package cn.zenrilia.calendar.google.settings.skin;

/**
 * One widget skin in the skin lists, from the server list or from a skin folder on the card.
 */
public class SkinInfo {

    public enum DownloadStatus {
        NOT_DOWNLOAD,
        DOWNLOADING,
        DOWNLOADED,
        UPDATE,
    }

    /**
     * The theme id; the skin lives in the folder "skin_" + name.
     */
    public String name = "";
    /**
     * The server's re_id, reported with each download.
     */
    public String path = "";
    /**
     * The name shown in the list.
     */
    public String md5 = "";
    /**
     * The version code, compared with the installed one.
     */
    public int size;
    public String url = "";
    /**
     * The download count shown in the list.
     */
    public long updateTime;
    /**
     * The icon: a URL from the server or the logo.png of the folder.
     */
    public String version = "";
    /**
     * The install folder with a trailing slash; it identifies the skin.
     */
    public String description = "";
    public boolean selected;
    public DownloadStatus status = DownloadStatus.NOT_DOWNLOAD;
}

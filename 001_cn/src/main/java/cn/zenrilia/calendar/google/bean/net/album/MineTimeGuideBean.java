/*
 * A list item whose constructor sets type TYPE_GUIDE (3). It holds a local picture resource id and
 * a picture url, plus cid, url and a from code of FROM_LOCAL (0) or FROM_AD (1). Since from
 * defaults to 0, a bean built without setFrom reports FROM_LOCAL.
 */
package cn.zenrilia.calendar.google.bean.net.album;

public class MineTimeGuideBean extends MineTimeBaseBean{

    public static final int FROM_LOCAL = 0;
    public static final int FROM_AD = 1;

    /**
     * 本地静态图片资源
     */
    private int picResId;

    private String picUrl;

    private long cid;

    private String url;

    private int from;


    public MineTimeGuideBean() {
        setType(TYPE_GUIDE);
    }

    public long getCid() {
        return cid;
    }

    public int getFrom() {
        return from;
    }

    public int getPicResId() {
        return picResId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setPicResId(int picResId) {
        this.picResId = picResId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

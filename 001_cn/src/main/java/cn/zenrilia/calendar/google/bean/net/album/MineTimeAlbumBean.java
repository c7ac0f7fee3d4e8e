/*
 * Describes an album item for the MineTimeBaseBean list; the constructor fixes its type to
 * TYPE_ALBUM. It adds cover, id, title, story, video_url, prod_result, a state whose values are
 * the STATE_* constants, and a state description. The produce time comes from the base class
 * through getBaseTime and setBaseTime.
 */
package cn.zenrilia.calendar.google.bean.net.album;

public class MineTimeAlbumBean extends MineTimeBaseBean{


    /**
     * 做成中。。。
     */
    public final static int STATE_DOING = 0;

    /**
     * 已完成
     */
    public final static int STATE_SUCCESS = 1;

    /**
     * 制作失败
     */
    public final static int STATE_FAILED = 2;


    /**
     * Calling setType here makes getItemType return TYPE_ALBUM (1), which a multi-type adapter
     * uses to choose this row's view.
     */
    public MineTimeAlbumBean(){
        super();
        setType(TYPE_ALBUM);
    }

    /**
     * 封面
     */
    private String cover;
    /**
     * 纪念册id
     */
    private int id;
    /**
     * Kept as a raw string; nothing here parses it.
     */
    private String prod_result;
    /**
     * 0：正在做成中，1制作完成,2制作失败
     */
    private int state;
    /**
     * 制作提示|状态文案
     */
    private String state_desc;
    private String story;
    /**
     * 标题
     */
    private String title;
    /**
     * 视频链接地址
     */
    private String video_url;

    public String getCover() {
        return cover;
    }

    public int getId() {
        return id;
    }

    public String getProd_result() {
        return prod_result;
    }

    /**
     * Meant to return one of STATE_DOING, STATE_SUCCESS or STATE_FAILED. The default 0 equals
     * STATE_DOING, so a bean whose state was never set reads as still in progress.
     */
    public int getState() {
        return state;
    }

    public String getState_desc() {
        return state_desc;
    }

    public String getStory() {
        return story;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProd_result(String prod_result) {
        this.prod_result = prod_result;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setState_desc(String state_desc) {
        this.state_desc = state_desc;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

}

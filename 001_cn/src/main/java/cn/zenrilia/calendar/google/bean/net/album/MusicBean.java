/*
 * Holds one music entry with its id, category, url, name, singer and first_char. It also keeps
 * local state: a source code in from, an upload status, a local file path, and selected, playing
 * and match flags. Unlike ModuleBean it does not implement Serializable. Its accessors use
 * camelCase names over snake_case fields, e.g. getCategoryId reads category_id and getMusicUrl
 * reads music_url.
 */
package cn.zenrilia.calendar.google.bean.net.album;

public class MusicBean {
    private long id;
    private long category_id;
    private String category_name;
    private String music_url;
    private String name;
    private String first_char;

    /**
     * 音乐的来源
     */
    private int from;

    /**
     * selected, isPlaying and isMatch all default to false and change only through their setters.
     */
    private boolean selected;
    private String singer;
    private boolean isPlaying;
    private boolean isMatch;
    /**
     * A plain int with no constants defined for its values here; the default is 0.
     */
    private int uploadStatus;
    /**
     * 本地存储的路径
     */
    private String localPath;

    public long getId() {
        return id;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Named in camelCase, but it reads and writes the snake_case field category_id, so code that
     * maps by field name sees category_id.
     */
    public long getCategoryId() {
        return category_id;
    }

    public void setCategoryId(long category_id) {
        this.category_id = category_id;
    }

    public String getCategoryName() {
        return category_name;
    }

    public void setCategoryName(String category_name) {
        this.category_name = category_name;
    }

    public String getMusicUrl() {
        return music_url;
    }

    public void setMusicUrl(String music_url) {
        this.music_url = music_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getFirstChar() {
        return first_char;
    }

    public void setFirstChar(String first_char) {
        this.first_char = first_char;
    }

    public boolean isMatch() {
        return isMatch;
    }

    public void setMatch(boolean match) {
        isMatch = match;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }


    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}

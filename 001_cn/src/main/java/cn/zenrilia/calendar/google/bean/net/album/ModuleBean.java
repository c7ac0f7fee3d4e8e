/*
 * Holds one module entry: ids for the module and its category, names, a first_char, cover and
 * preview video urls, a description, a tag, and the attached music's id, url and name. It also
 * carries two booleans, isMatch and selected, which change only through their setters here. It
 * implements Serializable, and every field is a primitive or a String, so default Java
 * serialization handles the whole bean.
 */
package cn.zenrilia.calendar.google.bean.net.album;

import java.io.Serializable;

public class ModuleBean implements Serializable {

    private long id;
    private long category_id;
    private String name;
    /**
     * Stored as given; nothing here derives it from name.
     */
    private String first_char;
    private String category_name;
    private String cover;
    private String pre_video_url;
    private String desc;
    private String tag;
    /**
     * music_id, music_url and music_name are separate fields, and nothing checks that they
     * describe the same music.
     */
    private long music_id;
    private String music_url;
    private String music_name;
    /**
     * The getter is isMatch() and the setter is setMatch(), which drops the is prefix; both
     * booleans default to false.
     */
    private boolean isMatch;
    private boolean selected;

    public boolean isMatch() {
        return isMatch;
    }

    public void setMatch(boolean match) {
        isMatch = match;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPre_video_url() {
        return pre_video_url;
    }

    public void setPre_video_url(String pre_video_url) {
        this.pre_video_url = pre_video_url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getMusic_id() {
        return music_id;
    }

    public void setMusic_id(long music_id) {
        this.music_id = music_id;
    }

    public String getMusic_url() {
        return music_url;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
    }

    public String getMusic_name() {
        return music_name;
    }

    public void setMusic_name(String music_name) {
        this.music_name = music_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirst_char() {
        return first_char;
    }

    public void setFirst_char(String first_char) {
        this.first_char = first_char;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

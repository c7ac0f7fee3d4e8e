package cn.zenrilia.calendar.google.bean.net.album;

/**
 * One music category of the album music list: its id and name as sent, and whether it is the
 * category shown now.
 */
public class AlbumTypeBean {
    private long id;
    private String name;
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
}

package cn.zenrilia.calendar.google.refactoring.bean.data;

/**
 * An attachment of a record: a local path, its text, name, size and server id, type 1 for an
 * image or 2 for a recording, the pending sync action ("D" for a deletion) and a recording's
 * length.
 */
public class MediaItem {
    public String path = "";
    public String text = "";
    public String name = "";
    public String size = "";
    public String media_id = "";
    public int type = 1;
    public String action = "";
    public int length = 0;
}

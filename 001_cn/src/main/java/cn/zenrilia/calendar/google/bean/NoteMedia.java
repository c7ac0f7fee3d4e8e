package cn.zenrilia.calendar.google.bean;

/**
 * One attachment of a calendar note as its "medias" JSON holds it: type 1 is an image, type 2 a
 * video, and action "D" marks an attachment that was deleted.
 */
public class NoteMedia {
    public String path = "";
    public String name = "";
    public String size = "";
    public String mediaId = "";
    public int type = 1;
    public String action = "";
    public int length = 0;
}

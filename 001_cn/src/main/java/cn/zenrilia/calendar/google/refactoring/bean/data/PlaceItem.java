package cn.zenrilia.calendar.google.refactoring.bean.data;

/**
 * The place of a record: longitude x, latitude y, its name, its address and a map picture.
 */
public class PlaceItem {
    public String x = "";
    public String y = "";
    public String name = "";
    public String address = "";
    public String mapPicPath = "";
}

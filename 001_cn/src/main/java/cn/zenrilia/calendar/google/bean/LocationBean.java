/*
 * Holds a place's display name, address and latitude and longitude coordinates.
 */
package cn.zenrilia.calendar.google.bean;

public class LocationBean {
    public String name = "";
    public String address = "";
    public double latitude;
    public double longitude;

    public LocationBean() {
    }
}

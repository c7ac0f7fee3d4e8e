/*
 * Holds an info item's texts, image and link URLs, tag and level.
 */
package cn.zenrilia.calendar.google.bean;

public class InfoBean {

    public String title = "";
    public String content = "";
    public String subtitle = "";
    public String imageUrl = "";

    public String tag = "";
    public String linkUrl = "";
    public int level = 0;
}

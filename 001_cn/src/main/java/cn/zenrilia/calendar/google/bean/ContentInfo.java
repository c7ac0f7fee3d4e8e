/*
 * Four text fields defaulting to empty strings, plus an integer level.
 */
package cn.zenrilia.calendar.google.bean;

public class ContentInfo {
    public int level;
    public String title= "";
    public String subtitle="";
    public String content="";
    public String footer="";
}

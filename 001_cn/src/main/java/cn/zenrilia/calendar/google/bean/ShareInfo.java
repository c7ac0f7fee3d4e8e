/*
 * Share data: text, image, link and placement fields; sort starts at 1 and link at null.
 */
package cn.zenrilia.calendar.google.bean;

public class ShareInfo {
    public String channel = "";
    public String content = "";
    public String imageUrl = "";
    public String link;
    public int position;
    public int sort;
    public String title = "";

    public ShareInfo(){
        this.sort=1;
    }
}

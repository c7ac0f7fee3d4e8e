/*
 * Holds a bitmap together with its text style, colours, size and position; the constructor sets
 * the strings to empty and the numbers to zero, leaving bitmap null.
 */
package cn.zenrilia.calendar.google.bean;

import android.graphics.Bitmap;

public class BitmapItem {
    public Bitmap bitmap;
    public int backgroundColor ;
    public String font;
    public String name;
    public int textColor;
    public float width;
    public float height;
    public float x;
    public float y;

    public BitmapItem(){
        this.name="";
        this.backgroundColor=0;
        this.textColor=0;
        this.font="";
        this.x=0.0f;
        this.y=0.0f;
        this.width=0.0f;
        this.height=0.0f;
    }
}

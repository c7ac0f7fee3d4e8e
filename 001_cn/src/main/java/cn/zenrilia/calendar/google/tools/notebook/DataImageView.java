/*
 * An ETNetworkImageView that also carries a file path and a Bitmap set by its callers; the class
 * never reads or changes either value itself and only passes construction on to its parent.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class DataImageView extends ETNetworkImageView {
    
    private String absolutePath;
    
    private Bitmap bitmap;

    public DataImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * The two-argument constructor delegates here with a defStyle of 0.
     */
    public DataImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public String getAbsolutePath() {
        return absolutePath;
    }
    
    public Bitmap getBitmap() {
        return bitmap;
    }
       
    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
    
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

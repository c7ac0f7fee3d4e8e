/*
 * Plain holder tying a list position to its view and ETMediaView.
 */
package cn.zenrilia.calendar.google.life.video;

import android.view.View;

/**
 * 视频用的holder
 */

public class VideoHolder
{
    public int position = 0;
    public View view;
    public ETMediaView mediaView;
}

package cn.zenrilia.calendar.google.module.video.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown over a video while it buffers; it turns only while loading is allowed.
 */
public class VideoLoadingView extends ProgressBar {

    public VideoLoadingView(Context context) {
        this(context, null);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }

    public void setCanLoading(boolean canLoading) {
        setIndeterminate(canLoading);
    }
}

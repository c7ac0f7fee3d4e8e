package cn.zenrilia.calendar.google.common.customviews.imageviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

/**
 * The image viewer's network image: loads a url and reports single taps to a PhotoTapCallback.
 */
public class PhotoView extends ETNetworkImageView {
    private PhotoViewHelper.PhotoTapCallback photoTapCallback;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapCallback == null) {
                    return performClick();
                }
                photoTapCallback.onPhotoTap(PhotoView.this, e.getX() / Math.max(1, getWidth()),
                        e.getY() / Math.max(1, getHeight()));
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewHelper.PhotoTapCallback callback) {
        photoTapCallback = callback;
    }

    public void setImageUrl(String url, int defaultIcon, LoadCallback callback) {
        loadUrlWithCallback(url, defaultIcon, callback);
    }

    public void loadImageUrl(String url, int defaultIcon, LoadCallback callback) {
        loadUrlWithCallback(url, defaultIcon, callback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}

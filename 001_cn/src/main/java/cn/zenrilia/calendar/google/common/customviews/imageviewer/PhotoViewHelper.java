package cn.zenrilia.calendar.google.common.customviews.imageviewer;

import android.view.View;

/**
 * Callbacks of PhotoView.
 */
public class PhotoViewHelper {

    /** A single tap on the photo; x and y are the tap's place as fractions (0..1) of the view. */
    public interface PhotoTapCallback {
        void onPhotoTap(View view, float x, float y);
    }
}

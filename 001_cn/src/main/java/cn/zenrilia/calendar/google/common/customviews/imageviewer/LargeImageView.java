package cn.zenrilia.calendar.google.common.customviews.imageviewer;

import android.content.Context;
import android.util.AttributeSet;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

/**
 * The image viewer's view for long images: loads a url and shows the bitmap, reporting the result
 * to a LoadListener.
 */
public class LargeImageView extends ETNetworkImageView {

    public interface LoadListener {
        void onError(LargeImageView view, String errInfo);

        void onSuccess(LargeImageView view);
    }

    public LargeImageView(Context context) {
        super(context);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, int defaultIcon, final LoadListener listener) {
        loadUrlWithCallback(url, defaultIcon, listener == null ? null : new LoadCallback() {
            @Override
            public void onSuccess(ETNetImageView imageView) {
                listener.onSuccess(LargeImageView.this);
            }

            @Override
            public void onError(ETNetImageView imageView, String error) {
                listener.onError(LargeImageView.this, error);
            }
        });
    }
}

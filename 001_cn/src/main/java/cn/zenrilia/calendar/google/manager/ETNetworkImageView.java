/*
 * Displays network images in an ETNetImageView after rewriting each URL to a variant sized to the
 * view's current width. All three public load methods funnel into startLoad. startLoad resolves
 * the URL and calls the parent's display, and only loadUrlForced passes true as the force flag.
 * The ImageManager is fetched lazily and shared by resolveUrl and getImageLoader.
 */
package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ImageLoader;

/**
 *
 * 网络imageView，按控件宽度加载图片
 */

public class ETNetworkImageView extends ETNetImageView {
    /**
     * Null until resolveUrl or getImageLoader first runs, after which both reuse the same
     * instance.
     */
    private ImageManager imageHelper;

    public ETNetworkImageView(Context context) {
        super(context);
    }

    public ETNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ETNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 解析url，按控件宽度获取对应地址
     */
    private String resolveUrl(String url) {
        // A null or empty URL skips resizing and leaves the tag untouched.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The width is taken when the load starts, so the URL reflects the view's layout at that
        // moment.
        int width = getViewWidth();
        if (null == imageHelper) {
            imageHelper = ImageManager.getInstance(getContext());
        }
        String extUrl = imageHelper.getResizedImageUrl(url, width);
        // The tag stores the resized URL that is really requested.
        setTag(extUrl);
        return extUrl;
    }

    private void startLoad(String url, int defaultIcon, LoadCallback loadCallback, boolean isForce) {
        try {
            // Exceptions from resolving or displaying are printed and not rethrown.
            super.display(resolveUrl(url), defaultIcon, loadCallback, false, isForce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadUrl(String url, int defaultIcon) {
        startLoad(url, defaultIcon, null, false);
    }

    public void loadUrlWithCallback(String url, int defaultIcon, LoadCallback loadCallback) {
        startLoad(url, defaultIcon, loadCallback, false);
    }

    /**
     * Differs from loadUrl only by passing true for the force flag.
     */
    public void loadUrlForced(String url, int defaultIcon) {
        startLoad(url, defaultIcon, null, true);
    }

    @Override
    protected ImageLoader getImageLoader() {
        if (null == imageHelper) {
            imageHelper = ImageManager.getInstance(getContext());
        }
        return imageHelper.getImageLoader();
    }
}

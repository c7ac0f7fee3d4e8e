/*
 * Loads network images into an ETNetCustomView by first rewriting each URL to a variant sized to
 * the view's current width. Both public load methods go through startLoad. startLoad resolves the
 * URL with resolveUrl and hands it to the parent's loadUrl with the force flag false. The
 * ImageManager is created lazily and shared by resolveUrl and getImageLoader, so either one may be
 * the first to create it.
 */
package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetCustomView;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ImageLoader;

/**
 *
 * 网络CustomView，按控件宽度加载图片
 */

public class ETNetworkCustomView extends ETNetCustomView {
    /**
     * Stays null until resolveUrl or getImageLoader first needs it, then holds
     * ImageManager.getInstance for this view's context.
     */
    private ImageManager imageHelper;
    public ETNetworkCustomView(Context context) {
        super(context);
    }

    public ETNetworkCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ETNetworkCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * A null or empty URL is returned as is, without creating the ImageManager or changing the
     * tag.
     */
    private String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The width is read at the moment of the call, so the rewritten URL depends on the view's
        // layout when loading starts.
        int width = getViewWidth();
        if (null == imageHelper) {
            imageHelper = ImageManager.getInstance(getContext());
        }
        String extUrl = imageHelper.getResizedImageUrl(url, width);
        // The tag records the resized URL that was actually requested, not the one the caller
        // passed.
        setTag(extUrl);
        return extUrl;
    }

    private void startLoad(String url, int defaultIcon, LoadListener loadListener, boolean isForce) {
        // Any exception from resolving or starting the load is printed and swallowed, so callers
        // of loadUrl never see it.
        try {
            super.loadUrl(resolveUrl(url), defaultIcon, loadListener, false, isForce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadUrl(String url, int defaultIcon) {
        startLoad(url, defaultIcon, null, false);
    }

    public void loadUrlWithCallback(String url, int defaultIcon, LoadListener loadListener) {
        startLoad(url, defaultIcon, loadListener, false);
    }

    @Override
    protected ImageLoader getImageLoader() {
        if (null == imageHelper) {
            imageHelper = ImageManager.getInstance(getContext());
        }
        return imageHelper.getImageLoader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        super.setAdjustViewBounds(adjustViewBounds);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }
}

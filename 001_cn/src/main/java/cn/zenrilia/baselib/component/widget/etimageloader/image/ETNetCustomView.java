/*
 * Shows an image loaded from a URL in either an ETImageView or a GifImageView that is added the
 * first time it is needed; only one of the two is visible at a time. Subclasses supply the
 * ImageLoader through getImageLoader. loadUrl stores the URL, placeholder and listener and calls
 * loadImage. loadImage skips a request already running for the same URL and cache mode; otherwise
 * it cancels that request and starts a new one, whose callback either shows the result through
 * showLoadedImage or shows the error image. The setters that place an image directly cancel the
 * running request and clear imageUrl.
 */
package cn.zenrilia.baselib.component.widget.etimageloader.image;

import network.download.LoadException;
import network.download.NetworkRequest;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public abstract class ETNetCustomView extends RelativeLayout {
    private LoadListener listener;
    private int defaultResId;
    private boolean isCacheEnabled;
    private boolean isPreload;
    private int errorResId;
    private String imageUrl = null;
    private ETImageView imageView;
    private GifImageView gifView;
    private ImageLoader imageLoader;
    private boolean animationEnabled = false;
    /**
     * Handle of the latest load, kept so it can be cancelled and its URL compared with the next
     * request; null when nothing has been started.
     */
    private ImageLoader.ImageResult currentRequest;
    /**
     * Whether the last request used the memory cache policy. A change here forces a reload of the
     * same URL.
     */
    private boolean lastFromMemory = false;
    private boolean needReload = false;
    /**
     * Kept so that a GifImageView created later gets the same scale type as the image view.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private boolean supportGif = true;
    /**
     * Applied to a GifImageView when it is created; once the gif view exists, the setter updates
     * it directly instead.
     */
    private boolean adjustViewBounds = false;

    public ETNetCustomView(Context context) {
        super(context);

        this.initImageView(context);
    }

    public ETNetCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initImageView(context);
    }

    public ETNetCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.initImageView(context);
    }

    private void initImageView(Context context) {
        imageView = new ETImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Gif results are decoded from the raw bytes and shown in the gif view; other results use the
     * decoded bitmap. The fade-in plays only for a result that did not arrive immediately, when
     * the caller allows it and animation is enabled.
     */
    private void showLoadedImage(ImageLoader.ImageResult imageResult, boolean isImmediate, boolean isAnimation) {
        if (imageResult.getType().equals("gif")) {
            if (gifView == null) {
                gifView = new GifImageView(getContext());
                gifView.setScaleType(scaleType);
                this.addView(gifView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                gifView.setAdjustViewBounds(adjustViewBounds);
            }

            try {
                // If decoding the gif bytes fails, the listener is told and the error or default
                // image is shown instead.
                GifDrawable gifDrawable = new GifDrawable(imageResult.getData());
                gifView.setImageDrawable(gifDrawable);
                gifView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);

                if (listener != null) {
                    listener.onLoadSuccess(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Falls back to the default image when no error image is set.
                setTheImageResource(errorResId != 0 ? errorResId : defaultResId);
                if (listener != null) {
                    listener.onLoadFailed(this, e.getMessage());
                }
            }

        } else {
            if (imageResult.getBitmap() != null) {
                if (this.gifView != null) {
                    this.gifView.setVisibility(View.GONE);
                }

                this.imageView.setVisibility(View.VISIBLE);
                this.imageView.setImageBitmap(imageResult.getBitmap());

                if (listener != null) {
                    listener.onLoadSuccess(this);
                }
                if (!isImmediate && isAnimation && animationEnabled) {
                    playFadeInAnimation();
                }
            } else {
                // A missing bitmap shows the default image but calls neither listener method.
                setTheImageResource(defaultResId);
            }
        }
    }

    private void playFadeInAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            // Fades the whole layout, gif view included, from 40% to full opacity over 250 ms.
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, ALPHA, 0.4f, 1.0f);
            anim.setDuration(250);
            anim.start();
        } else {
            AlphaAnimation anim = new AlphaAnimation(0.4f, 1.0f);
            anim.setDuration(250);
            this.startAnimation(anim);
        }
    }

    /**
     * deferImmediate posts results that arrive synchronously to the next turn of the message loop.
     * isPreload is passed to the loader and also stops the default image from showing while a
     * replacement request loads.
     */
    private void loadImage(final boolean deferImmediate, final boolean isMemoryCache, boolean isPreload) {
        int viewWidth = getViewWidth();
        // True only when both width and height are WRAP_CONTENT.
        boolean wrapWidth = getLayoutParams() != null && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
        if (viewWidth == 0 && !wrapWidth) {
            setTheImageResource(defaultResId);
            return;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            if (currentRequest != null) {
                currentRequest.cancel();
                currentRequest = null;
            }

            setTheImageResource(defaultResId);
            if (listener != null) {
                listener.onLoadFailed(this, "图片地址为空！");
            }
            return;
        }

        if (viewWidth == 0) {
            viewWidth = getResources().getDisplayMetrics().widthPixels;
        }

        // 缓存方式改变时需要重新加载同一地址
        needReload = lastFromMemory != isMemoryCache;

        boolean loadFromNetwork;
        // The same URL with the same cache mode means the earlier request already covers it, so
        // nothing new starts. Otherwise the old request is cancelled and, unless preloading, the
        // default image shows while the new one loads. With no earlier request, the current
        // content stays until the result arrives.
        if (currentRequest != null && currentRequest.getUrl() != null) {
            if (currentRequest.getUrl().equals(imageUrl) && !needReload) {
                return;
            } else {
                currentRequest.cancel();
            }

            loadFromNetwork = !isPreload;
            if (loadFromNetwork) {
                setTheImageResource(defaultResId);
            }
        }
        // The width is passed to the loader as the target size. The cache mode maps to MEMORY when
        // reading the memory cache is requested and to AUTO otherwise.
        currentRequest = imageLoader.load(imageUrl, new ImageLoader.ImageLoadCallback() {

            @Override
            public void onError(LoadException error) {
                // With no error image set, the view keeps what it showed before. The listener gets
                // the error's string form.
                if (errorResId != 0) {
                    setTheImageResource(errorResId);
                }
                if (listener != null) {
                    listener.onLoadFailed(ETNetCustomView.this, String.valueOf(error));
                }
            }

            @Override
            public void onSuccess(final ImageLoader.ImageResult result, boolean isImmediate) {
                // A result is re-posted only when both flags are true. The re-run passes false, so
                // the fade-in may play then.
                if (isImmediate && deferImmediate) {
                    // 立即返回的结果推迟到下一次消息循环再显示
                    ETNetCustomView.this.post(new Runnable() {
                        public void run() {
                            onSuccess(result, false);
                        }
                    });
                } else {
                    showLoadedImage(result, isImmediate, true);
                }
            }

        }, viewWidth, isMemoryCache ? NetworkRequest.CachePolicy.MEMORY : NetworkRequest.CachePolicy.AUTO, isPreload, supportGif);

        // Recorded after the request starts, so the next call compares its cache mode with this
        // one.
        lastFromMemory = isMemoryCache;
    }

    /**
     * Used for default, error and directly set resources alike. ImageTypes decides from the
     * resource whether it is a gif, which selects the gif view or the image view.
     */
    private void setTheImageResource(int errorResId) {
        String type = ImageTypes.getTypeFromResource(getContext(), errorResId);
        if (type.equals("gif")) {
            if (gifView == null) {
                gifView = new GifImageView(getContext());
                gifView.setScaleType(scaleType);
                this.addView(gifView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                gifView.setAdjustViewBounds(adjustViewBounds);
            }
            try {
                // A resource the gif view fails to load is only logged, and the gif view is still
                // shown.
                gifView.setImageResource(errorResId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            gifView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            if (gifView != null) {
                gifView.setVisibility(View.GONE);
            }
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(errorResId);
        }
    }

    /**
     * A null URL becomes an empty string, which loadImage answers with the default image and
     * onLoadFailed. Throws when the subclass returns no ImageLoader. Passes deferImmediate as
     * false, so immediate results show at once without the fade.
     */
    public void loadUrl(String imageUrl, int defaultResId, LoadListener listener, boolean isReadMemoryCache, boolean isPreload) throws Exception {
        this.listener = listener;
        this.defaultResId = defaultResId;
        if (imageUrl == null) {
            imageUrl = "";
        }
        this.imageUrl = imageUrl;
        this.isCacheEnabled = isReadMemoryCache;
        this.isPreload = isPreload;

        this.imageLoader = getImageLoader();
        if (imageLoader == null) {
            throw new Exception("Please overwrite the NetImageView and set the mImageLoader value");
        } else {
            loadImage(false, isCacheEnabled, isPreload);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return this.imageView.getImageBitmap();
    }

    protected abstract ImageLoader getImageLoader();

    /**
     * Prefers the laid-out width. Before layout it falls back to the layout width and then to the
     * screen width: a params width of 300 gives 300, while MATCH_PARENT (-1) or WRAP_CONTENT (-2)
     * gives the screen width.
     */
    public int getViewWidth() {
        int width = getWidth();
        if (width > 0) {
            return width;
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            width = getWidth();
        }
        if (width <= 0 && params != null) {
            width = params.width;
        }

        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        return width;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and clearing currentRequest means a later loadUrl with the same URL starts a
        // fresh request instead of being skipped as a duplicate.
        if (currentRequest != null) {
            currentRequest.cancel();
            imageView.setImageBitmap(null);
            currentRequest = null;
        }

        super.onDetachedFromWindow();
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        imageView.setAdjustViewBounds(adjustViewBounds);

        if (gifView != null) {
            gifView.setAdjustViewBounds(adjustViewBounds);
        } else {
            this.adjustViewBounds = adjustViewBounds;
        }
    }

    /**
     * The shape applies only to bitmap images; gif results are shown by the gif view without it.
     */
    public void setDisplayMode(ETImageView.DisplayMode circle) {
        imageView.setDisplayMode(circle);
    }

    public void setErrorImageResId(int errorImageResId) {
        errorResId = errorImageResId;
    }

    public void setImageBitmap(Bitmap bm) {
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        // With the URL and request cleared, the next loadUrl is never skipped as a duplicate of an
        // earlier one.
        this.imageUrl = "";
        if (gifView != null) {
            gifView.setVisibility(View.GONE);
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bm);
    }

    public void setImageResource(int defaultImageResId) {
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }

        this.imageUrl = "";
        // Also becomes the default image for later loads.
        defaultResId = defaultImageResId;
        setTheImageResource(defaultResId);
    }

    public void setImageRoundedPixel(int pixels) {
        imageView.setImageRoundedPixel(pixels);
    }

    public void setIsAnimationShow(boolean isShow) {
        animationEnabled = isShow;
    }

    /**
     * Passed to the loader at the next request; a request already running is not affected.
     */
    public void setIsSupportGif(boolean isSupport) {
        supportGif = isSupport;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        if (imageView != null) {
            imageView.setScaleType(this.scaleType);
        }

        if (gifView != null) {
            gifView.setScaleType(this.scaleType);
        }
    }

    /**
     * onLoadFailed also fires for an empty URL and for gif bytes that fail to decode.
     * onLoadSuccess fires after the image is set and before any fade-in.
     */
    public interface LoadListener {
        void onLoadFailed(ETNetCustomView view, String message);

        void onLoadSuccess(ETNetCustomView view);
    }
}

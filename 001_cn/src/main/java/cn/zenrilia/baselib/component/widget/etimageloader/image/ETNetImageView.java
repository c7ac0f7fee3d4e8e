/*
 * Abstract ImageView that loads a network image, sized to the view's width, through the
 * ImageLoader a subclass supplies. display stores the url, placeholder, callback and cache choice
 * in fields, then loadImage picks a load width, keeps or cancels the request in flight, and starts
 * a new one whose callback passes the bitmap to applyResult. The current request is shared state.
 * Detaching or pausing cancels it and sets pendingReload, so the next attach calls display again.
 * recycle and setImageResource cancel it without scheduling a reload.
 */
package cn.zenrilia.baselib.component.widget.etimageloader.image;

import network.download.LoadException;
import network.download.NetworkRequest;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.lang.reflect.Field;

/**
 * 对于ImageView的基类，继承此类可方便网络图片的加载。<br />
 * 能够根据本身所在的布局或者在布局文件中的设置来判断图片的加载大小
 * 能够自动取消正在加载的图片请求，当控件从此处移除时
 * 能够判断当前已经显示的图片是否和需要加载的图片一致
 */
public abstract class ETNetImageView extends ETImageView {
    // 图片显示地址
    private String imageUrl = null;
    // 图片默认显示
    private int defaultImageResId;
    // 图片加载错误显示
    private int errorImageResId;
    // 是否缓存到内存的加载
    private boolean cacheMemory;
    // 图片加载的回调函数
    private LoadCallback callback;
    // 是否使用动画显示
    private boolean animationShow = false;
    // 上一次的时候是否是使用内存缓存
    private boolean lastMemoryCache = false;
    // 缓存方式是否切换
    private boolean cacheChanged = false;
    // 当前的图片加载请求
    private ImageLoader.ImageResult request;
    // 图片加载器
    private ImageLoader imageLoader;
    // 图片加载中是否继续显示占位图
    private boolean keepPlaceholder;
    // 挂载时是否需要重新加载
    private boolean pendingReload = false;

    public void onReset() {
    }

    public void setIsRecyclerView(boolean isRecyclerView) {
    }

    /**
     * 异步加载的callback
     */
    public interface LoadCallback {
        void onSuccess(ETNetImageView imageView);

        void onError(ETNetImageView imageView, String error);
    }

    public ETNetImageView(Context context) {
        super(context);
    }

    public ETNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ETNetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 动画显示图片
     */
    private void fadeIn() {
        // 显示动画
        if (Build.VERSION.SDK_INT >= 14) {
            // On API 14 and above the alpha property is animated from 0.4 to fully opaque over 250
            // ms; older versions run the equivalent view animation.
            ObjectAnimator myFadeInAnimation = ObjectAnimator.ofFloat(this, ImageView.ALPHA,
                    new float[]{0.4f, 1.0F});
            myFadeInAnimation.setDuration(250);
            myFadeInAnimation.start();
        } else {
            Animation myFadeInAnimation = new AlphaAnimation(0.4f, 1.0F);
            myFadeInAnimation.setDuration(250);
            startAnimation(myFadeInAnimation);
        }
    }

    /**
     * Reads an int field declared on ImageView itself, such as mMaxWidth, from the given instance
     * by reflection. Only values strictly between 0 and Integer.MAX_VALUE are kept, so a maximum
     * left at Integer.MAX_VALUE, a missing field or any reflection failure gives 0.
     */
    private int readIntField(Object instance, String fieldName) {
        int value = 0;
        Class superClazz = ImageView.class;
        try {
            Field maxWidthField = superClazz.getDeclaredField(fieldName);
            maxWidthField.setAccessible(true);
            int fieldValue = (int) maxWidthField.get(instance);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 加载图片
     *
     * @param allowFade        立即返回的结果也使用渐变效果
     * @param cacheMemory      使用内存缓存
     * @param keepPlaceholder  继续使用占位图
     */
    private void loadImage(boolean allowFade, boolean cacheMemory,
                           final boolean keepPlaceholder) {
        // 测量宽度
        int mWidth = getViewWidth();

        // 宽高是否都是包裹内容
        boolean wrapHeight = getLayoutParams() != null
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;

        // 如果本身预加载默认图片的时候，控件不具备尺寸则暂时设定默认图片
        if (mWidth == 0 && !wrapHeight) {
            setTheImageResource(defaultImageResId);
            return;
        }

        // display turns a null url into an empty string, so both land here: the pending request is
        // cancelled, the default image is shown and the callback is told the address is empty.
        if (TextUtils.isEmpty(imageUrl)) {
            if (request != null) {
                request.cancel();
                request = null;
            }

            setTheImageResource(defaultImageResId);
            if (callback != null) {
                callback.onError(this, "图片地址为空！");
            }
            return;
        }

        // 加载使用的宽度
        int loadWidth;
        // A view 300 px wide loads at 300; a width of 0 loads at the full display width instead.
        switch (mWidth) {
            case 0:
                loadWidth = getResources().getDisplayMetrics().widthPixels;
                break;
            default:
                loadWidth = mWidth;
                break;
        }

        // True when the memory-cache choice differs from the previous load, which forces a new
        // request even for the same url.
        cacheChanged = (lastMemoryCache == cacheMemory) ?
                false : true;
        // 如果存在正在下载中的图片就取消
        if (request != null && request.getUrl() != null) {
            // A request for the same url with the same cache choice is left running and nothing
            // new starts; a different url or a changed cache choice cancels it first.
            if (!request.getUrl().equals(imageUrl) || cacheChanged) {
                request.cancel();
                if (!keepPlaceholder) {
                    // 如果不需要继续显示占位图，则显示默认图片
                    setTheImageResource(defaultImageResId);
                }
            } else {
                return;
            }
        }

        // 加载图片
        request = imageLoader.load(imageUrl,
                new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onError(LoadException loadError) {
                        // Only the error image changes here, and only when one was set; the
                        // LoadCallback is not called on this path.
                        if (errorImageResId != 0) {
                            setTheImageResource(errorImageResId);
                        }
                    }

                    @Override
                    public void onSuccess(final ImageLoader.ImageResult result, boolean doNotFade) {
                        // doNotFade marks a result that came back at once. With allowFade, it is
                        // re-dispatched through post with doNotFade set to false, so applyResult
                        // may fade it in. display always passes allowFade false.
                        if (doNotFade && allowFade) {
                            ETNetImageView.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    onSuccess(result, false);
                                }
                            });
                            return;
                        }
                        applyResult(result, doNotFade, true);
                    }
                }, loadWidth,
                cacheMemory ? NetworkRequest.CachePolicy.MEMORY
                        : NetworkRequest.CachePolicy.AUTO, keepPlaceholder,
                false);
        // Recorded after the load starts so the next call can tell whether the cache choice
        // changed.
        lastMemoryCache = cacheMemory;
    }

    /**
     * 应用图片到控件上
     *
     * @param result          需要应用的图片
     * @param doNotFade       是否立即返回的结果（立即返回时不展示动画）
     * @param allowAnimation  是否允许显示动画
     */
    private void applyResult(ImageLoader.ImageResult result, boolean doNotFade,
                             boolean allowAnimation) {
        // 显示图片
        if (result.getBitmap() != null) {
            setImageBitmap(result.getBitmap());

            if (callback != null) {
                callback.onSuccess(this);
            }

            // 显示动画
            if (!doNotFade && allowAnimation && animationShow) {
                // The fade runs only for results that did not come back at once, when animation is
                // allowed and setIsAnimationShow(true) was called.
                fadeIn();
            }
        } else {
            // A result without a bitmap shows the default image and does not call the callback.
            setTheImageResource(defaultImageResId);
        }
    }

    /**
     * 设置图片
     *
     * @param resId
     *         需要显示的图片的资源id
     */
    private void setTheImageResource(final int resId) {
        // Calls the ImageView method directly. This bypasses the setImageResource override below,
        // which would cancel the current request and clear imageUrl.
        super.setImageResource(resId);
    }

    /**
     * 显示网络图片的方法
     *
     * @param imageUrl     显示的图片url地址
     * @param defaultIcon  默认的显示图片id
     * @param callback     图片加载监听
     * @param memoryCache  是否缓存到内存中
     * @param keepPlaceholder    是否需要在显示加载的图片的时候继续显示默认图片
     * @throws Exception 未设置图片加载器时
     */
    public void display(String imageUrl, int defaultIcon, LoadCallback callback,
                        boolean memoryCache, boolean keepPlaceholder)
            throws Exception {
        this.callback = callback;
        this.defaultImageResId = defaultIcon;
        // Null becomes an empty string, so loadImage handles both through its empty-url branch.
        this.imageUrl = imageUrl == null ? "" : imageUrl;
        this.cacheMemory = memoryCache;
        this.keepPlaceholder = keepPlaceholder;
        // The loader is fetched on every call. The fields above are already set when the exception
        // below is thrown.
        imageLoader = getImageLoader();
        if (imageLoader == null) {
            throw new Exception("Please overwrite the NetImageView and set the mImageLoader value");
        }

        // 加载图片
        loadImage(false, cacheMemory, keepPlaceholder);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Forces a redraw whenever the drawable state changes.
        invalidate();
    }

    /**
     * 由具体的子类来设置图片加载器
     *
     * @return ImageLoader 返回自己的图片加载器
     */
    protected abstract ImageLoader getImageLoader();

    /**
     * 获取此imageview的显示区域宽度
     */
    public int getViewWidth() {
        // 第一个最优，当不是第一个的时候，测量获取。主要是跟随父窗口或者自定义控件中会拿不到测量数据
        int mWidth = getWidth();
        // A width reported by layout is used as it is. Otherwise the method tries the layout
        // params, then ImageView's max width, then the screen width. MATCH_PARENT and WRAP_CONTENT
        // are negative, so both fall through to the next step.
        if (mWidth <= 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                mWidth = getWidth();
            }
            if (mWidth <= 0 && params != null) {
                mWidth = params.width;
            }
            // 第二步通过属性设置
            if (mWidth <= 0) {
                mWidth = readIntField(this, "mMaxWidth");
            }
            // 上面两步都没有取到尺寸的时候，取屏幕宽度
            if (mWidth <= 0) {
                mWidth = getResources().getDisplayMetrics().widthPixels;
            }
        }
        return mWidth;
    }

    @Override
    protected void onAttachedToWindow() {
        // Set by pause or detach. The reload passes false for memory caching, so cacheMemory is
        // false afterwards even if the earlier display used memory.
        if (pendingReload) {
            pendingReload = false;
            try {
                display(imageUrl, defaultImageResId, callback, false, keepPlaceholder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The request field is not cleared when a load finishes, so a view detached after a
        // completed load is also marked for reload on the next attach.
        if (request != null) {
            pendingReload = true;
            request.cancel();
            request = null;
        }
        super.onDetachedFromWindow();
    }

    /** Loads the current url again, e.g. after pause. */
    public void reload() {
        try {
            // Uses the stored fields. After setImageResource the url is empty, so this shows that
            // resource and reports the empty-address error to the callback.
            display(imageUrl, defaultImageResId, callback, cacheMemory, keepPlaceholder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Cancels the request in flight; it is loaded again on reload or on the next attach. */
    public void pause() {
        if (request != null) {
            pendingReload = true;
            request.cancel();
            request = null;
        }
    }

    /** Cancels the request in flight and drops the shown image, e.g. when a list row is recycled. */
    public void recycle() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        // Cleared so that a later attach does not load the dropped image again.
        pendingReload = false;
        setImageDrawable(null);
    }

    /**
     * 设置错误默认图片
     *
     * @param errorImageResId
     *            错误显示的图片
     */
    public void setErrorImageResId(int errorImageResId) {
        this.errorImageResId = errorImageResId;
    }

    @Override
    public void setImageResource(int resId) {
        if (request != null) {
            request.cancel();
            request = null;
        }
        // Clearing the url makes a later reload or attach take the empty-url branch instead of
        // fetching the old address.
        imageUrl = "";
        this.defaultImageResId = resId;
        super.setImageResource(resId);
    }

    /**
     * 设置图片加载是否使用动画显示
     *
     * @param animationShow 是否淡入显示图片; 默认为false
     */
    public void setIsAnimationShow(boolean animationShow) {
        this.animationShow = animationShow;
    }
}

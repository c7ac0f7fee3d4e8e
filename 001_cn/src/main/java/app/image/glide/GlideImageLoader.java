/*
 * Loads images into ImageView targets or into Drawable callbacks through GlideRequestHelper, and
 * picks GIF or static decoding from the URL text. Each public entry point either forwards to a
 * private loader or builds its own request. All of them turn a LoadOptions into RequestOptions
 * through buildOptions. The private loaders replace a null LoadOptions with
 * LoadOptions.forPlaceholder() first, but displayWithCallback and displayBitmap do not, so null
 * behaves differently there. Most paths catch the exception thrown when a request cannot start and
 * only log it, so callers get neither an exception nor a callback.
 */
package app.image.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import app.core.log.Logger;
import app.res.values.StyleValues;
import cn.zenrilia.baselib.component.helper.glide.config.GlideRequestHelper;

/**
 * Glide图片加载实现
 */
public class GlideImageLoader implements ImageLoader {
    
    /**
     * 构建请求选项
     */
    @SuppressLint("CheckResult")
    private RequestOptions buildOptions(LoadOptions loadOptions) {
        // Every setting below mutates this object in place and the chained return values are
        // ignored, which is why CheckResult is suppressed.
        RequestOptions options = new RequestOptions();
        
        // Placeholder, error and scale are read only when a scaleType is set. A null LoadOptions,
        // or one whose scaleType is null, falls to the else branch and gets centerCrop with no
        // placeholder or error image. Because the private loaders substitute forPlaceholder first,
        // only displayWithCallback reaches this branch with null.
        if (loadOptions != null && loadOptions.scaleType != null) {
            // -1 means no drawable. For example, new LoadOptions(-1, R, FIT_CENTER) sets only the
            // error drawable plus fitCenter.
            if (loadOptions.placeholderRes != -1) {
                options.placeholder(loadOptions.placeholderRes);
            }
            if (loadOptions.errorRes != -1) {
                options.error(loadOptions.errorRes);
            }
            
            // 设置缩放类型
            switch (loadOptions.scaleType) {
                case CENTER_CROP:
                    options.centerCrop();
                    break;
                case FIT_CENTER:
                    options.fitCenter();
                    break;
                // Any other scale type, such as FIT_XY, adds no scaling transform here.
                default:
                    break;
            }
        } else {
            // 默认配置
            options.centerCrop();
        }
        
        return options;
    }
    
    /**
     * 加载图片
     */
    private void loadImage(Context context, ImageView imageView, Object source, LoadOptions options) {
        // The null swap must come before buildOptions, so the request still gets the
        // forPlaceholder drawables and centerCrop instead of the bare else branch.
        try {
            // 如果options为null，使用默认配置
            if (options == null) {
                options = LoadOptions.forPlaceholder();
            }
            // FitTopTransformation is added after the options, so the image is finally cut to the
            // target size from its top-left corner. Only display reaches this path.
            GlideRequestHelper.with(context)
                    .load(source)
                    .apply(buildOptions(options))
                    .dontAnimate()
                    .transform(new FitTopTransformation())
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            // The failure is only logged. The load is not retried and nothing is rethrown to the
            // caller.
            Logger.e("You cannot start a load for a destroyed activity.");
        }
    }
    
    /**
     * 加载GIF
     */
    private void loadGifObject(Context context, ImageView imageView, Object source, LoadOptions options) {
        try {
            // 如果options为null，使用默认配置
            if (options == null) {
                options = LoadOptions.forPlaceholder();
            }
            // asGif makes the request decode to a GifDrawable. Unlike loadImage, neither
            // dontAnimate nor FitTopTransformation is applied here.
            GlideRequestHelper.with(context)
                    .asGif()
                    .load(source)
                    .apply(buildOptions(options))
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            Logger.e("You cannot start a load for a destroyed activity.");
        }
    }
    
    /**
     * 加载GIF并带回调
     */
    private void loadGifWithCallback(Context context, ImageView imageView, String url, LoadOptions options, GifCallback callback) {
        try {
            // 如果options为null，使用默认配置
            if (options == null) {
                options = LoadOptions.forPlaceholder();
            }
            GlideRequestHelper.with(context)
                    .asGif()
                    .load(url)
                    .apply(buildOptions(options))
                    .addListener(new RequestListener<GifDrawable>() {
                        // Failures are not passed to GifCallback, which has only a success method.
                        // Returning false lets Glide still show the error drawable if one was set.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                        
                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // After notifying, returning false leaves Glide to set the GIF on the
                            // ImageView as usual; returning true would stop that.
                            if (callback != null) {
                                callback.onGifReady(resource);
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            Logger.e("You cannot start a load for a destroyed activity.");
        }
    }
    
    /**
     * 加载Drawable
     */
    private void loadDrawableWithCallback(Context context, Object source, LoadOptions options, DrawableCallback callback) {
        try {
            // 如果options为null，使用默认配置
            if (options == null) {
                options = LoadOptions.forPlaceholder();
            }
            // No view is involved, so the Drawable goes only to this SimpleTarget. Only
            // onResourceReady is overridden, so a failed load never reaches the callback.
            GlideRequestHelper.with(context)
                    .load(source)
                    .apply(buildOptions(options))
                    .dontAnimate()
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (callback != null) {
                                callback.onDrawableReady(resource);
                            }
                        }
                    });
        } catch (IllegalArgumentException e) {
            Logger.e("You cannot start a load for a destroyed activity.");
        }
    }
    
    /**
     * 加载对象
     */
    private void loadObject(Context context, ImageView imageView, Object source, LoadOptions options) {
        try {
            // 如果options为null，使用默认配置
            if (options == null) {
                options = LoadOptions.forPlaceholder();
            }
            // Shared by displayAuto, displayObject, displayWithOptions and loadResource. The
            // source may be a URL string, an Integer resource id or any other model Glide accepts.
            GlideRequestHelper.with(context)
                    .load(source)
                    .apply(buildOptions(options))
                    .dontAnimate()
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            Logger.e("You cannot start a load for a destroyed activity.");
        }
    }
    
    @Override
    public void loadDrawable(Context context, String url, LoadOptions options, DrawableCallback callback) {
        // The url is passed on as an Object model, and options default to forPlaceholder when
        // null.
        loadDrawableWithCallback(context, url, options, callback);
    }

    @Override
    public void displayBitmap(Context context, ImageView imageView, String url) {
        // Has no try/catch and ignores LoadOptions. Placeholder and error are fixed to
        // VALUE_ID_SECOND, and the bitmap is cut from its top-left corner.
        GlideRequestHelper.with(context)
                .asBitmap()
                .load(url)
                .placeholder(StyleValues.VALUE_ID_SECOND)
                .error(StyleValues.VALUE_ID_SECOND)
                .transform(new FitTopTransformation())
                .into(imageView);
    }
    
    @Override
    public void display(Context context, ImageView imageView, String url, LoadOptions options) {
        loadImage(context, imageView, url, options);
    }
    
    @Override
    public void displayAuto(Context context, ImageView imageView, String url, LoadOptions options) {
        // GIF detection is a plain substring test. For example, "a.gif?x=1" takes the GIF path,
        // while a GIF served as "a.png" or a blank URL goes to loadObject.
        if (GifUrlCheck.isGif(url)) {
            loadGifFromUrl(context, imageView, url, options);
        } else {
            loadObject(context, imageView, url, options);
        }
    }
    
    @Override
    public void displayWithCallback(Context context, ImageView imageView, String url, LoadOptions options, LoadCallback callback) {
        // Unlike the private loaders, null options are not replaced here. A null options value
        // therefore gives centerCrop with no placeholder or error drawable.
        if (GifUrlCheck.isGif(url)) {
            try {
                GlideRequestHelper.with(context)
                        .asGif()
                        .load(url)
                        .apply(buildOptions(options))
                        .addListener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                // The callback hears of the failure first; returning false then
                                // lets Glide still set the error drawable, if any.
                                if (callback != null) {
                                    callback.onLoadFailed();
                                }
                                return false;
                            }
                            
                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onResourceReady();
                                }
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                Logger.e("You cannot start a load for a destroyed activity.");
            }
        } else {
            // The static branch adds dontAnimate, which the GIF branch lacks. It also catches any
            // Exception, not only IllegalArgumentException.
            try {
                GlideRequestHelper.with(context)
                        .load(url)
                        .apply(buildOptions(options))
                        .dontAnimate()
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onLoadFailed();
                                }
                                return false;
                            }
                            
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onResourceReady();
                                }
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (Exception e) {
                Logger.e("You cannot start a load for a destroyed activity.");
            }
        }
    }

    @Override
    public void displayGifWithCallback(Context context, ImageView imageView, String url, LoadOptions options, GifCallback callback) {
        loadGifWithCallback(context, imageView, url, options, callback);
    }

    @Override
    public void displayDefault(Context context, ImageView imageView, String url) {
        // The null options become forPlaceholder inside loadGifObject or loadObject, whichever
        // displayAuto picks.
        displayAuto(context, imageView, url, null);
    }

    @Override
    public void displayResource(Context context, ImageView imageView, int resId) {
        // With null options, loadObject applies forPlaceholder: VALUE_ID_FIRST drawables and
        // centerCrop.
        loadResource(context, imageView, resId, null);
    }

    @Override
    public void displayObject(Context context, ImageView imageView, Object model) {
        loadObject(context, imageView, model, (LoadOptions) null);
    }

    @Override
    public void displayWithOptions(Context context, ImageView imageView, Object model, LoadOptions options) {
        loadObject(context, imageView, model, options);
    }

    public void loadResource(Context context, ImageView imageView, int resId, LoadOptions options) {
        // resId is boxed to an Integer and handed to Glide as a resource model.
        loadObject(context, imageView, resId, options);
    }

    public void loadGifFromUrl(Context context, ImageView imageView, String url, LoadOptions options) {
        // Public but not declared in ImageLoader. displayAuto routes URLs containing ".gif" here.
        loadGifObject(context, imageView, url, options);
    }
}

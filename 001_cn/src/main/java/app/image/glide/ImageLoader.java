/*
 * Declares the image-loading operations callers use, and carries LoadOptions, the placeholder,
 * error and scale settings each call may pass. GlideImageLoader turns a LoadOptions into Glide
 * request options. It skips -1 resource ids, and a null scaleType makes it drop the placeholder
 * and error as well.
 */
package app.image.glide;

import android.content.Context;
import android.widget.ImageView;

import app.res.values.StyleValues;

/**
 * 图片加载接口
 */
public interface ImageLoader {
    
    /**
     * 图片加载选项
     */
    class LoadOptions {
        /**
         * -1 marks no drawable. Every constructor overwrites both ids, so -1 appears only when
         * passed in explicitly.
         */
        public int placeholderRes = -1;
        public int errorRes = -1;
        /**
         * A null scaleType makes the loader ignore both resource ids and use centerCrop. Only
         * CENTER_CROP and FIT_CENTER change scaling.
         */
        public ImageView.ScaleType scaleType;
        
        public LoadOptions(int placeholderRes, int errorRes) {
            this.placeholderRes = placeholderRes;
            this.errorRes = errorRes;
            this.scaleType = ImageView.ScaleType.CENTER_CROP;
        }
        
        public LoadOptions(int placeholderRes, int errorRes, ImageView.ScaleType scaleType) {
            this.placeholderRes = placeholderRes;
            this.errorRes = errorRes;
            this.scaleType = scaleType;
        }
        
        /**
         * Uses VALUE_ID_FIRST for both placeholder and error, like forPlaceholder, but with the
         * given scale.
         */
        public LoadOptions(ImageView.ScaleType scaleType) {
            this.placeholderRes = StyleValues.VALUE_ID_FIRST;
            this.errorRes = StyleValues.VALUE_ID_FIRST;
            this.scaleType = scaleType;
        }
        
        public static LoadOptions forPlaceholder() {
            return new LoadOptions(StyleValues.VALUE_ID_FIRST, StyleValues.VALUE_ID_FIRST, ImageView.ScaleType.CENTER_CROP);
        }
        
        /**
         * Same as forPlaceholder but with VALUE_ID_SECOND, the drawable displayBitmap also uses.
         */
        public static LoadOptions forError() {
            return new LoadOptions(StyleValues.VALUE_ID_SECOND, StyleValues.VALUE_ID_SECOND, ImageView.ScaleType.CENTER_CROP);
        }
    }
    
    /**
     * 加载图片到ImageView
     */
    void display(Context context, ImageView imageView, String url, LoadOptions options);

    /**
     * 异步加载图片为 Drawable，并在回调中返回结果
     */
    void loadDrawable(Context context, String url, LoadOptions options, DrawableCallback callback);

    /**
     * 加载Bitmap
     */
    void displayBitmap(Context context, ImageView imageView, String url);
    
    /**
     * 自动判断GIF或普通图片并加载
     */
    void displayAuto(Context context, ImageView imageView, String url, LoadOptions options);
    
    /**
     * 加载图片并带回调
     */
    void displayWithCallback(Context context, ImageView imageView, String url, LoadOptions options, LoadCallback callback);
    
    /**
     * 加载GIF并带回调
     */
    void displayGifWithCallback(Context context, ImageView imageView, String url, LoadOptions options, GifCallback callback);
    
    /**
     * 加载默认图片
     */
    void displayDefault(Context context, ImageView imageView, String url);
    
    /**
     * 加载资源图片
     */
    void displayResource(Context context, ImageView imageView, int resId);
    
    /**
     * 加载对象
     */
    void displayObject(Context context, ImageView imageView, Object object);
    
    /**
     * 加载对象并指定配置
     */
    void displayWithOptions(Context context, ImageView imageView, Object object, LoadOptions options);
    
}

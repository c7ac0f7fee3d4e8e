/*
 * Lazily creates one shared GlideImageLoader using double-checked locking and returns it as an
 * ImageLoader.
 */
package app.image.glide;

/**
 * 图片加载库持有者 - 使用单例模式
 */
public class ImageLoaderHolder {
    
    /**
     * volatile keeps the unlocked null check from seeing a partly built instance.
     */
    private static volatile ImageLoader instance = null;
    
    private ImageLoaderHolder() {
        // 私有构造函数，防止外部实例化
    }
    
    /**
     * 获取ImageLoader单例实例
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderHolder.class) {
                if (instance == null) {
                    // 使用Glide实现
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }
}

package app.image.glide;

/**
 * 图片加载回调接口
 */
public abstract class LoadCallback {
    /**
     * 资源准备完成
     */
    public abstract void onResourceReady();
    
    /**
     * 加载失败
     */
    public abstract void onLoadFailed();
}

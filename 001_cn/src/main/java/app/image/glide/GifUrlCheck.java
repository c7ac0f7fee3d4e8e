package app.image.glide;

import app.support.StringUtils;

/**
 * GIF URL验证工具类
 */
public class GifUrlCheck {
    
    /**
     * 检查URL是否为GIF格式
     * @param url 图片URL
     * @return 是否为GIF
     */
    public static boolean isGif(String url) {
        if (StringUtils.isBlank(url)) {
            return false;
        }
        // Case-sensitive substring match anywhere in the URL, including the query.
        return url.contains(".gif");
    }
}

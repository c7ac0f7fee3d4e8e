/*
 * Maps an image source to a local file and returns three strings: a local path or a fallback, the
 * source URL with any width suffix, and the local file name. HTTP sources map to a cache file in
 * tempDir, named by the MD5 hex of the URL. For the two recognized host patterns, that URL
 * includes a width-based suffix. Other sources keep their decoded last path segment under
 * destPath.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import app.support.Md5Utils;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ImagePathResolver {
    private static ImagePathResolver instance;

    /**
     * Created on first call and reused afterwards. The instance holds no state.
     */
    public static ImagePathResolver getInstance() {
        if (instance == null) {
            instance = new ImagePathResolver();
        }
        return instance;
    }

    public String[] resolveImagePath(String srcUrl, String destPath, int width) {
        String realPath = "";
        File resolveFile = null;
        String clipParams = "";
        try {
            if (srcUrl.startsWith("http")) {
                String cacheName;
                if (srcUrl.startsWith("http://files.photo-host.example")) {
                    clipParams = ".w" + ViewUtils.fitImageWidth(width) + ".jpg";
                    cacheName = Md5Utils.md5Hex((srcUrl + clipParams).getBytes());
                } else if (srcUrl.contains(".files.photo-host.example")) {
                    clipParams = "!w" + ViewUtils.fitImageWidth(width) + ".jpg";
                    cacheName = Md5Utils.md5Hex((srcUrl + clipParams).getBytes());
                } else {
                    // other hosts are cached under the hash of the raw url
                    cacheName = Md5Utils.md5Hex(srcUrl.getBytes());
                }
                // The cache name is appended directly, so tempDir must end with a
                // separator.
                resolveFile = new File(StoragePaths.tempDir + cacheName);
            } else {
                String resourceName = "";
                // The query is removed before decoding. For example, "a/b/my%20pic.jpg?x=1"
                // becomes "a/b/my pic.jpg", whose last segment is "my pic.jpg".
                if (srcUrl.contains("?")) {
                    resourceName = srcUrl.substring(0, srcUrl.indexOf("?"));
                } else {
                    resourceName = srcUrl;
                }
                try {
                    resourceName = URLDecoder.decode(resourceName, "utf-8");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                resourceName = resourceName.substring(resourceName.lastIndexOf("/") + 1);
                // An empty destPath ignores the resource name and uses the default background
                // path.
                if (TextUtils.isEmpty(destPath)) {
                    destPath = StoragePaths.defaultBgPath;
                } else {
                    destPath = destPath + resourceName;
                }
                resolveFile = new File(destPath);
            }
            if (resolveFile.exists()) {
                realPath = resolveFile.getAbsolutePath();
            } else {
                // Only the "http:" prefix clears the result, so an uncached "https" URL or a
                // missing local file returns srcUrl itself.
                if (srcUrl.startsWith("http:")) {
                    realPath = "";
                } else {
                    realPath = srcUrl;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new String[]{realPath, srcUrl + clipParams, resolveFile.getName()};
    }
}

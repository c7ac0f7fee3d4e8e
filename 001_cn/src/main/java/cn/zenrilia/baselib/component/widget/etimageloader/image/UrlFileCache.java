/*
 * File-based RequestCache. It maps http and https URLs to files inside one directory, named by the
 * MD5 hex of the URL, and treats any other string as a local path. md5 feeds toHex, getCacheFile
 * uses the result, and getCachedPath checks whether that file exists.
 */
package cn.zenrilia.baselib.component.widget.etimageloader.image;

import network.download.RequestCache;
import network.download.RequestLog;

import java.io.File;
import java.security.MessageDigest;

public class UrlFileCache implements RequestCache {
    private File cacheDir;

    public UrlFileCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    private byte[] md5(byte[] bs) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (digest != null) {
            digest.update(bs);
            return digest.digest();
        }
        return null;
    }

    private String toHex(byte[] bytes) {
        if (bytes == null)
            return null;

        // Each byte yields two lowercase hex digits, so a 16-byte MD5 becomes a 32-character file
        // name.
        StringBuilder ret = new StringBuilder(bytes.length << 1);
        for (int i = 0; i < bytes.length; i++) {
            ret.append(
                    "0123456789abcdef".charAt((bytes[i] >> 4) & 0x0f))
                    .append("0123456789abcdef".charAt(bytes[i] & 0x0f));
        }
        return ret.toString();
    }

    private String md5Hex(byte[] bs) {
        return toHex(md5(bs));
    }

    @Override
    public String getCachedPath(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            return file.getAbsolutePath();
        }

        // Null means nothing is cached yet for this url.
        return null;
    }

    @Override
    public File getCacheFile(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            File file = new File(cacheDir, md5Hex(url.getBytes()));
            return file;
        } else {
            return new File(url);
        }
    }

    @Override
    public void initialize() {
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                // If the directory cannot be created, the failure is only logged.
                RequestLog.warn("Unable to create cache dir %s",
                        cacheDir.getAbsolutePath());
            }
        }
    }

}

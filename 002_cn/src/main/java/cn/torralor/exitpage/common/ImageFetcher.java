package cn.torralor.exitpage.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ad.cache.AppLogger;

/**
 * Fetches an image URL into a cache directory (one file per URL) and decodes it, scaled down to
 * about the width asked for. Blocking: call it off the UI thread where the file may be missing.
 */
public class ImageFetcher {
    private final String cacheDir;

    public ImageFetcher(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Null when the URL is empty or the image can't be fetched or decoded. options, when given,
     * are used for the decode (their sample size is set here).
     */
    public Bitmap fetchBitmap(String url, int width, BitmapFactory.Options options) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = getCacheFile(url);
        if (file == null || !file.exists()) {
            file = download(url);
        }
        if (file == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options decode = options != null ? options : new BitmapFactory.Options();
        decode.inJustDecodeBounds = false;
        decode.inSampleSize = 1;
        if (width > 0) {
            while (bounds.outWidth / (decode.inSampleSize * 2) >= width) {
                decode.inSampleSize *= 2;
            }
        }
        return BitmapFactory.decodeFile(file.getPath(), decode);
    }

    private File getCacheFile(String url) {
        if (TextUtils.isEmpty(cacheDir)) {
            return null;
        }
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    private File download(String url) {
        File file = getCacheFile(url);
        if (file == null) {
            return null;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        File tmp = new File(file.getPath() + ".tmp");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            return tmp.renameTo(file) ? file : null;
        } catch (IOException e) {
            AppLogger.debug("ImageFetcher " + url + ": " + e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
            if (connection != null) connection.disconnect();
            if (tmp.exists()) tmp.delete();
        }
    }
}

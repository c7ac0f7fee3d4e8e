/*
 * Downloads an image from a URL on a shared thread pool and writes it to the Pictures folder of
 * external storage under a timestamp-based name. download picks a file extension from the URL's
 * ending and queues a DownloadThread, whose run calls saveImage on a pool worker. A single
 * Callback, shared by every download on the singleton, receives the saved path or an error.
 */
package cn.zenrilia.calendar.google.common.util;

import android.os.Environment;

import app.support.StringUtils;
import app.support.ThreadPoolManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageDownloader {
  private static ImageDownloader instance;
  Callback callback;

  /**
   * Created lazily on first call and reused afterwards.
   */
  public static ImageDownloader getInstance() {
    if (instance == null) {
      instance = new ImageDownloader();
    }
    return instance;
  }

  /**
   * The callback is read when each download finishes, so replacing it also affects downloads
   * already queued.
   */
  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  private ThreadPoolExecutor executor = ThreadPoolManager.getInstance().getExecutor();

  /**
   * A blank URL fails at once on the caller's thread without queuing work. Extension example: a
   * URL ending in png gives png, while one ending in webp or a query string falls back to jpg.
   */
  public void download(String url) {
    if (StringUtils.isBlank(url)) {
      if (callback != null) {
        callback.onError();
      }
    } else {
      String ext = "jpg";
      if (url.endsWith("jpeg")) {
        ext = "jpeg";
      } else if (url.endsWith("png")) {
        ext = "png";
      } else if (url.endsWith("gif")) {
        ext = "gif";
      }
      executor.execute(new DownloadThread(url, ext));
    }
  }

  public class DownloadThread extends Thread {
    String url;
    String extension;

    DownloadThread(String url, String extension) {
      this.url = url;
      this.extension = extension;
    }

    /**
     * Runs on the executor's worker thread, since the pool calls run directly instead of starting
     * this Thread.
     */
    @Override
    public void run() {
      super.run();
      saveImage(url, extension);
    }
  }

  /**
   * Callbacks fire on the worker thread; any exception, including an HTTP error status that makes
   * getInputStream throw, ends in onError.
   */
  public void saveImage(String url1, String ext) {
    HttpURLConnection conn = null;
    InputStream is = null;
    BufferedOutputStream bos = null;
    try {
      URL url = new URL(url1);
      conn = (HttpURLConnection) url.openConnection();
      conn.connect();
      is = conn.getInputStream();
      PushbackInputStream pbis = new PushbackInputStream(new BufferedInputStream(is, 1024));
      File folder = new File(Environment.getExternalStorageDirectory() + "/Pictures");
      if (!folder.exists()) {
        folder.mkdirs();
      }
      // The name is the current time in milliseconds plus the extension, for example <millis>.png.
      String url2 = folder.getAbsolutePath() + "/" + System.currentTimeMillis() + "." + ext;
      File file = new File(url2);
      if (!file.exists()) {
        file.createNewFile();
      }
      bos = new BufferedOutputStream(new FileOutputStream(file), 1024);
      byte[] buf = new byte[1024];
      int len = 0;
      while ((len = pbis.read(buf)) != -1) {
        bos.write(buf, 0, len);
      }
      // Make sure the whole file is on disk before the callback reads it
      bos.flush();
      if (callback != null) {
        callback.onSuccess(url2);
      }
      pbis.close();
      is.close();
      conn.disconnect();
      bos.close();
    } catch (Exception e) {
      if (callback != null) {
        callback.onError();
      }
    } finally {
      if (bos != null) {
        try {
          bos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  public interface Callback {
    void onSuccess(String url);

    void onError();
  }
}

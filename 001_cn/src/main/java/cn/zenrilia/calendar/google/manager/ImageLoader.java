/*
 * Downloads remote images on a small thread pool, decodes them as bitmaps and caches them as files
 * under one directory. loadBitmap names the cache file after the URL's last path segment. On a
 * hit, it reads that file back on the caller's thread. On a miss, it queues a download that writes
 * the file and posts the bitmap back through a Handler. downloadToFile does the same fetch
 * synchronously, naming the file by the MD5 hex of the URL. shutdown stops the executor that both
 * loading paths share.
 */
package cn.zenrilia.calendar.google.manager;

import app.support.Md5Utils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
    /**
     * Paths are built by plain string concatenation, so this value needs a trailing separator for
     * files to land inside the directory.
     */
    public String cacheDir = "";
    private boolean useFixedName = false;

    public ThreadPoolExecutor executor;

    private BlockingQueue<Runnable> taskQueue;
    public ImageLoader(Context context){
        cacheDir = StoragePaths.tempDir;
        taskQueue = new LinkedBlockingQueue<Runnable>();
        if (executor == null){
            // With an unbounded queue the pool stays at two threads, and extra tasks wait in the
            // queue instead of starting a third.
            executor = new ThreadPoolExecutor(2,3,60L, TimeUnit.SECONDS,taskQueue);
        }
    }

    /**
     * Queued tasks still run after shutdown. Later cache misses then hit a null executor, and the
     * catch-all around execute logs the resulting exception.
     */
    public void shutdown(){
        if (executor != null){
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Blocking download. localFileName only selects PNG versus JPEG, and the returned path is
     * given even when fetching or writing failed, so the file may not exist.
     */
    public String downloadToFile(String remoteUrl,String localFileName){
        File dir = new File(cacheDir);
        if (!dir.exists()){
            dir.mkdirs();
        }
        File file = new File(cacheDir + Md5Utils.md5Hex(remoteUrl.getBytes()));
        InputStream streamIn = null;
        Bitmap bitmap = null;
        FileOutputStream os = null;

        try {
            URLConnection conn = new URL(remoteUrl).openConnection();
            conn.connect();
            streamIn = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(streamIn);
            // The file is written only while external storage is mounted; otherwise the decoded
            // bitmap is just discarded.
            if (isExternalStorageMounted()) {
                os = new FileOutputStream(file);
                if (bitmap.compress(localFileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os)){
                    os.flush();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }finally {
            try {
                if (streamIn != null)
                    streamIn.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The bitmap was needed only for re-encoding to disk, so its memory is released at
            // once.
            if (bitmap != null){
                bitmap.recycle();
            }
        }
        return file.getAbsolutePath();
    }
    public boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    private PathCallback listener;
    public interface BitmapCallback {
        public void onBitmap(Bitmap icon, String path);
    }
    public interface PathCallback {
        public  void onPath(String path);
    }

    public void loadBitmap(final String url, final BitmapCallback callback) {

        // A null or empty URL returns without ever invoking the callback.
        if (TextUtils.isEmpty(url)) return;

        String u = url;
        if (u.contains("?")) {
            u = u.substring(0, u.indexOf("?"));
        }

        u = URLDecoder.decode(u);
        String filename = null;
        if (useFixedName) {
            filename = "themeicon.jpg";
        } else {
            filename = u.substring(u.lastIndexOf("/") + 1);
        }
        final File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File file = new File(cacheDir + filename);
        // The listener gets the cache path before loading, whether or not the file already exists.
        if(listener != null){
            listener.onPath(cacheDir + filename);
        }
        // Cache hit: decoded synchronously on the caller's thread, and the callback runs before
        // the stream closes. An undecodable file yields a null bitmap.
        if (file.exists()) {

            try {

                FileInputStream streamIn = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeStream(streamIn);
                callback.onBitmap(bitmap, url);
                streamIn.close();

            } catch (FileNotFoundException exception) {
                exception.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }

        } else {

            // Built on the calling thread, so it binds to that thread's Looper and delivers
            // results there; the caller must have a Looper.
            final Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        if (callback != null) {
                            callback.onBitmap((Bitmap) msg.obj, url);
                        }

                    }
                }
            };

            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        InputStream streamIn = null;
                        Bitmap bitmap = null;
                        FileOutputStream os = null;
                        try {
                            URLConnection conn = new URL(url).openConnection();
                            conn.connect();
                            streamIn = conn.getInputStream();
                            bitmap = BitmapFactory.decodeStream(streamIn);
                            // Only a decoded bitmap is written, so a failed fetch leaves no cache
                            // file and the next call downloads again.
                            if (isExternalStorageMounted() && bitmap != null) {
                                os = new FileOutputStream(file);
                                if (bitmap.compress(file.getName().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os)){
                                    os.flush();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }finally {
                            try {
                                if (streamIn != null)
                                    streamIn.close();
                                if (os != null)
                                    os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Sent even after a failure, so the callback may receive null. The
                        // untrimmed url is passed back to it.
                        handler.obtainMessage(0, bitmap).sendToTarget();
                    }
                });
            }catch (RejectedExecutionException e){
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Same pool setup as the Context constructor, but with a caller-chosen directory that also
     * needs a trailing separator.
     */
    public ImageLoader(String dir) {
        cacheDir = dir;
        taskQueue = new LinkedBlockingQueue<Runnable>();
        executor = new ThreadPoolExecutor(2,3,60L, TimeUnit.SECONDS,taskQueue);
    }
}

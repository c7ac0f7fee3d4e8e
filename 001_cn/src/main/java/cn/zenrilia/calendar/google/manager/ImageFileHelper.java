/*
 * Manages local image files: it copies and renames files under names taken from the last path
 * segment of a URL, builds downscaled thumbnail caches keyed by an MD5 of the image URL, downloads
 * remote images into the record directory on a background thread, and deletes directory trees.
 * copyFile, loadImage and renameByUrl derive file names the same way: they drop the query,
 * URL-decode, and keep the text after the last slash. A file saved by one of them can therefore be
 * found by another. Downloads in progress are listed in the shared downloadingUrls, and their
 * results reach an OnImageReadyListener through a Handler.
 */
package cn.zenrilia.calendar.google.manager;

import app.support.Md5Utils;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ImageFileHelper {

    /**
     * URLs currently being downloaded by loadImage. Each is added when its thread starts and
     * removed after the listener message is sent, both times under a lock on the list itself, so
     * other code reading it needs the same lock.
     */
    public static ArrayList<String> downloadingUrls = new ArrayList<>();

    /**
     * 复制单个文件
     * @param fromFile 原文件路径+文件名
     * @param filePath 用于获取目标文件名的地址
     * @param saveFolder 目标文件夹路径
     */
    public static void copyFile(String fromFile,String filePath, String saveFolder) throws IOException{
        // A missing source is not an error; the method just returns without creating anything.
        File oldFile = new File(fromFile);
        if (!oldFile.exists()) {
            return;
        }
        //获取文件名
        if (filePath.contains("?")) {
            filePath = filePath.substring(0, filePath.indexOf("?"));
        }
        filePath = URLDecoder.decode(filePath);
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

        File newFile = new File(saveFolder);
        if (!newFile.exists()) {
            newFile.mkdirs();
        }
        // saveFolder is joined by plain concatenation, so it must end with a path separator. An
        // existing target is kept as is and never overwritten.
        File tofile = new File(saveFolder + fileName);
        if (tofile.exists()) {
            return;
        }
        BufferedInputStream fis = null;
        BufferedOutputStream fos = null;
        try {
            fis = new BufferedInputStream(new FileInputStream(oldFile));
            fos = new BufferedOutputStream(new FileOutputStream(tofile));
            // Copies in 5 KB chunks. The finally block closes both streams even if a read or write
            // throws, and the IOException still reaches the caller.
            byte[]  buf = new byte[5*1024];
            int len;
            while ((len = fis.read(buf)) != -1) {
                fos.write(buf,0,len);
            }
            fos.flush();
        }finally {
            if (fis != null){
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * 捕获缩略图
     *
     * @param originPath  需要捕获的原路径
     * @param netLoadPath 如果捕获url不一致则使用该参数
     * @param thumbWidth   需要捕获的尺寸
     * @return 缓存文件名，失败时返回null
     */
    public static String createThumbnail(String originPath, String netLoadPath, int thumbWidth) {
        // An empty network path gives null before any file work, so a thumbnail cannot be made
        // from originPath alone.
        if(TextUtils.isEmpty(netLoadPath)){
            return null;
        }
        //按尺寸拼接图片地址
        if (netLoadPath.startsWith("http://img.media-host.example")) {
            netLoadPath += ".w" + ViewUtils.fitImageWidth(thumbWidth) + ".jpg";
        } else if (netLoadPath.contains(".img.media-host.example")) {
            netLoadPath = netLoadPath.replaceAll("!w[0-9]*\\.jpg", "") + "!w" + ViewUtils.fitImageWidth(thumbWidth) + ".jpg";
        }
        //生成缓存文件名
        String fileName = Md5Utils.md5Hex(netLoadPath.getBytes());
        //判断缓存文件是否存在
        File thumbFile = new File(StoragePaths.tempDir + fileName);
        //文件存在直接返回
        if (thumbFile.exists() && thumbFile.length() > 0) {
            return fileName;
        }
        //生成缩略图
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image dimensions into outWidth, without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            //获得图片的尺寸
            BitmapFactory.decodeFile(originPath, options);

            try {
                options.inJustDecodeBounds = false;
                //图片缩放比例
                int nRatio;
                // Integer division: outWidth 1200 with thumbWidth 300 gives 4, 1000 with 300 gives
                // 3, and 200 with 300 gives 0, which becomes 1 below. A thumbWidth of zero or less
                // decodes at full size.
                if (thumbWidth > 0) {
                    nRatio = options.outWidth / thumbWidth;
                } else {
                    nRatio = 1;
                }
                //获取指定以图片大小，图片尺寸比实际尺寸小
                options.inSampleSize = nRatio > 0 ? nRatio : 1;
                //解码图片获得Bitmap对象
                Bitmap cropBitmap = BitmapFactory.decodeFile(originPath, options);
                try {

                    FileOutputStream fileOutputStream = new FileOutputStream(thumbFile);
                    try {
                        // Files ending in .png (case-insensitive) are saved as PNG and all others
                        // as JPEG, both at quality 70. The finally block closes the stream again
                        // after the inner close.
                        if (originPath.toLowerCase().endsWith(".png")) {
                            if (cropBitmap.compress(Bitmap.CompressFormat.PNG, 70, fileOutputStream)) {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            }
                        } else {
                            if (cropBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream)) {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            }
                        }
                        cropBitmap.recycle();
                    } finally {
                        fileOutputStream.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    //并删除生成的缓存文件
                    if (thumbFile.exists()){
                        thumbFile.delete();
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                //并删除生成的缓存文件
                if (thumbFile.exists()){
                    thumbFile.delete();
                }
                return null;
            }
        }catch (Exception e) {
            e.printStackTrace();
            //并删除生成的缓存文件
            if (thumbFile.exists()){
                thumbFile.delete();
            }
            return null;
        }
        return fileName;
    }

    /**
     * Deletes depth-first, so children are removed before their directory. A path that does not
     * exist is neither file nor directory, so nothing happens; a null listFiles result is handled
     * like an empty directory.
     */
    public static void deleteRecursively(File roots) {
        if (roots.isFile()) {
            roots.delete();
        } else if (roots.isDirectory()) {
            File[] files = roots.listFiles();
            if (files == null || files.length == 0) {
                roots.delete();
            } else {
                for (int a = 0; a < files.length; a++) {
                    deleteRecursively(files[a]);
                }
                roots.delete();
            }
        }
    }

    /**
     * Callback for loadImage downloads; it receives the local path and the original url.
     */
    public interface OnImageReadyListener {
        public void onImageReady(String imagePath, String url);
    }

    /**
     * Returns a local path at once when one is known, otherwise null. For http URLs the file is
     * then fetched asynchronously and the listener is told later.
     */
    public static String loadImage(final String url, final OnImageReadyListener listener) {

        String path = null;
        // A null or empty url returns null without touching storage.
        if (url == null || (url != null && url.equals(""))) {
            return path;
        }

        String urlpath = url;
        if (urlpath.contains("?")) {
            urlpath = urlpath.substring(0, urlpath.indexOf("?"));
        }
        urlpath = URLDecoder.decode(urlpath);
        String filename = urlpath.substring(urlpath.lastIndexOf("/") + 1);

        // The record directory is created on demand so the existence check and the later
        // FileOutputStream can use it.
        File folder = new File(StoragePaths.recordDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        final File localfile = new File(StoragePaths.recordDir + filename);
        // A file already in the record directory under the derived name is returned immediately,
        // and no listener call is made.
        if (localfile.exists()) {
            return StoragePaths.recordDir + filename;
        }

        // A Handler built with no Looper argument binds to the calling thread's Looper, so
        // loadImage must be called from a thread that has one. handleMessage then runs the
        // listener on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (listener != null) {
                    listener.onImageReady((String) msg.obj, url);
                }
            }
        };

        // Non-http urls are looked up in the upload table by their record-directory path. Only a
        // row with flag 1 and a non-empty neturl gives a path, named after neturl's last segment;
        // otherwise the result is null. No download or listener call happens on this branch.
        if (!url.startsWith("http")) {
            Cursor cursor = CalendarDatabase.getInstance(ApplicationManager.appContext).findUploadImage(StoragePaths.recordDir + filename);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        int flag = cursor.getInt(cursor.getColumnIndex("flag"));
                        String neturl = cursor.getString(cursor.getColumnIndex("neturl"));
                        if (flag == 1 && neturl != null && !neturl.equals("")) {
                            path = StoragePaths.recordDir + neturl.substring(neturl.lastIndexOf("/") + 1);
                        }
                    }
                }
                cursor.close();
            }
            return path;
        }

        // Each call starts its own thread, and the url stays registered in downloadingUrls for the
        // whole transfer.
        new Thread() {
            @Override
            public void run() {
                synchronized (downloadingUrls) {
                    downloadingUrls.add(url);
                }
                InputStream in = null;
                PushbackInputStream ip = null;
                BufferedOutputStream out = null;
                try {
                    URL httpUrl = new URL(url);
                    URLConnection connection = httpUrl.openConnection();
                    connection.connect();
                    in = connection.getInputStream();
                    // Bytes are copied unchanged through a 256-byte buffered stream in 128-byte
                    // reads; nothing is ever unread into the pushback stream.
                    ip = new PushbackInputStream(new BufferedInputStream(in, 256));//使用缓冲流，加快数据读取速度
                    out = new BufferedOutputStream(new FileOutputStream(localfile), 256);
                    byte[] buffer = new byte[128];
                    int len;
                    while ((len = ip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed download deletes the partial local file.
                    localfile.delete();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (ip != null) {
                            ip.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The message with the expected local path is sent after the streams close,
                // whether or not the download succeeded. The path given to the listener may
                // therefore not exist.
                Message msg = handler.obtainMessage(0, StoragePaths.recordDir + filename);
                handler.sendMessage(msg);
                synchronized (downloadingUrls) {
                    downloadingUrls.remove(url);
                }
            }
        }.start();

        // The http branch always returns null; the caller gets the path only through the listener.
        return null;
    }

    /**
     * Renames the file within its own directory to the name derived from url (query dropped,
     * decoded, last segment). Returns false if the old file is missing or renameTo fails.
     */
    public static boolean renameByUrl(String oldfilePath, String url) {
        File oldfile = new File(oldfilePath);
        if (!oldfile.exists()) {
            return false;
        }
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        url = URLDecoder.decode(url);
        String filename = url.substring(url.lastIndexOf("/") + 1);
        File newfile = new File(oldfile.getParent() + "/" + filename);
        return oldfile.renameTo(newfile);
    }

    /**
     * 读取流中的文本内容
     * @param inputStream
     * @return String
     */
    public static String readStreamToString(InputStream inputStream) {
        // readLine drops line terminators, so lines are joined without separators. The reader uses
        // the platform default charset.
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String inputStr;
            while ((inputStr = bufferedReader.readLine()) != null) {
                builder.append(inputStr);
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {

                }
            }
        }
        String jsonString = builder.toString();
        return jsonString;
    }
}

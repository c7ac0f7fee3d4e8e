/*
 * Downloads an image from the URL passed to execute, scales it to 88x88, draws a 40x40 menu icon
 * at its center and writes the result as temp.jpg in the temp directory. The background step
 * returns the file path, or an empty string if any step throws. onPostExecute hands that value to
 * the listener on the UI thread. Each run reuses the same file name, so a later run overwrites the
 * earlier image.
 */
package cn.zenrilia.calendar.google.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述:下载图片并保存
 *
 */
public class IconDownloadTask extends AsyncTask<String, Double, String> {


    public interface ResultCallback {
        void onResult(String result);
    }

    /**
     * Optional. It must be set before the task finishes, since onPostExecute reads it at that
     * point.
     */
    ResultCallback listener;
    private String cachePath;


    /**
     * Used only to load the overlay drawable from resources.
     */
    Activity activity;

    public IconDownloadTask(Activity activity){
        this.activity = activity;
    }

    /**
     * Renders the drawable into a fixed 40x40 bitmap and uses a config with alpha only when the
     * drawable is not opaque. Returns null if creation fails.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(
                    40,
                    40,
                    // Get drawable's opacity
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            // Create canvas,use background as canvas to create
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, 40, 40);
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Copies backBmp and draws frontBmp centered on it. For an 88x88 back and a 40x40 front, the
     * offset is 44-20 = 24 on each axis.
     */
    private Bitmap overlayCenter(Bitmap backBmp, Bitmap frontBmp) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(backBmp.getWidth(), backBmp.getHeight(),
                    backBmp.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(backBmp, new Matrix(), null);
            canvas.drawBitmap(frontBmp, backBmp.getWidth() / 2 - frontBmp.getWidth() / 2,
                    backBmp.getHeight() / 2 - frontBmp.getHeight() / 2, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected String doInBackground(String... params) {
        // 首先保存图片

        cachePath = StoragePaths.tempDir;

        try {
            URL url = new URL(params[0]);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            //返回一个表示图片的Bitmap的对象
            Bitmap myBitmap = BitmapFactory.decodeStream(is);

            int w = myBitmap.getWidth();
            int h = myBitmap.getHeight();


            Matrix matrix = new Matrix();

            // Independent factors stretch any source to exactly 88x88, e.g. 176x44 scales by 0.5
            // and 2.0.
            float scaleWidth = 88.0F / w;//获取宽与需要缩放的比例
            float scaleHeight = 88.0F / h;

            matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
            Bitmap resizeBmp = Bitmap.createBitmap(myBitmap, 0, 0, w, h, matrix, true);

            // A null bitmap or file anywhere in this chain throws and ends in the empty-string
            // result.
            cachePath =  saveTempJpeg(overlayCenter(resizeBmp, drawableToBitmap((activity.getResources().getDrawable(R.drawable.ic_tool_bar_menu))))).getPath();
        } catch (Exception e) {
            return "";
        }

        return cachePath;
    }

    public File saveTempJpeg(Bitmap bmp) {
        File f = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes to JPEG at quality 50 in memory first, then copies the bytes to disk in 1 KB
            // chunks.
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            File dir = new File(cachePath);
            dir.getFreeSpace();

            if (!dir.exists()) {
                dir.mkdirs();
            }
            f = new File(dir.getPath(), "temp.jpg");
            f.createNewFile();

            // false opens the file for overwrite rather than append.
            FileOutputStream fo = new FileOutputStream(f, false);
            InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            byte[] buffer = new byte[1024];

            while (true) {
                int n = isBm.read(buffer);
                if (n == -1) {
                    break;
                }
                fo.write(buffer, 0, n);
            }
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // f is assigned before writing starts, so a failure during the write still returns the
        // file.
        return f;
    }


    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    // 此处为UI操作，运行在UI线程
    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onResult(result);

        }
        super.onPostExecute(result);
    }
}

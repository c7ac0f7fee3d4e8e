/*
 * Downloads the image at the first URL parameter and centre-crops it to 420x336. It then centres a
 * 100x100 rendering of the app logo on it, saves the result as a JPEG and hands the file path to
 * the callback on the UI thread. Data flows from doInBackground through drawableToBitmap4Black and
 * overlayBitmap to saveBitmap, then to onPostExecute. resultPath is shared state: doInBackground
 * sets it to the temp directory, saveBitmap reads it as the target folder, and it is then
 * overwritten with the saved file path.
 */
package cn.zenrilia.calendar.google.mvp.ui.today.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.IconDownloadTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareImageTask extends AsyncTask<String, Double, String> {

    /**
     * Starts null. If saveBitmap is called before doInBackground, the File constructor throws on
     * null and saveBitmap returns null.
     */
    private String resultPath;
    private IconDownloadTask.ResultCallback callback;

    public ShareImageTask(Activity activity) {
    }

    /**
     * Renders at a fixed 100x100. ARGB_8888 keeps transparency for non-opaque drawables; otherwise
     * RGB_565 is used. Returns null if the drawable is null or creation fails.
     */
    public static Bitmap drawableToBitmap4Black(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(
                    100,
                    100,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, 100, 100);
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Copies bmp1, then draws bmp2 centred on it. With a 420x336 base and a 100x100 logo, the logo
     * goes at (160, 118). A null bmp1 gives null. A null bmp2 throws after the copy is drawn, so
     * bmp1's copy comes back without an overlay.
     */
    private Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = null;
        try {
            bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmp1, new Matrix(), null);
            canvas.drawBitmap(bmp2, bmp1.getWidth() / 2f - bmp2.getWidth()/2f, bmp1.getHeight()/2f - bmp2.getHeight()/2f, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmOverlay;
    }

    @Override
    protected String doInBackground(String... params) {
        // Set first so saveBitmap writes into the temp directory. If no thumbnail is made, the
        // bare directory path is returned.
        resultPath = StoragePaths.tempDir;
        try {
            URL url = new URL(params[0]);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            Bitmap image_source;
            // The nested finally blocks close the stream and then disconnect, even when decoding
            // throws.
            try {
                urlConnection.setDoInput(true);
                urlConnection.connect();
                InputStream in = urlConnection.getInputStream();
                try {
                    // decodeStream gives null for bytes that are not an image. extractThumbnail
                    // then returns null, so the temp directory path comes back.
                    image_source = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                urlConnection.disconnect();
            }
            // Scales and centre-crops to exactly 420x336. OPTIONS_RECYCLE_INPUT recycles
            // image_source, so it must not be used afterwards.
            Bitmap img_processed = ThumbnailUtils.extractThumbnail(image_source, 420, 336, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            if (img_processed != null) {
                Bitmap logo = drawableToBitmap4Black(ApplicationManager.appContext.getDrawable(R.drawable.ic_app_logo));
                Bitmap result = overlayBitmap(img_processed, logo);
                // A null return from saveBitmap makes getPath throw, which the outer catch turns
                // into an empty result.
                File cacheFile = saveBitmap(result);
                resultPath = cacheFile.getPath();
            }
        } catch (Exception e) {
            // A malformed URL, a network error or a failed save all give the callback an empty
            // string.
            return "";
        }
        return resultPath;
    }

    public File saveBitmap(Bitmap bitmap){
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        File file = null;
        FileOutputStream fos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Encodes at JPEG quality 50 into memory before anything touches the disk.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

            File filesDir = new File(resultPath);
            filesDir.getFreeSpace();
            if(!filesDir.exists()){
                filesDir.mkdirs();
            }

            // The fixed name means each run overwrites the last image. createNewFile does nothing
            // when the file exists, and the non-appending stream truncates it.
            File file1 = new File(filesDir.getPath(), "temp.jpg");
            file = file1;
            file1.createNewFile();
            fos = new FileOutputStream(file1, false);
            is = new ByteArrayInputStream(baos.toByteArray());
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        }catch (Exception e){
            e.printStackTrace();
            file = null;
        }finally {
            // Only fos and is are closed; closing a ByteArrayOutputStream has no effect, so baos
            // is left as is.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Must be set before the task finishes, or the result is dropped.
     */
    public void setListener(IconDownloadTask.ResultCallback listener) {
        callback = listener;
    }

    @Override
    protected void onPostExecute(String apkPath) {
        if (callback != null) {
            callback.onResult(apkPath);
        }
        super.onPostExecute(apkPath);
    }
}

/*
 * Renders an activity window, view groups or a layered watermark view into bitmaps and saves them
 * as JPEG files, mostly to shot.jpg under StoragePaths.tempDir. Capture methods draw a view onto a
 * Canvas backed by a new bitmap. The save entry points pass that bitmap to scaleAndSave, which on
 * a background thread writes it, reads it back scaled to fit 720 by 1920, and rewrites it at
 * quality 75. Results return on the main thread through SaveCallback, and scaleAndSave also
 * messages the static handler whenever one is set.
 */
package cn.zenrilia.calendar.google.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * handler and messageWhat are static; captureActivityNotify clears handler and passes its own
 * handler and message to its save through a callback, so only that save sends the message.
 */
public class ScreenshotHelper {
    /**
     * What code scaleAndSave sends to handler after a background save; it is read only when
     * handler is non-null.
     */
    private static int messageWhat;
    /**
     * Checked at the end of every scaleAndSave run, so while it is set, each save through that
     * method notifies it.
     */
    private static Handler handler;

    /**
     * Saves the window without its status bar. A null capture makes scaleAndSave return at once,
     * with no file written.
     */
    public static void captureActivity(Activity activity) {
        String shotfile = StoragePaths.tempDir + "shot.jpg";
        Bitmap bmp = captureDecorView(activity);
        saveScaledBitmap(bmp, shotfile);
    }

    public static void captureActivityNotify(Activity activity, Handler handler_, int msg_what) {
        handler = null;

        String shotfile = StoragePaths.tempDir + "shot.jpg";
        // Captured here so only the save started below notifies them.
        final Handler notifyHandler = handler_;
        final int notifyWhat = msg_what;
        Bitmap bmp = captureDecorView(activity);
        // onSaved runs on the main thread, and resFile is null only when bmp was null, so a failed
        // capture sends no message.
        saveBitmapWithCallback(bmp, shotfile, new SaveCallback() {
            @Override
            public void onSaved(File resFile) {
                if (resFile != null && notifyHandler != null) {
                    notifyHandler.sendEmptyMessage(notifyWhat);
                }
            }
        });
    }

    /**
     * Copies the decor view's drawing cache, cropped below the status bar. Returns null when there
     * is no decor view or no cache bitmap.
     */
    private static Bitmap captureDecorView(Activity activity) {
        View dv = activity.getWindow().getDecorView();
        if (dv == null)
            return null;
        // The drawing cache has to be enabled before buildDrawingCache, or getDrawingCache has
        // nothing to return.
        dv.setDrawingCacheEnabled(true);
        try {
            dv.buildDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap dvBmp = dv.getDrawingCache();
        if (dvBmp == null) {
            return null;
        }
        Rect statusBarFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarFrame);
        // The top of the visible display frame is taken as the status bar height, for example 63
        // when the app content starts 63 pixels down.
        int statusBarHeight = statusBarFrame.top;

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Starts the copy at y = statusBarHeight and keeps the rest of the cache height. For
        // example, a 1080 by 1920 cache with a top of 63 gives a 1080 by 1857 bitmap.
        Bitmap bmp = Bitmap.createBitmap(dvBmp, 0, statusBarHeight, width, dvBmp.getHeight() - statusBarHeight);
        dv.destroyDrawingCache();
        dvBmp.recycle();
        return bmp;
    }

    /**
     * Draws the group at its current size into an RGB_565 bitmap, which has no alpha. If
     * createBitmap throws (for example at zero width or height), the result is null. If draw
     * throws, a partly drawn bitmap is returned.
     */
    public static Bitmap captureGroup(ViewGroup dvg) {
        Bitmap resultBitmap = null;
        if (dvg == null)
            return resultBitmap;
        try {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            resultBitmap = Bitmap.createBitmap(dvg.getWidth(), dvg.getHeight(), Bitmap.Config.RGB_565);
            Canvas dvCanvas = new Canvas(resultBitmap);
            dvg.draw(dvCanvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    public static Bitmap captureViewGroup(ViewGroup dvg, boolean cutHeight) {
        Bitmap resultBitmap = null;
        if (dvg == null)
            return resultBitmap;
        try {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // With cutHeight, a group 1080 pixels wide yields a 1080 by 864 bitmap, and the canvas
            // clips the draw so only the group's top 864 rows appear.
            if (cutHeight) {
                //高度取宽度的80%
                resultBitmap = Bitmap.createBitmap(dvg.getWidth(), (int) (dvg.getWidth() * 0.8f), Bitmap.Config.RGB_565);
            } else {
                resultBitmap = Bitmap.createBitmap(dvg.getWidth(), dvg.getHeight(), Bitmap.Config.RGB_565);
            }
            Canvas dvCanvas = new Canvas(resultBitmap);
            dvg.draw(dvCanvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    /**
     * Uses ARGB_8888 so transparency survives, then optionally stamps map_logo 20dp in from the
     * top-left corner. The finally block recycles only the logo; the returned bitmap belongs to
     * the caller.
     */
    public static Bitmap captureGroupWithLogo(ViewGroup dvg, boolean drawLogo) {
        Bitmap resultBitmap = null;
        Bitmap logo = null;
        if (dvg == null)
            return resultBitmap;
        try {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            resultBitmap = Bitmap.createBitmap(dvg.getWidth(), dvg.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas dvCanvas = new Canvas(resultBitmap);
            dvg.draw(dvCanvas);
            if (drawLogo) {
                logo = BitmapFactory.decodeResource(ApplicationManager.appContext.getResources(), R.drawable.map_logo);
                if (logo != null) {
                    float margin = ViewUtils.dip2px(ApplicationManager.appContext, 20.0F);
                    dvCanvas.drawBitmap(logo, margin, margin, paint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (logo != null && !logo.isRecycled()) {
                logo.recycle();
            }
        }
        return resultBitmap;
    }

    /**
     * Builds a bitmap the size of the bg_image view and layers onto it the title, the logo and the
     * info layout, each according to its setting or fullDraw. A missing view or wrong view type
     * throws inside the try; if that happens before the bitmap is created, null is returned.
     */
    public static Bitmap captureWithWatermark(Context ctx, View resultView, boolean fullDraw) {
        Bitmap bitmap = null;
        Bitmap logoBmp;
        if (resultView == null)
            return bitmap;
        try {
            ETNetworkCustomView etMapView = (ETNetworkCustomView) resultView.findViewById(R.id.bg_image);
            Bitmap mapBitmap = Bitmap.createBitmap(etMapView.getWidth(), etMapView.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap = mapBitmap;
            if (null != mapBitmap) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                Canvas canvas = new Canvas(mapBitmap);
                etMapView.draw(canvas);

                // Each text or date layer is drawn by building that child's drawing cache and
                // pasting it onto the canvas at fixed dp offsets.
                if (AppSettings.getInstance(ctx).isSaveImageText() || fullDraw) {
                    TextView textView = (TextView) resultView.findViewById(R.id.title);
                    textView.setDrawingCacheEnabled(true);
                    try {
                        textView.buildDrawingCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Bitmap textBitmap = textView.getDrawingCache();
                    int drawTextWidth = textView.getMeasuredWidth();
                    // If the title is wider than minCount less two 20dp margins, it is
                    // left-aligned at 20dp; otherwise its right edge sits 20dp from minCount. For
                    // example, with minCount 1080, a 60px margin and a 500px title, x = 1080 - 60
                    // - 500 = 520. Either way, its bottom sits 56dp above maxCount.
                    if (drawTextWidth > StoragePaths.minCount - ViewUtils.dip2px(ctx, 20.0F) * 2) {
                        canvas.drawBitmap(textBitmap, ViewUtils.dip2px(ctx, 20.0F), StoragePaths.maxCount - ViewUtils.dip2px(ctx, 56.0F) - textBitmap.getHeight(), paint);
                    } else {
                        canvas.drawBitmap(textBitmap, StoragePaths.minCount - ViewUtils.dip2px(ctx, 20.0F) - drawTextWidth, StoragePaths.maxCount - ViewUtils.dip2px(ctx, 56.0F) - textBitmap.getHeight(), paint);
                    }

                    // The cache is destroyed only after drawBitmap has copied its pixels onto the
                    // canvas.
                    textView.destroyDrawingCache();
                }

                if (AppSettings.getInstance(ctx).isSaveImageDate() || fullDraw) {
                    logoBmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.map_logo);
                    canvas.drawBitmap(logoBmp, ViewUtils.dip2px(ctx, 20.0F), ViewUtils.dip2px(ctx, 30.0F), paint);
                    // The canvas has already copied the logo pixels, so the decoded logo can be
                    // recycled at once.
                    logoBmp.recycle();

                    LinearLayout dateLayout = (LinearLayout) resultView.findViewById(R.id.info_layout);
                    dateLayout.setDrawingCacheEnabled(true);
                    try {
                        dateLayout.buildDrawingCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Bitmap dateBitmap = dateLayout.getDrawingCache();
                    // The info layout goes 54dp down, below the logo, which is drawn at 30dp.
                    canvas.drawBitmap(dateBitmap, ViewUtils.dip2px(ctx, 20.0F), ViewUtils.dip2px(ctx, 54.0F), paint);
                    dateLayout.destroyDrawingCache();
                }
            } else {
                // Used only when createBitmap returned null; the view's own image is then returned
                // unlayered.
                bitmap = etMapView.getImageBitmap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void saveWithLogo(ViewGroup dvg, boolean drawLogo) {
        String shotfile = StoragePaths.tempDir + "shot.jpg";
        // drawLogo is passed straight through; the result is saved with fitting on.
        Bitmap bmp = captureGroupWithLogo(dvg, drawLogo);
        saveScaledBitmap(bmp, shotfile);
    }

    public static void saveWithFooter(ViewGroup dvg) {
        String shotfile = StoragePaths.tempDir + "shot.jpg";
        // The long composite is saved again through scaleAndSave, which rewrites shot.jpg.
        Bitmap bmp = composeLongBitmapDefault(dvg, true);
        saveScaledBitmap(bmp, shotfile);
    }

    private static Bitmap composeLongBitmapDefault(ViewGroup dvg, boolean prependLogo) {
        return composeLongBitmap(dvg, 0, prependLogo);
    }

    /**
     * Makes one tall bitmap covering all of the group's children and, with prependLogo, paints a
     * header band and a footer band. It then writes the bitmap to shot.jpg at quality 70 and
     * returns a copy decoded back from that file and sampled to fit 720 by 1920.
     */
    private static Bitmap composeLongBitmap(ViewGroup dvg, int oversizCount, boolean prependLogo) {
        Bitmap bmp = null;
        Bitmap header = null;
        Bitmap footer = null;
        Bitmap valueBitmap = null;
        if (dvg == null)
            return null;
        int childsh = 0;
        try {
            for (int i = 0; i < dvg.getChildCount(); i++) {
                childsh += dvg.getChildAt(i).getHeight();
            }
            if (prependLogo) {
                //额外加上80dp的高度
                childsh += ViewUtils.dip2px(ApplicationManager.appContext, 80.0F);
            }
            // For example, children 600 and 900 high plus 240 pixels for 80dp, with oversizCount
            // 0, give a height of 1740.
            childsh -= oversizCount;
            // A non-positive height or width makes createBitmap throw; the catch then leaves
            // valueBitmap null.
            bmp = Bitmap.createBitmap(dvg.getWidth(), childsh, Bitmap.Config.ARGB_8888);
            Canvas dvCanvas = new Canvas(bmp);
            dvg.draw(dvCanvas);
            if (prependLogo) {
                header = BitmapFactory.decodeResource(ApplicationManager.appContext.getResources(), R.drawable.share_logo);
                footer = BitmapFactory.decodeResource(ApplicationManager.appContext.getResources(), R.drawable.share_footer_logo);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setColor(StoragePaths.secondaryColor);
                int top = ViewUtils.dip2px(ApplicationManager.appContext, 134.0F);
                // The header band starts 134dp down and is 66dp tall, spanning from 0 to minCount.
                dvCanvas.drawRect(0, top, StoragePaths.minCount, ViewUtils.dip2px(ApplicationManager.appContext, 66.0F) + top, paint);
                // Centred horizontally on minCount / 2 and vertically on the band's middle, top +
                // 33dp.
                dvCanvas.drawBitmap(header, StoragePaths.minCount / 2f - header.getWidth() / 2f, top + ViewUtils.dip2px(ApplicationManager.appContext, 33.0F) - header.getHeight() / 2f, paint);
                paint.setColor(Color.parseColor("#eeeeee"));
                // A light band fills the bottom 200dp, and the footer logo is centred on its
                // midline, 100dp above the bottom.
                dvCanvas.drawRect(0, childsh - ViewUtils.dip2px(ApplicationManager.appContext, 200.0F), StoragePaths.minCount, childsh, paint);
                dvCanvas.drawBitmap(footer, StoragePaths.minCount / 2f - footer.getWidth() / 2f, childsh - ViewUtils.dip2px(ApplicationManager.appContext, 100.0F) - footer.getHeight() / 2f, paint);
            }

            String shotfile = StoragePaths.tempDir + "shot.jpg";
            //以70%的质量保存
            FileOutputStream e;
            e = new FileOutputStream(shotfile);
            if (bmp != null) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, e);
                e.flush();
                e.close();
            }

            ImageUtils imageUtils = new ImageUtils();
            // The decoded copy is what the method returns, which is why bmp can be recycled in
            // finally.
            valueBitmap = imageUtils.decodeSampledBitmap(shotfile, 720.0F, 1920.0F);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            if (header != null && !header.isRecycled()) {
                header.recycle();
            }
            if (footer != null && !footer.isRecycled()) {
                footer.recycle();
            }
        }
        return valueBitmap;
    }

    /**
     * Adds the logo resource, scaled to the full width, under all of the children, then saves the
     * result without fitting. Failures are only printed.
     */
    public static void saveLongScreenshot(ViewGroup localCanvas, int logo) {
        if (localCanvas == null)
            return;
        Bitmap logoBitmap = null, bitmap;
        try {
            int temp_height = 0;
            for (int i = 0; i < localCanvas.getChildCount(); i++) {
                temp_height += localCanvas.getChildAt(i).getHeight();
            }
            logoBitmap = BitmapFactory.decodeResource(ApplicationManager.appContext.getResources(), logo);
            // The logo height is scaled to the group width with the aspect ratio kept. For
            // example, a width of 1080 and a 540 by 100 logo give lh = 200. Multiplying before
            // dividing avoids integer truncation to zero.
            int lh = localCanvas.getWidth() * logoBitmap.getHeight() / logoBitmap.getWidth();

            bitmap = Bitmap.createBitmap(localCanvas.getWidth(), temp_height + lh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            localCanvas.draw(canvas);

            Bitmap scaledLogo = Bitmap.createScaledBitmap(logoBitmap, localCanvas.getWidth(), lh, true);
            // createScaledBitmap may return the same object when no scaling is needed, so the
            // original is recycled only when a new bitmap was made.
            if (scaledLogo != logoBitmap) {
                logoBitmap.recycle();
            }
            logoBitmap = scaledLogo;

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // Draws the logo into the last lh rows, below the children's total height.
            canvas.drawBitmap(logoBitmap, 0f, bitmap.getHeight() - lh, paint);
            String shotFile = StoragePaths.tempDir + "shot.jpg";
            saveBitmap(bitmap, shotFile, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (logoBitmap != null && !logoBitmap.isRecycled()) {
                logoBitmap.recycle();
            }
        }

    }

    /**
     * Writes bt once at the given quality on a background thread, with no scaling. A null bt makes
     * the callback receive null on the main thread.
     */
    public static void saveJpeg(final Bitmap bt, final String path, final int quality, final SaveCallback callback) {
        if (null == bt) {
            if (null != callback) {
                ApplicationManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSaved(null);
                    }
                });
            }
            return;
        }
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                final File resFile = new File(path);
                File parent = resFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                if (resFile.exists()) {
                    // The old file is deleted first so the new output replaces it.
                    resFile.delete();
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(resFile);
                    bt.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (null != out) {
                        try {
                            // This second close covers the case where compress throws before the
                            // close inside the try.
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The callback gets the file even after an IOException, so a non-null resFile does
                // not prove the write succeeded.
                if (null != callback) {
                    ApplicationManager.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSaved(resFile);
                        }
                    });
                }
            }
        });
    }

    public static void saveBitmap(final Bitmap bt, final String path, final boolean needFit) {
        ScreenshotHelper.scaleAndSave(bt, path, null, needFit);
    }

    public static void saveScaledBitmap(final Bitmap bt, final String path) {
        ScreenshotHelper.scaleAndSave(bt, path, null, true);
    }

    public static void saveBitmapWithCallback(final Bitmap bt, final String path, final SaveCallback callback) {
        ScreenshotHelper.scaleAndSave(bt, path, callback, true);
    }

    /**
     * The full save pipeline behind saveBitmap, saveScaledBitmap and saveBitmapWithCallback. It
     * never recycles bt.
     */
    public static void scaleAndSave(final Bitmap bt, final String path, final SaveCallback callback, final boolean needFit) {
        if (null == bt) {
            if (null != callback) {
                ApplicationManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSaved(null);
                    }
                });
            }
            return;
        }
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                final File resFile = new File(path);
                File parent = resFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                FileOutputStream out1 = null;
                try {
                    // First writes bt at quality 100 so the scaled decode below has a file to read
                    // from.
                    out1 = new FileOutputStream(path);
                    bt.compress(Bitmap.CompressFormat.JPEG, 100, out1);
                    out1.flush();
                    out1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                ImageUtils imageUtils = new ImageUtils();
                // Reads the file just written back, scaled to fit 720 by 1920; needFit is passed
                // through unchanged.
                Bitmap scaleBitmap = imageUtils.decodeBitmapScaled(path, 720.0F, 1920.0F, needFit);

                if (resFile.exists()) {
                    resFile.delete();
                }
                FileOutputStream out = null;
                try {
                    // Opening the stream creates the file again. If scaleBitmap is null, the file
                    // stays empty because it was deleted just above.
                    out = new FileOutputStream(resFile);
                    if (scaleBitmap != null) {
                        scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (null != out) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only the scaled copy is recycled here; bt stays with the caller.
                    if (null != scaleBitmap && !scaleBitmap.isRecycled()) {
                        scaleBitmap.recycle();
                    }
                }
                if (null != callback) {
                    ApplicationManager.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSaved(resFile);
                        }
                    });
                }

                // Sent from the background thread after the callback has been posted, for every
                // non-null bitmap.
                if (handler != null) {
                    handler.sendEmptyMessage(messageWhat);
                }
            }
        });
    }

    /**
     * onSaved is always delivered through runOnMainThread, with null only when the bitmap passed
     * in was null.
     */
    public interface SaveCallback {
        void onSaved(final File resFile);
    }
}

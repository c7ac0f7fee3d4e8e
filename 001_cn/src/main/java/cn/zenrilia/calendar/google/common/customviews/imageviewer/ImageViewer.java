/*
 * A full-screen activity that pages through image paths passed in an Intent. Depending on an
 * intent flag, the user can either save the shown image or delete entries from the list. onCreate
 * wraps each path in an ImageItem that keeps its original array index, then initViews wires the
 * buttons and the pager and posts message 2 so the shared Handler builds the adapter. Later paging
 * and deletion also update the UI through the Handler's numbered messages: 2 and 4 rebuild pages
 * and set the position, 3 refreshes the counter, and 1 shows a failure toast. Each page is an
 * ImagePageView that can show a cached bitmap placeholder until a zoomable, GIF or large-image
 * view finishes loading. When any image was deleted, the original indices of the deleted images
 * are returned as the activity result.
 */
package cn.zenrilia.calendar.google.common.customviews.imageviewer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.baselib.component.helper.glide.config.GlideRequestHelper;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.util.ImageDownloader;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.ImageManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ImageDownloader.Callback lets onSuccess and onError report the outcome of downloads
 * started by the save button.
 */
public class ImageViewer extends EFragmentActivity
        implements OnClickListener, ImageDownloader.Callback {
    /**
     * Original indices (ImageItem.index) of deleted images. The list is created on the first
     * confirmed delete and stays null until then, so onBeforeClose reads it only after deleted is
     * set.
     */
    ArrayList<Integer> deletedPositions;
    private ImageView deleteButton;
    private ImageView saveButton;
    private TextView counterText;
    /**
     * Set by the first confirmed delete; it decides whether onBeforeClose sets a result.
     */
    private boolean deleted;
    /**
     * Comes from the "isAddData" extra: true shows the delete button and hides save, false does
     * the reverse.
     */
    private boolean addData;
    private HackyViewPager viewPager;
    private ImagePagerAdapter adapter;
    /**
     * The live list behind the adapter. Deletions remove entries, which shifts positions, while
     * each item's index keeps its place in the original "pic_paths" array.
     */
    private ArrayList<ImageItem> imageItems;
    /**
     * Index into imageItems of the visible page; onPageSelected updates it and deletions clamp it.
     */
    private int currentPosition;
    private ImageDownloader imageSaver;
    /**
     * Comes from "isFromFunny". When true, each path is a JSON string, which bind and the save
     * button parse.
     */
    private boolean isFunny;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity;
     * every message below touches views on that thread.
     */
    private Handler handler;

    public ImageViewer() {
        addData = false;
        currentPosition = 0;
        imageItems = new ArrayList<ImageItem>();
        isFunny = false;

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages can still arrive after close(); returning early keeps them from
                // updating a finishing activity.
                if (isFinishing()) {
                    return;
                }
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:
                        ViewUtils.showToast(ImageViewer.this, R.string.download_failed);
                        break;
                    // Initial setup: the first message creates the adapter. The jump to the start
                    // page has no animation, and it is skipped for 0 because that is already the
                    // pager's first page.
                    case 2:
                        if (adapter == null) {
                            adapter = new ImagePagerAdapter();
                            viewPager.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        if (currentPosition > 0) {
                            viewPager.setCurrentItem(currentPosition, false);
                        }
                        break;
                    // The counter is one-based: currentPosition 2 with 5 items shows "3/5".
                    case 3:
                        counterText.setText(
                                String.valueOf(currentPosition + 1)
                                        + "/" + imageItems.size());
                        break;
                    // Sent after a deletion. Because getItemPosition returns POSITION_NONE,
                    // notifyDataSetChanged rebuilds every page, so page tags match the shifted
                    // imageItems again.
                    case 4:
                        if (adapter == null) {
                            adapter = new ImagePagerAdapter();
                            viewPager.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        viewPager.setCurrentItem(currentPosition);

                        break;
                }
            }
        };
    }

    /**
     * Opens the viewer for a single image: the path is wrapped in a one-element array because
     * onCreate reads "pic_paths" as a string array. Exceptions from startActivity are caught and
     * printed, so the caller is not told if the launch fails.
     */
    public static void start(Context context, String path, int index) {
        try {
            Intent intent = new Intent(context, ImageViewer.class);
            String[] path_array = {path};
            intent.putExtra("pic_paths", path_array);
            intent.putExtra("position", index);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after onCreate has filled imageItems and currentPosition, because the counter text
     * and the adapter posted through message 2 are built from them. Registering this activity on
     * the shared ImageDownloader routes save results here until onDestroy clears the callback.
     */
    private void initViews() {
        imageSaver = ImageDownloader.getInstance();
        imageSaver.setCallback(this);

        counterText = (TextView) findViewById(R.id.image_viewer_count);
        deleteButton = (ImageView) findViewById(R.id.off_top_close);
        saveButton = (ImageView) findViewById(R.id.off_top_save);

        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        viewPager = (HackyViewPager) findViewById(R.id.image_viewer_viewpage);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        counterText.setText(
                (currentPosition + 1) + "/" + imageItems.size());
        if (addData) {
            deleteButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        }

        // Adapter creation is posted instead of done inline, so it runs on a later pass of the
        // handler after onCreate has returned.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onError() {
        // The toast is posted with runOnUiThread, so it shows on the UI thread whichever thread
        // the downloader calls back on.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showToast(ImageViewer.this, R.string.downloading_failure);
            }
        });
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public void onSuccess(String path) {
        // A non-empty saved path is broadcast to the media scanner so the file is added to the
        // media store. An empty or null path skips the broadcast but still shows the success
        // toast.
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(path)));
            sendBroadcast(intent);
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showToast(ImageViewer.this, R.string.downloading_success);
            }
        });
    }

    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();

        if (deleted) {
            // Descending order, for example recorded deletions [1, 3, 0] become [3, 1, 0].
            // Removing entries in that order never shifts an original index that is still to be
            // removed.
            Collections.sort(deletedPositions, new DescendingIntegerComparator());
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra("DelPositionArray", deletedPositions);
            // A result is only set when at least one image was deleted.
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Delete asks for confirmation in a MessageDialog; save downloads the image on the current
        // page.
        if (v == deleteButton) {
            Resources res = getResources();

            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(res.getString(R.string.caution));
            dialog.setMessage(res.getString(R.string.pic_del));
            dialog.setFirstButton(res.getString(R.string.delete),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: with 3 items and currentPosition 2, deleting leaves size 2,
                            // so currentPosition is clamped to 1; message 4 rebuilds the pages and
                            // moves there, and message 3 shows "2/2". Deleting the only remaining
                            // item closes the viewer instead.
                            deleted = true;
                            if (deletedPositions == null) {
                                deletedPositions = new ArrayList<Integer>();
                            }
                            // The item's original index is recorded before it is removed, because
                            // removal shifts every later position.
                            deletedPositions.add(imageItems.get(currentPosition).index);
                            imageItems.remove(currentPosition);
                            int size = imageItems.size();
                            if (size == 0) {
                                close();
                            } else {
                                if (currentPosition > size - 1) {
                                    currentPosition = size - 1;
                                }
                                handler.sendEmptyMessage(4);
                                handler.sendEmptyMessage(3);
                            }
                        }
                    });
            dialog.setSecondButton(res.getString(R.string.cancel), null);
            dialog.show();
        } else if (v == saveButton) {
            // instantiateItem tags each page with its adapter position, so this finds the page for
            // currentPosition. If that page is not instantiated, the lookup is null and nothing is
            // saved.
            ImagePageView view = (ImagePageView) viewPager.findViewWithTag(currentPosition);
            if (view != null) {

                String imagePath = view.getCurrentData();
                //如果是趣图，shareText数据里面是json格式，所以要进行解析出真实地址
                if (isFunny) {
                    // For funny images the page data is the JSON string, so the "url" field is
                    // read from it. If parsing fails, imagePath keeps the page's data.
                    String shareText = imageItems.get(currentPosition).path;
                    try {
                        JSONObject jsonObject = new JSONObject(shareText);
                        imagePath = jsonObject.optString("url", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                imageSaver.download(imagePath);

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_image_viewer);

        String[] paths;
        // A missing or empty array closes the activity before initViews, so buttons, pager and
        // adapter are never set up.
        paths = getIntent().getStringArrayExtra("pic_paths");
        isFunny = getIntent().getBooleanExtra("isFromFunny", false);
        if (paths == null || paths.length < 1) {
            close();
        } else {
            addData = getIntent().getBooleanExtra("isAddData", false);
            currentPosition = getIntent().getIntExtra("position", 0);
            // Each item's index equals its array position: paths [a, b, c] give indices 0, 1, 2.
            for (int i = 0; i < paths.length; ++i) {
                ImageItem item = new ImageItem();
                item.path = paths[i];
                item.index = i;
                imageItems.add(item);
            }
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // imageSaver stays null when onCreate closed early, hence the check. Clearing the callback
        // stops the shared downloader from reporting to a destroyed activity.
        if(imageSaver !=null)
        imageSaver.setCallback(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is handled on its key-down event by calling close(), the same call used
        // when a page is tapped, and it is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only page selection matters here: it records the new position and refreshes the counter
     * through message 3.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Builds a fresh ImagePageView for each position. POSITION_NONE for every object makes
     * notifyDataSetChanged destroy and recreate all pages, which is needed after a deletion shifts
     * positions.
     */
    class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageItems.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImagePageView page = new ImagePageView(container.getContext());
            // bind receives the raw stored string, which is JSON in funny mode.
            page.bind(imageItems.get(position).path);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            // The position tag is what the save button looks up with findViewWithTag.
            page.setTag(position);

            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

    }

    /**
     * Stacks several views in one page: a plain bitmapView placeholder at the bottom, a small
     * progress spinner, and PhotoView, GIF and LargeImageView layers that start INVISIBLE. The
     * listener of whichever full view finishes loading makes that view visible, clears and
     * recycles the placeholder, and hides the spinner.
     */
    class ImagePageView extends RelativeLayout {
        private ProgressBar progressBar;
        private PhotoView photoView;
        private ImageView gifView;
        private ImageView bitmapView;
        private LargeImageView largeImageView;
        private Bitmap bitmap;
        private boolean loaded;
        private String currentData;
        private OnClickListener clickListener;

        ImagePageView(Context context) {
            super(context);
            bitmap = null;
            initLayout(context);
        }

        private void initLayout(Context context) {
            progressBar = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleSmall);
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, so the spinner is centred.
            lParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            addView(progressBar, lParams);

            bitmapView = new ImageView(context);

            RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            bParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            // Inserted at child index 0, so the placeholder sits beneath the spinner and every
            // later layer.
            addView(bitmapView, 0, bParams);

            RelativeLayout.LayoutParams pParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            photoView = new PhotoView(context);
            // Taps on the zoomable photo are forwarded through tapListener to the page's click
            // listener.
            photoView.setOnPhotoTapListener(tapListener);
            photoView.setVisibility(View.INVISIBLE);
            addView(photoView, pParams);

            RelativeLayout.LayoutParams gParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            gParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            gifView = new ImageView(context);
            gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            gifView.setVisibility(View.INVISIBLE);
            addView(gifView, gParams);

            RelativeLayout.LayoutParams lgParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lgParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            largeImageView = new LargeImageView(context);
            largeImageView.setVisibility(View.INVISIBLE);
            addView(largeImageView, lgParams);
            // Taps on the large image close the viewer directly, not through clickListener.
            largeImageView.setOnClickListener(closeListener);
        }

        /**
         * Clears the previous placeholder and recycles its bitmap, then looks for a cached copy on
         * a background task. Only http and ftp paths are looked up; other paths get no
         * placeholder.
         */
        private void loadImage(final String path) {
            bitmapView.setImageBitmap(null);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            
            appManager.executeBackground(new Runnable(){
                @Override
                public void run() {
                    try {
                        if(path.startsWith("http") || path.startsWith("ftp")) {
                            ImageManager imageManager = ImageManager.getInstance(ImageViewer.this);
                            // Walks ViewUtils.imageSizes from index length-3 down to 0. With 5
                            // sizes it asks ImageManager for the cached file of sizes 2, 1, then
                            // 0, and stops at the first result under StoragePaths.rootDir.
                            for(int i=ViewUtils.imageSizes.length - 3; i>=0; --i) {
                                String filePath = imageManager.getCachedImagePath(path, ViewUtils.imageSizes[i]);
                                // A result equal to the URL itself ends the search with no
                                // placeholder.
                                if(filePath.equals(path)){
                                    return;
                                }
                                if(filePath.startsWith(StoragePaths.rootDir)) {
                                    try {
                                        bitmap = BitmapFactory.decodeFile(filePath);
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                        bitmap = null;
                                        System.gc();
                                        return;
                                    }
                                    // Posting through the view's handler sets the decoded bitmap
                                    // on the UI thread.
                                    getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            bitmapView.setImageBitmap(bitmap);
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                        
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public String getCurrentData() {
            return currentData;
        }

        /**
         * The raw path is kept as currentData for the save button, and the spinner is shown until
         * a load listener hides it. In funny mode, the JSON "type" picks the layer: 0 is a normal
         * image, 1 a long image, 2 an animated one; other types load nothing. A parse failure is
         * printed and leaves the spinner visible.
         */
        public void bind(String path) {
            currentData = path;
            progressBar.setVisibility(View.VISIBLE);
            if (isFunny) {
                try {
                    JSONObject jsonObject = new JSONObject(path);
                    int type = jsonObject.optInt("type", 0);
                    String url = jsonObject.optString("url", "");
                    String url_s = jsonObject.optString("url_s", "");
                    int imgWidth = jsonObject.optInt("width", 0);
                    int imgHeight = jsonObject.optInt("height", 0);
                    int strWidth = jsonObject.optInt("width_s", 0);
                    int strHeight = jsonObject.optInt("height_s", 0);
                    if (type == 0) { // 普通图片
                        loadImage(url);
                        photoView.setImageUrl(url, R.drawable.pic_loading, imageListener);
                    } else if(type==1){  //长图
                        // On HONEYCOMB and later, the full long image goes to LargeImageView;
                        // before that, the smaller url_s is shown in PhotoView.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            loadImage(url_s);
                            largeImageView.setImageUrl(url, R.drawable.pic_loading, largeImageListener);
                        } else {
                            loadImage(url_s);
                            photoView.setImageUrl(url_s, R.drawable.pic_loading, imageListener);
                        }
                    }
                    else if (type == 2) { // 会动的图片
                        loadImage(url_s);
                        float ratio = 1;
                        // Height over width, preferring the small-size dimensions. For example,
                        // width_s 200 and height_s 300 give 1.5, so the GIF view becomes
                        // StoragePaths.minCount wide and 1.5 times that tall. If both pairs
                        // contain a zero, the ratio stays 1.
                        if (strWidth != 0 && strHeight != 0) {
                            ratio = (float) strHeight * 1.0f / (float) strWidth;
                        } else if (imgWidth != 0 && imgHeight != 0) {
                            ratio = (float) imgHeight * 1.0f / (float) imgWidth;
                        }
                        RelativeLayout.LayoutParams gifViewParams = (RelativeLayout.LayoutParams) gifView.getLayoutParams();
                        gifViewParams.width = StoragePaths.minCount;
                        gifViewParams.height = (int) (gifViewParams.width * ratio);
                        Glide.with(this)
                                .asGif()
                                .load(url)
                                .addListener(glideListener)
                                .into(gifView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Outside funny mode, paths ending in "gif" load into the GIF layer through Glide
                // without a placeholder; any other path goes to PhotoView plus a cached
                // placeholder.
                if (path.endsWith("gif")) {
                    GlideRequestHelper.with(this)
                            .asGif()
                            .load(path)
                            .addListener(glideListener)
                            .into(gifView);
                } else {
                    photoView.setImageUrl(path, R.drawable.pic_loading, imageListener);
                    loadImage(path);
                }
            }
        }

        /**
         * Nulling the field after recycling makes repeated calls no-ops. It runs when a full layer
         * finishes loading and when the page is detached by destroyItem.
         */
        public void recycleBitmap() {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            recycleBitmap();
            super.onDetachedFromWindow();
        }

        /**
         * The listener is kept for tapListener and also set on the photo view and the page itself,
         * so taps on either close the viewer.
         */
        @Override
        public void setOnClickListener(OnClickListener listener) {
            clickListener = listener;
            photoView.setOnClickListener(listener);
            super.setOnClickListener(listener);
        }

        /**
         * On success the PhotoView layer replaces the placeholder; the ImageView is cleared before
         * recycling so it never draws a recycled bitmap. On error only the spinner is hidden,
         * leaving any placeholder shown.
         */
        ETNetImageView.LoadCallback imageListener = new ETNetImageView.LoadCallback() {
            @Override
            public void onSuccess(ETNetImageView view) {
                loaded = true;
                photoView.setVisibility(View.VISIBLE);
                bitmapView.setImageBitmap(null);
                recycleBitmap();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(ETNetImageView view, String errInfo) {
                progressBar.setVisibility(View.GONE);
            }
        };

        /**
         * Returning false in both callbacks lets Glide continue its normal handling, so the GIF is
         * still set into gifView on success.
         */
        RequestListener<GifDrawable> glideListener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(final GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                loaded = true;
                gifView.setVisibility(View.VISIBLE);
                bitmapView.setImageBitmap(null);
                recycleBitmap();
                progressBar.setVisibility(View.GONE);
                return false;
            }
        };

        /**
         * Same pattern as imageListener, for the long-image layer.
         */
        LargeImageView.LoadListener largeImageListener = new LargeImageView.LoadListener() {
            @Override
            public void onError(LargeImageView variableSubsamplingScaleImageView, String errInfo) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(LargeImageView variableSubsamplingScaleImageView) {
                loaded = true;
                largeImageView.setVisibility(View.VISIBLE);
                bitmapView.setImageBitmap(null);
                recycleBitmap();
                progressBar.setVisibility(View.GONE);
            }
        };

        OnClickListener closeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };

        /**
         * The page itself, not the photo view, is passed to the stored listener.
         */
        PhotoViewHelper.PhotoTapCallback tapListener = new PhotoViewHelper.PhotoTapCallback() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (clickListener != null) {
                    clickListener.onClick(ImagePageView.this);
                }
            }
        };
    }

    /**
     * path is the raw string from "pic_paths" (JSON in funny mode); index is its position in that
     * original array and is kept across deletions.
     */
    class ImageItem {
        public String path;
        public int index;

        public ImageItem() {
            path = "";
            index = 0;
        }
    }

    /**
     * Reverses numeric order by parsing each element's string form; elements that cannot be parsed
     * compare as equal. For example, compare(3, 1) returns -1, so 3 sorts first.
     */
    class DescendingIntegerComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            try {
                int v1 = Integer.valueOf(a.toString());
                int v2 = Integer.valueOf(b.toString());
                if (v1 > v2) {
                    return -1;
                } else if (v1 < v2) {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

}

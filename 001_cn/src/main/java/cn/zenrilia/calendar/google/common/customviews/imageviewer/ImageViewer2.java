/*
 * Shows a swipeable full-screen gallery of the image paths from the "pic_paths" intent extra, with
 * a page counter and a horizontal thumbnail strip kept in step with the pager. Page changes,
 * thumbnail taps and deletions only update currentPosition and imageItems, then send a uiHandler
 * code, and every view refresh runs from that handler. In save mode the top button writes the
 * current page's loaded bitmap to the media store on backgroundExecutor after a storage permission
 * check. In add mode ("isAddData") the same button deletes the current image after confirmation,
 * and on close the original indices of deleted images are returned to the caller as an activity
 * result.
 */
package cn.zenrilia.calendar.google.common.customviews.imageviewer;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.CustomRecyclerView;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ItemClickTouchListener;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.ImageManager;

import app.support.ThreadPoolManager;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageViewer2 extends EFragmentActivity implements View.OnClickListener{

    private Activity activity;
    /** Saving and decoding run here, off the UI thread. */
    private final ThreadPoolExecutor backgroundExecutor = ThreadPoolManager.getInstance().getExecutor();

    /**
     * Set from the "isAddData" extra; when true the top-right button deletes the current image
     * instead of saving it, and it shows a delete icon.
     */
    private boolean addMode = false;

    private HackyViewPager viewPager;

    private ImagePagerAdapter pagerAdapter;
    private ThumbnailAdapter thumbnailAdapter;

    private TextView pageCounter;
    private ImageView saveButton;

    private CustomRecyclerView thumbnailList;
    /**
     * Left-margin unit for thumbnails, computed in setupViews; zero or negative makes
     * ThumbnailAdapter fall back to fixed dp margins.
     */
    private int thumbWidth;

    // 第几张图片
    private int currentPosition = 0;

    // 图片子项ArrayList
    private ArrayList<ImageItem> imageItems = new ArrayList<>();

    /**
     * Set on the first confirmed deletion; onBeforeClose returns a result only when this is true.
     */
    private boolean deleted;
    /**
     * Original intent-array indices of deleted images, created on the first deletion, so it stays
     * null while deleted is false.
     */
    ArrayList<Integer> deletedPositions;

    /**
     * Message codes: 1 toasts that the image is still loading, 2 sets up the pager on first show,
     * 3 redraws the counter, 4 refreshes the pager and moves to currentPosition, 5 refreshes and
     * scrolls the thumbnail strip. Built with no Looper argument, it is bound to the thread that
     * constructs the activity.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages queued before close() can arrive after the activity starts finishing; they
            // are dropped so they do not touch views that are being torn down.
            if (isFinishing()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ViewUtils.showToast(ImageViewer2.this,R.string.viewpic_loading);
                    break;

                // Only setupViews sends code 2. The jump is instant and skipped at position 0,
                // which the pager shows by default, so the page from the "position" extra opens
                // without an animated swipe.
                case 2:
                    if (pagerAdapter == null) {
                        pagerAdapter = new ImagePagerAdapter();
                        viewPager.setAdapter(pagerAdapter);
                    } else {
                        pagerAdapter.notifyDataSetChanged();
                    }
                    // Chains to code 5 so the thumbnail strip is built or refreshed and highlights
                    // the same position.
                    sendEmptyMessage(5);
                    if (currentPosition > 0) {
                        viewPager.setCurrentItem(currentPosition, false);
                    }
                    break;
                case 3:
                    // The counter is 1-based: position 0 of 3 items shows "1/3".
                    pageCounter.setText(String.valueOf(currentPosition + 1) + "/" + imageItems.size());
                    break;
                case 4:
                    if (pagerAdapter == null) {
                        pagerAdapter = new ImagePagerAdapter();
                        viewPager.setAdapter(pagerAdapter);
                    } else {
                        pagerAdapter.notifyDataSetChanged();
                    }
                    sendEmptyMessage(5);
                    // Unlike code 2, this uses the animated setCurrentItem; it is sent after a
                    // thumbnail tap or a deletion.
                    viewPager.setCurrentItem(currentPosition);
                    break;
                case 5:
                    if (thumbnailAdapter == null) {
                        thumbnailAdapter = new ThumbnailAdapter();
                        thumbnailList.setAdapter(thumbnailAdapter);
                    } else {
                        thumbnailAdapter.notifyDataSetChanged();
                    }
                    // notifyDataSetChanged rebinds every thumbnail, so the highlight border moves
                    // to currentPosition.
                    thumbnailList.smoothScrollToPosition(currentPosition);
                    break;
            }
        };
    };

    // 根据Uri返回文件路径
    private String getPathFromUri(Context context, Uri uri) {
        // Resolves a content Uri to a file path through its "_data" column. It returns a path only
        // when the query yields exactly one row, null for a null Uri or any other row count, and
        // it throws IllegalArgumentException when the resolver returns no cursor.
        if (uri == null) {
            return null;
        }
        String pathFromUri = null;
        Cursor query = context.getContentResolver().query(uri, null, null, null, null);
        if (query != null) {
            try {
                if (query.getCount() == 1 && query.moveToFirst()) {
                    pathFromUri = query.getString(query.getColumnIndexOrThrow("_data"));
                }
            }
            finally {
                // Closing in finally releases the cursor even when the column lookup throws.
                query.close();
            }
        } else {
            throw new IllegalArgumentException("Query on " + uri + " returns null result.");
        }
        return pathFromUri;
    }


    /**
     * Binds the header, pager, counter, thumbnail strip and top button, then queues code 2 to
     * attach the pager adapter. It relies on onCreate having already filled imageItems,
     * currentPosition and addMode.
     */
    private void setupViews() {
        Bitmap bitmap;
        LinearLayout headerView = (LinearLayout) findViewById(R.id.ll_root);
        setTheme(headerView);

        ETIconButtonTextView backButton = (ETIconButtonTextView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        pageCounter = (TextView) findViewById(R.id.tvPageCounter);

        viewPager = (HackyViewPager) findViewById(R.id.vpPager);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Initial counter text; code 3 keeps it current afterwards.
        pageCounter.setText("" + (this.currentPosition + 1) + "/" + this.imageItems.size());
        saveButton = (ImageView) findViewById(R.id.manage_image_save_image);
        saveButton.setOnClickListener(this);
        // Example: if StoragePaths.minCount is 1080 and 68 dp converts to 204 px, this gives (1080
        // - 918) / 6 = 27 px, so the first thumbnail gets a 54 px left margin and each later one
        // gets 27 px.
        thumbWidth = (int) ((StoragePaths.minCount - ViewUtils.dip2px(activity, 68.0F) * 4.5) / 6.0);
        thumbnailList = (CustomRecyclerView) findViewById(R.id.imageListCloumn);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, giving a left-to-right strip that is
        // not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 0, false);
        thumbnailList.setLayoutManager(linearLayoutManager);
        thumbnailList.addOnItemTouchListener(new ItemClickTouchListener(this, new ItemClickTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                    // Positions outside imageItems are ignored, so only a tap on an existing
                    // thumbnail changes the page.
                    if (position >= 0 && position < imageItems.size()) {
                        currentPosition = position;
                        uiHandler.sendEmptyMessage(4);
                    }
            }
        }));

        // Queued rather than run directly, so the adapter is attached only after onCreate has
        // returned.
        uiHandler.sendEmptyMessage(2);

        ViewUtils.applyIconButtonTheme(backButton, this);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        ViewUtils.applyTitleTheme(tvTitle, this);
        // One button serves both modes: a delete icon in add mode and a save icon otherwise,
        // matching the addMode branch in onClick.
        if (this.addMode) {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.topbar_delete_bg_skin);
        } else {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_save);
        }
        // Skins whose name starts with "bg_skin_" get a white icon; any other skin uses
        // nav_btn_color.
        if (SettingsStore.getInstance(this).getSkinName().toLowerCase().startsWith("bg_skin_")) {
            this.saveButton.setImageBitmap(ViewUtils.tintBitmap(bitmap, StoragePaths.whiteColor));
        } else {
            this.saveButton.setImageBitmap(ViewUtils.tintBitmap(bitmap, this.getResources().getColor(R.color.nav_btn_color)));
        }
        if ( bitmap != null) {
            bitmap.recycle();
        }
    }


    /**
     * Inserts the bitmap into MediaStore on backgroundExecutor, then resolves the new entry's file
     * path and broadcasts a media-scanner request for it. The outcome toast goes through
     * runOnUiThread because this work runs off the UI thread. A null bitmap only gets a toast.
     */
    private void saveBitmap(final Bitmap bitmap) {
        if (bitmap != null) {
            backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ContentResolver contentResolver;
                    try {
                        contentResolver = getContentResolver();
                        // Creates the DCIM/Camera and Pictures folders under external storage
                        // before the insert if they are absent.
                        File externalStorageDirectory = new File(Environment.getExternalStorageDirectory()
                                + "/DCIM/Camera");
                        if (!externalStorageDirectory.exists()) {
                            externalStorageDirectory.mkdirs();
                        }
                        File file = new File(Environment.getExternalStorageDirectory() + "/Pictures");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // Title and description are empty strings; insertImage returns the new
                        // entry's Uri as a string.
                        String insertImage = MediaStore.Images.Media.insertImage(contentResolver, bitmap, "",
                                "");
                        String pathFromUri = getPathFromUri(ImageViewer2.this, Uri.parse(insertImage));

                        // The scan broadcast is sent only when a path was found, but the success
                        // toast is shown either way.
                        if (!TextUtils.isEmpty(pathFromUri)) {
                            Intent intent6 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            intent6.setData(Uri.fromFile(new File(pathFromUri)));
                            sendBroadcast(intent6);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewUtils.showToast(ImageViewer2.this, R.string.viewpic_success);
                            }
                        });
                    }
                    catch (Exception e) {
                        // Any exception in the insert, the path lookup or the broadcast ends in
                        // the failure toast, including the IllegalArgumentException from
                        // getPathFromUri.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewUtils.showToast(ImageViewer2.this, R.string.viewpic_failure);
                            }
                        });
                    }
                }
            });
        } else {
            ViewUtils.showToast(this, 2131756622);
        }
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    /*
     * 关闭前返回被删除图片的位置
    */
    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();

        // Indices are sorted highest first, so removing them one at a time in that order from a
        // list that matches the original "pic_paths" never shifts an index still to be removed.
        // For example, deletions of 1 and then 2 are returned as [2, 1].
        if (this.deleted) {
            Collections.sort(this.deletedPositions, new DescendingIntComparator());
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra("DelPositionArray", this.deletedPositions);
            this.setResult(RESULT_OK, intent);
        }
    }

    /**
     * The save button's action depends on addMode: either a confirmed delete, or a save of the
     * current page's bitmap once it has loaded and storage permission is granted. The back button
     * closes the viewer.
     */
    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.manage_image_save_image) {
            if (this.addMode) {
                Resources res = this.getResources();
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setTitleText(res.getString(R.string.dialog_warnning));
                messageDialog.setMessage(res.getString(R.string.mode_del_current_pic));
                // Deletion happens only when OK is pressed; the cancel button has a null listener
                // and leaves the list untouched.
                messageDialog.setFirstButton(res.getString(R.string.note_edit_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleted = true;

                        if (deletedPositions == null) {
                            deletedPositions = new ArrayList<>();
                        }
                        // Records the item's original index rather than currentPosition, so the
                        // value stays correct after earlier removals. Deleting b and then c from
                        // [a, b, c] while on page 1 records 1 and then 2.
                        deletedPositions.add(imageItems.get(currentPosition).index);
                        imageItems.remove(currentPosition);
                        int num = imageItems.size();
                        // Deleting the last remaining image closes the viewer at once instead of
                        // showing an empty pager.
                        if (num == 0) {
                            close();
                            return;
                        }
                        // Clamps the position when the removed item was the last page: removing
                        // page 2 of 3 leaves 2 items, so currentPosition becomes 1.
                        if (currentPosition > num - 1) {
                            currentPosition = num - 1;
                        }
                        // Code 4 rebuilds the pages and moves to the clamped position; code 3 then
                        // refreshes the counter with the new size.
                        uiHandler.sendEmptyMessage(4);
                        uiHandler.sendEmptyMessage(3);

                    }
                });
                messageDialog.setSecondButton(res.getString(R.string.cancel), null);
                messageDialog.show();
            } else {
                try {
                    // 按位置标记查找当前页，ViewPager的子View顺序与页码无关
                    final ImageItemView itemView = (ImageItemView) viewPager.findViewWithTag(currentPosition);
                    // No view carries the tag until its page has been instantiated; in that case
                    // the click does nothing.
                    if (itemView == null) {
                        return;
                    }
                    // loaded becomes true only in netImageListener.onSuccess. A page still
                    // loading, or one whose load failed, gets the "loading" toast through code 1
                    // instead.
                    if (itemView.isLoaded()) {
                        PermissionUtils.requestPermissions(activity, new PermissionCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                super.onResult(granted);
                                if (granted) {
                                    // Takes the bitmap from the PhotoView that reported a
                                    // successful load, not from the placeholder bitmap field.
                                    Bitmap bitmap = itemView.getBitmap();
                                    saveBitmap(bitmap);
                                } else {
                                    ViewUtils.showToast(activity, getString(R.string.permission_edit_faile_experience_storage));
                                }
                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        this.uiHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (viewID == R.id.iv_back) {
            this.close();
        }
    }

    /**
     * Reads "pic_paths", "isAddData" and "position" from the intent, and closes without building
     * views when no paths arrive. Each ImageItem keeps its array index so that deletions can be
     * reported in the caller's numbering.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sliding_window_main);
        activity = this;

        String[] paths = getIntent().getStringArrayExtra("pic_paths");
        if ( paths != null && paths.length >= 1) {
            this.addMode = getIntent().getBooleanExtra("isAddData", false);
            currentPosition = getIntent().getIntExtra("position", 0);
            for ( int idx = 0; idx < paths.length; ++idx) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = paths[idx];
                imageItem.index = idx;
                this.imageItems.add(imageItem);
            }
            this.setupViews();
        } else {
            this.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key to close(), the same path as the on-screen back button, and consumes
        // the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Orders values largest first by parsing each element's toString() as an int; a value that
     * fails to parse compares as equal.
     */
    class DescendingIntComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            try {
                int i1 = Integer.valueOf(o1.toString());
                int i2 = Integer.valueOf(o2.toString());
                if (i1 > i2) {
                    return -1;
                }
                if (i1 < i2) {
                    return 1;
                }
                return 0;
            }
            catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    // 自定义ImageView
    class ImageItemView extends RelativeLayout{
        /**
         * Full image loaded by URL; it stays invisible until netImageListener reports success.
         */
        private PhotoView photoView;
        /**
         * Placeholder beneath the PhotoView that shows a locally cached copy of a network image
         * while the full load runs.
         */
        private ImageView imageView;
        private ProgressBar progressBar;
        private View.OnClickListener clickListener;
        /**
         * The placeholder's decoded bitmap, owned by this view and recycled on success, on detach,
         * or before the next load.
         */
        private Bitmap bitmap = null;
        /**
         * Set only by a successful PhotoView load; gates saving in onClick.
         */
        private boolean loaded = false;

        /**
         * Field initializers such as netImageListener and photoTapListener run after
         * super(context) and before initViews, so both are non-null when initViews and
         * setImagePath pass them to the PhotoView.
         */
        ImageItemView(Context context) {
            super(context);
            initViews(context);
        }

        /**
         * For http or ftp paths, searches for an already cached copy on a background thread and
         * shows it in imageView while the PhotoView fetches the full image; other paths get no
         * placeholder. Any previous placeholder bitmap is recycled first.
         */
        private void loadImage(final String path) {
            this.imageView.setImageBitmap(null);
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
                System.gc();
            }
            ImageViewer2.this.backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (path.startsWith("http") || path.startsWith("ftp")) {
                            ImageManager imageManager = ImageManager.getInstance(ImageViewer2.this);
                            // 依次查找已缓存到本地的图片
                            for (int idx = ViewUtils.imageSizes.length - 3; idx >= 0; --idx) {
                                // Tries cached sizes from the third-from-last entry of
                                // ViewUtils.imageSizes down to the first, stopping at the first
                                // usable cached file.
                                String imagePath = imageManager.getCachedImagePath(path, ViewUtils.imageSizes[idx]);
                                // Getting the URL itself back ends the whole search with no
                                // placeholder.
                                if (imagePath.equals(path)) {
                                    return;
                                }
                                // Only a path under StoragePaths.rootDir counts as a cached file
                                // to decode; anything else moves on to the next lower index.
                                if (imagePath.startsWith(StoragePaths.rootDir)) {
                                    try {
                                        bitmap = BitmapFactory.decodeFile(imagePath);
                                    } catch (OutOfMemoryError outOfMemoryError) {
                                        // Running out of memory leaves no placeholder, but the
                                        // PhotoView load still proceeds.
                                        outOfMemoryError.printStackTrace();
                                        ImageItemView.this.bitmap = null;
                                        System.gc();
                                        return;
                                    }
                                    // Decoding ran off the UI thread, so setting the bitmap is
                                    // posted back through the view's handler.
                                    getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            imageView.setImageBitmap(bitmap);
                                        }
                                    });
                                    return;
                                }
                            }
                            // If no size has a cached copy under rootDir, no placeholder is shown.
                            return;
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        private void initViews(Context context) {
            this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Rule 13 is RelativeLayout.CENTER_IN_PARENT and -1 is RelativeLayout.TRUE, which
            // centers the spinner.
            layoutParams1.addRule(13, -1);
            addView(this.progressBar, layoutParams1);
            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.imageView = new ImageView(context);
            // Index 0 places the placeholder beneath the spinner; the PhotoView added next sits on
            // top of both.
            addView(this.imageView, 0, layoutParams2);
            this.photoView = new PhotoView(context);
            this.photoView.setOnPhotoTapListener(this.photoTapListener);
            this.photoView.setVisibility(View.INVISIBLE);
            addView(this.photoView, layoutParams2);
        }

        /**
         * Returns the PhotoView's image, not the placeholder bitmap field.
         */
        public Bitmap getBitmap() {
            return this.photoView.getImageBitmap();
        }

        public boolean isLoaded() {
            return this.loaded;
        }


        /**
         * Nulling the field after recycling means repeated calls, from onSuccess and
         * onDetachedFromWindow, do nothing.
         */
        public void recycleBitmap() {
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
        }

        /**
         * On success the PhotoView is revealed and the placeholder is cleared and recycled. On
         * error only the spinner is hidden and loaded stays false, so the save button keeps
         * answering with the loading toast.
         */
        ETNetImageView.LoadCallback netImageListener = new ETNetImageView.LoadCallback() {
            @Override
            public void onSuccess(ETNetImageView et) {
                loaded = true;
                photoView.setVisibility(View.VISIBLE);
                // The ImageView is cleared first so it no longer holds the bitmap recycled on the
                // next line, since drawing a recycled bitmap fails.
                imageView.setImageBitmap(null);
                recycleBitmap();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(ETNetImageView et, String msg) {
                progressBar.setVisibility(View.GONE);
            }
        };

        /**
         * Forwards a tap on the photo to the listener given to setOnClickListener, with this item
         * view as the source; when no listener is set, taps are ignored.
         */
        PhotoViewHelper.PhotoTapCallback photoTapListener = new PhotoViewHelper.PhotoTapCallback() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (clickListener != null) {
                    clickListener.onClick(ImageItemView.this);
                }
            }
        };

        /**
         * Starts both loads together: the PhotoView's URL load, which shows picture_loading
         * meanwhile, and loadImage's cached placeholder for network paths.
         */
        public void setImagePath(String path) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.photoView.loadImageUrl(path, R.drawable.picture_loading,
                    this.netImageListener);
            loadImage(path);
        }

        @Override
        protected void onDetachedFromWindow() {
            // Pages removed by destroyItem release their placeholder bitmap here.
            recycleBitmap();
            super.onDetachedFromWindow();
        }

        /**
         * Stores the listener for photo taps and sets it on both the PhotoView and this layout, so
         * taps on either reach it.
         */
        @Override
        public void setOnClickListener(OnClickListener listener) {
            this.clickListener = listener;
            this.photoView.setOnClickListener(listener);
            super.setOnClickListener(listener);
        }
    }
    // 图片子项数据
    class ImageItem {
        /**
         * Entry from "pic_paths", loaded by both the pager page and its thumbnail.
         */
        public String path = "";
        /**
         * Position in the original "pic_paths" array; it does not change when earlier items are
         * deleted, which is why deletedPositions records it.
         */
        public int index = 0;
    }
    // 滑动适配器
    class ImagePagerAdapter extends PagerAdapter {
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
            // -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged discards and
            // recreates all pages. This keeps each page's tag equal to its current position after
            // a deletion shifts the items.
            return -2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageItemView itemView = new ImageItemView(container.getContext());
            // The tag is the page position, which onClick passes to findViewWithTag to find the
            // current page.
            itemView.setTag(position);
            itemView.setImagePath(imageItems.get(position).path);
            container.addView(itemView, -1, -1);
            return itemView;
        }
    }

    // 滑动监听器
    class PageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageSelected(int position) {
            // Keeps currentPosition in step with swipes, then refreshes the counter (code 3) and
            // the thumbnail highlight and scroll (code 5).
            currentPosition = position;
            uiHandler.sendEmptyMessage(3);
            uiHandler.sendEmptyMessage(5);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    // 底部图片显示
    private class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder>{

        @Override
        public void onBindViewHolder(ThumbnailViewHolder thumbnailViewHolder, final int position) {
            // Only the current thumbnail gets a 2 dp border with 3 dp corners, in secondaryColor
            // at alpha 127 of 255; the others get no background.
            if (position == currentPosition) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(ViewUtils.dip2px(activity, 2.0F), ViewUtils.colorWithAlpha(127, StoragePaths.secondaryColor));
                gradientDrawable.setCornerRadius(ViewUtils.dip2px(activity, 3.0F));
                thumbnailViewHolder.itemLayout.setBackgroundDrawable(gradientDrawable);
            } else {
                thumbnailViewHolder.itemLayout.setBackgroundDrawable(null);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumbnailViewHolder.itemLayout.getLayoutParams();
            // The first item gets twice the normal left margin; if thumbWidth is 0 or less, the
            // margins fall back to 20 dp for the first item and 10 dp for the rest.
            if ( thumbWidth > 0) {
                layoutParams.leftMargin = (position == 0) ? (thumbWidth * 2) : (thumbWidth);
            } else {
                layoutParams.leftMargin = ViewUtils.dip2px(activity, (position == 0) ? 20 : 10);
            }
            if( position == imageItems.size() - 1){
                layoutParams.rightMargin = ViewUtils.dip2px(activity, 15);
            } else {
                // Reset explicitly because a reused holder may still carry the last item's 15 dp
                // right margin.
                layoutParams.rightMargin = 0;
            }
            // 加载图片
            thumbnailViewHolder.thumbImage.loadUrl(imageItems.get(position).path, -1);
        }

        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThumbnailViewHolder(LayoutInflater.from(activity).inflate(R.layout.calendar_image_viewer_layout, parent, false));
        }

        @Override
        public int getItemCount() {
            return imageItems.size();
        }

        /**
         * Looks up the container and image view once per holder, and gives the image 3 dp rounded
         * corners.
         */
        class ThumbnailViewHolder extends RecyclerView.ViewHolder{
            RelativeLayout itemLayout;
            ETNetworkImageView thumbImage;

            ThumbnailViewHolder(View itemView) {
                super(itemView);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.decodingsite_ele_add_item);
                thumbImage = (ETNetworkImageView) itemView.findViewById(R.id.ic_close_ele_add);
                thumbImage.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
                thumbImage.setImageRoundedPixel(ViewUtils.dip2px(activity, 3.0F));
            }
        }

    }
}

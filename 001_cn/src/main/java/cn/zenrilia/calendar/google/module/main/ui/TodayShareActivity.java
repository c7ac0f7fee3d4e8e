/*
 * Builds a shareable picture card from the InfoBean passed in the "today_info" intent extra.
 * initData reads the bean and loads its title URL into the background view. When that image loads,
 * imageListener sets a blurred crop as the background and, after a delay, renderContent fills the
 * card layout, whose capture is stored in shareBitmap and shown in mShareImg. The save and channel
 * buttons read shareBitmap: saving writes it to a gallery folder after a storage permission
 * request, and sharing writes it to SCREENSHOT_PATH and then reports the channel key. If the image
 * fails to load, no card is rendered and shareBitmap stays null, so the share buttons do nothing.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.core.log.Logger;
import app.support.StringUtils;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.api.InfoBean;
import cn.zenrilia.calendar.google.presenter.FindPresenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.ScreenshotConstants;
import cn.zenrilia.calendar.google.tools.life.BitmapUtils;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import java.io.File;
import java.lang.ref.WeakReference;

public class TodayShareActivity extends BaseActivity<FindPresenter, ScreenshotConstants> implements ScreenshotConstants {

    @BindView(R.id.fl_container)
    FrameLayout mContainerLayout;
    @BindView(R.id.iv_pic_bg)
    ETNetworkImageView mPicBgImg;
    @BindView(R.id.iv_share)
    ETNetworkImageView mShareImg;
    @BindView(R.id.top_layout)
    RelativeLayout mTopLayout;

    /**
     * Set up and dismissed once in initData, then kept for the activity's life; shareTo sets its
     * content path again before each share.
     */
    private ShareDialog shareDialog;//分享通道

    /**
     * Null until captureContainer succeeds. shareTo checks it, and saveImageToGallery reads it
     * from a background thread.
     */
    private Bitmap shareBitmap;//分享图
    /**
     * Loaded picture kept so renderContent can put it on the card; while it is null the card uses
     * the default drawable instead.
     */
    private Bitmap picBitmap;//加载的图片
    private InfoBean todayInfo;//今日信息

    /**
     * Passed to loadUrlWithCallback in loadBackground; only the success path moves the screen
     * forward.
     */
    private ETNetImageView.LoadCallback imageListener = new ETNetImageView.LoadCallback() {
        @Override
        public void onSuccess(ETNetImageView imageView) {
            picBitmap = imageView.getImageBitmap();
            Bitmap bm = imageView.getImageBitmap();
            // Cuts the middle ninth of the picture. For example, 900x600 gives x=300 and y=200, so
            // a 300x200 region starting at (300,200) is taken.
            int w = bm.getWidth();
            int h = bm.getHeight();
            int x = w / 3;
            int y = h / 3;
            Bitmap bitmap = Bitmap.createBitmap(bm, x, y, x, y);
            try {
                int times = 10;
                int radius = 8;
                // The crop is passed to scaleBitmap with factor 10 and then blurred with radius 8.
                // If this fails, only the background is left unset; the card is still rendered
                // below.
                Bitmap scaledBitmap = BitmapUtils.scaleBitmap(bitmap, times);
                mPicBgImg.setImageBitmap(BitmapUtils.blurBitmap(scaledBitmap, radius, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The card is rendered 50 ms later through postDelayedTask rather than inline.
            postDelayedTask(() -> {
                refreshShareCard();
            }, 50);
        }

        // Does nothing, so a failed load leaves the container empty and shareBitmap null.
        @Override
        public void onError(ETNetImageView imageView, String eMsg) {

        }
    };

    private void refreshShareCard() {
        renderContent();
    }

    private void renderContent() {
        // With no bean there is nothing to fill, and no capture is scheduled.
        if (todayInfo == null) return;
        // The container must be visible to be laid out and measured before captureContainer reads
        // its size. removeAllViews keeps a second render from stacking a second card.
        mContainerLayout.setVisibility(View.VISIBLE);//显示分享卡片
        mContainerLayout.removeAllViews();
        // Because a root is given, inflate attaches the layout to mContainerLayout and returns the
        // container itself, so the lookups below search the whole container.
        View shareCardView = LayoutInflater.from(this).inflate(R.layout.fragment_tab_today, mContainerLayout);
        ETNetworkImageView iv = shareCardView.findViewById(R.id.iv_pic);
        TextView tag = shareCardView.findViewById(R.id.tv_tag);
        TextView extra = shareCardView.findViewById(R.id.tv_extra);
        TextView remark = shareCardView.findViewById(R.id.tv_remark);
        TextView orderDate = shareCardView.findViewById(R.id.tv_order_date);
        TextView date = shareCardView.findViewById(R.id.tv_date);
        TextView weekday = shareCardView.findViewById(R.id.tv_weekday);
        TextView title = shareCardView.findViewById(R.id.tv_title);
        TextView space = shareCardView.findViewById(R.id.tv_space);
        TextView subtitle = shareCardView.findViewById(R.id.tv_content);
        TextView author = shareCardView.findViewById(R.id.tv_author);
        TextView caption = shareCardView.findViewById(2131300860);
        ImageView share = shareCardView.findViewById(R.id.img_share);
        if (picBitmap != null) {
            iv.setImageBitmap(picBitmap);
        } else {
            iv.setImageResource(R.drawable.icon_img_default);
        }
        tag.setText(todayInfo.tag);
        extra.setText(todayInfo.extra);
        remark.setText(todayInfo.remark);
        orderDate.setText(todayInfo.lunarDate);
        date.setText(todayInfo.content);
        weekday.setText(todayInfo.weekday);
        // Each of these four fields falls back to a string resource when the bean value is empty.
        title.setText(StringUtils.isEmpty(todayInfo.summary) ? getString(R.string.gallery_share_pic) : todayInfo.summary);
        space.setText(StringUtils.isEmpty(todayInfo.linkUrl) ? getString(R.string.gallery_mark_link) : todayInfo.linkUrl);
        subtitle.setText(StringUtils.isEmpty(todayInfo.imageUrl) ? getString(R.string.gallery_mark_author) : todayInfo.imageUrl);
        author.setText(StringUtils.isEmpty(todayInfo.iconUrl) ? getString(R.string.gallery_mark_share) : todayInfo.iconUrl);
        // A non-empty subtitle selects the black mask icon. Otherwise the caption shows the bean's
        // date and the white mask is used.
        if (!StringUtils.isEmpty(todayInfo.subtitle)) {
            caption.setText(todayInfo.subtitle);
            share.setImageResource(R.drawable.vector_gallery_share_mask_black);
        } else {
            caption.setText(todayInfo.date);
            share.setImageResource(R.drawable.vector_gallery_share_mask_white);
        }
        // Queued with delay 0 instead of called inline, so the capture runs on a later main-thread
        // turn, after the freshly inflated card has had a chance to be laid out.
        postDelayedTask(this::captureContainer, 0);
    }

    /**
     * Binds the message into a Runnable that postDelayedTask can run later.
     */
    private Runnable createToastRunnable(String message) {
        return () -> showToast2(message);
    }

    @Override
    protected Class<FindPresenter> getPresenterClass() {
        return FindPresenter.class;
    }

    @Override
    protected Class<ScreenshotConstants> getModelClass() {
        return ScreenshotConstants.class;
    }

    /**
     * The order matters: the layout must be set and ButterKnife bound before initData, which uses
     * mTopLayout and the image views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_share);
        ButterKnife.bind(this);
        initData();
    }

    @OnClick(value = {R.id.img_save, R.id.img_back,
            R.id.btn_wx, R.id.btn_pyq, R.id.btn_qq, R.id.btn_qq_zone, R.id.btn_weibo, R.id.btn_iwxapi, R.id.btn_others
    })
    public void onViewClicked(View view) {
        // Every id listed in @OnClick is routed here by the generated binding, and the switch
        // dispatches on that id.
        switch (view.getId()) {
            case R.id.img_back:
                postFinish();
                break;
            case R.id.img_save:
                // Requests write storage permission. If it is granted, the save starts on a
                // background thread; if it is denied, a toast is shown.
                PermissionUtils.requestPermissions(this, new PermissionCallback() {
                    @Override
                    public void onResult(boolean isGranted) {
                        super.onResult(isGranted);
                        if (isGranted) {
                            saveImageToGallery();
                        } else {
                            ViewUtils.showToast(TodayShareActivity.this.activity, getString(R.string.corelib_denied_write));
                        }
                        // Runs whether or not the permission was granted. The finish comes 100 ms
                        // later while the background save may still be running.
                        postFinish();
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            case R.id.btn_wx:
                // Each channel button passes a fixed key to shareTo, which forwards it to the
                // share controller.
                shareTo("wx");
                break;
            case R.id.btn_pyq:
                shareTo("pyq");
                break;
            case R.id.btn_qq:
                shareTo("qq");
                break;
            case R.id.btn_qq_zone:
                shareTo("qq_zone");
                break;
            case R.id.btn_weibo:
                shareTo("weibo");
                break;
            case R.id.btn_iwxapi:
                shareTo("life_circle");
                break;
            case R.id.btn_others:
                shareTo("other_share_type");
                break;
        }
    }

    private void initData() {
        // On API 19 and later, the top bar is padded by the status bar height so its content sits
        // below the status bar.
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.theme_statusbar), true);
        if (Build.VERSION.SDK_INT >= 19) {
            mTopLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }
        WeakReference<Activity> weakActivity = new WeakReference<>(this);
        // The dialog is configured with SCREENSHOT_PATH as its image path, prepared, and then
        // hidden at once. It is only used by shareTo, which triggers sharing without showing it.
        shareDialog = new ShareDialog(weakActivity.get());
        shareDialog.markAllShareTypesEnabled();
        shareDialog.setShareContent("", "", SCREENSHOT_PATH, "");
        shareDialog.setLifeCircleMode(false);
        shareDialog.prepare();
        shareDialog.dismiss();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra or a missing bean leaves the screen without a card, because nothing
            // is loaded.
            todayInfo = (InfoBean) intent.getSerializableExtra("today_info");
            if (todayInfo == null) return;
            loadBackground();
        }
    }

    /**
     * Enables the container's drawing cache on a white background and copies it into a new bitmap.
     * The copy is needed because the cache is destroyed right after. The container is then hidden,
     * and the copy is shown in mShareImg.
     */
    private void captureContainer() {
        try {
            mContainerLayout.setDrawingCacheEnabled(true);
            mContainerLayout.setDrawingCacheBackgroundColor(0xFFFFFFFF);
            mContainerLayout.buildDrawingCache();
            Bitmap drawingCache = mContainerLayout.getDrawingCache();
            if (drawingCache != null) {
                // RGB_565 uses 2 bytes per pixel and drops alpha, so a 1080x1920 card takes
                // 4,147,200 bytes. A zero measured size makes createBitmap throw; that is caught
                // below, and shareBitmap stays null.
                Bitmap bitmap = Bitmap.createBitmap(mContainerLayout.getMeasuredWidth(),
                        mContainerLayout.getMeasuredHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(drawingCache, 0, 0, paint);
                mContainerLayout.destroyDrawingCache();
                mContainerLayout.setVisibility(View.GONE);//隐藏卡片用于生成分享图
                mShareImg.setImageBitmap(bitmap);
                shareBitmap = bitmap;
            }
        } catch (Throwable throwable) {
            Logger.d(throwable.getMessage());
        }
    }

    /**
     * Routes back presses through the same delayed, animated finish as the back button.
     */
    @Override
    public void onBackPressed() {
        postFinish();
    }

    private void finishWithAnimation() {
        // The transition override is applied right after closing, so the exit uses the bottom
        // slide animations.
        closeActivity();
        overridePendingTransition(R.anim.anim_bottom_in_300ms, R.anim.anim_bottom_exit_slient);
    }

    private void showToast2(String txt) {
        ViewUtils.showToast(getApplicationContext(), txt);
    }

    private void postFinish() {
        postDelayedTask(this::finishWithAnimation, 100);
    }

    /**
     * Hands the channel key to the static share controller, then schedules the finish.
     */
    private void recordShareAndFinish(String channel, File file) {
        ShareDialog.shareController.shareTo(channel);
        postFinish();
    }

    //    保存图片
    private void saveImageToGallery() {
        // The file work runs off this thread and reads shareBitmap there. Toasts are posted back
        // through postDelayedTask.
        if (isFinishing()) return;
        // Uses DCIM/Camera if it exists or can be created, and otherwise Pictures under external
        // storage.
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    File dcim = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                    String path;
                    if (!dcim.exists()) {
                        if (dcim.mkdirs()) {
                            path = dcim.getAbsolutePath();
                        } else {
                            File pictures = new File(Environment.getExternalStorageDirectory() + "/Pictures");
                            if (!pictures.exists()) {
                                pictures.mkdirs();
                            }
                            path = pictures.getAbsolutePath();
                        }
                    } else {
                        path = dcim.getAbsolutePath();
                    }
                    // saveBitmap returns the written file's path, or an empty value on failure,
                    // and that result picks which toast is shown.
                    path = ViewUtils.saveBitmap(path, shareBitmap);
                    if (!TextUtils.isEmpty(path)) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(path));
                        intent.setData(uri);
                        sendBroadcast(intent);//发送广播后，这个文件就会出现在手机相册中
                        postDelayedTask(createToastRunnable(getString(R.string.gallery_save_success)), 0);
                    } else {
                        postDelayedTask(createToastRunnable(getString(R.string.gallery_save_failed)), 0);
                    }
                } catch (Exception e) {
                    Logger.d(e.getMessage());
                    postDelayedTask(createToastRunnable(getString(R.string.gallery_save_failed)), 0);
                }
            }
        });
    }

    //  拉起指定的分享渠道分享
    private void shareTo(String channel) {
        // Clicks before the card has been captured are ignored. Otherwise the bitmap is written to
        // SCREENSHOT_PATH, and the callback reports the channel and finishes.
        if (shareBitmap != null) {
            shareDialog.setShareContent("", "", SCREENSHOT_PATH, "");
            ScreenshotHelper.saveBitmapWithCallback(shareBitmap, SCREENSHOT_PATH, file -> recordShareAndFinish(channel, file));
        }
    }

    private void loadBackground() {
        if (todayInfo == null) return;
        // The background URL comes from the bean's title field. icon_img_empty is passed as the
        // placeholder, and imageListener starts the rendering chain when the load succeeds.
        mPicBgImg.loadUrlWithCallback(todayInfo.title, R.drawable.icon_img_empty, imageListener);
    }

}

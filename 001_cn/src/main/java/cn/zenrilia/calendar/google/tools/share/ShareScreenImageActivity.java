/*
 * Full-screen share screen for an image. onCreate reads the "image_url" extra, then initViews
 * wires the views and builds a hidden ShareDialog on ShareManager's activity. loadBackgroundImage
 * shows the image, picks a random share text and sets a blurred copy of the image as the
 * background. Each share button passes a channel key to ShareDialog.shareController and then calls
 * close(). The screen finishes early when ShareManager has no activity or the URL is empty.
 */
package cn.zenrilia.calendar.google.tools.share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ImageUtils;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.BitmapUtils;

/**
 * 分享界面
 */
public class ShareScreenImageActivity extends EFragmentActivity implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private ETIconButtonTextView closeButton;
    private TextView titleText;
    private RelativeLayout backgroundView;
    private ETNetworkImageView shareImage;
    /**
     * Public layouts for the share channels. initViews registers this activity as the click
     * listener of each one, and onClick tells them apart by view id.
     */
    public LinearLayout otherShareLayout;
    public LinearLayout wechatLayout;
    public LinearLayout momentsLayout;
    public LinearLayout weiboLayout;
    public LinearLayout qqLayout;
    public LinearLayout qqZoneLayout;
    public LinearLayout otherShareTypeLayout;
    public LinearLayout lifeCircleLayout;
    /**
     * Filled in initViews before loadBackgroundImage picks a random entry from it.
     */
    private String[] shareTexts;
    /**
     * Set in onCreate before initViews runs. A null or empty value makes loadBackgroundImage
     * finish the screen.
     */
    private String imageUrl;
    /**
     * Stays null when ShareManager has no activity, because initViews returns before creating it.
     */
    private ShareDialog shareDialog;

    /**
     * Views and click listeners are wired first. The dialog can only be built when ShareManager
     * has an activity; without one the screen closes.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        setThemeAttr(rootLayout);
        backgroundView = (RelativeLayout) findViewById(R.id.bg_view);
        titleText = (TextView) findViewById(R.id.title_bar_title_text);
        closeButton = (ETIconButtonTextView) findViewById(R.id.btn_close);
        ViewUtils.applyIconButtonTheme(closeButton, getApplicationContext());
        ViewUtils.applyTitleTheme(titleText, getApplicationContext());
        closeButton.setOnClickListener(this);
        shareImage = (ETNetworkImageView) findViewById(R.id.share_image);
        otherShareLayout = (LinearLayout) findViewById(R.id.btn_share_more);
        wechatLayout = (LinearLayout) findViewById(R.id.btn_share_wechat);
        momentsLayout = (LinearLayout) findViewById(R.id.btn_share_circle);
        weiboLayout = (LinearLayout) findViewById(R.id.btn_share_wb);
        qqLayout = (LinearLayout) findViewById(R.id.btn_share_qq);
        qqZoneLayout = (LinearLayout) findViewById(R.id.btn_share_qzone);
        otherShareTypeLayout = (LinearLayout) findViewById(R.id.btn_share_linkcopy);
        lifeCircleLayout = (LinearLayout) findViewById(R.id.btn_share_life);
        otherShareLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        momentsLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qqZoneLayout.setOnClickListener(this);
        otherShareTypeLayout.setOnClickListener(this);
        lifeCircleLayout.setOnClickListener(this);
        shareTexts = getResources().getStringArray(R.array.share_text_array);
        // The early return is required: loadBackgroundImage calls shareDialog.setShareContent and
        // would fail on a null dialog.
        if(ShareManager.getInstance(this).activity == null){
            finish();
            return;
        }
        shareDialog = new ShareDialog(ShareManager.getInstance(this).activity);
        // The dialog is configured and prepared but kept dismissed. This screen shows its own
        // buttons, and onClick shares through the static ShareDialog.shareController.
        shareDialog.markAllShareTypesEnabled();
        shareDialog.setLifeCircleMode(true);
        shareDialog.dismiss();
        shareDialog.prepare();
        loadBackgroundImage();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so the override replaces this activity's exit
        // transition.
        overridePendingTransition(-1, -1);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    /**
     * 加载分享图片，并用处理后的图片作为背景
     */
    public void loadBackgroundImage(){
        // TextUtils.isEmpty covers both a missing extra (null) and "".
        if(TextUtils.isEmpty(imageUrl)){
            finish();
            return;
        }
        shareImage.loadUrl(imageUrl, -1);
        // Math.random() is in [0, 1), so the index runs from 0 to length - 1. For example, with 5
        // texts, 0.73 * 5 = 3.65 truncates to index 3.
        double num = Math.random();
        int current = (int)(num * shareTexts.length);
        // Only the description and image URL carry content; the title and link are passed as empty
        // strings.
        shareDialog.setShareContent("", shareTexts[current], imageUrl, "");
        try {
            ImageUtils utils = new ImageUtils();
            // The image is decoded, scaled and blurred before it becomes the background. The
            // foreground image view was already given the URL above.
            Bitmap bitmap = utils.decodeSampledBitmap(imageUrl, 720.0F, 1920.0F);
            bitmap = BitmapUtils.scaleBitmap(bitmap, 10);
            int radius = 8;
            bitmap = BitmapUtils.blurBitmap(bitmap, radius, true);
            // View.setBackground exists only from API 16 (JELLY_BEAN); older versions use the
            // deprecated setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                backgroundView.setBackground(drawable);
            } else {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                backgroundView.setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Each share case sends one channel key and then closes. btn_share_linkcopy and
        // btn_share_more both send "other_share_type", and an unmatched id just closes.
        int id = view.getId();
        switch (id){
            case R.id.btn_close:
                close();
                break;
            case R.id.btn_share_linkcopy:
                ShareDialog.shareController.shareTo("other_share_type");
                close();
                break;
            case R.id.btn_share_wechat:
                ShareDialog.shareController.shareTo("wx");
                close();
                break;
            case R.id.btn_share_circle:
                ShareDialog.shareController.shareTo("pyq");
                close();
                break;
            case R.id.btn_share_wb:
                ShareDialog.shareController.shareTo("weibo");
                close();
                break;
            case R.id.btn_share_qq:
                ShareDialog.shareController.shareTo("qq");
                close();
                break;
            case R.id.btn_share_qzone:
                ShareDialog.shareController.shareTo("qq_zone");
                close();
                break;
            case R.id.btn_share_more:
                ShareDialog.shareController.shareTo("other_share_type");
                close();
                break;
            case R.id.btn_share_life:
                ShareDialog.shareController.shareTo("life_circle");
                close();
                break;
            default:
                close();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_screen);
        ShareManager.getInstance(this);
        imageUrl = getIntent().getStringExtra("image_url");
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down finishes directly without calling close(), and returns true so the
        // event is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

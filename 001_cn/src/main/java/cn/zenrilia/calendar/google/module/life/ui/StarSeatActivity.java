/*
 * Shows the astrology card screen and lets the user share or save it as an image. onCreate binds
 * the views, and initView puts an AstroCardView, built from the star position in the launching
 * intent, into the card container. Tapping the toolbar's right image asks the card for a
 * CalendarCardBean. With one, it opens the share dialog and renders a CalendarAstroShareView into
 * the staging layout, which is captured into shareBitmap about 100 ms later. The dialog's callback
 * goes to shareToPlatform, which either saves shareBitmap to the gallery on a background thread or
 * hands the share to ShareDialog.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import app.core.log.Logger;

import app.support.StringUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard.CalendarAstroShareView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.dialog.CalendarShareDialog;
import cn.zenrilia.calendar.google.module.main.component.widget.dialog.WaitDialog;
import cn.zenrilia.calendar.google.mvp.fortune.view.ScreenshotConstants;
import cn.zenrilia.calendar.google.tools.astro.AstroCardView;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import com.google.gson.JsonObject;

import java.io.File;

/**
 * 占星模块
 */
public class StarSeatActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

    @BindView(R.id.astro_card_wrap_layout)
    FrameLayout mFrameLayout;

    /**
     * Staging area for the share card: showShareCard makes it visible and fills it, and
     * captureShareContent empties and hides it again once the image is copied.
     */
    @BindView(R.id.sender_content_layout)
    FrameLayout mShareContentLayout;

    @BindView(R.id.toolbar_layout)
    RelativeLayout mToolBarLayout;

    private AstroCardView astroHelper;
    private CalendarShareDialog shareDialog;
    private ShareDialog shareHelper;
    /**
     * Last captured share image. It stays null until a capture succeeds, and both the save path
     * and the image-based share read it.
     */
    private Bitmap shareBitmap;
    private String cardModuleName;
    private int shareIconRes;
    private String sharePagePath;

    /**
     * Copies the layout's drawing cache onto a new RGB_565 bitmap of the layout's measured size,
     * then frees the cache and stores the copy. If the cache is null, or anything throws (even an
     * allocation error, since Throwable is caught), shareBitmap keeps its earlier value and only a
     * log line is written.
     */
    private void captureShareContent() {
        try {
            mShareContentLayout.setDrawingCacheEnabled(true);
            mShareContentLayout.buildDrawingCache();

            Bitmap bitmap = mShareContentLayout.getDrawingCache();

            if (bitmap != null) {
                Bitmap imgBitmap = Bitmap.createBitmap(mShareContentLayout.getMeasuredWidth(),
                        mShareContentLayout.getMeasuredHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(imgBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bitmap, 0, 0, paint);
                mShareContentLayout.destroyDrawingCache();
                // Undoes what showShareCard set up, so the next share starts from an empty, hidden
                // layout.
                mShareContentLayout.removeAllViews();
                mShareContentLayout.setVisibility(View.GONE);

                shareBitmap = imgBitmap;
            }
        } catch (Throwable throwable) {
            Logger.e(throwable.getMessage());
        }
    }

    public static void startFromType(Context context, String fromType) {
        startAtStarPosition(context, fromType, -1);
    }

    /**
     * Pass fromType for the page-view event logged in onResume. starPosition is read by initView,
     * where -1 (as startFromType passes) or any other negative value means no star is chosen.
     */
    public static void startAtStarPosition(Context context, String fromType, int starPosition) {
        Intent intent = new Intent(context, StarSeatActivity.class);
        intent.putExtra("extra_from_type", fromType);
        intent.putExtra("extra_star_position", starPosition);
        context.startActivity(intent);
    }

    /**
     * Type "8" saves locally: it asks for storage write permission and returns before the share
     * helper is touched. "wx" sends the module name, icon and page path and does not need
     * shareBitmap. Any other type first writes shareBitmap to the screenshot path and shares
     * afterwards. If no bitmap has been captured yet, nothing happens.
     */
    private void shareToPlatform(final String shareType) {
        if (StringUtils.equalsContent(shareType, String.valueOf(8))) {
            // 本地保存
            PermissionUtils.requestPermissions(this, new PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    super.onResult(granted);
                    if (granted) {
                        saveShareImage();
                    } else {
                        ViewUtils.showToast(activity, getString(R.string.remind_star_seat_need_write_permission));
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }

        if (shareHelper == null) {
            shareHelper = new ShareDialog(this);
            shareHelper.setLifeCircleMode(false);
            shareHelper.dismiss();
        }

        if (StringUtils.equalsContent("wx", shareType)) {
            shareHelper.setShareSource(cardModuleName);
            shareHelper.markWeChatDisabled();

            shareHelper.setShareMode(shareIconRes);
            shareHelper.setShareChannel(cardModuleName);
            shareHelper.setShareDescription(sharePagePath);
            shareHelper.prepare();

            ShareDialog.shareController.shareTo(shareType);
        } else if (shareBitmap != null) {
            shareHelper.markAllShareTypesEnabled();

            shareHelper.setShareContent("", "", ScreenshotConstants.SCREENSHOT_PATH, "");
            shareHelper.prepare();

            // The share is started inside the save callback, so it runs only once the file at
            // SCREENSHOT_PATH has been written.
            ScreenshotHelper.saveBitmapWithCallback(shareBitmap, ScreenshotConstants.SCREENSHOT_PATH, screenshotFile -> {
                ShareDialog.shareController.shareTo(shareType);
            });
        }
    }

    /**
     * Null data does nothing. The new view is added at full width and natural height, and the
     * capture is delayed 100 ms so the view can be measured and laid out first. Capturing at once
     * would read a layout that does not yet include it, and the bitmap size comes from the
     * layout's measured size.
     */
    private void showShareCard(CalendarCardBean cardBean) {
        if (cardBean == null) {
            return;
        }

        CalendarAstroShareView shareView = new CalendarAstroShareView(this);
        shareView.setBindData(cardBean);
        cardModuleName = shareView.getCardModuleName();
        sharePagePath = "pages/horoscope/horoscope";
        shareIconRes = R.drawable.icon_share;
        mShareContentLayout.setVisibility(View.VISIBLE);
        mShareContentLayout.removeAllViews();

        mShareContentLayout.addView(shareView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mShareContentLayout.postDelayed(() -> captureShareContent(), 100L);
    }

    private void showSaveSuccessToast() {
        ViewUtils.showToast(this, R.string.remind_image_save_success);
    }

    private void showSaveFailToast() {
        ViewUtils.showToast(this, R.string.remind_image_save_failure);
    }

    /**
     * Runs off the UI thread (see saveShareImage), so the toasts are posted back with
     * runOnUiThread. It uses DCIM/Camera, creating it if needed, and falls back to Pictures only
     * when that folder cannot be created. A media-scanner broadcast makes the saved file visible
     * to galleries. An empty or null save path, or any exception, counts as failure.
     */
    private void saveBitmapToGallery() {
        try {
            String saveDirPath;
            File defaultDirectory = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
            if (!defaultDirectory.exists()) {
                if (defaultDirectory.mkdirs()) {
                    saveDirPath = defaultDirectory.getAbsolutePath();
                } else {
                    File pictureDirectory = new File(Environment.getExternalStorageDirectory() + "/Pictures");
                    if (!pictureDirectory.exists()) {
                        pictureDirectory.mkdirs();
                    }
                    saveDirPath = pictureDirectory.getAbsolutePath();
                }
            } else {
                saveDirPath = defaultDirectory.getAbsolutePath();
            }

            String savePath = ViewUtils.saveBitmap(saveDirPath, shareBitmap);

            if (!TextUtils.isEmpty(savePath)) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(savePath));
                intent.setData(uri);
                sendBroadcast(intent);
                runOnUiThread(() -> showSaveSuccessToast());
            } else {
                runOnUiThread(() -> showSaveFailToast());
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
            runOnUiThread(() -> showSaveFailToast());
        }
    }

    /**
     * The status bar and toolbar get the same primary colour. A star position above -1 passes 3 as
     * AstroCardView's third argument, and otherwise 4 is passed. For example, position 2 gives (2,
     * 3) and no extra gives (-1, 4).
     */
    private void initView() {
        int barColor = ContextCompat.getColor(this, R.color.colorPrimary);
        StatusBarUtil.setStatusBarColor(this, barColor, true);
        mToolBarLayout.setBackgroundColor(barColor);

        setTitleText(R.string.astro_title);
        setRightImage(R.drawable.icon_share);

        int starPosition = -1;

        if (getIntent() != null) {
            starPosition = getIntent().getIntExtra("extra_star_position", -1);
        }

        astroHelper = new AstroCardView(this, starPosition, starPosition > -1 ? 3 : 4);
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(astroHelper.getRootView());
    }

    private void saveShareImage() {
        ApplicationManager.getInstance().executeBackground(() -> {
            saveBitmapToGallery();
        });
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    /**
     * If the card can build data, this shows the dialog, whose callback is attached once when it
     * is first made, and it re-renders and re-captures the share image. Otherwise it asks the card
     * to refresh so that a later tap can succeed. The click is logged in both cases.
     */
    @Override
    public void onRightImageClick() {
        CalendarCardBean currentCard = astroHelper.buildCalendarCard();
        if (currentCard != null) {
            if (shareDialog == null) {
                shareDialog = new CalendarShareDialog(this);
                shareDialog.setCallback((shareType -> shareToPlatform(shareType)));
            }

            shareDialog.show();
            showShareCard(currentCard);
        } else {
            astroHelper.requestRefresh();
        }
        AdEventLogger.logEventDetailed("click", -9L, 5, 0, "", "");
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    public void onBackPressed() {
        // When shouldShowGuide() is false, back shows a WaitDialog whose close button calls
        // close(). Only when it returns true does the normal back handling run.
        if (!WaitDialog.shouldShowGuide()) {
            WaitDialog waitDialog = new WaitDialog(this);
            waitDialog.setCloseListener(new WaitDialog.CloseListener() {
                @Override
                public void onCloseClick() {
                    close();
                }
            });
            waitDialog.showSafely(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_seat);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume. "others" is used only when getIntent() returns null, and an
        // intent without the extra adds a JSON null type.
        JsonObject properties = new JsonObject();
        if (getIntent() != null) {
            properties.addProperty("type", getIntent().getStringExtra("extra_from_type"));
        } else {
            properties.addProperty("type", "others");
        }
        AdEventLogger.logEventDetailed("page_view", -1L, 5, 0, "", properties.toString());

    }
}

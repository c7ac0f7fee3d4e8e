/*
 * Full-screen, non-cancelable dialog that shows the first "retain_popup" ad fetched through
 * PeacockManager, putting its icon and button text into the bound image and text views. When the
 * dialog attaches to its window, it sizes itself to the screen, loads the ad, writes today's date
 * under "fortune_wait_guide" and logs a view event. Tapping the image or the button logs a click,
 * opens the ad URL and dismisses the dialog, while the close icon only notifies CloseListener.
 * shouldShowGuide() and markGuideShown() share that stored date, and shouldShowGuide() returns
 * true whenever no ad is available.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.dialog;

import app.core.log.Logger;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class WaitDialog extends WidthScaledDialog {

    /**
     * Callback for the close icon; the dialog does not dismiss itself there, so the listener
     * decides what happens next.
     */
    public interface CloseListener {

        void onCloseClick();

    }

    @BindView(R.id.wait_teacher_img)
    RoundedImageView mWaitTeacherImg;


    @BindView(R.id.wait_submit_txt)
    TextView mWaitSubmitTxt;

    private CloseListener closeListener;
    private AdDexBean ad;

    /**
     * Fetches the ad again just to test whether one exists; when there is an ad, the answer comes
     * from the same settings key that markGuideShown() writes.
     */
    public static boolean shouldShowGuide() {
        //获取广告字段，如果没有广告，直接显示，不受开关的限制。
        AdDexBean ad = fetchAd();
        if(ad==null){
            return true;
        }
        return AppSettings.getInstance(ApplicationManager.appContext).isDateToday("fortune_wait_guide");
    }

    public WaitDialog(Activity ctx) {
        super(ctx);
        context = ctx;
        setContentView(R.layout.fortune_wait_dialog);
        ButterKnife.bind(this);
        // Back presses and outside touches cannot close the dialog, which leaves the close
        // listener and the ad click as the only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 展示广告
     */
    private void showAd() {
        // Fetched on every attach; the layout's own image and text stay in place when no ad comes
        // back or its button text is blank.
        ad = fetchAd();
        if (ad != null) {
            ImageLoaderHolder.getInstance().displayDefault(context, mWaitTeacherImg, ad.iconUrl);
            if (!StringUtils.isBlank(ad.buttonText)) {
                mWaitSubmitTxt.setText(ad.buttonText);
            }
        }
        // Runs even when there is no ad.
        markGuideShown();
    }

    /**
     * 获取广告
     */
    public static AdDexBean fetchAd() {
        // Any failure in fetching or parsing is logged and turns into null, so callers only have
        // to test for null.
        try {
            String AdStr = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir)
                    .getCommonADJSONData(ApplicationManager.appContext, 84, "retain_popup");
            if (!StringUtils.isBlank(AdStr)) {
                AdItemList adList = AdItemList.parseAdList(AdStr, AppSettings.getInstance(ApplicationManager.appContext));
                // Only the first item is used; a blank response or an empty list also yields null.
                if (adList.items != null && adList.items.size() > 0) {
                    return adList.items.get(0);
                }
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
        return null;
    }

    public void markGuideShown() {
        AppSettings.getInstance(ApplicationManager.appContext).setTodayDate("fortune_wait_guide");
    }

    public WaitDialog setCloseListener(CloseListener listener) {
        closeListener = listener;
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
            window.setWindowAnimations(R.style.AlertDialogAnimFade);
        }

        // The ad is loaded first so the view event is logged for the ad being shown.
        showAd();
        if (ad != null) {
            AdEventLogger.logEvent("view", ad.id, 70);
        }
    }

    @OnClick({R.id.wait_close_img, R.id.wait_submit_txt, R.id.wait_teacher_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wait_close_img:
                if (closeListener != null) {
                    closeListener.onCloseClick();
                }
                break;
            case R.id.wait_submit_txt:
            case R.id.wait_teacher_img:
                // Without an ad or an action URL, these taps do nothing and the dialog stays open.
                if (ad != null && !StringUtils.isBlank(ad.actionUrl)) {
                    AdEventLogger.logEvent("click", ad.id, 70);
                    // handleUrl gets the first chance at the URL; the web view opens only when it
                    // returns false.
                    if (!ViewUtils.handleUrl(context, ad.actionUrl)) {
                        WebViewActivity.openWebView(context, ad.actionUrl);
                    }
                    WaitDialog.this.dismiss();
                }
                break;
            default:
                break;
        }
    }

}

/*
 * Shows a full-window splash ad dialog, but only after its image has loaded. The constructor
 * inflates and sizes the layout, then a caller passes the ad and its action handler to bindAd.
 * bindAd fills the description and starts the image load. A successful load shows the dialog and
 * posts a delayed message; handlerMessage then reports the exposure. Tapping the image or the
 * close button dismisses the dialog. show and dismiss keep the AppStatus ready flag in step with
 * whether the dialog is up.
 */
package cn.zenrilia.calendar.google.ad.splash;

import app.support.StringUtils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ad.action.AdActionHandler;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.AppStatus;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.api.AlmanacApi;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

/**
 * 开屏广告弹窗
 */
public class SplashAdDialog extends Dialog implements View.OnClickListener, MessageHandler {

    private Activity mActivity;
    private View mContentView;
    private ETNetworkImageView adImage;
    private TextView adDescription;
    private ETADLayout adLayout;

    private ImageView closeButton;

    /**
     * 当前展示的广告数据信息
     */
    private AdDexBean adData;

    /**
     * Messages posted here come back to this dialog's handlerMessage, which is what makes the
     * delayed exposure report work.
     */
    private WeakHandler exposureHandler = new WeakHandler(this);
    /**
     * Provides the image URL read in bindAd and receives the exposure and click reports; stays
     * null until bindAd gets a non-null ad.
     */
    private AdActionHandler clickListener;

    public SplashAdDialog(Activity activity) {
        super(activity, R.style.DialogFullscreen);
        this.mActivity = activity;
        this.mContentView = LayoutInflater.from(activity).inflate(R.layout.view_splash_ad_dialog,null);
        this.mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initViews();

        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);//设置位置
        // Only on API 14 and up is the area behind the window dimmed to 0.7.
        if (Build.VERSION.SDK_INT >= 14) {
            dialogWindow.setDimAmount(0.7F);//设置黑暗度
        }
        // The window takes its width and height from the two StoragePaths values rather than from
        // the match-parent content view.
        lp.width = StoragePaths.minCount;
        lp.height = StoragePaths.maxCount;
        dialogWindow.setAttributes(lp);//设置全屏

        setCanceledOnTouchOutside(false);
        setContentView(mContentView);
    }

    private void initViews() {
        adLayout = (ETADLayout) mContentView.findViewById(R.id.smart_layout_dialog_ad);
        adDescription = (TextView) mContentView.findViewById(R.id.tv_dialog_ad_desc);

        LinearLayout.LayoutParams pl = (LinearLayout.LayoutParams) adLayout.getLayoutParams();
        // The ad area is the StoragePaths width minus 60dp, and its height is 4/3 of that width;
        // for example, 900px gives 900*4/3 = 1200px.
        int adLayoutWidth = StoragePaths.minCount - ViewUtils.dip2px(mActivity, 60.0F);
        pl.width = adLayoutWidth;
        pl.height = adLayoutWidth * 4 / 3;

        adImage = (ETNetworkImageView) mContentView.findViewById(R.id.iv_dialog_ad);
        adImage.setOnClickListener(this);

        closeButton = (ImageView) mContentView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
    }

    public void bindAd(AdDexBean adData, AdActionHandler clickListener){
        // With no ad nothing is stored and no image is loaded, so the dialog never shows.
        if (adData == null) {
            return;
        }
        this.adData = adData;
        this.clickListener = clickListener;

        //设置广告数据
        adLayout.setAdBase(adData.id, 18, adData.anchorFlag);

        if(!StringUtils.isBlank(adData.desc)) {
            adDescription.setVisibility(View.VISIBLE);
            adDescription.setText(adData.desc);
        } else {
            adDescription.setVisibility(View.GONE);
        }

        // With a blank image URL no load starts, so the dialog stays hidden and no exposure is
        // reported.
        if (!StringUtils.isBlank(clickListener.firstImageUrl)) {
            adImage.loadUrlWithCallback(clickListener.firstImageUrl, R.drawable.bg_common_default_h, new ETNetImageView.LoadCallback() {
                @Override
                public void onSuccess(ETNetImageView imageView) {
                    // Bails out if the activity is gone or finishing, because showing a dialog on
                    // a finished activity's window would fail.
                    if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
                        return;
                    }

                    show();

                    // Uses the field set in bindAd, which is the same ad whose image just loaded.
                    AlmanacApi.recordFetchTime(SplashAdDialog.this.adData);
                    // 延迟上报曝光
                    exposureHandler.sendEmptyMessageDelayed(1000,400L);
                }

                @Override
                public void onError(ETNetImageView imageView, String error) {
                    // Dismissing here also clears the ready flag, even though the dialog was never
                    // shown.
                    dismiss();
                }
            });

        }
    }


    @Override
    public void dismiss() {
        // Every close path comes through here, so the ready flag is reset however the dialog ends.
        super.dismiss();
        AppStatus.getInstance().setReady(false);
    }

    @Override
    public void handlerMessage(Message msg) {
        // Only the 1000 message, posted 400ms after the image appears, triggers the exposure
        // report.
        if (msg.what == 1000) {
            adLayout.onExposureChanged(0,StoragePaths.maxCount);

            if (clickListener != null) {
                clickListener.reportExposure();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == adImage) {
            // The click is dispatched and the pending layout event reported only when a handler
            // exists; the dialog closes either way.
            if (clickListener != null) {
                clickListener.dispatchClickDefault(false);
                adLayout.reportPendingEvent();
            }

            //关闭当前开屏广告弹窗
            dismiss();
        }
    }

    @Override
    public void show() {
        // Marks the app ready and logs a page view each time the dialog appears.
        super.show();
        AppStatus.getInstance().setReady(true);
        AdEventLogger.logEventDetailed("page_view", -4L, 18, 0, "-2.1", "");
    }
}

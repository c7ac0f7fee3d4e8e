/*
 * A centred, dimmed dialog that shows one ad image with an optional title and a close button.
 * showAd stores the bean and a type, passes the ad id and a setTongjiInfo code to the ETADLayout,
 * starts loading the image and shows the dialog. A successful load records the fetch time and, 400
 * ms later through the WeakHandler, reports exposure; a failed load dismisses the dialog. show and
 * dismiss set the AppStatus ready flag to true and false, and show also logs a page_view event
 * keyed by the same type.
 */
package cn.zenrilia.calendar.google.common;

import android.app.Dialog;
import android.content.Context;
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

import app.support.StringUtils;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.manager.AppStatus;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.api.AlmanacApi;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.R;

public class JieqiAdDialog extends Dialog implements View.OnClickListener, MessageHandler {
    private Context context;
    private AdDexBean adBean;
    private View rootView;
    private ETADLayout adLayout;

    private TextView titleView;

    private ETNetworkImageView adImage;

    private ImageView closeView;

    /**
     * Routes delayed messages back to handlerMessage; message 1000 is the exposure report.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * showAd sets this before calling show(), so the page_view log matches the type; it stays 0
     * until then.
     */
    private int adType = 0;

    /**
     * Sizes the window to StoragePaths.minCount by maxCount and dims what lies behind it. Touching
     * outside the dialog does not close it.
     */
    public JieqiAdDialog(Context context) {
        super(context, 2131821647);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(2131493160, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initViews();
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= 14) {
            dialogWindow.setDimAmount(0.7f);
        }
        lp.width = StoragePaths.minCount;
        lp.height = StoragePaths.maxCount;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setContentView(rootView);
    }

    private void initViews() {
        adLayout = (ETADLayout) rootView.findViewById(R.id.et_ad);
        titleView = (TextView) rootView.findViewById(R.id.ad_tag_txt);
        LinearLayout.LayoutParams adLp = (LinearLayout.LayoutParams) adLayout.getLayoutParams();
        // Example: if minCount is 900 and ViewUtils.dip2px(context, 60) is 180, the width is 720
        // and the height 960.
        int adWidth = StoragePaths.minCount - ViewUtils.dip2px(context, 60.0f);
        adLp.width = adWidth;
        // 3:4 aspect ratio
        adLp.height = adWidth * 4 / 3;
        adImage = (ETNetworkImageView) rootView.findViewById(2131298245);
        adImage.setOnClickListener(this);
        closeView = (ImageView) rootView.findViewById(2131298236);
        closeView.setOnClickListener(this);
    }

    /**
     * A null bean does nothing: no state changes and the dialog is not shown. Types 0 to 4 map to
     * the codes -2.1, -2.5, -2.2, -2.3 and -2.4, and any other type sets no code.
     */
    public void showAd(AdDexBean adBean, int type) {
        if (adBean != null) {
            adType = type;
            this.adBean = adBean;
            adLayout.setAdBase(adBean.id, 18, adBean.anchorFlag);
            adLayout.setThirdUrls(this.adBean.clickOther, this.adBean.viewOther);
            if (!StringUtils.isBlank(adBean.title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(adBean.title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            if (type == 0) {
                adLayout.setTongjiInfo("", "-2.1", "");
            } else if (type == 1) {
                adLayout.setTongjiInfo("", "-2.5", "");
            } else if (type == 2) {
                adLayout.setTongjiInfo("", "-2.2", "");
            } else if (type == 3) {
                adLayout.setTongjiInfo("", "-2.3", "");
            } else if (type == 4) {
                adLayout.setTongjiInfo("", "-2.4", "");
            }
            adImage.loadUrlWithCallback(adBean.iconUrl, 2131233088, new ETNetImageView.LoadCallback() {
                @Override
                public void onSuccess(ETNetImageView iv) {
                    AlmanacApi.recordFetchTime(JieqiAdDialog.this.adBean);
                    // report exposure once the image has had time to lay out
                    handler.sendEmptyMessageDelayed(1000, 400L);
                }

                @Override
                public void onError(ETNetImageView iv, String errorMessage) {
                    JieqiAdDialog.this.dismiss();
                }
            });
            // The dialog is shown right after the load starts, not after it finishes.
            show();
        }
    }

    /**
     * Clears the AppStatus ready flag that show sets, whatever caused the dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        AppStatus.getInstance().setReady(false);
    }

    /**
     * Called through the WeakHandler; only message 1000, posted 400 ms after a successful image
     * load, triggers the exposure report.
     */
    @Override
    public void handlerMessage(Message msg) {
        if (msg.what == 1000) {
            adLayout.onExposureChanged(0, StoragePaths.maxCount);
        }
    }

    /**
     * An image click launches the ad when a bean is set, then dismisses the dialog either way.
     */
    @Override
    public void onClick(View v) {
        if (v == closeView) {
            dismiss();
        } else if (v == adImage) {
            if (adBean != null) {
                adLayout.launch(adBean);
            }

            dismiss();
        }
    }

    /**
     * Logs page_view with the same type-to-code mapping as showAd; types outside 0 to 4 log
     * nothing.
     */
    @Override
    public void show() {
        super.show();
        AppStatus.getInstance().setReady(true);
        if (adType == 0) {
            AdEventLogger.logEventDetailed("page_view", -4L, 18, 0, "-2.1", "");
        } else if (adType == 1) {
            AdEventLogger.logEventDetailed("page_view", -4L, 18, 0, "-2.5", "");
        } else if (adType == 2) {
            AdEventLogger.logEventDetailed("page_view", -4L, 18, 0, "-2.2", "");
        } else if (adType == 3) {
            AdEventLogger.logEventDetailed("page_view", -4L, 18, 0, "-2.3", "");
        } else if (adType == 4) {
            AdEventLogger.logEventDetailed("page_view", -4L, 18, 0, "-2.4", "");
        }
    }
}

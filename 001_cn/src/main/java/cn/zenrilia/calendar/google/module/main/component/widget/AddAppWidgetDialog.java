/*
 * Full-width, bottom-aligned dialog that offers home-screen widgets as banner pages. On the add
 * button it either requests pinning of the chosen widget through WidgetBackgroundHelper or opens a
 * web guide. Three parallel arrays of ten entries give each widget an icon, a title and a provider
 * class name, all indexed together by currentIndex. The location from setLocation decides, when
 * the dialog attaches to its window, which slice of those arrays becomes pages, whether indicator
 * dots appear and whether page swipes move currentIndex; it also tags every logged event. The
 * addClicked flag lets dismiss tell an add from a plain close.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import app.support.StringUtils;
import app.core.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.common.customviews.ETBannerView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;
import cn.zenrilia.calendar.google.widget.MyWidgetCalendar4x2;
import cn.zenrilia.calendar.google.widget.NewWidget_Month;
import cn.zenrilia.calendar.google.widget.TodayFortuneWidget2x1;
import cn.zenrilia.calendar.google.widget.WeatherTrendWidget4x4;
import cn.zenrilia.calendar.google.widget.WidgetAlmanac4x1;
import cn.zenrilia.calendar.google.widget.WidgetBackgroundHelper;
import cn.zenrilia.calendar.google.widget.WidgetNews4x2;
import cn.zenrilia.calendar.google.widget.myWidget_Month;
import cn.zenrilia.calendar.google.widget.myWidget_weather;
import cn.zenrilia.calendar.google.widget.myWidget_weather2;
import cn.zenrilia.calendar.google.widget.myWidget_weather4x1;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class AddAppWidgetDialog extends WidthScaledDialog {
    private final Context context;
    /**
     * The icon, title and class name arrays must keep the same length and order, since index i of
     * each describes the same widget. The slice bounds in buildPageViews count back from this
     * array's length of ten.
     */
    private static final int[] iconResIds =
            new int[]{2131233195, 2131233196,
                    2131233201, 2131233199, 2131233228,
                    2131233203, 2131233215, 2131233205,
                    2131233208, 2131233210};
    private static final int[] titleResIds =
            new int[]{2131757362, 2131757361,
                    2131757350, 2131757349, 2131757363,
                    2131757364, 2131757356, 2131757346,
                    2131757352, 2131757353};
    private static final String[] widgetClassNames = new String[]{myWidget_weather.class.getName(),
            myWidget_weather2.class.getName(),
            NewWidget_Month.class.getName(),
            myWidget_Month.class.getName(),
            myWidget_weather4x1.class.getName(),
            WeatherTrendWidget4x4.class.getName(),
            WidgetNews4x2.class.getName(),
            WidgetAlmanac4x1.class.getName(),
            MyWidgetCalendar4x2.class.getName(),
            TodayFortuneWidget2x1.class.getName()
    };

    @BindView(R.id.addAppWidget_banner)
    ETBannerView mBannerView;
    @BindView(R.id.indicator_container)
    LinearLayout mIndicatorContainer;

    /**
     * Set only by the add path before it dismisses, so dismiss skips the close log and toast in
     * that case.
     */
    private boolean addClicked;
    private String location = "calendar";
    /**
     * Index into widgetClassNames of the widget the add button acts on. It is reset by
     * buildPageViews and moved by page changes only for the calendar location.
     */
    private int currentIndex;

    public AddAppWidgetDialog(Context context) {
        super(context);
        Window w = getWindow();
        if (w != null) {
            w.setWindowAnimations(2131821625);
        }
        this.context = context;
        // Content must be set before ButterKnife.bind, which looks the bound views up in it;
        // setupBanner then needs those views.
        setContentView(2131493136);
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setupBanner();
    }

    private void setupBanner() {
        mBannerView.removeAllViews();
        mBannerView.setPaused(true);

        mBannerView.setIndicatorListener(new ETBannerView.IndicatorListener() {
            @Override
            public void onPageChanged(int position) {
                // Other locations show a single page, so their currentIndex stays at the slice
                // start set by buildPageViews.
                if (StringUtils.equalsContent(location,"calendar")) {
                    currentIndex = position;
                }

                if (mIndicatorContainer.getVisibility() == View.VISIBLE) {
                    for (int i = 0; i < mIndicatorContainer.getChildCount(); i++) {
                        // Every child of the container is cast to CustomCircleView, so it must
                        // only ever hold the dots from createIndicatorDot.
                        CustomCircleView imageView = (CustomCircleView) mIndicatorContainer.getChildAt(i);
                        // The dot for the current page gets the first color and all others the
                        // second.
                        imageView.setRoundColor(ContextCompat.getColor(context,i == position ? 2131099784
                                : 2131100183));
                    }
                }
            }

            @Override
            public void onPageClicked(int position) {

            }
        });
    }

    /**
     * Chooses the slice [start, end) of the widget arrays for the location. Calendar gives indices
     * 0 to 5, and news, almanac, festival and fortune give the single index 6, 7, 8 or 9, with
     * currentIndex set to it. Any other location also uses 0 to 5 but adds no dots.
     */
    private ArrayList<View> buildPageViews() {
        ArrayList<View> viewList = new ArrayList<>();
        int start =0;
        // With ten widgets end is 6, so the default slice holds indices 0 through 5.
        int end =iconResIds.length-4;
        currentIndex=0;
        if (StringUtils.equalsContent(location,"news")){
            currentIndex=start =iconResIds.length-4;
            end =iconResIds.length-3;
        } else if (StringUtils.equalsContent(location,"almanac")){
            currentIndex=start =iconResIds.length-3;
            end =iconResIds.length-2;
        }else if (StringUtils.equalsContent(location,"festival")){
            currentIndex=start =iconResIds.length-2;
            end =iconResIds.length-1;
        }else if (StringUtils.equalsContent(location,"fortune")){
            currentIndex=start =iconResIds.length-1;
            end =iconResIds.length;
        }


        for (int i = start; i < end; i++) {
            View view = LayoutInflater.from(context).inflate(2131493344, null);
            ImageView iconIv = view.findViewById(R.id.iconIv);
            TextView titleTV = view.findViewById(R.id.titleTV);
            iconIv.setImageResource(iconResIds[i]);
            titleTV.setText(titleResIds[i]);

            viewList.add(view);
            // Dots are added only for calendar, which is also the only location whose page changes
            // update currentIndex.
            if(StringUtils.equalsContent(location,"calendar")){
                mIndicatorContainer.addView(createIndicatorDot(i));
            }
        }
        return viewList;
    }

    /**
     * Builds a 6dp dot with an 8dp left margin. Index 0 starts in the selected color, so the first
     * page is marked before any page change.
     */
    private View createIndicatorDot(int index) {
        CustomCircleView imageView = new CustomCircleView(context);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewUtils.dip2px(context, 6),
                        ViewUtils.dip2px(context, 6));
        lp.leftMargin = ViewUtils.dip2px(context, 8);
        imageView.setLayoutParams(lp);
        imageView.setRoundColor(ContextCompat.getColor(context,index == 0 ? 2131099784
                : 2131100183));
        return imageView;
    }

    private void logAddEvent(boolean directly) {
        JsonObject json = new JsonObject();
        // "direct" marks a successful pin request and "course" a fallback to the guide page.
        json.addProperty("type", directly ? "direct" : "course");
        json.addProperty("location", location);
        AdEventLogger.logEventWithArgs("click", -601L, 99,
                json.toString());
    }

    private void openWebPage() {
        // Every fallback path goes through here, so the course event is logged once per fallback.
        logAddEvent(false);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webTitle", context.getResources().getString(2131756724));
        intent.putExtra("webUrl", ApiUrls.pluginGuideUrl);
        context.startActivity(intent);
    }

    /**
     * Returns this for chaining. Call it before the dialog is shown, since pages are built in
     * onAttachedToWindow.
     */
    public AddAppWidgetDialog setLocation(String location) {
        this.location = location;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The close button, an outside touch and a back press all reach here without the flag, so
        // they log the close event and show the toast.
        if (!addClicked) {
            AdEventLogger.logEventWithArgs("click", -602L, 99,
                    AdEventLogger.toJsonString("location", location));
            ViewUtils.showToast(context,2131757351);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window w = getWindow();
        if (w != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = w.getAttributes();
            // The window spans the full display width and sits at the bottom edge.
            params.width = dm.widthPixels;
            params.gravity = Gravity.BOTTOM;
            w.setAttributes(params);
        }

        // Pages are built here rather than in the constructor, so a location set after
        // construction is honored.
        mBannerView.setADCustomView(buildPageViews());
        AdEventLogger.logEventWithArgs("view", -600L, 99,
                AdEventLogger.toJsonString("location", location));
    }

    @OnClick
    public void onClick() {
        if (currentIndex >= 0 && currentIndex < widgetClassNames.length) {
            // The flag is set before dismiss so that dismiss treats this as an add, not a close.
            addClicked = true;
            dismiss();
            // Only these two manufacturer strings try pinning; every other device goes straight to
            // the guide page.
            if (StringUtils.equalsContent(ApkInstaller.getManufacturer(),"HUAWEI")
                    || StringUtils.equalsContent(ApkInstaller.getManufacturer(),"OPPO")) {
                // Below API level 26 no pin request is made and the guide page opens instead.
                if (Build.VERSION.SDK_INT < 26){
                    openWebPage();
                    return;
                }
                boolean result =
                        WidgetBackgroundHelper.requestPinWidget(context,
                                widgetClassNames[currentIndex]);
                Logger.d("add add widget is success : " + result);
                // A false result falls back to the guide page; true logs a direct add.
                if (!result) {
                    openWebPage();
                } else {
                    logAddEvent(true);
                }
            } else {
                openWebPage();
            }
        }
    }

    @OnClick
    public void onCloseClick() {
        dismiss();
    }
}

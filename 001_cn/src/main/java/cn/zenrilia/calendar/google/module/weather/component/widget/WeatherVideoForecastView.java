/*
 * Shows a weather forecast video card with a publish time, title and cover image taken from a
 * WeatherVideoBean, and opens the video player when the card is tapped. The constructor inflates
 * the card layout into this view and binds the child fields. The bean stored by
 * setWeatherVideoBean is what onClick reads later, so taps do nothing until a non-null bean has
 * been set. adjustTopInset sizes the ad layout using the status bar height.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.image.glide.ImageLoaderHolder;
import app.support.DateUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherVideoBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.video.ui.VideoPlayerActivity;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class WeatherVideoForecastView extends FrameLayout {
    @BindView(R.id.pub_time_txt)
    TextView mPublishTimeTxt;
    @BindView(R.id.video_cover_img)
    RoundedImageView mVideoCoverImg;
    @BindView(R.id.weather_forecast_layout)
    ETADLayout mETADLayout;
    @BindView(R.id.forecast_date_txt)
    TextView mForecastDateTxt;

    private final Context context;
    private WeatherVideoBean videoBean;

    public WeatherVideoForecastView(Context context) {
        this(context, null);
    }

    public WeatherVideoForecastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherVideoForecastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so the binding below searches
        // this view's children for the ids.
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_weather_video_forecast, this, true);
        ButterKnife.bind(this, itemView);
    }

    public void adjustTopInset() {
        // The offset is the status bar height plus 44dp converted to pixels. It is passed on with
        // StoragePaths.maxCount.
        int iconHeight = ViewUtils.getStatusBarHeight(context)
                + ViewUtils.dip2px(context, 44.0F);
        AdLayoutHelper.updateAllAdViews(mETADLayout, iconHeight, StoragePaths.maxCount);
    }

    @OnClick(R.id.weather_forecast_layout)
    public void onClick() {
        if (null != videoBean) {
            // The event is logged with fixed values before the player starts, and only when a bean
            // is present.
            AdEventLogger.logEvent("click", -201L, 13);
            VideoPlayerActivity.start(context, videoBean.video_url, videoBean.cover, videoBean.title, videoBean.share_link, videoBean.share_title);
        }
    }

    public void setWeatherVideoBean(WeatherVideoBean videoBean) {
        if (null != videoBean) {
            this.videoBean = videoBean;
            // pub_time is parsed as a 14-digit year, month, day, hour, minute and second string.
            // It is then shown as month, day and hour:minute inside the publish-time string
            // resource.
            long time = DateUtils.parseTime(videoBean.pub_time, "yyyyMMddHHmmss");
            mPublishTimeTxt.setText(context.getString(R.string.weather_video_publish_time, DateUtils.formatTime(time, "M月d日HH:mm")));
            mForecastDateTxt.setText(videoBean.title);
            ImageLoaderHolder.getInstance().displayDefault(context, mVideoCoverImg, videoBean.cover);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}

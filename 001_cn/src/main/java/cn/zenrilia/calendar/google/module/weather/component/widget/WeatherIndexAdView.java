/*
 * Shows a native feed ad card in the weather index area, with a VIP guide as the close-button
 * fallback. The constructor inflates the layout, binds the child views, creates the ad loader and
 * sizes the card to 16:9. loadAd either hides the container while a promotion is active, or skips
 * the call while still inside the refresh interval, or fetches the scene's ad bean and starts the
 * feed load. Load results come back through onFeedResult. Either close image leads to
 * showGuideOrAd, which hides the ad or shows the guide. The guide's listener also hides the ad,
 * and hiding resets lastAdTime so the next loadAd is not throttled.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.component.widget.VipGuideView;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.weather.WeatherRepository;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.ad.InteractionAdLoader;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;
import cn.zenrilia.calendar.google.tools.life.content.AdWrapper;
import cn.zenrilia.calendar.google.tools.weather.WeatherLayout;

public class WeatherIndexAdView extends FrameLayout implements InteractionAdLoader.Callback {

  private Context context;

  @BindView(R.id.weatherAdLayout)
  ETADLayout mAdLayout;
  @BindView(R.id.nativeAdContainer)
  FrameLayout mNativeAdContainer;
  @BindView(R.id.mediaContentLayout)
  FrameLayout mMediaContentLayout;
  @BindView(R.id.weatherIndexImg)
  ImageView mWeatherIndexImg;
  @BindView(R.id.weatherIndexCloseImg)
  ImageView mWeatherIndexCloseImg;
  @BindView(R.id.weatherIndexTxt)
  TextView mWeatherIndexTxt;
  @BindView(R.id.weatherCardView)
  CardView mWeatherCardView;
  @BindView(R.id.weatherAdImg)
  ImageView mWeatherAdImg;
  @BindView(R.id.weatherAdLogoImg)
  ImageView mWeatherAdLogoImg;
  @BindView(R.id.weatherAdTagTxt)
  TextView mWeatherAdTagTxt;
  @BindView(R.id.weatherBottomCloseImg)
  ImageView mWeatherBottomCloseImg;
  @BindView(R.id.weatherAdTitleTxt)
  TextView mWeatherAdTitleTxt;

  private AdBase adController;
  private String adScene;
  private AdDexBean adBean;
  private InteractionAdLoader adPresenter;
  /**
   * Wall-clock millis of the last loadAd call that passed the throttle. Zero makes the next call
   * load regardless of the refresh interval.
   */
  private long lastAdTime;
  /**
   * Read only by onFeedResult: while false, a feed result hides the native ad container.
   */
  private boolean adVisible;
  /**
   * Built on the first close tap and then reused, so its track info reflects the adScene current
   * at that moment.
   */
  private VipGuideView guideView;

  public interface AdLoadListener {
  }

  public WeatherIndexAdView(Context context) {
    this(context, null);
  }

  public WeatherIndexAdView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override
  public void onFeedResult(String str, String str2) {
    // Hides the container whenever a result arrives and adVisible is false. The two strings are
    // not inspected.
    if (!adVisible) {
      mNativeAdContainer.setVisibility(View.GONE);
    }
  }

  public WeatherIndexAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.layout_weather_index_ad_view, this, true));
    // The cast needs the view to be inflated with an Activity context. Any other Context throws
    // ClassCastException during construction.
    adPresenter = new InteractionAdLoader((Activity) context);

    // 动态设置ad高度,按16:9计算
    int windowWidth = StoragePaths.minCount;
    // Width is StoragePaths.minCount less the dp_49 inset. If minCount is 1080 and the inset is
    // 147 px, width is 933 and height is (int)(933 * 0.5625) = 524.
    int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_49);
    int width = windowWidth - horizontalPadding;
    int height = (int) (width * 0.5625f);
    // This cast assumes the card view sits inside a RelativeLayout in the inflated layout.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWeatherCardView.getLayoutParams();
    params.height = height;
    mWeatherCardView.setLayoutParams(params);
  }

  public void loadAd(final WeatherLayout layout, String adScene) {
    this.adScene = adScene;
    // An active promotion hides the ad and clears the timestamp, so the first call after the
    // promotion ends loads at once.
    if (FortuneManager.getInstance().isPromotionActiveSafe()) {
      mNativeAdContainer.setVisibility(View.GONE);
      lastAdTime = 0;
    } else if (System.currentTimeMillis() - lastAdTime < FortuneManager.getInstance().getRefreshInterval()) {
    } else {
      // When the scene has no bean, nothing is loaded, but the timestamp below still advances, so
      // a retry waits a full interval.
      adBean = WeatherRepository.getAdBean(this.adScene);
      if (adBean != null) {
        mAdLayout.setAdBase(adBean.id, 13, adBean.anchorFlag);
        adPresenter.loadFeed(adBean);
        // Registers this view so onFeedResult receives the outcome of the load.
        adPresenter.setCallback(this);
      }

      if (guideView != null) guideView.scheduleAutoDismiss(false);
      lastAdTime = System.currentTimeMillis();
    }
  }

  public void setAdLoadListener(AdLoadListener adLoadListener) {
  }

  public void updateMargins() {
    int save = ViewUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 44.0f);
    if (adBean != null) {
      // The offset is the status bar height plus 44 dp; for example 72 px + 132 px at density 3
      // gives 204. It is applied only after a loadAd call has found a bean.
      AdLayoutHelper.updateAllAdViews(mAdLayout, save, StoragePaths.maxCount);
    }
  }

  public void verifyAdSource() {
    try {
      boolean z = adController instanceof AdWrapper;
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  public void verifyAdContainer() {
    try {
      boolean z = adController instanceof AdWrapper;
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  public void applyAdStyle() {
    mNativeAdContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.color_5));
    mAdLayout.setBackgroundResource(R.drawable.cc_weather_ad);
    // The cast assumes mAdLayout's parent in the layout is a FrameLayout. Zeroing both side
    // margins lets the styled background span the full width.
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAdLayout.getLayoutParams();
    layoutParams.leftMargin = 0;
    layoutParams.rightMargin = 0;
    mAdLayout.setLayoutParams(layoutParams);
  }

  private void hideAd() {
    mNativeAdContainer.setVisibility(View.GONE);
    lastAdTime = 0;
  }

  @OnClick({R.id.weatherBottomCloseImg, R.id.weatherIndexCloseImg})
  public void onViewClicked(View view) {
    int id = view.getId();
    // Both close images take the same path, so one handler serves both ids.
    if (id == R.id.weatherIndexCloseImg || id == R.id.weatherBottomCloseImg) {
      showGuideOrAd();
    }
  }

  private void showGuideOrAd() {
    // A logged-in user with the promotion window open gets the ad hidden directly. Everyone else
    // sees the guide.
    if (SinaLoginChecker.isLoggedIn(context)
        && FortuneManager.getInstance().isPromotionWindowOpen()) {
      hideAd();
    } else {
      if (guideView == null) {
        guideView = new VipGuideView(context);
        // The tracking info differs only by its last value: 4 for the sunrise/sunset scene and 3
        // for any other.
        if (StringUtils.equalsContent("weather_sunrise_sunset", adScene)) {
          guideView.setTrackInfo(-11, 57, 4);
        } else {
          guideView.setTrackInfo(-11, 57, 3);
        }
        guideView.setFrom("weather");
        guideView.setRoundBackground(context, 16);
        // Closing or finishing the guide hides the ad and resets the throttle, the same as the
        // direct path.
        guideView.setVipGuideListener(this::hideAd);
      }
      guideView.showIn(mAdLayout, true);
    }
  }

}

/*
 * Shows a large feed ad on the weather screen and offers a VIP guide when the ad's close button is
 * pressed. The constructor inflates and binds the layout, creates an InteractionAdLoader from the
 * context and starts hidden. bindAd records the scene and stays hidden while a promotion is
 * active; otherwise it loads the scene's ad bean from WeatherRepository and registers this view as
 * the loader's callback. onFeedResult hides the view unless adLoaded is set. The close handler
 * either hides the view or shows a lazily created VipGuideView whose listener hides it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.weather.WeatherRepository;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.module.mine.component.widget.VipGuideView;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.ad.InteractionAdLoader;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;
import cn.zenrilia.calendar.google.tools.life.content.AdWrapper;

public class WeatherBigAdLayout extends LinearLayout implements  InteractionAdLoader.Callback{
	@BindView(R.id.ad_img)
	ETNetworkImageView mAdImg;
	@BindView(R.id.ad_logo_img)
	ETNetworkImageView mAdLogoImg;
	@BindView(R.id.ad_close_img)
	ImageView mAdCloseImg;
	@BindView(R.id.ad_txt)
	TextView mAdTxt;
	@BindView(R.id.ad_layout)
	ETADLayout mAdLayout;
	@BindView(R.id.native_ad_container)
	FrameLayout mNativeAdContainer;
	@BindView(R.id.ad_tag_txt)
	TextView mAdTagTxt;

	/**
	 * When false, any feed result from the loader hides this view.
	 */
	private boolean adLoaded;
	/**
	 * Latest scene from bindAd; it selects the tracking values when the guide is first built.
	 */
	private String adScene;
	private AdDexBean adData;
	private AdBase nativeAd;
	private Context context;
	private InteractionAdLoader adPresenter;

	public WeatherBigAdLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeatherBigAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.layout_weather_hope_big_ad, this, true));
		// The context is cast to Activity, so inflating this view with any other context throws
		// ClassCastException.
		adPresenter = new InteractionAdLoader((Activity)context);
		setVisibility(GONE);
	}

	private void hideAd() {
		setVisibility(GONE);
	}

	@OnClick(R.id.ad_close_img)
	public void onViewClicked(View view) {
		if (view.getId() == R.id.ad_close_img) {
			// A logged-in user whose promotion window is open simply dismisses the ad; everyone
			// else sees the VIP guide over mAdLayout.
			if (SinaLoginChecker.isLoggedIn(context) && FortuneManager.getInstance().isPromotionWindowOpen()) {
				setVisibility(GONE);
			} else {
				// The guide is built once and reused, so its tracking values come from the scene
				// current at the first close: "weather_sunrise_sunset" gives (-11, 57, 4) and any
				// other scene gives (-11, 57, 3), and a later bindAd does not change them.
				if (vipGuideView == null) {
					vipGuideView = new VipGuideView(context);
					if (StringUtils.equalsContent("weather_sunrise_sunset", adScene)) {
						vipGuideView.setTrackInfo(-11, 57, 4);
					} else {
						vipGuideView.setTrackInfo(-11, 57, 3);
					}
					vipGuideView.setFrom("weather");
					vipGuideView.setVipGuideListener(this::hideAd);
					vipGuideView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_2A2A2A));
				}
				vipGuideView.showIn(mAdLayout, true);
			}
		}
	}

	@Override
	public void onFeedResult(String feed, String msg) {
		if (!adLoaded) setVisibility(GONE);
	}

	public interface AdLoadListener {
	}

	public void setAdLoadListener(AdLoadListener listener) {
	}

	public void bindAd(String adScene) {
		this.adScene = adScene;

		// An active promotion hides the ad and skips loading entirely.
		if (FortuneManager.getInstance().isPromotionActiveSafe()) {
			setVisibility(GONE);
			return;
		}

		this.adData = WeatherRepository.getAdBean(adScene);

		// If the scene has no ad bean, nothing is loaded and the visibility is left as it was.
		if (adData != null) {
			mAdLayout.setAdBase(adData.id, 13, adData.anchorFlag);
			adPresenter.loadFeed(adData);
			adPresenter.setCallback(this);
		}
		// Runs whether or not an ad bean was found, but not when the promotion check returned
		// early.
		if (vipGuideView != null) {
			vipGuideView.scheduleAutoDismiss(false);
		}

	}

	public void refreshNativeAd() {
		try {
			boolean isWrapper = nativeAd instanceof AdWrapper;
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
	}

	public void refreshAdContainer() {
		try {
			boolean isWrapper = nativeAd instanceof AdWrapper;
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
	}

	/**
	 * Changes only styling: a white-framed background and white text for the ad and its tag.
	 */
	public void applyAdTheme() {
		mAdLayout.setBackgroundResource(R.drawable.shape_white_r2_white_trans10_frame_bg);
		mAdTxt.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF));
		mAdTagTxt.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF));
		mAdTagTxt.setBackgroundResource(R.drawable.shape_white_r2_black_trans20_frame_bg);
	}

	/**
	 * Package-visible and null until the first close tap that reaches the guide branch.
	 */
	VipGuideView vipGuideView;
}

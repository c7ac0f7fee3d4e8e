package cn.zenrilia.calendar.google.module.weather.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WeViewPager;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.airbnb.lottie.LottieAnimationView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds WeatherPageFragment's views, routes the five clickable views to onViewClick and page
 * selections of the city pager to onWeatherPageChange. unbind() undoes all of it once.
 */
public class WeatherPageFragment_ViewBinding implements Unbinder {
  private WeatherPageFragment target;

  private View viewAddHint;
  private View viewAdd;
  private View viewEmpty;
  private View viewShare;
  private View viewAd;
  private ViewPager.OnPageChangeListener pageChangeListener;

  public WeatherPageFragment_ViewBinding(final WeatherPageFragment target, View source) {
    this.target = target;

    View view;
    target.mCityIndicator = Utils.findRequiredViewAsType(source, R.id.weather_city_indicator, "field 'mCityIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.weather_city_vp, "field 'mViewPager'", WeViewPager.class);
    view = Utils.findRequiredView(source, R.id.weather_ad_layout, "field 'mWeatherAdLayout' and method 'onViewClick'");
    target.mWeatherAdLayout = Utils.castView(view, R.id.weather_ad_layout, "field 'mWeatherAdLayout'", ETADLayout.class);
    viewAd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mWeatherAdImg = Utils.findRequiredViewAsType(source, R.id.weather_ad_img, "field 'mWeatherAdImg'", ImageView.class);
    target.mWeatherSoundImg = Utils.findRequiredViewAsType(source, R.id.weather_sound_img, "field 'mWeatherSoundImg'", ImageView.class);
    target.mAudioPlayingAnim = Utils.findRequiredViewAsType(source, R.id.weather_audio_playing_anim, "field 'mAudioPlayingAnim'", LottieAnimationView.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_layout, "field 'mTopLayout'", RelativeLayout.class);
    target.mWeatherBaseBgImg = Utils.findRequiredViewAsType(source, R.id.weather_base_bg, "field 'mWeatherBaseBgImg'", ImageView.class);
    target.mWeatherCityTxt = Utils.findRequiredViewAsType(source, R.id.tv_weather_city_name, "field 'mWeatherCityTxt'", TextView.class);
    target.mWeatherParentLayout = Utils.findRequiredViewAsType(source, R.id.weather_fl_layout, "field 'mWeatherParentLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.weather_empty_rl_layout, "field 'mWeatherEmptyLayout' and method 'onViewClick'");
    target.mWeatherEmptyLayout = Utils.castView(view, R.id.weather_empty_rl_layout, "field 'mWeatherEmptyLayout'", LinearLayout.class);
    viewEmpty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mWeatherEmptyTxt = Utils.findRequiredViewAsType(source, R.id.weather_empty_tv, "field 'mWeatherEmptyTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.weather_share_txt, "field 'mWeatherShareTxt' and method 'onViewClick'");
    target.mWeatherShareTxt = Utils.castView(view, R.id.weather_share_txt, "field 'mWeatherShareTxt'", ETIconButtonTextView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weather_add_hint_txt, "method 'onViewClick'");
    viewAddHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weather_add_txt, "method 'onViewClick'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        target.onWeatherPageChange(position);
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    target.mViewPager.addOnPageChangeListener(pageChangeListener);
  }

  @Override
  public void unbind() {
    WeatherPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager.removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;

    target.mCityIndicator = null;
    target.mViewPager = null;
    target.mWeatherAdLayout = null;
    target.mWeatherAdImg = null;
    target.mWeatherSoundImg = null;
    target.mAudioPlayingAnim = null;
    target.mTopLayout = null;
    target.mWeatherBaseBgImg = null;
    target.mWeatherCityTxt = null;
    target.mWeatherParentLayout = null;
    target.mWeatherEmptyLayout = null;
    target.mWeatherEmptyTxt = null;
    target.mWeatherShareTxt = null;

    viewAd.setOnClickListener(null);
    viewAd = null;
    viewEmpty.setOnClickListener(null);
    viewEmpty = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewAddHint.setOnClickListener(null);
    viewAddHint = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}

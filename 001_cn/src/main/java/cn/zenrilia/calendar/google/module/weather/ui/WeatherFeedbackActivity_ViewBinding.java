package cn.zenrilia.calendar.google.module.weather.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

/**
 * Binds WeatherFeedbackActivity's views and routes the submit button to onSubmitClick. unbind()
 * undoes both once.
 */
public class WeatherFeedbackActivity_ViewBinding implements Unbinder {
  private WeatherFeedbackActivity target;

  private View viewSubmit;

  public WeatherFeedbackActivity_ViewBinding(final WeatherFeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.mBannerAdImg = Utils.findRequiredViewAsType(source, R.id.banner_ad_img, "field 'mBannerAdImg'", RoundedImageView.class);
    target.mFeedbackTitleTxt = Utils.findRequiredViewAsType(source, R.id.feedback_title_txt, "field 'mFeedbackTitleTxt'", TextView.class);
    target.mFeedbackSubtitleTxt = Utils.findRequiredViewAsType(source, R.id.feedback_subtitle_txt, "field 'mFeedbackSubtitleTxt'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onSubmitClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    target.mFeedbackResultLayout = Utils.findRequiredViewAsType(source, R.id.feedback_result_layout, "field 'mFeedbackResultLayout'", ConstraintLayout.class);
    target.mWeatherTypeImg = Utils.findRequiredViewAsType(source, R.id.weather_type_img, "field 'mWeatherTypeImg'", ImageView.class);
    target.mWeatherTxtTxt = Utils.findRequiredViewAsType(source, R.id.weather_txt_txt, "field 'mWeatherTxtTxt'", TextView.class);
    target.mFeedbackTypeImg = Utils.findRequiredViewAsType(source, R.id.feedback_type_img, "field 'mFeedbackTypeImg'", ImageView.class);
    target.mFeedbackTypeTxt = Utils.findRequiredViewAsType(source, R.id.feedback_type_txt, "field 'mFeedbackTypeTxt'", TextView.class);
    target.mFeedbackActionLayout = Utils.findRequiredViewAsType(source, R.id.feedback_action_layout, "field 'mFeedbackActionLayout'", LinearLayout.class);
    target.mBannerAdLayout = Utils.findRequiredViewAsType(source, R.id.banner_ad_layout, "field 'mBannerAdLayout'", ETADLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ObservableScrollView.class);
  }

  @Override
  public void unbind() {
    WeatherFeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerAdImg = null;
    target.mFeedbackTitleTxt = null;
    target.mFeedbackSubtitleTxt = null;
    target.mRecyclerView = null;
    target.mSubmitBtn = null;
    target.mFeedbackResultLayout = null;
    target.mWeatherTypeImg = null;
    target.mWeatherTxtTxt = null;
    target.mFeedbackTypeImg = null;
    target.mFeedbackTypeTxt = null;
    target.mFeedbackActionLayout = null;
    target.mBannerAdLayout = null;
    target.mScrollView = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}

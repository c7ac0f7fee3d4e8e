/*
 * Connects WeatherIndexAdView's annotated fields and click handler to the views in its inflated
 * layout. The constructor looks up each id in source, checks the view's type, and assigns it to
 * the matching field on the target. Both close images are wired to call onViewClicked through
 * debouncing listeners. unbind reverses this: it clears every field and both listeners, and it may
 * be called only once.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class WeatherIndexAdView_ViewBinding implements Unbinder {

  /**
   * Held only so unbind can clear the target's fields. It is set to null when unbinding.
   */
  private WeatherIndexAdView target;
  /**
   * Kept separately from the target field so unbind can detach the listener after the field is
   * cleared.
   */
  private View indexCloseView;
  private View bottomCloseView;

  public WeatherIndexAdView_ViewBinding(final WeatherIndexAdView target, View source) {
    this.target = target;

    // Looks up the id in source, then casts the view to the given class. The text names the field
    // in the exception raised when the view is missing or of another type.
    target.mNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.nativeAdContainer, "field 'mNativeAdContainer'", android.widget.FrameLayout.class);
    target.mMediaContentLayout = Utils.findRequiredViewAsType(source, R.id.mediaContentLayout, "field 'mMediaContentLayout'", android.widget.FrameLayout.class);
    target.mWeatherIndexImg = Utils.findRequiredViewAsType(source, R.id.weatherIndexImg, "field 'mWeatherIndexImg'", android.widget.ImageView.class);
    // Uses the untyped lookup first because the same view is needed both as the field and as the
    // click source. The cast follows on the next line.
    indexCloseView = Utils.findRequiredView(source, R.id.weatherIndexCloseImg, "field 'mWeatherIndexCloseImg' and method 'onViewClicked'");
    target.mWeatherIndexCloseImg = Utils.castView(indexCloseView, R.id.weatherIndexCloseImg, "field 'mWeatherIndexCloseImg'", android.widget.ImageView.class);
    // Debouncing ignores rapid repeat taps, so the close logic and any guide creation run once per
    // tap burst.
    indexCloseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.mWeatherIndexTxt = Utils.findRequiredViewAsType(source, R.id.weatherIndexTxt, "field 'mWeatherIndexTxt'", android.widget.TextView.class);
    target.mWeatherCardView = Utils.findRequiredViewAsType(source, R.id.weatherCardView, "field 'mWeatherCardView'", androidx.cardview.widget.CardView.class);
    target.mWeatherAdImg = Utils.findRequiredViewAsType(source, R.id.weatherAdImg, "field 'mWeatherAdImg'", android.widget.ImageView.class);
    target.mWeatherAdLogoImg = Utils.findRequiredViewAsType(source, R.id.weatherAdLogoImg, "field 'mWeatherAdLogoImg'", android.widget.ImageView.class);
    target.mWeatherAdTagTxt = Utils.findRequiredViewAsType(source, R.id.weatherAdTagTxt, "field 'mWeatherAdTagTxt'", android.widget.TextView.class);
    bottomCloseView = Utils.findRequiredView(source, R.id.weatherBottomCloseImg, "field 'mWeatherBottomCloseImg' and method 'onViewClicked'");
    target.mWeatherBottomCloseImg = Utils.castView(bottomCloseView, R.id.weatherBottomCloseImg, "field 'mWeatherBottomCloseImg'", android.widget.ImageView.class);
    // Same wiring as the index close image. Both route to onViewClicked, which tells them apart by
    // view id.
    bottomCloseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.mWeatherAdTitleTxt = Utils.findRequiredViewAsType(source, R.id.weatherAdTitleTxt, "field 'mWeatherAdTitleTxt'", android.widget.TextView.class);
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.weatherAdLayout, "field 'mAdLayout'", cn.zenrilia.calendar.google.tools.life.ETADLayout.class);
  }

  @Override
  public void unbind() {
    WeatherIndexAdView target = this.target;
    // A second unbind finds target already null and throws, which keeps cleanup from running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNativeAdContainer = null;
    target.mMediaContentLayout = null;
    target.mWeatherIndexImg = null;
    target.mWeatherIndexCloseImg = null;
    target.mWeatherIndexTxt = null;
    target.mWeatherCardView = null;
    target.mWeatherAdImg = null;
    target.mWeatherAdLogoImg = null;
    target.mWeatherAdTagTxt = null;
    target.mWeatherBottomCloseImg = null;
    target.mWeatherAdTitleTxt = null;
    target.mAdLayout = null;

    // Detaching the listeners stops the anonymous classes from keeping the target view reachable
    // after unbinding.
    indexCloseView.setOnClickListener(null);
    indexCloseView = null;
    bottomCloseView.setOnClickListener(null);
    bottomCloseView = null;
  }
}

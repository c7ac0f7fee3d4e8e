/*
 * Finds HealthClockActivity's twelve bound fields in a source view and sends the clicks of seven
 * views to its single onViewClicked handler, which tells them apart by id. All lookups run in the
 * constructor, so a missing or wrongly typed view throws during binding. unbind clears the fields,
 * removes every listener and throws if called a second time.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

import com.airbnb.lottie.LottieAnimationView;

public class HealthClockActivity_ViewBinding implements Unbinder {
  private HealthClockActivity target;

  /**
   * Each clickable view has its own field so unbind can remove its listener, including the two
   * views the activity keeps no field for.
   */
  private View viewHealthActLayout;

  private View viewHealthUerImg;

  private View viewHealthUerTitleTxt;

  private View viewHealthUerDescTxt;

  private View viewBack;

  private View viewSetting;

  private View viewGetLuck;

  public HealthClockActivity_ViewBinding(final HealthClockActivity target, View source) {
    this.target = target;

    View view;
    target.mHealthBgImg = Utils.findRequiredViewAsType(source, 2131298063, "field 'mHealthBgImg'", ETNetworkImageView.class);
    target.mHealthTopLayout = Utils.findRequiredViewAsType(source, 2131298101, "field 'mHealthTopLayout'", RelativeLayout.class);
    target.mHealthActTxt = Utils.findRequiredViewAsType(source, 2131298059, "field 'mHealthActTxt'", TextView.class);
    // A view that is both a field and a click source is found once and then cast to the field's
    // type, so a type mismatch fails here.
    view = Utils.findRequiredView(source, 2131298058, "field 'mHealthActLayout' and method 'onViewClicked'");
    target.mHealthActLayout = Utils.castView(view, 2131298058, "field 'mHealthActLayout'", LinearLayout.class);
    viewHealthActLayout = view;
    // The listener passes the clicked view on, so onViewClicked can switch on its id; the
    // debouncing base class suppresses rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mHealthTitleTxt = Utils.findRequiredViewAsType(source, 2131298097, "field 'mHealthTitleTxt'", TextView.class);
    view = Utils.findRequiredView(source, 2131298107, "field 'mHealthUerImg' and method 'onViewClicked'");
    target.mHealthUerImg = Utils.castView(view, 2131298107, "field 'mHealthUerImg'", RoundedImageView.class);
    viewHealthUerImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131298108, "field 'mHealthUerTitleTxt' and method 'onViewClicked'");
    target.mHealthUerTitleTxt = Utils.castView(view, 2131298108, "field 'mHealthUerTitleTxt'", TextView.class);
    viewHealthUerTitleTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131298106, "field 'mHealthUerDescTxt' and method 'onViewClicked'");
    target.mHealthUerDescTxt = Utils.castView(view, 2131298106, "field 'mHealthUerDescTxt'", TextView.class);
    viewHealthUerDescTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mHealthDateTxt = Utils.findRequiredViewAsType(source, 2131298073, "field 'mHealthDateTxt'", TextView.class);
    target.mHealthNlDateTxt = Utils.findRequiredViewAsType(source, 2131298081, "field 'mHealthNlDateTxt'", TextView.class);
    // mGuideAnimView gets no listener; only its playing state matters, and it is checked when the
    // action layout is clicked.
    target.mGuideAnimView = Utils.findRequiredViewAsType(source, 2131298034, "field 'mGuideAnimView'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, 2131298077, "field 'mGetLuckView' and method 'onViewClicked'");
    target.mGetLuckView = Utils.castView(view, 2131298077, "field 'mGetLuckView'", ImageView.class);
    viewGetLuck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The views with ids 2131298061 and 2131298094 are only click sources, so just their listener
    // holders are stored.
    view = Utils.findRequiredView(source, 2131298061, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131298094, "method 'onViewClicked'");
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Must be called after binding and only once; target is cleared first, so a repeated call
   * throws.
   */
  @Override
  public void unbind() {
    HealthClockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding the views after unbinding.
    target.mHealthBgImg = null;
    target.mHealthTopLayout = null;
    target.mHealthActTxt = null;
    target.mHealthActLayout = null;
    target.mHealthTitleTxt = null;
    target.mHealthUerImg = null;
    target.mHealthUerTitleTxt = null;
    target.mHealthUerDescTxt = null;
    target.mHealthDateTxt = null;
    target.mHealthNlDateTxt = null;
    target.mGuideAnimView = null;
    target.mGetLuckView = null;

    // The listeners are removed because each anonymous listener captures the activity and would
    // keep it reachable through the views.
    viewHealthActLayout.setOnClickListener(null);
    viewHealthActLayout = null;
    viewHealthUerImg.setOnClickListener(null);
    viewHealthUerImg = null;
    viewHealthUerTitleTxt.setOnClickListener(null);
    viewHealthUerTitleTxt = null;
    viewHealthUerDescTxt.setOnClickListener(null);
    viewHealthUerDescTxt = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewGetLuck.setOnClickListener(null);
    viewGetLuck = null;
  }
}

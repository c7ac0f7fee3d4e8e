/*
 * Wires a PushLightActivity's view fields and its click handler to a view tree. The constructor
 * looks up each required view in source by id, casts it to the field's type and stores it on the
 * target. For seven of those views it also installs a debouncing click listener that forwards to
 * target.onViewClicked. The clickable views are kept in fields here so that unbind can detach
 * their listeners later. unbind may run only once after construction: it nulls every target field
 * and listener reference, and a second call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.module.main.component.widget.light.PushLightView;

import com.airbnb.lottie.LottieAnimationView;
import com.opensource.svgaplayer.SVGAImageView;
import cn.zenrilia.calendar.google.R;

/**
 * The target is held only between construction and unbind; a null target marks the binding as
 * already cleared.
 */
public class PushLightActivity_ViewBinding implements Unbinder {
  private PushLightActivity target;

  /**
   * Each of these view fields keeps one clickable view found in the constructor, so unbind can
   * clear its listener without looking the view up again.
   */
  private View view2131298783;

  private View view2131298796;

  private View view2131298798;

  private View view2131298793;

  private View view2131298785;

  private View view2131298790;

  private View view2131298786;

  /**
   * Every lookup goes through Utils.findRequiredView or findRequiredViewAsType, which throw if the
   * id is absent or the view has the wrong type, using the quoted description in the error. A
   * failure stops the binding partway, so fields assigned earlier stay set.
   */
  public PushLightActivity_ViewBinding(final PushLightActivity target, View source) {
    this.target = target;

    View view;
    target.mLightBgAnimView = Utils.findRequiredViewAsType(source, 2131298784, "field 'mLightBgAnimView'", SVGAImageView.class);
    target.mPraiseAnimView = Utils.findRequiredViewAsType(source, 2131298791, "field 'mPraiseAnimView'", LottieAnimationView.class);
    target.mGuideAnimView = Utils.findRequiredViewAsType(source, R.id.id_life_weather_layout, "field 'mGuideAnimView'", LottieAnimationView.class);
    target.mPushLightView = Utils.findRequiredViewAsType(source, R.id.id_life_weather_aqi, "field 'mPushLightView'", PushLightView.class);
    // A view that is both a field and a click source is found untyped first. The untyped view is
    // kept for the listener field, and the cast result goes to the target.
    view = Utils.findRequiredView(source, R.id.img_lightstar_back, "field 'mImgBack' and method 'onViewClicked'");
    target.mImgBack = Utils.castView(view, R.id.img_lightstar_back, "field 'mImgBack'", ImageView.class);
    view2131298783 = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been handled. Every listener here calls the same onViewClicked, which must tell the sources
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_life_weather_temp_du, "field 'mTvRule' and method 'onViewClicked'");
    target.mTvRule = Utils.castView(view, R.id.id_life_weather_temp_du, "field 'mTvRule'", TextView.class);
    view2131298796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvPushflyNum = Utils.findRequiredViewAsType(source, R.id.id_life_weather_empty_img, "field 'mTvPushflyNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_life_weather_temp, "field 'mTvShare' and method 'onViewClicked'");
    target.mTvShare = Utils.castView(view, R.id.id_life_weather_temp, "field 'mTvShare'", TextView.class);
    view2131298798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_lightstar_content, "field 'mTvPushPray' and method 'onViewClicked'");
    target.mTvPushPray = Utils.castView(view, R.id.layout_lightstar_content, "field 'mTvPushPray'", TextView.class);
    view2131298793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLayoutShare = Utils.findRequiredViewAsType(source, R.id.id_life_weather_temp_layout, "field 'mLayoutShare'", LinearLayout.class);
    target.mTvPrayNum = Utils.findRequiredViewAsType(source, 2131298792, "field 'mTvPrayNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_lightstar_push, "field 'mTvFristPush' and method 'onViewClicked'");
    target.mTvFristPush = Utils.castView(view, R.id.iv_lightstar_push, "field 'mTvFristPush'", TextView.class);
    view2131298785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // mTitleView is stored as a plain View, so no type check is made for it.
    target.mTitleView = Utils.findRequiredView(source, 2131300337, "field 'mTitleView'");
    view = Utils.findRequiredView(source, R.id.id_life_weather_location, "field 'mMusicPlayImg' and method 'onViewClicked'");
    target.mMusicPlayImg = Utils.castView(view, R.id.id_life_weather_location, "field 'mMusicPlayImg'", ImageView.class);
    view2131298790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVideoViewContainer = Utils.findRequiredViewAsType(source, R.id.id_life_weather_future_temp, "field 'mVideoViewContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_lightstar_push, "field 'mGetLuckImg' and method 'onViewClicked'");
    target.mGetLuckImg = Utils.castView(view, R.id.tv_lightstar_push, "field 'mGetLuckImg'", ImageView.class);
    view2131298786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * The target reference is cleared before anything else, so a repeated call throws instead of
   * nulling the fields twice. Nulling every bound field means the activity no longer holds the
   * views.
   */
  @Override
  public void unbind() {
    PushLightActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLightBgAnimView = null;
    target.mPraiseAnimView = null;
    target.mGuideAnimView = null;
    target.mPushLightView = null;
    target.mImgBack = null;
    target.mTvRule = null;
    target.mTvPushflyNum = null;
    target.mTvShare = null;
    target.mTvPushPray = null;
    target.mLayoutShare = null;
    target.mTvPrayNum = null;
    target.mTvFristPush = null;
    target.mTitleView = null;
    target.mMusicPlayImg = null;
    target.mVideoViewContainer = null;
    target.mGetLuckImg = null;

    // Listeners are removed because each anonymous listener captures target; left attached, they
    // would keep the activity reachable from the view tree.
    view2131298783.setOnClickListener(null);
    view2131298783 = null;
    view2131298796.setOnClickListener(null);
    view2131298796 = null;
    view2131298798.setOnClickListener(null);
    view2131298798 = null;
    view2131298793.setOnClickListener(null);
    view2131298793 = null;
    view2131298785.setOnClickListener(null);
    view2131298785 = null;
    view2131298790.setOnClickListener(null);
    view2131298790 = null;
    view2131298786.setOnClickListener(null);
    view2131298786 = null;
  }
}

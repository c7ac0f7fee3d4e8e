/*
 * Binds the fragment's views. The constructor finds each of the eleven views in the source view by
 * id, checks its type and stores it in the matching package-private field of FortuneMainFragment,
 * and unbind later clears them all. ButterKnife's findRequiredViewAsType throws if a view is
 * missing or has a different type, and its message names the field.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshLayout;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneActView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneBannerView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneFuncView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneInfoView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneQuestionView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneTrigramView;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;

public class FortuneMainFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private FortuneMainFragment target;

  /**
   * Reached through ButterKnife.bind(this, rootView), so source is the fragment's inflated root.
   */
  public FortuneMainFragment_ViewBinding(FortuneMainFragment target, View source) {
    this.target = target;

    // Lookups follow the fragment's field declarations. A new @BindView field there needs a
    // matching lookup here and a clearing line in unbind.
    target.mFortuneInfoView = Utils.findRequiredViewAsType(source, R.id.ft_fortune_info_view, "field 'mFortuneInfoView'", FortuneInfoView.class);
    target.mFortuneQuestionView = Utils.findRequiredViewAsType(source, R.id.ft_fortune_question, "field 'mFortuneQuestionView'", FortuneQuestionView.class);
    target.mFortuneBannerView = Utils.findRequiredViewAsType(source, R.id.ft_fortune_banner, "field 'mFortuneBannerView'", FortuneBannerView.class);
    target.mFortuneRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ft_util_refresh_layout, "field 'mFortuneRefreshLayout'", WeRefreshLayout.class);
    target.mFortunePicAdLayout = Utils.findRequiredViewAsType(source, R.id.star_pic_ad_layout, "field 'mFortunePicAdLayout'", FrameLayout.class);
    target.mFortuneScrollView = Utils.findRequiredViewAsType(source, R.id.ft_util_scroll_view, "field 'mFortuneScrollView'", ObservableScrollView.class);
    target.mFortuneAnimLayout = Utils.findRequiredViewAsType(source, R.id.ft_anim_layout, "field 'mFortuneAnimLayout'", FrameLayout.class);
    target.mFortuneInputImg = Utils.findRequiredViewAsType(source, R.id.ft_info_input_img, "field 'mFortuneInputImg'", ImageView.class);
    target.mFortuneFuncView = Utils.findRequiredViewAsType(source, R.id.ft_fortune_func_view, "field 'mFortuneFuncView'", FortuneFuncView.class);
    target.mFortuneActView = Utils.findRequiredViewAsType(source, R.id.ft_fortune_act_view, "field 'mFortuneActView'", FortuneActView.class);
    target.mFortuneTrigramView = Utils.findRequiredViewAsType(source, R.id.ft_fortune_trigram_view, "field 'mFortuneTrigramView'", FortuneTrigramView.class);
  }

  @Override
  public void unbind() {
    FortuneMainFragment target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any later unbind call hit the exception
    // above.
    this.target = null;

    // Leaves every bound view field of the fragment null; code that reads them afterwards needs a
    // new bind first.
    target.mFortuneInfoView = null;
    target.mFortuneQuestionView = null;
    target.mFortuneBannerView = null;
    target.mFortuneRefreshLayout = null;
    target.mFortunePicAdLayout = null;
    target.mFortuneScrollView = null;
    target.mFortuneAnimLayout = null;
    target.mFortuneInputImg = null;
    target.mFortuneFuncView = null;
    target.mFortuneActView = null;
    target.mFortuneTrigramView = null;
  }
}

/*
 * Looks up the five required child views of a BeautifulPicFragment layout by id, checks each one's
 * type, and stores it in the fragment's field. Unbind nulls those fields so the fragment no longer
 * holds the view tree.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.module.life.component.widget.MainBgViewContainer;
import cn.zenrilia.calendar.google.module.life.component.widget.MainPicAnimView;

public class BeautifulPicFragment_ViewBinding implements Unbinder {
  private BeautifulPicFragment target;

  public BeautifulPicFragment_ViewBinding(BeautifulPicFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view is not of the given
    // class, so a layout change shows up here, at bind time.
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'mViewFlipper'", ViewFlipper.class);
    target.mBackTxt = Utils.findRequiredViewAsType(source, R.id.txt_back, "field 'mBackTxt'", TextView.class);
    target.mMainBgView = Utils.findRequiredViewAsType(source, R.id.view_main_bg, "field 'mMainBgView'", MainBgViewContainer.class);
    target.mMainPicAnimView = Utils.findRequiredViewAsType(source, R.id.view_main_pic_anim, "field 'mMainPicAnimView'", MainPicAnimView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BeautifulPicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeat call hits the exception above.
    this.target = null;

    target.mViewFlipper = null;
    target.mBackTxt = null;
    target.mMainBgView = null;
    target.mMainPicAnimView = null;
    target.mEmptyLayout = null;
  }
}

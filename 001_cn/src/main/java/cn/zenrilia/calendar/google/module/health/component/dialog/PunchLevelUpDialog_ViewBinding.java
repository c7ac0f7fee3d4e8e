/*
 * Connects the level-up dialog's image and text fields to views in the source layout. It wires the
 * more-rule text, confirm button and close image to the dialog's onClick through debouncing
 * listeners. unbind clears the fields, detaches all three listeners, and throws if the bindings
 * were already cleared. The saved view fields exist only so unbind can reach those listeners.
 */
package cn.zenrilia.calendar.google.module.health.component.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class PunchLevelUpDialog_ViewBinding implements Unbinder {
  private PunchLevelUpDialog target;

  private View viewMoreRule;

  private View viewConfirm;

  private View viewClose;

  public PunchLevelUpDialog_ViewBinding(PunchLevelUpDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups make binding fail at once on a missing or mistyped view, so the dialog
    // never sees these fields null while bound.
    target.mRankLevelImg = Utils.findRequiredViewAsType(source, R.id.rank_level_img, "field 'mRankLevelImg'", ImageView.class);
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'mTitleTxt'", TextView.class);
    target.mSubTitleTxt = Utils.findRequiredViewAsType(source, R.id.sub_title_txt, "field 'mSubTitleTxt'", TextView.class);
    target.mDescriptionTxt = Utils.findRequiredViewAsType(source, R.id.description_txt, "field 'mDescriptionTxt'", TextView.class);
    // The view is looked up once and used both as the field value and as the click source, so both
    // refer to the same instance.
    view = Utils.findRequiredView(source, R.id.more_rule_txt, "field 'mMoreRuleTxt' and method 'onClick'");
    target.mMoreRuleTxt = Utils.castView(view, R.id.more_rule_txt, "field 'mMoreRuleTxt'", TextView.class);
    viewMoreRule = view;
    // Quick repeated taps are dropped before they reach onClick, which could otherwise log and
    // call the listener more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onClick'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The close image is bound only for its click; the dialog keeps no field for it.
    view = Utils.findRequiredView(source, R.id.dialog_close_img, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PunchLevelUpDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail at the check above.
    this.target = null;

    target.mRankLevelImg = null;
    target.mTitleTxt = null;
    target.mSubTitleTxt = null;
    target.mDescriptionTxt = null;
    target.mMoreRuleTxt = null;
    target.mConfirmBtn = null;

    // Each listener is removed through its saved view, so the views stop holding a reference to
    // the dialog.
    viewMoreRule.setOnClickListener(null);
    viewMoreRule = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}

/*
 * Connects four views of the vote dialog layout to its click handlers through debounced listeners,
 * so a rapid repeat tap is dropped. Both the vote text and the vote title lead to onVoteClick with
 * the clicked view. Each view is kept in a field so unbind can remove its listener, and every
 * lookup fails at bind time if its id is absent.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class GoodVoteDialog_ViewBinding implements Unbinder {
  private GoodVoteDialog target;

  /**
   * These references exist only for unbind, because the dialog has no bound view fields.
   */
  private View viewVoteTxt;
  private View viewVoteTitleTxt;
  private View viewBtnClose;
  private View viewFeedbackTxt;

  public GoodVoteDialog_ViewBinding(final GoodVoteDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vote_txt, "method 'onVoteClick'");
    viewVoteTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVoteClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vote_title_txt, "method 'onVoteClick'");
    viewVoteTitleTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVoteClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseClick'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_txt, "method 'onFeedbackClick'");
    viewFeedbackTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedbackClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws; the target is cleared before the listeners are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewVoteTxt.setOnClickListener(null);
    viewVoteTxt = null;
    viewVoteTitleTxt.setOnClickListener(null);
    viewVoteTitleTxt = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
    viewFeedbackTxt.setOnClickListener(null);
    viewFeedbackTxt = null;
  }
}

/*
 * Connects CommentOperateDialog's two text fields and its click handler to the inflated dialog
 * view, and later disconnects them. All five buttons get a listener that calls the same
 * onViewClicked with the clicked view, which picks the action by view id. Only the delete and
 * report views are also stored on the dialog; the copy, reply and cancel views are held here
 * solely so unbind can clear their listeners. unbind may run once; a second call throws.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.zenrilia.calendar.google.R;

public class CommentOperateDialog_ViewBinding implements Unbinder {
  private CommentOperateDialog target;

  private View viewCopy;

  private View viewDelete;

  private View viewJuBao;

  private View viewReply;

  private View viewCancel;

  public CommentOperateDialog_ViewBinding(CommentOperateDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.comment_delete_tv, "field 'commentDeleteTv' and method 'onViewClicked'");
    target.commentDeleteTv = Utils.castView(view, R.id.comment_delete_tv, "field 'commentDeleteTv'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view itself is passed on, since onViewClicked tells the buttons apart by its
        // id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_jubao_tv, "field 'commentJuBaoTv' and method 'onViewClicked'");
    target.commentJuBaoTv = Utils.castView(view, R.id.comment_jubao_tv, "field 'commentJuBaoTv'", TextView.class);
    viewJuBao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_copy_tv, "method 'onViewClicked'");
    viewCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_repely_tv, "method 'onViewClicked'");
    viewReply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_cancel_tv, "method 'onViewClicked'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommentOperateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any repeat unbind fail at the check above rather than clear the
    // fields twice.
    this.target = null;

    target.commentDeleteTv = null;
    target.commentJuBaoTv = null;

    // Each stored view loses its listener before its reference is dropped, so no button keeps
    // calling into the released dialog.
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewJuBao.setOnClickListener(null);
    viewJuBao = null;
    viewCopy.setOnClickListener(null);
    viewCopy = null;
    viewReply.setOnClickListener(null);
    viewReply = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}

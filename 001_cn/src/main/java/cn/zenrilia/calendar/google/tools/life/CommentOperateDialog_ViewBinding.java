package cn.zenrilia.calendar.google.tools.life;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds two fields and five click targets. All clicks go to onViewClicked(), which switches on the
 * view id.
 */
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
    view = Utils.findRequiredView(source, 2131297226, "field 'commentDeleteTv' and method 'onViewClicked'");
    target.commentDeleteTv = Utils.castView(view, 2131297226, "field 'commentDeleteTv'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297232, "field 'commentJuBaoTv' and method 'onViewClicked'");
    target.commentJuBaoTv = Utils.castView(view, 2131297232, "field 'commentJuBaoTv'", TextView.class);
    viewJuBao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Copy, reply and cancel have no field on the dialog. They are kept here only so unbind() can
    // detach their listeners.
    view = Utils.findRequiredView(source, 2131297224, "method 'onViewClicked'");
    viewCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297236, "method 'onViewClicked'");
    viewReply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131301105, "method 'onViewClicked'");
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
    // A second unbind() throws. target is cleared first so the check holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentDeleteTv = null;
    target.commentJuBaoTv = null;

    // Detaching the listeners drops the views' references to the dialog held through these
    // anonymous classes.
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

/*
 * Connects a topic row's four views to the fields of its view holder. The constructor finds each
 * required view by id in the source view and casts it to the field's type. unbind clears those
 * fields and can run only once.
 */
package cn.zenrilia.calendar.google.module.calendar.component.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class CalendarTopicAdapter$CalendarTopicViewHolder_ViewBinding implements Unbinder {
  private CalendarTopicAdapter.CalendarTopicViewHolder target;

  public CalendarTopicAdapter$CalendarTopicViewHolder_ViewBinding(
      CalendarTopicAdapter.CalendarTopicViewHolder target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when an id is absent or the view has another
    // type, and names the field from the description string in its message.
    target.imgCover1 = Utils.findRequiredViewAsType(source, R.id.img_cover1, "field 'imgCover1'", RoundedImageView.class);    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);    target.tvCommentNumber = Utils.findRequiredViewAsType(source, R.id.tv_comment_number, "field 'tvCommentNumber'", TextView.class);  }

  @Override
  public void unbind() {
    CalendarTopicAdapter.CalendarTopicViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields makes a second unbind call reach the exception above.
    this.target = null;

    target.imgCover1 = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvCommentNumber = null;
  }
}

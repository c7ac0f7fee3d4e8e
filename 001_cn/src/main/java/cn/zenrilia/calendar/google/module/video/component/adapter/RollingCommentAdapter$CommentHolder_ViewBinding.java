/*
 * Looks up the six views of a CommentHolder by resource id in an inflated comment row, checks each
 * against its declared type and stores it in the holder's fields. ButterKnife.bind in
 * CommentHolder's constructor reaches this class by name. unbind later clears the same fields.
 */
package cn.zenrilia.calendar.google.module.video.component.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class RollingCommentAdapter$CommentHolder_ViewBinding implements Unbinder {
  private RollingCommentAdapter.CommentHolder target;

  public RollingCommentAdapter$CommentHolder_ViewBinding(RollingCommentAdapter.CommentHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the row. A layout
    // missing any of these six ids therefore fails as soon as the holder is built.
    target.mFirstHeaderImg = Utils.findRequiredViewAsType(source, R.id.video_fragment_head_first_comment_header_img, "field 'mFirstHeaderImg'", ETNetworkImageView.class);
    target.mFirstCommentLayout = Utils.findRequiredViewAsType(source, R.id.video_fragment_head_first_comment_layout, "field 'mFirstCommentLayout'", LinearLayout.class);
    target.mFirstCommentTxt = Utils.findRequiredViewAsType(source, R.id.video_fragment_head_first_comment_txt, "field 'mFirstCommentTxt'", TextView.class);
    target.mSecondHeaderImg = Utils.findRequiredViewAsType(source, R.id.video_fragment_head_second_comment_header_img, "field 'mSecondHeaderImg'", ETNetworkImageView.class);
    target.mSecondCommentLayout = Utils.findRequiredViewAsType(source, R.id.video_fragment_head_second_comment_layout, "field 'mSecondCommentLayout'", LinearLayout.class);
    target.mSecondCommentTxt = Utils.findRequiredViewAsType(source, R.id.video_fragment_head_second_comment_txt, "field 'mSecondCommentTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    RollingCommentAdapter.CommentHolder target = this.target;
    // Unbinding works only once; a second call throws. Nulling target first means this binding
    // stops referencing the holder even if clearing fails later.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the holder drop its references to the row's views.
    target.mFirstHeaderImg = null;
    target.mFirstCommentLayout = null;
    target.mFirstCommentTxt = null;
    target.mSecondHeaderImg = null;
    target.mSecondCommentLayout = null;
    target.mSecondCommentTxt = null;
  }
}

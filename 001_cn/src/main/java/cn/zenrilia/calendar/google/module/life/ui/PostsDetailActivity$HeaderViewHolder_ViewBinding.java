/*
 * Binds the five header views of PostsDetailActivity.HeaderViewHolder from an inflated header
 * layout and clears them again. The constructor looks each one up by id and fills the holder's
 * field. unbind() nulls the same fields and can run only once per binding.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class PostsDetailActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  private PostsDetailActivity.HeaderViewHolder target;

  public PostsDetailActivity$HeaderViewHolder_ViewBinding(PostsDetailActivity.HeaderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, with the quoted field name in its message, if the id is
    // absent from source or the view is not of the given class.
    target.mCoverImg = Utils.findRequiredViewAsType(source, R.id.iv_cover_img, "field 'mCoverImg'", ImageView.class);
    target.mPostTitleTxt = Utils.findRequiredViewAsType(source, R.id.card_post_title_txt, "field 'mPostTitleTxt'", TextView.class);
    target.mPostSourceTitle = Utils.findRequiredViewAsType(source, R.id.card_post_source_title, "field 'mPostSourceTitle'", TextView.class);
    target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.web_view_container, "field 'mWebViewContainer'", LinearLayout.class);
    target.mCoverContainer = Utils.findRequiredViewAsType(source, R.id.cover_container, "field 'mCoverContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PostsDetailActivity.HeaderViewHolder target = this.target;
    // The target is dropped before its fields are cleared, so a second unbind() call fails here
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverImg = null;
    target.mPostTitleTxt = null;
    target.mPostSourceTitle = null;
    target.mWebViewContainer = null;
    target.mCoverContainer = null;
  }
}

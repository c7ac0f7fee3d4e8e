package cn.zenrilia.calendar.google.module.life.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OooO0OO.OooO0o_2;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class PostsDetailActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  private PostsDetailActivity.HeaderViewHolder target;

  public PostsDetailActivity$HeaderViewHolder_ViewBinding(PostsDetailActivity.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.mCoverImg = OooO0o_2.OooO0o(source, R.id.iv_cover_img, "field 'mCoverImg'", ImageView.class);
    target.mPostTitleTxt = OooO0o_2.OooO0o(source, R.id.card_post_title_txt, "field 'mPostTitleTxt'", TextView.class);
    target.mPostSourceTitle = OooO0o_2.OooO0o(source, R.id.card_post_source_title, "field 'mPostSourceTitle'", TextView.class);
    target.mWebViewContainer = OooO0o_2.OooO0o(source, R.id.web_view_container, "field 'mWebViewContainer'", LinearLayout.class);
    target.mCoverContainer = OooO0o_2.OooO0o(source, R.id.cover_container, "field 'mCoverContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PostsDetailActivity.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverImg = null;
    target.mPostTitleTxt = null;
    target.mPostSourceTitle = null;
    target.mWebViewContainer = null;
    target.mCoverContainer = null;
  }
}

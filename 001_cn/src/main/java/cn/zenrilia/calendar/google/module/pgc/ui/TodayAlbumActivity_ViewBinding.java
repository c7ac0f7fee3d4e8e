/*
 * Wires the views of the album screen into fields of a TodayAlbumActivity and sends clicks on the
 * back image and the subscribe area to its onClick. The constructor finds each view under the
 * given source by id, and a required lookup fails with the quoted field description if the view is
 * absent or has the wrong type. The two clickable views are also kept here so that unbind can
 * detach their listeners. unbind may run only once: it clears every field the constructor set,
 * then removes both listeners.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CompoundTextView;

import com.google.android.material.appbar.AppBarLayout;
import cn.zenrilia.calendar.google.R;

public class TodayAlbumActivity_ViewBinding implements Unbinder {
  private TodayAlbumActivity target;

  /**
   * Held only so unbind can take off the click listener attached in the constructor.
   */
  private View albumBackView;

  private View subscribeActionView;

  /**
   * source is the root searched for every id, and target receives each found view.
   */
  public TodayAlbumActivity_ViewBinding(final TodayAlbumActivity target, View source) {
    this.target = target;

    View view;
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.album_top_bar_layout, "field 'mTopBarLayout'", RelativeLayout.class);
    target.mAlbumInfoLayout = Utils.findRequiredViewAsType(source, R.id.album_info_layout, "field 'mAlbumInfoLayout'", ConstraintLayout.class);
    target.mAppbarLayout = Utils.findRequiredViewAsType(source, R.id.album_appbar_layout, "field 'mAppbarLayout'", AppBarLayout.class);
    // Looked up once, then both cast into the target field and given a listener, so the field and
    // the click source are the same view object.
    view = Utils.findRequiredView(source, R.id.album_back_img, "field 'mAlbumBackImg' and method 'onClick'");
    target.mAlbumBackImg = Utils.castView(view, R.id.album_back_img, "field 'mAlbumBackImg'", ImageView.class);
    albumBackView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both clickable views share target.onClick, which receives the clicked view v to tell
        // them apart.
        target.onClick(v);
      }
    });
    target.mAlbumTopTitleTxt = Utils.findRequiredViewAsType(source, R.id.album_top_title_txt, "field 'mAlbumTopTitleTxt'", TextView.class);
    target.mAlbumDescTxt = Utils.findRequiredViewAsType(source, R.id.album_desc_txt, "field 'mAlbumDescTxt'", TextView.class);
    target.mAlbumTitleTxt = Utils.findRequiredViewAsType(source, R.id.album_title_txt, "field 'mAlbumTitleTxt'", TextView.class);
    target.mAlbumBgImg = Utils.findRequiredViewAsType(source, R.id.album_bg_img, "field 'mAlbumBgImg'", ImageView.class);
    target.mSubscribeStatusTxt = Utils.findRequiredViewAsType(source, 2131300436, "field 'mSubscribeStatusTxt'", CompoundTextView.class);
    view = Utils.findRequiredView(source, R.id.album_subscribe_action_layout, "field 'mSubscribeActionLayout' and method 'onClick'");
    target.mSubscribeActionLayout = Utils.castView(view, R.id.album_subscribe_action_layout, "field 'mSubscribeActionLayout'", FrameLayout.class);
    subscribeActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, 2131299968, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    // Nulls the stored target before clearing anything, so a second unbind hits the null check and
    // throws instead of clearing twice.
    TodayAlbumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarLayout = null;
    target.mAlbumInfoLayout = null;
    target.mAppbarLayout = null;
    target.mAlbumBackImg = null;
    target.mAlbumTopTitleTxt = null;
    target.mAlbumDescTxt = null;
    target.mAlbumTitleTxt = null;
    target.mAlbumBgImg = null;
    target.mSubscribeStatusTxt = null;
    target.mSubscribeActionLayout = null;
    target.mRefreshRecyclerView = null;

    // Listeners go last; the target fields are already null by now, so only these kept references
    // can reach the clickable views.
    albumBackView.setOnClickListener(null);
    albumBackView = null;
    subscribeActionView.setOnClickListener(null);
    subscribeActionView = null;
  }
}

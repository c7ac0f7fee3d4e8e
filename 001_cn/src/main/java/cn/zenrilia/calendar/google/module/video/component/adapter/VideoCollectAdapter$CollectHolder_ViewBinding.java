/*
 * Looks up the cover image and praise text of a CollectHolder by resource id, and unbind clears
 * them again, throwing if called twice.
 */
package cn.zenrilia.calendar.google.module.video.component.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class VideoCollectAdapter$CollectHolder_ViewBinding implements Unbinder {
  private VideoCollectAdapter.CollectHolder target;

  public VideoCollectAdapter$CollectHolder_ViewBinding(VideoCollectAdapter.CollectHolder target, View source) {
    this.target = target;

    // Throws, naming the field, when either id is missing from the item layout.
    target.mVideoCoverImg = Utils.findRequiredViewAsType(source, R.id.recy_item_discover_video_cover, "field 'mVideoCoverImg'", ETNetworkImageView.class);
    target.mVideoPraiseTxt = Utils.findRequiredViewAsType(source, R.id.recy_item_discover_videto_praise, "field 'mVideoPraiseTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoCollectAdapter.CollectHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call fail the null check above.
    this.target = null;

    target.mVideoCoverImg = null;
    target.mVideoPraiseTxt = null;
  }
}

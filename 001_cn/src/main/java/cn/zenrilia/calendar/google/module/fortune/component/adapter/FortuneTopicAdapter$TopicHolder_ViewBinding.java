/*
 * Links the image and two text views of a FortuneTopicAdapter.TopicHolder to their ids in a row
 * view, and clears them again. Every lookup is required, so a row layout missing one of these ids
 * fails as soon as the holder is built.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class FortuneTopicAdapter$TopicHolder_ViewBinding implements Unbinder {
  private FortuneTopicAdapter.TopicHolder target;

  public FortuneTopicAdapter$TopicHolder_ViewBinding(FortuneTopicAdapter.TopicHolder target,
      View source) {
    this.target = target;

    target.mTopicImg = Utils.findRequiredViewAsType(source, R.id.iv_topic_img, "field 'mTopicImg'", RoundedImageView.class);
    target.mTopicTxt = Utils.findRequiredViewAsType(source, R.id.tv_topic_txt, "field 'mTopicTxt'", TextView.class);
    target.mTopicTagTxt = Utils.findRequiredViewAsType(source, R.id.tv_topic_tag, "field 'mTopicTagTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    FortuneTopicAdapter.TopicHolder target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopicImg = null;
    target.mTopicTxt = null;
    target.mTopicTagTxt = null;
  }
}

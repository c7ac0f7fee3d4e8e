/*
 * Binds the six tab background images and six tab labels of a FortuneTabView from an inflated view
 * tree into two lists, and clears them again on unbind. The constructor looks up every view by id
 * and fails if any is missing. unbind clears its own reference to the target before nulling the
 * lists, so it works once per binding.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class FortuneTabView_ViewBinding implements Unbinder {
  private FortuneTabView target;

  public FortuneTabView_ViewBinding(FortuneTabView target, View source) {
    this.target = target;

    // The id order fixes the list index: default, news, video, story, reward and ingot sit at 0 to
    // 5. The text list below uses the same suffix order, so index i in both lists points to the
    // same tab.
    target.mTabBgImgArray = Utils.listFilteringNull(new ImageView[] { 
        Utils.findRequiredViewAsType(source, R.id.fortune_tab_bg_default, "field 'mTabBgImgArray'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.fortune_tab_bg_news, "field 'mTabBgImgArray'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.fortune_tab_bg_video, "field 'mTabBgImgArray'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.fortune_tab_bg_story, "field 'mTabBgImgArray'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.fortune_tab_bg_reward, "field 'mTabBgImgArray'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.fortune_tab_bg_ingot, "field 'mTabBgImgArray'", ImageView.class)
    });
    target.mTabTextArray = Utils.listFilteringNull(new TextView[] { 
        Utils.findRequiredViewAsType(source, R.id.fortune_tab_txt_default, "field 'mTabTextArray'", TextView.class),
            Utils.findRequiredViewAsType(source, R.id.fortune_tab_txt_news, "field 'mTabTextArray'", TextView.class),
            Utils.findRequiredViewAsType(source, R.id.fortune_tab_txt_video, "field 'mTabTextArray'", TextView.class),
            Utils.findRequiredViewAsType(source, R.id.fortune_tab_txt_story, "field 'mTabTextArray'", TextView.class),
            Utils.findRequiredViewAsType(source, R.id.fortune_tab_txt_reward, "field 'mTabTextArray'", TextView.class),
            Utils.findRequiredViewAsType(source, R.id.fortune_tab_txt_ingot, "field 'mTabTextArray'", TextView.class)
    });
  }

  @Override
  public void unbind() {
    FortuneTabView target = this.target;
    // Checks the cleared reference, so a second unbind throws instead of silently nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabBgImgArray = null;
    target.mTabTextArray = null;
  }
}

/*
 * Connects ToolsFragment's annotated fields and click handlers to views in its inflated layout,
 * and undoes that link on unbind. The constructor looks up each required view by id, casts it to
 * the field's type and assigns it into the fragment. The two tappable views also get debouncing
 * listeners that call the fragment's click methods. unbind clears those fields and listeners, and
 * may run only once.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class ToolsFragment_ViewBinding implements Unbinder {
  private ToolsFragment target;

  /**
   * Held so unbind can remove the click listener it attached.
   */
  private View useHistoryTxtView;

  private View collectTxtView;

  public ToolsFragment_ViewBinding(final ToolsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in the message, if the layout lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.use_history_txt, "field 'mUseHistoryTxt' and method 'onUseHistoryTxtClicked'");
    target.mUseHistoryTxt = Utils.castView(view, R.id.use_history_txt, "field 'mUseHistoryTxt'", ETADLayout.class);
    this.useHistoryTxtView = view;
    // Debouncing drops extra taps that arrive right after one is handled, so a double tap opens
    // only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseHistoryTxtClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.collect_txt, "field 'mCollectTxt' and method 'onCollectTxtClicked'");
    target.mCollectTxt = Utils.castView(view, R.id.collect_txt, "field 'mCollectTxt'", ETADLayout.class);
    this.collectTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectTxtClicked();
      }
    });
    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'mParentLayout'", LinearLayout.class);
    target.mToolsListView = Utils.findRequiredViewAsType(source, R.id.tool_list_view, "field 'mToolsListView'", ETBaseListView.class);
    target.mLeftBtn = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'mLeftBtn'", ETIconButtonTextView.class);
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'mRightBtn'", ETIconButtonTextView.class);
  }

  @Override
  public void unbind() {
    ToolsFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUseHistoryTxt = null;
    target.mCollectTxt = null;
    target.mParentLayout = null;
    target.mToolsListView = null;
    target.mLeftBtn = null;
    target.mRightBtn = null;

    // Removing the listeners drops their references to the fragment, so the views no longer call
    // into it.
    useHistoryTxtView.setOnClickListener(null);
    useHistoryTxtView = null;
    collectTxtView.setOnClickListener(null);
    collectTxtView = null;
  }
}

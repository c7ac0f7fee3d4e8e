/*
 * Binds CollectVideoFragment's refresh list, empty text and empty layout by id, and routes clicks
 * on the empty layout to onCollectEmptyClick. The clicked view is kept so that unbind can remove
 * its listener as well as null the fields. unbind works only once.
 */
package cn.zenrilia.calendar.google.module.video.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.R;

public class CollectVideoFragment_ViewBinding
  implements Unbinder
{
  private CollectVideoFragment target;
  /**
   * Holds the empty layout view so that unbind can clear its click listener.
   */
  private View view2131297205;

  public CollectVideoFragment_ViewBinding(CollectVideoFragment paramCollectVideoFragment, View paramView)
  {
    this.target = paramCollectVideoFragment;
    paramCollectVideoFragment.mRefreshRecyclerView = Utils.findRequiredViewAsType(paramView, R.id.collect_recycler_view, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
    paramCollectVideoFragment.mCollectEmptyTxt = Utils.findRequiredViewAsType(paramView, R.id.collect_empty_txt, "field 'mCollectEmptyTxt'", TextView.class);
    // Looked up once, then both type-checked into the field and given the click handler.
    View localView = Utils.findRequiredView(paramView, R.id.collect_empty_layout, "field 'mCollectEmptyLayout' and method 'onCollectEmptyClick'");
    paramCollectVideoFragment.mCollectEmptyLayout = Utils.castView(localView, R.id.collect_empty_layout, "field 'mCollectEmptyLayout'", LinearLayout.class);
    this.view2131297205 = localView;
    // The debouncing listener drops rapid repeated clicks and calls onCollectEmptyClick.
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramView)
      {
        paramCollectVideoFragment.onCollectEmptyClick();
      }
    });
  }

  @Override
  public void unbind()
  {
    CollectVideoFragment localCollectVideoFragment = this.target;
    if (localCollectVideoFragment == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    localCollectVideoFragment.mRefreshRecyclerView = null;
    localCollectVideoFragment.mCollectEmptyTxt = null;
    localCollectVideoFragment.mCollectEmptyLayout = null;
    // Removing the listener stops the view from keeping the fragment reachable through the
    // anonymous class.
    this.view2131297205.setOnClickListener(null);
    this.view2131297205 = null;
  }
}

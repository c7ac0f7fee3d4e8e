/*
 * Wires the three view fields of SearchUgcAdapter.SearchHolder to views found by id under the row
 * view, and clears them again on unbind. The constructor does every lookup at once, each requiring
 * the view to exist with the given type, and unbind may run only once per binding.
 */
package cn.zenrilia.calendar.google.tools.find.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class SearchUgcAdapter$SearchHolder_ViewBinding implements Unbinder {
  private SearchUgcAdapter.SearchHolder target;

  public SearchUgcAdapter$SearchHolder_ViewBinding(SearchUgcAdapter.SearchHolder target,
      View source) {
    this.target = target;

    target.mSearchUgcImg = Utils.findRequiredViewAsType(source, R.id.search_ugc_img, "field 'mSearchUgcImg'", ImageView.class);
    target.mSearchUgcTxt = Utils.findRequiredViewAsType(source, R.id.search_ugc_txt, "field 'mSearchUgcTxt'", TextView.class);
    target.mSearchTimeTxt = Utils.findRequiredViewAsType(source, R.id.search_time_txt, "field 'mSearchTimeTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchUgcAdapter.SearchHolder target = this.target;
    // A second unbind call fails here because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchUgcImg = null;
    target.mSearchUgcTxt = null;
    target.mSearchTimeTxt = null;
  }
}

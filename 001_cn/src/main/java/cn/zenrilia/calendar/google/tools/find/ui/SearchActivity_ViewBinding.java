/*
 * Connects SearchActivity's view fields and handlers to the views of an inflated layout, and later
 * disconnects them. The constructor looks up each required view by resource id in source, casts it
 * to the field's type and stores it on the target. The search box gets a text watcher, and three
 * views get click listeners that forward to methods of the target. Views carrying listeners are
 * also kept in this object's own fields so unbind can detach them after clearing the target's
 * fields; unbind may run once, and a second call throws.
 */
package cn.zenrilia.calendar.google.tools.find.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.component.widget.CustomFlexBox;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View viewSearchInput;

  /**
   * Kept so unbind removes exactly this watcher from the search input and leaves any other
   * watchers in place.
   */
  private TextWatcher searchInputTextWatcher;

  private View viewRecentDelete;

  private View viewBack;

  private View viewSearch;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBarLayout = Utils.findRequiredViewAsType(source, 2131300911, "field 'mToolBarLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, 2131300227, "field 'mSearchInputEdit' and method 'onSearchInputTextChanged'");
    target.mSearchInputEdit = Utils.castView(view, 2131300227, "field 'mSearchInputEdit'", EditText.class);
    viewSearchInput = view;
    searchInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards to the activity, so the handler runs on every edit,
        // including programmatic text changes; the other two callbacks do nothing.
        target.onSearchInputTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchInputTextWatcher);
    target.mSearchUgcRecentView = Utils.findRequiredViewAsType(source, 2131300241, "field 'mSearchUgcRecentView'", RecyclerView.class);
    target.mSearchHotTitleTxt = Utils.findRequiredViewAsType(source, 2131300226, "field 'mSearchHotTitleTxt'", TextView.class);
    target.mSearchHotBoxView = Utils.findRequiredViewAsType(source, 2131300225, "field 'mSearchHotBoxView'", CustomFlexBox.class);
    target.mSearchRecentTitleTxt = Utils.findRequiredViewAsType(source, 2131300234, "field 'mSearchRecentTitleTxt'", TextView.class);
    view = Utils.findRequiredView(source, 2131300233, "field 'mSearchRecentDeleteImg' and method 'onDeleteRecentSearch'");
    target.mSearchRecentDeleteImg = Utils.castView(view, 2131300233, "field 'mSearchRecentDeleteImg'", ImageView.class);
    viewRecentDelete = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so a quick double tap calls
    // onDeleteRecentSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteRecentSearch();
      }
    });
    target.mSearchRecentBoxView = Utils.findRequiredViewAsType(source, 2131300232, "field 'mSearchRecentBoxView'", CustomFlexBox.class);
    target.mSearchResultRecyclerView = Utils.findRequiredViewAsType(source, 2131300236, "field 'mSearchResultRecyclerView'", RecyclerView.class);
    // The back and search views have no field on the activity; only the reference kept here lets
    // unbind reach them to detach their listeners.
    view = Utils.findRequiredView(source, 2131300909, "method 'onBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, 2131300915, "method 'onSearchClick'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else makes any repeat call fail at the check above instead of
    // clearing fields twice.
    this.target = null;

    target.mToolBarLayout = null;
    target.mSearchInputEdit = null;
    target.mSearchUgcRecentView = null;
    target.mSearchHotTitleTxt = null;
    target.mSearchHotBoxView = null;
    target.mSearchRecentTitleTxt = null;
    target.mSearchRecentDeleteImg = null;
    target.mSearchRecentBoxView = null;
    target.mSearchResultRecyclerView = null;

    ((TextView) viewSearchInput).removeTextChangedListener(searchInputTextWatcher);
    searchInputTextWatcher = null;
    viewSearchInput = null;
    viewRecentDelete.setOnClickListener(null);
    viewRecentDelete = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}

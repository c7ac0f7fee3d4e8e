/*
 * Binds the search screen's views by resource id into the activity's fields and wires their
 * events. Every change to the input text calls onSearchInputTextChanged. Taps on the recent-delete
 * image, the back label and the search label go through debouncing listeners to the matching
 * activity methods. The binding keeps each view it put a listener on, so unbind can detach the
 * listeners and then null the activity's fields. A second unbind throws IllegalStateException.
 * Required lookups fail the construction if an id is missing from the layout.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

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

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.CustomFlexBox;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class TodaySearchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also makes it the once-only flag: a later unbind finds it null
     * and throws.
     */
    private TodaySearchActivity target;
    private View searchRecentDeleteView;
    private View backView;
    private View searchClickView;
    /**
     * The input view and its watcher are kept as a pair so unbind removes exactly the watcher
     * instance that was added.
     */
    private View searchInputView;
    private TextWatcher searchInputTextWatcher;

    public TodaySearchActivity_ViewBinding(final TodaySearchActivity todaySearchActivity, View view) {
        this.target = todaySearchActivity;
        todaySearchActivity.mToolBarLayout = Utils.findRequiredViewAsType(view, R.id.ll_toolbar, "field 'mToolBarLayout'", RelativeLayout.class);
        // The description names both the field and the handler, because a missing view breaks both
        // of them and the failure message should say so.
        View inputView = Utils.findRequiredView(view, R.id.video_search_input_edit, "field 'mSearchInputEdit' and method 'onSearchInputTextChanged'");
        todaySearchActivity.mSearchInputEdit = Utils.castView(inputView, R.id.video_search_input_edit, "field 'mSearchInputEdit'", EditText.class);
        this.searchInputView = inputView;
        // Only onTextChanged forwards, so the activity gets one call per edit with no arguments
        // and must read mSearchInputEdit itself to get the new text.
        this.searchInputTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                todaySearchActivity.onSearchInputTextChanged();
            }
        };
        ((TextView) inputView).addTextChangedListener(this.searchInputTextWatcher);
        todaySearchActivity.mSearchUgcRecentView = Utils.findRequiredViewAsType(view, R.id.today_pgc_recent_ugc_view, "field 'mSearchUgcRecentView'", RecyclerView.class);
        todaySearchActivity.mSearchHotTitleTxt = Utils.findRequiredViewAsType(view, R.id.search_hot_title_txt, "field 'mSearchHotTitleTxt'", TextView.class);
        todaySearchActivity.mSearchHotBoxView = Utils.findRequiredViewAsType(view, R.id.search_hot_box_view, "field 'mSearchHotBoxView'", CustomFlexBox.class);
        todaySearchActivity.mSearchRecentTitleTxt = Utils.findRequiredViewAsType(view, R.id.search_recent_title_txt, "field 'mSearchRecentTitleTxt'", TextView.class);
        View deleteImgView = Utils.findRequiredView(view, R.id.search_recent_delete_img, "field 'mSearchRecentDeleteImg' and method 'onDeleteRecentSearch'");
        todaySearchActivity.mSearchRecentDeleteImg = Utils.castView(deleteImgView, R.id.search_recent_delete_img, "field 'mSearchRecentDeleteImg'", ImageView.class);
        this.searchRecentDeleteView = deleteImgView;
        // The debouncing listener drops rapid repeat taps, so a double tap clears the recent
        // searches only once.
        deleteImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                todaySearchActivity.onDeleteRecentSearch();
            }
        });
        todaySearchActivity.mSearchRecentBoxView = Utils.findRequiredViewAsType(view, R.id.search_recent_box_view, "field 'mSearchRecentBoxView'", CustomFlexBox.class);
        todaySearchActivity.mSearchResultRefreshLayout = Utils.findRequiredViewAsType(view, R.id.search_result_refresh_layout, "field 'mSearchResultRefreshLayout'", WeRefreshRecyclerView.class);
        todaySearchActivity.mSearchRecommendRv = Utils.findRequiredViewAsType(view, R.id.rv_search_recommend, "field 'mSearchRecommendRv'", RecyclerView.class);
        (this.backView = Utils.findRequiredView(view, R.id.tv_back, "method 'onBackClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The back and search labels have no activity field; backView and searchClickView
                // hold them only so unbind can clear their listeners.
                todaySearchActivity.onBackClick();
            }
        });
        (this.searchClickView = Utils.findRequiredView(view, R.id.tv_search_click, "method 'onSearchClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                todaySearchActivity.onSearchClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local lets the null check run once and reject a second unbind.
        TodaySearchActivity todaySearchActivity = this.target;
        if (todaySearchActivity != null) {
            this.target = null;
            todaySearchActivity.mToolBarLayout = null;
            todaySearchActivity.mSearchInputEdit = null;
            todaySearchActivity.mSearchUgcRecentView = null;
            todaySearchActivity.mSearchHotTitleTxt = null;
            todaySearchActivity.mSearchHotBoxView = null;
            todaySearchActivity.mSearchRecentTitleTxt = null;
            todaySearchActivity.mSearchRecentDeleteImg = null;
            todaySearchActivity.mSearchRecentBoxView = null;
            todaySearchActivity.mSearchResultRefreshLayout = null;
            todaySearchActivity.mSearchRecommendRv = null;
            ((TextView) this.searchInputView).removeTextChangedListener(this.searchInputTextWatcher);
            this.searchInputTextWatcher = null;
            this.searchInputView = null;
            // Clearing the click listeners stops these views from calling into the activity after
            // unbind.
            this.searchRecentDeleteView.setOnClickListener(null);
            this.searchRecentDeleteView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.searchClickView.setOnClickListener(null);
            this.searchClickView = null;
            return;
        }
        // Reached only when target is already null, that is, on a repeated unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}

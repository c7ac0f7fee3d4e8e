/*
 * Activity whose content view is a single SearchBarView built in onCreate. initSearchBar creates
 * the bar, narrows the side margins of its edit text and opens the keyboard. The bar's close event
 * closes the activity, and onBeforeClose hides the keyboard before the close proceeds. Gesture
 * view support is turned off.
 */
package cn.zenrilia.calendar.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.search.SearchBarView;

public class SearchAllDataActivityNew extends EFragmentActivity implements View.OnClickListener {

    private Activity activity;
    private SearchBarView searchBarView;

    @Override
    protected void onBeforeClose() {

        // Both fields are checked so that closing before the bar or its edit text exists does not
        // throw.
        if(searchBarView != null && searchBarView.searchEditText != null)
            ViewUtils.hideKeyboard(searchBarView.searchEditText);

        super.onBeforeClose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only onClose has an effect: closing the bar closes the whole activity, while open and add
     * events are ignored.
     */
    private SearchBarView.SearchCallback searchBarCallback = new SearchBarView.SearchCallback() {
        
        @Override
        public void onOpen() {
        }

        @Override
        public void onClose() {
            close();
        }
        
        @Override
        public void onAdd() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        initSearchBar();
    }

    private void initSearchBar() {
        // The bar is built only on the first call; a later call just makes the existing bar
        // visible again, and both paths end by showing the keyboard.
        if (searchBarView == null) {
            searchBarView = new SearchBarView(activity);

            //添加搜索框
            searchBarView.initView(this, 2);

            searchBarView.setSearchBarCallBack(searchBarCallback);

            setTheme(searchBarView);

            // The cast requires the edit text's parent to be a LinearLayout; any other parent
            // raises a ClassCastException here.
            LinearLayout.LayoutParams myParams = (LinearLayout.LayoutParams) searchBarView.searchEditText.getLayoutParams();

            // Margins are 8 dp on the left and 4 dp on the right, converted to pixels for the
            // device density.
            myParams.setMargins(ViewUtils.dip2px(activity, 8.0f), 0, ViewUtils.dip2px(activity, 4.0f), 0);

            searchBarView.searchEditText.setLayoutParams(myParams);

            // The bar replaces the whole content view and fills the window in both directions.
            setContentView(searchBarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        } else {
            searchBarView.setVisibility(View.VISIBLE);
        }

        ViewUtils.showKeyboard(searchBarView.searchEditText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }
}

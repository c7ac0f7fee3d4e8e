/*
 * Shows the records of one category through a RecordListController, with the category name as a
 * tappable title that opens NoteBookGroupActivity (request 105) to choose another category. It
 * subscribes on EventBus to ItemCell change events and EventMessage category events between
 * onCreate and onDestroy. ItemCell events set needsRefresh, which is acted on at once while
 * resumed or otherwise by the next onResume. An EventMessage for the shown category updates the
 * title and, when its type is 2, falls back to catId -2, also used when the intent carries no
 * "catid".
 */
package cn.zenrilia.calendar.google.tools.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.DisplayTextUtils;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.notebook.NoteBookGroupActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cn.zenrilia.calendar.google.R;

public class RecordFutureActivity extends EFragmentActivity implements View.OnClickListener {
    private RecordListController recordView = null;
    /**
     * -2 is the default when the intent has no "catid", and the value restored when the shown
     * category's EventMessage has type 2.
     */
    private int catId = -2;
    private String labelName = "";
    /**
     * needsRefresh and resumed together defer reloads that arrive while the activity is paused.
     */
    private boolean needsRefresh = false;
    private boolean resumed = false;

    private RelativeLayout themeLayout;
    private TextView titleView;
    private ETIconButtonTextView backButton;

    private void initViews() {
        themeLayout = findViewById(2131300177);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(labelName);
        backButton = findViewById(2131296971);
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);

        // catId must already hold the intent's value, which is why onCreate reads it before
        // calling initViews.
        recordView = new RecordListController(this, true, this.catId);
        LinearLayout contentLayout = findViewById(R.id.ll_listArea);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(recordView.getRootView(), params);
        setTheme(themeLayout);
        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyIconButtonTheme((ETIconButtonTextView) findViewById(2131301057), this);
        ViewUtils.applyTitleTheme(titleView, this);
    }

    /**
     * Types 1, 3, 7, 8, 9 and 10 always reload; type 0 reloads only under the same test as
     * shouldRefresh; any other type falls through with no reload.
     */
    public void handleRefreshEvent(ItemCell itemCell) {
        switch (itemCell.type) {
            case 1:
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
                recordView.reloadData("");
                break;
            case 0:
                if (itemCell.column == 3
                        || (itemCell.column == 5 && itemCell.layer != 5001)
                        || itemCell.layer == 8001) {
                    recordView.reloadData("");
                }
                break;
        }
    }

    /**
     * For example, column 5 with layer 5001 gives false, column 5 with layer 4000 gives true, and
     * layer 8001 gives true for any column.
     */
    public boolean shouldRefresh(ItemCell itemCell) {
        return itemCell.column == 3
                || (itemCell.column == 5 && itemCell.layer != 5001)
                || itemCell.layer == 8001;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the category picker started in onClick changes the
        // category.
        if (resultCode == RESULT_OK && requestCode == 105 && data != null) {
            catId = data.getIntExtra("catid", -2);
            labelName = data.getStringExtra("labelName");
            titleView.setText(labelName);
            if (recordView != null) {
                recordView.setCategory(catId);
            }
        }
        // super runs after the category update so the base class still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == titleView) {
            Intent intent = new Intent(this, NoteBookGroupActivity.class);
            intent.putExtra("type", "TASK");
            startActivityForResult(intent, 105);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before ApplicationManager.appContext is read on the next line.
        ApplicationManager.getInstance();
        catId = getIntent().getIntExtra("catid", -2);
        labelName = DisplayTextUtils.getStatusText(ApplicationManager.appContext, catId, false);
        setContentView(2131493062);
        initViews();
        // Registered after initViews so event handlers find recordView and titleView already set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (recordView != null) {
            recordView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ItemCell itemCell) {
        // An event labelled with this class's name is dropped and also clears any pending refresh.
        if (itemCell.label.equals(getClass().getName())) {
            needsRefresh = false;
            return;
        }

        if (itemCell.type == 0) {
            needsRefresh = shouldRefresh(itemCell);
        } else {
            needsRefresh = true;
        }

        // While paused the flag stays set, and onResume performs the reload.
        if (resumed && needsRefresh) {
            handleRefreshEvent(itemCell);
            needsRefresh = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }
        // Only events for the displayed category matter; type 2 also resets the list to the
        // default category, and the title is recomputed either way.
        if (eventMessage.categoryId == this.catId) {
            if (eventMessage.type == 2) {
                catId = -2;
                if (recordView != null) {
                    recordView.setCategory(catId);
                }
            }
            labelName = DisplayTextUtils.getStatusText(this, catId, false);
            titleView.setText(labelName);
        }
    }

    @Override
    public void onPause() {
        // resumed is cleared first so any event arriving from here on is deferred to onResume.
        resumed = false;
        if (recordView != null) {
            recordView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (recordView != null) {
            recordView.onResume();
        }
        // needsRefresh is not cleared here; it stays set until onEvent next clears it.
        if (needsRefresh && recordView != null) {
            recordView.reloadData("");
        }
    }
}

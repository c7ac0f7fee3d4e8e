/*
 * Shows a screen where the user picks an activity from six resource-defined groups and then opens
 * ChooseDayActivity for that activity. onCreate reads the target date from the intent and builds
 * the views. It then counts how many times the screen has been entered. The two tabs only flip the
 * isYi flag and restyle themselves; the list stays the same, and each click sends the current
 * flag, the chosen item and the date on to the next screen. Item views find their string through
 * an ItemPosition tag, which indexes into the shared groups list.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.component.widget.AddAppWidgetDialog;
import cn.zenrilia.calendar.google.module.main.component.widget.dialog.WaitDialog;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class QueryYiJiActivity extends EFragmentActivity implements View.OnClickListener {
    private Activity activity;
    private TextView yiTab, jiTab;
    private ImageView yiIndicator, jiIndicator;
    private LinearLayout container;
    private boolean isYi = true;
    private ArrayList<YiJiGroup> groups = new ArrayList<>();
    private AlmanacBannerView panel;
    private int year, month, day;

    /**
     * If any of year, month or date is missing or zero, all three are replaced by today's date, so
     * a partial date is never kept. Calendar.MONTH is zero-based, so one is added to match the
     * 1-12 months that come from the intent.
     */
    private void readDateFromIntent() {
        year = getIntent().getIntExtra("year", 0);
        month = getIntent().getIntExtra("month", 0);
        day = getIntent().getIntExtra("date", 0);
        if (year == 0 || month == 0 || day == 0) {
            Calendar today=Calendar.getInstance();
            year=today.get(Calendar.YEAR);
            month=today.get(Calendar.MONTH)+1;
            day=today.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Needs setContentView and the activity field set first, because the banner and the inflaters
     * use it. The banner is added to the container before populateList, so it appears above the
     * groups. buildGroups must run before populateList, which iterates the groups list.
     */
    private void initViews() {
        setTheme((LinearLayout) findViewById(R.id.ll_root));
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.ll_yi).setOnClickListener(this);
        findViewById(R.id.ll_ji).setOnClickListener(this);
        yiTab = findViewById(R.id.tv_yi);
        jiTab = findViewById(R.id.tv_ji);
        yiIndicator = findViewById(R.id.iv_yi_indicator);
        jiIndicator = findViewById(R.id.iv_ji_indicator);
        ScrollView scrollView = findViewById(R.id.sv);
        container = findViewById(R.id.ll_container);
        panel = new AlmanacBannerView(activity);
        panel.attachToListView(scrollView, null);
        container.addView(panel.getRootView());
        buildGroups();
        updateTabs();
        populateList();
        ViewUtils.applyIconButtonTheme((ETIconButtonTextView) findViewById(R.id.btn_back), this);
    }

    /**
     * The selected tab gets 18dp text at full opacity, and the other gets 16dp at 0.8 alpha. Only
     * the selected tab's indicator is visible, and the list itself is not rebuilt.
     */
    private void updateTabs() {
        if (isYi) {
            yiTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            com.nineoldandroids.view.ViewHelper.setAlpha(yiTab, 1.0f);
            jiTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            com.nineoldandroids.view.ViewHelper.setAlpha(jiTab, 0.8f);
            yiIndicator.setVisibility(View.VISIBLE);
            jiIndicator.setVisibility(View.GONE);
        } else {
            yiTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            com.nineoldandroids.view.ViewHelper.setAlpha(yiTab, 0.8f);
            jiTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            com.nineoldandroids.view.ViewHelper.setAlpha(jiTab, 1.0f);
            yiIndicator.setVisibility(View.GONE);
            jiIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The titles array must hold at least six entries, or an index exception is thrown here. The
     * order of adds fixes the group indexes that ItemPosition tags refer to later.
     */
    private void buildGroups() {
        String[] titles = getResources().getStringArray(R.array.yiji_titles);
        YiJiGroup g1 = new YiJiGroup(R.drawable.icon_chuxing, titles[0], getResources().getStringArray(R.array.yiji_chuxing));
        this.groups.add(g1);
        YiJiGroup g2 = new YiJiGroup(R.drawable.icon_jionghui, titles[1], getResources().getStringArray(R.array.yiji_jionghui));
        this.groups.add(g2);
        YiJiGroup g3 = new YiJiGroup(R.drawable.icon_shengchuang, titles[2], getResources().getStringArray(R.array.yiji_shengchuang));
        this.groups.add(g3);
        YiJiGroup g4 = new YiJiGroup(R.drawable.icon_caibu, titles[3], getResources().getStringArray(R.array.yiji_caibu));
        this.groups.add(g4);
        YiJiGroup g5 = new YiJiGroup(R.drawable.icon_mingming, titles[4], getResources().getStringArray(R.array.yiji_mingming));
        this.groups.add(g5);
        YiJiGroup g6 = new YiJiGroup(R.drawable.icon_qita, titles[5], getResources().getStringArray(R.array.yiji_qita));
        this.groups.add(g6);
    }

    /**
     * Each group is inflated with its items laid out three to a row. Unused cells in the last row
     * are made INVISIBLE rather than GONE, so they still take up space and the columns stay
     * aligned.
     */
    private void populateList() {
        ViewUtils.colorWithAlpha(0.1f, StoragePaths.primaryColor);
        ViewUtils.colorWithAlpha(0.12f, StoragePaths.primaryColor);
        for (int i = 0; i < this.groups.size(); i++) {
            YiJiGroup g = groups.get(i);
            View itemView = LayoutInflater.from(activity).inflate(R.layout.almanac_yiji_item_group, null);
            TextView title = itemView.findViewById(R.id.tv_group_name);
            title.setText(g.title);
            ImageView icon = itemView.findViewById(R.id.iv_icon);
            icon.setImageResource(g.iconRes);
            LinearLayout itemContainer = itemView.findViewById(R.id.ll_items);
            // One array is reused for every row; its three slots are reassigned from each freshly
            // inflated row.
            TextView[] tv3 = new TextView[3];
            int count = g.items.length;
            // Three items per row
            int rows = (count % 3 == 0) ? count / 3 : (count / 3 + 1);
            for (int j = 0; j < rows; j++) {
                View row = LayoutInflater.from(activity).inflate(R.layout.almanac_yiji_item_group_row, null);
                tv3[0] = row.findViewById(R.id.tv1);
                tv3[1] = row.findViewById(R.id.tv2);
                tv3[2] = row.findViewById(R.id.tv3);
                for (int k = 0; k < 3; k++) {
                    // Maps the row and column to a flat index. In row 2, column 1 gives 2*3+1 = 7,
                    // so with 7 items (indexes 0-6) that cell is hidden.
                    int idx = j * 3 + k;
                    if (idx < count) {
                        tv3[k].setText(g.items[idx]);
                        // The shared listener has no other way to know which string was tapped, so
                        // the group and item indexes travel with the view.
                        tv3[k].setTag(new ItemPosition(i, idx));
                        tv3[k].setOnClickListener(itemClickListener);
                    } else {
                        tv3[k].setVisibility(View.INVISIBLE);
                    }
                }
                itemContainer.addView(row);
            }
            container.addView(itemView);
        }
    }

    /**
     * isYi is read at click time, so the tab selected when the user taps decides the mode passed
     * on.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ItemPosition p = (ItemPosition) view.getTag();
            Intent intent = new Intent(activity, ChooseDayActivity.class);
            intent.putExtra("selectedYiji", groups.get(p.groupIndex).items[p.itemIndex]);
            intent.putExtra("isYi", isYi);
            intent.putExtra("year", year);
            intent.putExtra("month", month);
            intent.putExtra("date", day);
            startActivity(intent);
            // Logging runs after startActivity, and its exceptions are swallowed, so a JSON or
            // logging failure cannot stop navigation.
            try {
                JSONObject obj = new JSONObject();
                obj.put("name", groups.get(p.groupIndex).items[p.itemIndex]);
                AdEventLogger.logEventDetailed("click", -444L, 4, 0, "", obj.toString());
            } catch (Exception e) {
            }
        }
    };

    /**
     * The counter is stored in settings and incremented on every entry. The widget dialog appears
     * only when the stored value is 1, which is the second entry, because the first entry reads
     * the default 0.
     */
    private void trackAlmanacEntry() {
        String key = "enter_almanac_count";
        int count = AppSettings.getInstance(this).getIntByKey(key, 0);
        if (count == 1) {
            AddAppWidgetDialog dlg = new AddAppWidgetDialog(this);
            dlg.setLocation("almanac");
            dlg.showSafely(this);
        }
        AppSettings.getInstance(this).setIntByKey(key, count + 1);
    }

    /**
     * When ApplicationManager reports no activities, MainActivity is started before this screen
     * closes. The user then lands on the main screen instead of leaving the app.
     */
    private void exitToMain() {
        if (ApplicationManager.getInstance().getActivityCount() == 0) {
            startActivity(new Intent(this, MainActivity.class));
        }
        close();
    }

    /**
     * When shouldShowGuide returns false, a WaitDialog is shown and exiting waits for its close
     * button. Otherwise the screen exits at once and the default back handling also runs.
     */
    @Override
    public void onBackPressed() {
        if (!WaitDialog.shouldShowGuide()) {
            WaitDialog waitDlg = new WaitDialog(this);
            waitDlg.setCloseListener(new WaitDialog.CloseListener() {
                @Override
                public void onCloseClick() {
                    exitToMain();
                }
            });
            waitDlg.showSafely(this);
            return;
        }
        exitToMain();
        super.onBackPressed();
    }

    /**
     * Matches on view id: the back button goes through the same path as the system back key, and
     * each tab sets the mode.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.ll_yi) {
            this.isYi = true;
            updateTabs();
        } else if (id == R.id.ll_ji) {
            this.isYi = false;
            updateTabs();
        }
    }

    /**
     * The activity is assigned before initViews, because the banner and the item inflation use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_almanac_yiji);
        readDateFromIntent();
        initViews();
        trackAlmanacEntry();
    }

    /**
     * The banner is created in initViews, so the null check only matters if a lifecycle call
     * arrives before that.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (panel != null) {
            panel.onPause();
        }
    }

    /**
     * The page-view event is logged on every resume, not only on the first creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (panel != null) {
            panel.onResume();
        }
        AdEventLogger.logEventDetailed("page_view", -11202L, 4, 0, "", "");
    }

    /**
     * Holds the group index into groups and the item index into that group's items array.
     */
    private class ItemPosition {
        int groupIndex, itemIndex;

        ItemPosition(int group, int item) {
            this.groupIndex = group;
            this.itemIndex = item;
        }
    }

    /**
     * Holds one resource-defined group: an icon drawable id, a title and the item strings that are
     * shown and sent on click.
     */
    class YiJiGroup {
        int iconRes = -1;
        String title;
        String[] items;

        public YiJiGroup(int iconRes, String title, String[] items) {
            this.iconRes = iconRes;
            this.title = title;
            this.items = items;
        }
    }
}

/*
 * Shows the calendars from the platform calendar provider whose SYNC_EVENTS is 1, and lets the
 * user turn each one's VISIBLE flag on or off. It also offers two switches that are stored in
 * AppSettings. onCreate sets the layout and theme, then calls initViews. initViews wires the
 * listeners, builds a CalendarOperator and starts the query. The query callback fills
 * calendarEntries, the list that CalendarAdapter draws. A row click writes the inverted flag
 * through startUpdate and updates the cached entry at once. Other screens are told to refresh by
 * posting ItemCell(10) on EventBus.
 */
package cn.zenrilia.calendar.google.tools.systemcalendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.CalendarDataManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.tools.task.TaskSyncFlags;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 这里做的是查询系统日历并进行所属某个系统日历的选择
 */
public class SelectSystemCalendarActivity extends EFragmentActivity implements View.OnClickListener {

    /**
     * Passed to setTheme in onCreate before any other view lookup.
     */
    private LinearLayout rootLayout;
    /**
     * Caches one row's child views; it is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        public TextView title;
        public TextView account;
        public ImageView checkIcon;
        public ImageView colorView;
    }
    /**
     * One calendar row from the query; a field keeps its default (empty string, 0, false) when its
     * column is missing from the cursor.
     */
    class CalendarEntry {
        public long id;
        public String displayName = "";
        public int color;
        public String ownerAccount = "";
        public boolean visible = false;
    }

    /**
     * Binds the single "?" in the SYNC_EVENTS=? selection, so only calendars with event sync
     * turned on are listed.
     */
    private static final String SELECTION_ARGS[] = new String[] { "1" };

    /**
     * Static, so the value is shared by every instance of this screen; it is reassigned with a
     * fresh token before each visibility update.
     */
    private static int queryId;
    private static int loadToken;

    /**
     * The last column is computed as 1 when the account name equals the owner account;
     * onQueryComplete reads only _ID, display name, color, VISIBLE and OWNER_ACCOUNT.
     */
    private static final String PROJECTION[] = new String[] { CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR, CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.SYNC_EVENTS, "(" + CalendarContract.Calendars.ACCOUNT_NAME + "="
                    + CalendarContract.Calendars.OWNER_ACCOUNT + ") AS \"primary\"" };

    private CalendarOperator calendarQuery;
    /**
     * Shared by the query callback, the adapter and toggleCalendarVisibility; list positions index
     * straight into it.
     */
    private ArrayList<CalendarEntry> calendarEntries = new ArrayList<>();
    private ETIconButtonTextView backButton;
    private ListView calendarList;
    private AppSettings settings;
    private ImageView syncIcon, reminderIcon;

    /**
     * settings must be assigned before the switch icons are set and before any row is drawn; the
     * query starts last, after all listeners exist.
     */
    private void initViews() {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        calendarList = findViewById(R.id.calendarList);
        calendarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks reach here only while calendarList is enabled, which follows the
                // system-calendar switch.
                toggleCalendarVisibility(position);
                // 通知其他界面刷新
                TaskSyncFlags.needsRefresh = true;
                TaskSyncFlags.needsReload = true;
                // The same event the system-calendar switch posts after it changes.
                EventBus.getDefault().post(new ItemCell(10));
            }
        });

        // getView reads this field, so it must be set before the adapter is created in
        // onQueryComplete.
        settings = AppSettings.getInstance(this);

        RelativeLayout synclayout = findViewById(R.id.syncbtn);
        syncIcon = findViewById(R.id.sync_icon);
        RelativeLayout reminderlayout = findViewById(R.id.remindersyncbtn);
        reminderIcon = findViewById(R.id.reminder_sync_icon);

        // This switch changes only its own icon and the stored flag; it has no effect on the list.
        if (settings.isNeedShowTraditionalCalendar()) {
            reminderIcon.setImageResource(R.drawable.ic_switch_on);
        } else {
            reminderIcon.setImageResource(R.drawable.ic_switch_off);
        }

        // The list's enabled state starts from the stored system-calendar flag and is kept in step
        // by the switch below.
        if (settings.isNeedShowSystemCalendar()) {
            syncIcon.setImageResource(R.drawable.ic_switch_on);
            calendarList.setEnabled(true);
        } else {
            syncIcon.setImageResource(R.drawable.ic_switch_off);
            calendarList.setEnabled(false);
        }

        reminderlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is inverted, then read back to pick the icon, so the icon always
                // matches what was stored.
                settings.setNeedShowTraditionalCalendar(!settings.isNeedShowTraditionalCalendar());
                if (settings.isNeedShowTraditionalCalendar()) {
                    reminderIcon.setImageResource(R.drawable.ic_switch_on);
                } else {
                    reminderIcon.setImageResource(R.drawable.ic_switch_off);
                }
            }
        });

        synclayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redraw lets each row hide or show its check icon and apply or clear the gray
                // tint for the new value.
                settings.setShowSystemCalendar(!settings.isNeedShowSystemCalendar());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                if (settings.isNeedShowSystemCalendar()) {
                    syncIcon.setImageResource(R.drawable.ic_switch_on);
                    calendarList.setEnabled(true);
                } else {
                    syncIcon.setImageResource(R.drawable.ic_switch_off);
                    calendarList.setEnabled(false);
                }
                // 通知其他界面刷新
                EventBus.getDefault().post(new ItemCell(10));
            }
        });

        // Rebuilds calendarEntries from each finished query, then creates the adapter or refreshes
        // it.
        calendarQuery = new CalendarOperator(this) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                ViewUtils.log("取得结果.....................");
                if (cursor != null) {
                    // getColumnIndex gives -1 for an absent column; each read below is guarded so
                    // the entry's default is kept instead.
                    int idIndex = cursor.getColumnIndex(CalendarContract.Calendars._ID);
                    int nameIndex = cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);
                    int colorIndex = cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR);
                    int visibleIndex = cursor.getColumnIndex(CalendarContract.Calendars.VISIBLE);
                    int ownerIndex = cursor.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT);
                    // Clearing first means a repeated query replaces the rows instead of adding
                    // duplicates.
                    calendarEntries.clear();
                    // Resets the cursor before the first row, so the moveToNext loop visits every
                    // row from the start.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        CalendarEntry calendarEntry = new CalendarEntry();
                        if (idIndex != -1) {
                            calendarEntry.id = cursor.getLong(idIndex);
                        }
                        if (nameIndex != -1) {
                            calendarEntry.displayName = cursor.getString(nameIndex);
                        }
                        if (colorIndex != -1) {
                            calendarEntry.color = cursor.getInt(colorIndex);
                        }
                        if (visibleIndex != -1) {
                            // VISIBLE is stored as an integer; any nonzero value, e.g. 1, becomes
                            // true.
                            calendarEntry.visible = cursor.getInt(visibleIndex) != 0;
                        }
                        if (ownerIndex != -1) {
                            calendarEntry.ownerAccount = cursor.getString(ownerIndex);
                        }
                        calendarEntries.add(calendarEntry);
                    }
                    // A null cursor skips the refill; the previous entries stay and the list is
                    // still refreshed below.
                    cursor.close();
                }
                // No adapter is set until the first result arrives; later results only notify it.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new CalendarAdapter();
                    calendarList.setAdapter(adapter);
                }
            }
        };

        // Sorted by ACCOUNT_NAME, so calendars of one account appear together.
        loadToken = calendarQuery.getNextToken();
        // 异步查询同步中的系统日历列表
        calendarQuery.startQuery(loadToken, null, CalendarContract.Calendars.CONTENT_URI, PROJECTION, CalendarContract.Calendars.SYNC_EVENTS + "=?", SELECTION_ARGS, CalendarContract.Calendars.ACCOUNT_NAME);
        ViewUtils.log("请求数据.....................");

        // Applies the app theme to the back button and the tips title.
        ViewUtils.applyIconButtonTheme(backButton, this);
        TextView tips = findViewById(R.id.calendarListTips);
        ViewUtils.applyTitleTheme(tips, this);
    }

    /**
     * pos must be a valid index and adapter must already exist, which holds because rows exist
     * only once the adapter is set. The calendar cache is cleared first so other screens rebuild
     * from the provider.
     */
    public void toggleCalendarVisibility(int pos) {
        // 清除缓存
        CalendarDataManager.clearCache();

        // Each update gets a fresh token from the operator.
        queryId = calendarQuery.getNextToken();

        // Update the database
        Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarEntries.get(pos).id);
        ContentValues values = new ContentValues();
        // Inverts the cached flag: a visible entry writes 0, a hidden one writes 1.
        int visible = calendarEntries.get(pos).visible ? 0 : 1;
        values.put(CalendarContract.Calendars.VISIBLE, visible);
        // The calendar id is in the URI, so the selection is null and only that one row is
        // updated.
        calendarQuery.startUpdate(queryId, null, uri, values, null, null, 0L);

        // Update the UI cache
        calendarEntries.get(pos).visible = (visible != 0);
        // The cached entry is changed right away, without waiting for the update to finish, so the
        // check box flips immediately.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener; it closes the screen.
        if (v == backButton) {
            finish();
        }
    }

    /**
     * Stays null until the first query result; the sync switch listener checks for that.
     */
    private CalendarAdapter adapter;

    class CalendarAdapter extends BaseAdapter {
        /**
         * One holder field is reused by every getView call and reassigned each time.
         */
        ViewHolder holder = null;

        @Override
        public int getCount() {
            return calendarEntries.size();
        }

        @Override
        public Object getItem(int pos) {
            return calendarEntries.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The row id is the list position, not the calendar's provider id.
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is given; otherwise the cached
            // holder is reused.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.system_calendar_list_item, null);
                holder = new ViewHolder();
                holder.colorView = (ImageView) convertView.findViewById(R.id.calendar_item_color_imageview);
                holder.title = (TextView) convertView.findViewById(R.id.calendar_item_title_textview);
                holder.account = (TextView) convertView.findViewById(R.id.calendar_item_content_textview);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.adapter_icon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CalendarEntry entry = calendarEntries.get(pos);

            // The calendar color is converted by ViewUtils.toDisplayColor; the gray branch below
            // overrides it when the switch is off.
            holder.colorView.setBackgroundColor(ViewUtils.toDisplayColor(entry.color));
            holder.title.setText(entry.displayName);

            // The check icon is shown only while the system-calendar switch is on.
            if (settings.isNeedShowSystemCalendar()) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }

            if (entry.visible) {
                holder.checkIcon.setImageResource(R.drawable.check_box);
            } else {
                holder.checkIcon.setImageResource(R.drawable.check_box_outline_blank);
            }

            // A null owner account also counts as empty here.
            if (TextUtils.isEmpty(entry.ownerAccount) || entry.ownerAccount.endsWith("calendar.google.com")) { // 假若日历没有反馈用户名或者使用的是谷歌的系统日历，则不显示该TextView
                holder.account.setVisibility(View.GONE);
            } else {
                holder.account.setText(entry.ownerAccount);
                holder.account.setVisibility(View.VISIBLE);
            }

            // When the system-calendar switch is off the whole row is drawn gray: the color block,
            // both texts, and the check icon through a zero-saturation filter.
            if (!AppSettings.getInstance(SelectSystemCalendarActivity.this).isNeedShowSystemCalendar()) {
                // 去色处理: 将饱和度降到零, 使条目显示为灰色
                holder.colorView.setBackgroundColor(Color.GRAY);
                holder.title.setTextColor(Color.GRAY);
                holder.account.setTextColor(Color.GRAY);
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0); // 设置饱和度 0为灰色
                ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
                holder.checkIcon.setColorFilter(grayColorFilter);
            } else {
                // Clearing the filter undoes the gray tint on a recycled row's check icon.
                holder.title.setTextColor(Color.BLACK);
                holder.checkIcon.setColorFilter(null);
            }

            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById is called here and in initViews.
        setContentView(R.layout.select_system_calendar_activity);
        rootLayout = findViewById(R.id.rootLayout);
        setTheme(rootLayout);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows the events from CalendarHelper.getYearJieqiEvents as a list in which each row holds three
 * event cells. onCreate runs buildRows, which groups the events into NoticeRow objects and marks
 * the first event later than the start of today, and then setupListView attaches NoticeRowAdapter
 * to that rows list. The adapter draws the marked event's date in orange, and tapping a cell opens
 * that event's detail through CalendarItemActions.
 */
package cn.zenrilia.calendar.google.tools.notice;

import app.support.StringUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.BaseFragment2;
import cn.zenrilia.calendar.google.common.CalendarHelper;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class NoticeListFragment extends BaseFragment2 {

    private View contentView;
    private ListView listView;
    /**
     * Filled once by buildRows; NoticeRowAdapter reads this list directly.
     */
    private ArrayList<NoticeRow> rows = new ArrayList<>();

    public static NoticeListFragment newInstance() {
        return new NoticeListFragment();
    }

    private void buildRows() {
        ArrayList<EcalendarTableDataBean> events = CalendarHelper.getYearJieqiEvents();
        NoticeRow row = new NoticeRow();

        // Start of today
        Calendar now = Calendar.getInstance();
        // Seconds are set to 1 and milliseconds are kept. The loop below reuses this Calendar and
        // overwrites only year through minute, so event times and nowMs share those two fields and
        // compare by minute.
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 1);
        long nowMs = now.getTimeInMillis();

        // Makes sure only one event gets the mark; after it is set, later events skip the time
        // check.
        boolean currentSet = false;

        // Events are grouped three to a row; only full rows are added
        for (int i = 0; i < events.size(); i++) {
            // Mark the first event after the start of today as "current"
            if (!currentSet) {
                EcalendarTableDataBean evt = events.get(i);
                // Calendar months count from 0, hence startMonth - 1. Reusing now is harmless
                // because nowMs was already captured.
                now.set(evt.startYear, evt.startMonth - 1, evt.startDay,
                        evt.startHour, evt.startMinute);
                // The test is strictly later: an event at 00:00 today equals nowMs and is passed
                // over, so the next event gets the mark.
                if (now.getTimeInMillis() > nowMs) {
                    // The adapter highlights any event whose data is non-empty.
                    evt.data = "1";
                    currentSet = true;
                }
            }

            row.items.add(events.get(i));
            // Indices 2, 5, 8 and so on close a row. With 10 events, three rows of three are
            // stored, and the tenth event stays in a row that is never added.
            if (i % 3 == 2) {
                rows.add(row);
                row = new NoticeRow();
            }
        }
    }

    private void setupListView() {
        // Inflated once, with no parent; onCreateView returns this same view every time.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_notice_list, null);
        listView = (ListView) contentView.findViewById(R.id.activity_notice_listView);

        // Empty TextView, 8dp high, used as a header for spacing above the first row.
        TextView header = new TextView(getActivity());
        header.setHeight(ViewUtils.dip2px(getActivity(), 8.0F));
        listView.addHeaderView(header);

        NoticeRowAdapter adapter = new NoticeRowAdapter();
        listView.setAdapter(adapter);
    }

    class NoticeRow {
        public ArrayList<EcalendarTableDataBean> items = new ArrayList<>();
    }

    class NoticeRowAdapter extends BaseAdapter {
        private RowViewHolder holder;

        @Override
        public int getCount() {
            return rows == null ? 0 : rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view looks up its nine children once and caches them in its tag; a
            // recycled view reuses that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.notice_list_item, null);
                holder = new RowViewHolder();
                holder.cellLayouts[0] = (LinearLayout) convertView.findViewById(R.id.notice_list_item_date_lyt1);
                holder.cellLayouts[1] = (LinearLayout) convertView.findViewById(R.id.notice_list_item_date_lyt2);
                holder.cellLayouts[2] = (LinearLayout) convertView.findViewById(R.id.notice_list_item_date_lyt3);
                holder.dateTexts[0] = (TextView) convertView.findViewById(R.id.notice_list_item_date_tv1);
                holder.dateTexts[1] = (TextView) convertView.findViewById(R.id.notice_list_item_date_tv2);
                holder.dateTexts[2] = (TextView) convertView.findViewById(R.id.notice_list_item_date_tv3);
                holder.detailTexts[0] = (TextView) convertView.findViewById(R.id.notice_list_item_detail_tv1);
                holder.detailTexts[1] = (TextView) convertView.findViewById(R.id.notice_list_item_detail_tv2);
                holder.detailTexts[2] = (TextView) convertView.findViewById(R.id.notice_list_item_detail_tv3);
                convertView.setTag(holder);
            } else {
                holder = (RowViewHolder) convertView.getTag();
            }

            NoticeRow row = (NoticeRow) getItem(position);
            // Runs three times for every row that buildRows adds, which matches the three slots in
            // each holder array.
            for (int i = 0; i < row.items.size(); i++) {
                EcalendarTableDataBean bean = row.items.get(i);
                // Set again on every bind, so a recycled cell opens the event it now shows.
                holder.cellLayouts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CalendarItemActions actions = new CalendarItemActions(getActivity());
                        actions.showDetail(bean);
                    }
                });

                holder.dateTexts[i].setText(bean.title);
                // The color is set on every bind, so a recycled cell loses an old highlight.
                holder.detailTexts[i].setTextColor(!TextUtils.isEmpty(bean.data)
                        ? getResources().getColor(R.color.jiaOrangeColor)
                        : getResources().getColor(R.color.greyColor4));
                // Year, month and day, each followed by its unit string; month and day go through
                // StringUtils.padTwo.
                holder.detailTexts[i].setText(
                        bean.startYear + getString(R.string.jiUnit)
                                + StringUtils.padTwo(bean.startMonth) + getString(R.string.yueUnit)
                                + StringUtils.padTwo(bean.startDay) + getString(R.string.riUnit));
            }
            return convertView;
        }

        class RowViewHolder {
            LinearLayout[] cellLayouts = new LinearLayout[3];
            TextView[] dateTexts = new TextView[3];
            TextView[] detailTexts = new TextView[3];
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // buildRows must run first so that the adapter has the full rows list when it is attached.
        buildRows();
        setupListView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same contentView is reused when the view is recreated. It is first removed from its
        // old parent, because Android does not let a view that already has a parent be added to
        // another.
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }
}

/*
 * A vertical widget that renders a day's calendar entries as rows sorted by start time and hides
 * its list container when there is nothing to show. setDataToView sorts the passed list with
 * TimeComparator, then builds each row's title, marker color and time text from the entry's
 * lineType. Each row's click and long-click listeners share one lazily created
 * CalendarItemActions, which opens the entry's detail view or its action menu.
 */
package cn.zenrilia.calendar.google.tools.life;

import cn.zenrilia.calendar.google.R;
import app.support.StringUtils;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EventListView extends LinearLayout {
    private Activity activity;
    private LinearLayout listLayout;
    /**
     * Created on the first click or long click on any row, then reused by every row's listeners.
     */
    private CalendarItemActions eventManager;

    public EventListView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflating with attachToRoot true adds the layout's children to this view; the list
        // container starts hidden until non-empty data arrives.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_events_list, this, true);
        listLayout = (LinearLayout) view.findViewById(R.id.layout_event_list);
        listLayout.setVisibility(View.GONE);
    }

    public View getRoot() {
        return this;
    }

    public void setDataToView(ArrayList<EcalendarTableDataBean> events) {
        // A null or empty list only hides the container; rows from an earlier call are left in
        // place, just not visible.
        if (events != null && events.size() > 0) {
            listLayout.setVisibility(View.VISIBLE);

            // Sort events by time
            Collections.sort(events, new TimeComparator());

            int len = events.size();
            // Clearing old rows first makes repeated calls replace the list instead of appending
            // to it.
            listLayout.removeAllViews();

            for (int i = 0; i < len; i++) {
                EcalendarTableDataBean bean = events.get(i);

                View eventView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_agendas_item, null);
                LinearLayout eventLayout = (LinearLayout) eventView.findViewById(R.id.layout_agendas_item);
                TextView eventContent = (TextView) eventView.findViewById(R.id.text_agendas_title);
                TextView eventTime = (TextView) eventView.findViewById(R.id.text_agendas_time);
                ImageView icon = (ImageView) eventView.findViewById(R.id.image_agendas_time);
                CustomCircleView roundView = (CustomCircleView) eventView.findViewById(R.id.view_round);

                // Each listener captures its own bean, so a tap always acts on the entry shown in
                // that row.
                eventLayout.setOnClickListener(new EventClickListener(bean, eventLayout));
                eventLayout.setOnLongClickListener(new EventLongClickListener(bean));

                ImageView iconCheck = (ImageView) eventView.findViewById(R.id.view_check);

                // Event Title
                String title = "";
                // Types 0 and 2 use the stored title, falling back to the name for subCatId when
                // the trimmed title is empty; every other type takes the first field returned by
                // parseNoteFields.
                switch (bean.lineType) {
                    case 2:
                    case 0:
                        title = bean.title.trim();
                        if (TextUtils.isEmpty(title))
                            title = ViewUtils.getCategoryName(activity, bean.subCatId);
                        break;
                    default:
                        String[] fields = ReminderUtils.parseNoteFields(activity, bean, null);
                        title = fields[0];
                        break;
                }

                // Set Color
                switch (bean.lineType) {
                    // Types 1 and 10 share a gray; for them starLevel 1 swaps the round marker for
                    // the check icon, and any other starLevel shows the marker and hides the icon.
                    case 2:
                        roundView.setRoundColor(activity.getResources().getColor(R.color.color_gray_7f));
                        eventTime.setTextColor(activity.getResources().getColor(R.color.color_gray_7f));
                        break;
                    case 1:
                    case 10:
                        roundView.setRoundColor(activity.getResources().getColor(R.color.color_gray_6f));
                        eventTime.setTextColor(activity.getResources().getColor(R.color.color_gray_6f));
                        if (bean.starLevel == 1) {
                            iconCheck.setVisibility(View.VISIBLE);
                            roundView.setVisibility(View.GONE);
                        } else {
                            iconCheck.setVisibility(View.GONE);
                            roundView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        roundView.setRoundColor(activity.getResources().getColor(R.color.picker_filter_title2));
                        eventTime.setTextColor(activity.getResources().getColor(R.color.picker_filter_title2));
                        break;
                }

                eventContent.setText(title.trim());

                // Time
                eventTime.setText(StringUtils.padTwo(bean.startHour) + ":" + StringUtils.padTwo(bean.startMinute));

                listLayout.addView(eventView);
                listLayout.setVisibility(View.VISIBLE);
            }
        } else {
            listLayout.setVisibility(View.GONE);
        }
    }

    class EventClickListener implements OnClickListener {

        private EcalendarTableDataBean bean;
        private View view;

        public EventClickListener(EcalendarTableDataBean bean, View view) {
            this.bean = bean;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Acts only when the clicked view is the row layout this listener was registered on.
            if (v != view)
                return;

            if (bean != null) {
                if (eventManager == null) {
                    eventManager = new CalendarItemActions(activity);
                }
                eventManager.showDetail(bean);
                // Logged only after the detail view is requested, and only for a non-null bean.
                AdEventLogger.logEventDetailed("click", -1003L, 22, 0, "", "");
            }
        }

    }

    class EventLongClickListener implements OnLongClickListener {
        private EcalendarTableDataBean bean;

        public EventLongClickListener(EcalendarTableDataBean bean) {
            this.bean = bean;
        }

        @Override
        public boolean onLongClick(View view) {
            if (bean != null) {
                if (eventManager == null) {
                    eventManager = new CalendarItemActions(activity);
                }
                eventManager.showDefaultActionMenu(bean, null, "");
                return true;
            }
            return false;
        }
    }

    /**
     * Orders by startHour, then startMinute; for example 9:30 against 10:05 returns -1 on the hour
     * check, and 14:10 against 14:05 returns 1 on the minute check. Equal times return 0, and
     * because Collections.sort is stable, such entries keep their incoming order.
     */
    public class TimeComparator implements Comparator<EcalendarTableDataBean> {
        @Override
        public int compare(EcalendarTableDataBean o1, EcalendarTableDataBean o2) {
            if (o1.startHour > o2.startHour)
                return 1;
            else if (o1.startHour < o2.startHour)
                return -1;

            if (o1.startMinute > o2.startMinute)
                return 1;
            else if (o1.startMinute < o2.startMinute)
                return -1;

            return 0;
        }
    }
}

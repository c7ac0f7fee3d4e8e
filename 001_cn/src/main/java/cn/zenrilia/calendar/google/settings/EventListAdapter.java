/*
 * Binds a list of calendar records to list rows, each showing a title, an optional subtitle and a
 * bold date line. getView reuses inflated rows through a ViewHolder kept in the row's tag. It uses
 * lineType to pick which record fields fill the title and subtitle. The date is either the next
 * lunar occurrence (calendarType 0) or the stored start date, and both are followed by the
 * record's time text.
 */
package cn.zenrilia.calendar.google.settings;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class EventListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<EcalendarTableDataBean> items;
    /**
     * Points at the holder of the row being bound; each getView call reassigns it before use.
     */
    private ViewHolder holder;

    public EventListAdapter(ArrayList<EcalendarTableDataBean> events, Activity activity) {
        this.activity = activity;
        items = events;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so an id follows the position rather than the
        // record.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Inflate the row once and cache its three text views in the tag; recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_event_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EcalendarTableDataBean bean = (EcalendarTableDataBean) getItem(position);

        int lineType = bean.lineType;
        // For lineType 1 the note is the main text and the title becomes the subtitle, shown only
        // when both remark and title are non-empty.
        if (lineType == 1) {
            if (TextUtils.isEmpty(bean.remark)) {
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(bean.title)) {
                    holder.subtitleView.setVisibility(View.GONE);
                }
            }
            holder.subtitleView.setText(bean.title);
            holder.titleView.setText(bean.note);
        } else if (lineType == 8) {
            holder.titleView.setText(bean.note);
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            // Other types fall back to the category name when the title is blank or only
            // whitespace.
            if (TextUtils.isEmpty(bean.title.trim())) {
                holder.titleView.setText(ViewUtils.getCategoryName(activity, bean.subCatId));
            } else {
                holder.titleView.setText(bean.title);
            }
            holder.subtitleView.setVisibility(View.GONE);
        }
        switch (bean.calendarType) {
            case 0:
                // Lunar event: show the next occurrence as lunar month and day
                Calendar now = Calendar.getInstance();
                CnNongLiManager manager = new CnNongLiManager();
                // Today's Gregorian date converted to lunar; Calendar months are zero-based, hence
                // the +1.
                long[] nongli = manager.calGongliToNongli(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
                int[] repeat = RepeatCalculator.calcNextDate(false, (int) nongli[0], (int) nongli[1], (int) nongli[2], false, bean.startYear, bean.startMonth, bean.startDay, bean.cycle, bean.cycleWeek);
                StringBuilder dateText = new StringBuilder();
                // repeat[2] and repeat[3] hold the lunar month and day of the next occurrence,
                // both 1-based, so month 3 reads lunarMonth[2].
                dateText.append(CnNongLiManager.lunarMonth[repeat[2] - 1]).append(CnNongLiManager.lunarDate[repeat[3] - 1]);
                dateText.append(" " + bean.getTimeText());
                holder.dateView.setText(dateText);
                break;
            default:
                String date = formatDate(bean) + "  " + bean.getTimeText();
                holder.dateView.setText(date);
                break;
        }
        holder.dateView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return convertView;
    }

    private String formatDate(EcalendarTableDataBean bean) {
        // Numbers are joined with dots and no zero padding, so month 3 day 5 gives "3.5" after the
        // year.
        return bean.startYear + "." + bean.startMonth + "." + bean.startDay;
    }

    class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView dateView;
    }
}

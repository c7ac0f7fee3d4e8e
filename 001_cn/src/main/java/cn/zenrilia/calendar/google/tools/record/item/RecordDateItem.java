/*
 * Builds one reminder row in a recycled list view and chooses its label text. getView takes the
 * label from setTypeLabel when the entry has reminderDays and from setDateLabel otherwise. Both
 * write the shared dateLabel field, which getView reads straight after, so the label is always set
 * before it is bound.
 */
package cn.zenrilia.calendar.google.tools.record.item;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class RecordDateItem extends BaseTableItem {
    private String dateLabel = "";

    // Month/day label, solar when calendarType == 1, otherwise lunar
    private void setDateLabel(int year, int month, int day, int calendarType) {
        if (calendarType == 1) {
            dateLabel = ViewUtils.formatMonthDay(month, day, 1);
        } else {
            // Only elements 1 and 2 of the converted array are used, as the lunar month and day,
            // and the format argument switches from 1 to 0 to match.
            long[] nongli = new CnNongLiManager().calGongliToNongli(year, month, day);
            dateLabel = ViewUtils.formatMonthDay((int) nongli[1], (int) nongli[2], 0);
        }
    }

    private void setTypeLabel(int type, int year, int month, int day, int calendarType) {
        switch (type) {
            case 0:
                dateLabel = ApplicationManager.appContext.getString(R.string.once_notify);
                break;
            case 1:
                dateLabel = ApplicationManager.appContext.getString(R.string.daily_notify);
                break;
            default:
                // Any type below 8 other than 0 and 1, negatives included, gets the number put in
                // front of the weekday text; for example type 3 gives "3" followed by that string.
                // Types 8 and above show the date instead.
                if (type < 8) {
                    dateLabel = type + ApplicationManager.appContext.getString(R.string.weekday_notify);
                } else {
                    setDateLabel(year, month, day, calendarType);
                }
        }
    }

    @Override
    public View getView(Activity context, EcalendarTableDataBean item, BaseAdapter adapter, View convertView, boolean isHistoryMode, int position) {
        if (convertView == null) {
            holder = new ItemViewHolder.Holder();
            convertView = context.getLayoutInflater().inflate(R.layout.view_diary_date_item, null);
            holder.dateText = convertView.findViewById(R.id.item_date);
            holder.lunarText = convertView.findViewById(R.id.item_lunar);
            holder.subtitle = convertView.findViewById(R.id.item_content);
            holder.typeIcon = convertView.findViewById(R.id.remind_type_iv);
            holder.visibleIcon = convertView.findViewById(2131298544);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder.Holder) convertView.getTag();
        }

        // Only the first element of reminderDays is read, so a non-null array must hold at least
        // one value.
        if (item.reminderDays != null) {
            setTypeLabel(item.reminderDays[0], item.notifyYear, item.notifyMonth, item.notifyDay, item.calendarType);
        } else {
            setDateLabel(item.notifyYear, item.notifyMonth, item.notifyDay, item.calendarType);
        }

        holder.dateText.setText(dateLabel);
        // The view held as lunarText shows the notify time here, not a lunar date.
        holder.lunarText.setText(ViewUtils.formatTime(item.notifyHour, item.notifyMinute));

        holder.typeIcon.setImageResource(item.ringFlag == 0 ? R.drawable.date2 : R.drawable.date3);
        holder.subtitle.setText(item.title);
        holder.visibleIcon.setVisibility(item.isVisible ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }
}

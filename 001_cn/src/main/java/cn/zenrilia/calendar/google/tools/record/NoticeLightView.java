/*
 * Renders one notice entry as a row and, from that row, opens the notice's detail on a tap or its
 * action menu on a long press. The constructor inflates the row once and sets this object as both
 * its click and long-click listener. bind fills the texts and colours from a bean and must run
 * before any tap, because both handlers read the stored bean. The countdown label and the title
 * colour are derived from daysUntilNext and the read flag.
 */
package cn.zenrilia.calendar.google.tools.record;

import app.support.StringUtils;
import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class NoticeLightView implements View.OnClickListener, View.OnLongClickListener {

    private Activity activity;
    private View contentView;
    private TextView tv_title;
    private TextView tv_info;
    private TextView tv_date;
    private TextView tv_notice_title;
    private TextView tv_name;
    private TextView tv_time;
    private ImageView iv_delete;
    private EcalendarNoticeLightBean bean;

    public NoticeLightView(Activity activity) {
        this.activity = activity;
        // The typeface is loaded from assets on every construction and is applied only to tv_time.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "etouch_cg.ttf");
        contentView = this.activity.getLayoutInflater().inflate(R.layout.item_today_notice_banner, null);
        tv_title = contentView.findViewById(R.id.tv_day);
        tv_date = contentView.findViewById(R.id.tv_time);
        tv_notice_title = contentView.findViewById(R.id.tv_name);
        tv_name = contentView.findViewById(R.id.tv_from);
        tv_time = contentView.findViewById(R.id.tv_appt_date);
        tv_time.setTypeface(typeface);
        tv_info = contentView.findViewById(R.id.tv_addr);
        iv_delete = contentView.findViewById(R.id.iv_delete);
        contentView.setOnClickListener(this);
        contentView.setOnLongClickListener(this);
    }

    public View getView() {
        return contentView;
    }

    public void bind(EcalendarNoticeLightBean bean, boolean showDeleteButton) {
        this.bean = bean;
        tv_title.setText(StringUtils.padTwo(bean.endMinute));
        tv_date.setText(StringUtils.padTwo(bean.repeatType) + activity.getString(R.string.creat_date));
        // Content, two spaces, then the formatted next date; calendarType == 1 is passed to
        // formatDate as its boolean flag.
        tv_info.setText(bean.content + "  " + ViewUtils.formatDate(activity, bean.nextYear, bean.nextMonth, bean.nextDay, bean.calendarType == 1));
        iv_delete.setVisibility(showDeleteButton ? View.GONE : View.VISIBLE);

        // A title is highlighted yellow only when daysUntilNext is zero or more and the bean is
        // unread. Negative counts always get the normal title colour.
        if (bean.daysUntilNext >= 0) {
            if (bean.read){
                tv_notice_title.setTextColor(activity.getResources().getColor(R.color.text_common_title_2));
            }else {
                tv_notice_title.setTextColor(activity.getResources().getColor(R.color.maintab_text_color_yellow));
            }
        } else {
            tv_notice_title.setTextColor(activity.getResources().getColor(R.color.text_common_title_2));
        }
        String countDown = "";
        // The years suffix applies only to these two subCatId values with a positive startYear;
        // for example, nextYear minus startYear of 12 is passed to getYearsText.
        if (bean.subCatId == 1003) {
            if (bean.startYear > 0) {
                countDown = ViewUtils.getYearsText(bean.nextYear - bean.startYear, bean.subCatId);
            }
        } else if (bean.subCatId == 1004) {
            if (bean.startYear > 0) {
                countDown = ViewUtils.getYearsText(bean.nextYear - bean.startYear, bean.subCatId);
            }
        } else if (bean.subCatId == 5019) {
            countDown = "起飞";
        }

        // Falls back to title2 when title is null or empty.
        if (!TextUtils.isEmpty(bean.title)) {
            tv_notice_title.setText(bean.title);
        } else {
            tv_notice_title.setText(bean.title2);
        }
        tv_name.setText(countDown);

        // 0 and 1 get fixed strings in grey. Larger counts give, for example, 5 plus tv_n_read,
        // and negative ones give, for example, -3 as 3 plus una. Both of these use
        // app_maintab_text_color.
        if (bean.daysUntilNext == 0) {
            tv_time.setText(R.string.tv_has_read);
            tv_time.setTextColor(ContextCompat.getColor(activity, R.color.text_common_color_999));
        } else if (bean.daysUntilNext == 1) {
            tv_time.setText(R.string.tv_is_read);
            tv_time.setTextColor(ContextCompat.getColor(activity, R.color.text_common_color_999));
        } else {
            if (bean.daysUntilNext > 0) {
                tv_time.setText(bean.daysUntilNext + activity.getString(R.string.tv_n_read));
            } else if (bean.daysUntilNext < 0) {
                tv_time.setText(Math.abs(bean.daysUntilNext) + activity.getString(R.string.una));
            }
            tv_time.setTextColor(ContextCompat.getColor(activity, R.color.app_maintab_text_color));
        }

    }

    @Override
    public void onClick(View view) {
        // Copies the next occurrence date into the selected fields, so the detail opens on that
        // occurrence.
        bean.selectedYear = bean.nextYear;
        bean.selectedMonth = bean.nextMonth;
        bean.selectedDay = bean.nextDay;
        new CalendarItemActions(activity).showDetail(bean);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns true to consume the long press, so no click is delivered after it.
        new CalendarItemActions(activity).showDefaultActionMenu(bean, null, "");
        return true;
    }

}

/*
 * Binds a list of EcalendarTableDataBean rows into one card layout that shows three kinds of
 * entry: countdown-style entries, alarms and notice-light entries. convert picks the kind from
 * lineType and subCatId, and the chosen bind method sets the icon, title, subtitle, the large
 * remind text and which of the has/day labels show. adjustMargins then sets card margins and
 * corner rounding from the row's position. Holders are reused between rows, so every bind method
 * sets the visibility of the alarm icon, remind text and both labels rather than relying on the
 * layout defaults. On alarm rows a tap on the alarm icon goes to the listener set through
 * setAlarmListener, with the item and its position.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import app.core.log.Logger;
import app.support.DateUtils;
import app.support.StringUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Calendar;
import java.util.List;

public class MineUgcRemindAdapter extends BaseQuickAdapter<EcalendarTableDataBean, MineUgcRemindAdapter.MineUgcHolder> {


    /**
     * Both margins are resolved to pixels once, in the constructor: horizontalMargin from dp_15
     * and verticalMargin from dp_5.
     */
    private int horizontalMargin; // 水平边距
    private int verticalMargin; // 垂直边距
    /**
     * May stay null; alarm-icon taps are then ignored.
     */
    private OnAlarmClickListener alarmListener;


    /**
     * The context is used only to read the two margin dimensions; the rows always inflate
     * adapteritem_mine_remind.
     */
    public MineUgcRemindAdapter(List<EcalendarTableDataBean> data, Context context) {
        super(R.layout.adapteritem_mine_remind, data);
        verticalMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_5);
        horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_15);
    }

    /**
     * 绑定倒数日
     *
     * @param helper ViewHolder
     * @param item   对象
     */
    private void bindNoticeLight(MineUgcHolder helper, EcalendarNoticeLightBean item) {
        if (helper == null || item == null) {
            return;
        }
        StringBuilder title = new StringBuilder();
        // Uses title2 when title is blank, so the title line always starts with one of the two.
        title.append(StringUtils.isBlank(item.title) ? item.title2 : item.title);

        // For 1003 and 1004 a years text is appended, built from nextYear - startYear together
        // with subCatId; a startYear of 0 means no start year, so nothing is appended. Other
        // subCatId values outside 1003–1005 leave the icon and background from the previous use of
        // the holder.
        if (item.subCatId == 1003) {
            helper.mUgcImg.setImageResource(R.drawable.ugc_icon_festival);
            if (item.startYear != 0) {
                title.append(ViewUtils.getYearsText(item.nextYear - item.startYear, item.subCatId));
            }

            helper.mUgcBgView.setBackgroundResource(R.drawable.ugc_bg_dxr);

        } else if (item.subCatId == 1004) {

            helper.mUgcImg.setImageResource(R.drawable.ugc_icon_notice);
            if (item.startYear != 0) {
                title.append(ViewUtils.getYearsText(item.nextYear - item.startYear, item.subCatId));
            }

            helper.mUgcBgView.setBackgroundResource(R.drawable.ugc_bg_xr);
        } else if (item.subCatId == 1005) {
            // 1005 gets the notice icon and the xr background but never a years suffix.
            helper.mUgcImg.setImageResource(R.drawable.ugc_icon_notice);

            helper.mUgcBgView.setBackgroundResource(R.drawable.ugc_bg_xr);

        }


        helper.mUgcTitleTxt.setText(title.toString());
        // daysUntilNext is read as a signed day offset. 0 shows today and 1 shows tomorrow. A larger
        // value shows the count with both labels. A negative value shows its absolute value with
        // only the had label, so -3 shows "3".
        int day = item.daysUntilNext;
        if (day == 0) {
            helper.mUgcRemindTxt.setText(mContext.getString(R.string.ec_notice_light_today));
            helper.mUgcHasTxt.setVisibility(View.GONE);
            helper.mUgcDayTxt.setVisibility(View.GONE);
        } else if (day == 1) {
            helper.mUgcRemindTxt.setText(mContext.getString(R.string.ec_notice_light_tomorrow));
            helper.mUgcHasTxt.setVisibility(View.GONE);
            helper.mUgcDayTxt.setVisibility(View.GONE);
        } else if (day > 0) {
            helper.mUgcRemindTxt.setText(String.valueOf(day));
            helper.mUgcHasTxt.setVisibility(View.VISIBLE);
            helper.mUgcDayTxt.setVisibility(View.VISIBLE);
            helper.mUgcDayTxt.setText(R.string.ec_notice_light_day);
        } else {
            helper.mUgcRemindTxt.setText(String.valueOf(Math.abs(day)));
            helper.mUgcHasTxt.setVisibility(View.GONE);
            helper.mUgcDayTxt.setVisibility(View.VISIBLE);
            helper.mUgcDayTxt.setText(R.string.ec_notice_light_had);
        }
        // These lines run after every branch above, so a holder last used for an alarm row has its
        // alarm icon hidden and its remind text shown again.
        helper.mUgcTimeTxt.setText(item.dateText);
        helper.mUgcAlarmImg.setVisibility(View.GONE);
        helper.mUgcRemindTxt.setVisibility(View.VISIBLE);
        helper.mUgcRemindTxt.setTextColor(StoragePaths.secondaryColor);
    }

    /**
     * 绑定闹钟
     *
     * @param helper ViewHolder
     * @param item   对象
     */
    private void bindAlarm(MineUgcHolder helper, EcalendarTableDataAlarmBean item) {
        if (helper == null || item == null) {
            return;
        }
        helper.mUgcImg.setImageResource(R.drawable.ugc_icon_clock);
        // On alarm rows the title line holds the start time; the alarm's own label goes into the
        // subtitle instead.
        helper.mUgcTitleTxt.setText(ReminderUtils.formatTime(item.startHour, item.startMinute));

        String title;
        // Label choice: a non-blank title wins. Otherwise a polling alarm with poll entries shows
        // "周期" plus the entry count plus the day string, so 3 entries give "周期3" followed by the
        // day label. A polling alarm with no entries shows the event-manage string, and anything
        // else shows the clock string.
        if (!StringUtils.isBlank(item.title)) {
            title = item.title;
        } else {
            if (item.alarmBean != null && item.alarmBean.is_polling == 1) {
                if (item.alarmBean.pollAlarmBeans.size() > 0) {
                    title = "周期" + item.alarmBean.pollAlarmBeans.size() + mContext.getString(R.string.ec_notice_light_day);
                } else {
                    title = mContext.getString(R.string.ec_event_manage);
                }
            } else {
                title = mContext.getString(R.string.ec_clock);
            }
        }

        String repeat;
        // Polling alarms show their precomputed nextString; all others use the repeat text built
        // by the item.
        if (item.alarmBean != null && item.alarmBean.is_polling == 1) {
            repeat = item.nextString;
        } else {
            repeat = item.getRepeatText();
        }
        // Label and repeat text are combined into one subtitle through the ec_title_time format
        // string.
        helper.mUgcTimeTxt.setText(mContext.getString(R.string.ec_title_time, title, repeat));

        if (item.ringFlag == 0 || item.isTodayAlarmButPassed) {// 未开启 、今天的提醒已经过了
            helper.mUgcAlarmImg.setImageResource(R.drawable.ic_home_open_alarm_0);
        } else {
            helper.mUgcAlarmImg.setImageResource(R.drawable.ic_home_open_alarm_1);
        }

        helper.mUgcAlarmImg.setVisibility(View.VISIBLE);
        helper.mUgcRemindTxt.setVisibility(View.GONE);
        helper.mUgcHasTxt.setVisibility(View.GONE);
        helper.mUgcDayTxt.setVisibility(View.GONE);

        // A new listener is made on each bind and keeps the adapter position read at that moment,
        // which RecyclerView reports as -1 when the holder is not attached.
        helper.mUgcAlarmImg.setOnClickListener(new AlarmClickListener(item, helper.getAdapterPosition()));
        helper.mUgcBgView.setBackgroundResource(R.drawable.ugc_bg_alarm);
    }

    /**
     * 绑定纪念日
     *
     * @param helper ViewHolder
     * @param item   对象
     */
    private void bindCountdown(MineUgcHolder helper, EcalendarTableDataBean item) {
        if (helper == null || item == null) {
            return;
        }
        helper.mUgcImg.setImageResource(R.drawable.ugc_icon_noja);
        helper.mUgcTitleTxt.setText(item.title);
        // The date text comes from the start fields, and calendarType == 1 is passed through as a
        // flag.
        String day = ReminderUtils.getDateDisplay(item.startYear, item.startMonth, item.startDay, item.calendarType == 1, true);
        // Hour and minute are padded to two digits, so 9 and 5 give "09:05".
        String time = StringUtils.padTwo(item.startHour) + ":" + StringUtils.padTwo(item.startMinute);
        helper.mUgcTimeTxt.setText(mContext.getString(R.string.ec_title_time, day, time));

        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarDay = Calendar.getInstance();
        // Calendar months count from 0, hence notifyMonth - 1; seconds are set to 0 and
        // milliseconds keep the current value.
        calendarDay.set(item.notifyYear, item.notifyMonth - 1, item.notifyDay, item.notifyHour, item.notifyMinute, 0);

        // Day count from today to the notify day, found as the difference of the two instants'
        // epoch days.
        int diff = (int) (DateUtils.toEpochDay(calendarDay.getTimeInMillis()) - DateUtils.toEpochDay(calendarNow.getTimeInMillis()));

        // Past notify days are clamped to 0, so they show as today; for example, -2 becomes 0 and
        // shows the today label. Notice-light rows instead show the days that have passed.
        if (diff < 0) {
            diff = 0;
        }
        if (diff == 0) {
            helper.mUgcRemindTxt.setText(mContext.getString(R.string.ec_notice_light_today));
            helper.mUgcHasTxt.setVisibility(View.GONE);
            helper.mUgcDayTxt.setVisibility(View.GONE);
        } else if (diff == 1) {
            helper.mUgcRemindTxt.setText(mContext.getString(R.string.ec_notice_light_tomorrow));
            helper.mUgcHasTxt.setVisibility(View.GONE);
            helper.mUgcDayTxt.setVisibility(View.GONE);
        } else {
            helper.mUgcRemindTxt.setText(String.valueOf(diff));
            helper.mUgcHasTxt.setVisibility(View.VISIBLE);
            helper.mUgcDayTxt.setVisibility(View.VISIBLE);
            // Only counts of 2 or more reach this branch and show both labels, for example "5"
            // with the has and day labels.
            helper.mUgcDayTxt.setText(R.string.ec_notice_light_day);
        }

        helper.mUgcAlarmImg.setVisibility(View.GONE);
        helper.mUgcRemindTxt.setVisibility(View.VISIBLE);
        helper.mUgcRemindTxt.setTextColor(StoragePaths.secondaryColor);
        helper.mUgcBgView.setBackgroundResource(R.drawable.ugc_bg_jnr);
    }

    /**
     * 调整边距
     *
     * @param helper ViewHolder
     */
    private void adjustMargins(MineUgcHolder helper) {
        // Any failure here, such as layout params that are not FrameLayout.LayoutParams, is only
        // logged, and the previous margins stay in place.
        try {
            int position = helper.getAdapterPosition();

            FrameLayout.LayoutParams bgViewParams = (FrameLayout.LayoutParams) helper.mUgcBgView.getLayoutParams();
            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) helper.mUgContentLayout.getLayoutParams();

            // 如果为最后一个就增加底部，否则不需要
            if (position == getData().size()) { // 最后一个
                // Last row: 5dp on top, 15dp at the bottom and sides, a 15dp bottom margin on the
                // content layer and a white background with radius 30.
                bgViewParams.topMargin = verticalMargin;
                bgViewParams.bottomMargin = horizontalMargin;
                bgViewParams.rightMargin = bgViewParams.leftMargin = horizontalMargin;

                contentParams.bottomMargin = horizontalMargin;
                ViewUtils.setRoundBackground(helper.mUgContentLayout, Color.WHITE, 30.0F);
            } else {
                // Other rows get 5dp top and bottom, 15dp sides, no bottom margin on the content
                // layer and square corners. Both branches set every value because holders move
                // between positions.
                bgViewParams.bottomMargin = bgViewParams.topMargin = verticalMargin;
                bgViewParams.rightMargin = bgViewParams.leftMargin = horizontalMargin;

                contentParams.bottomMargin = 0;
                ViewUtils.setRoundBackground(helper.mUgContentLayout, Color.WHITE, 0.0F);
            }
            // The edited params are set back so the views lay out again with the new margins.
            helper.mUgcBgView.setLayoutParams(bgViewParams);
            helper.mUgContentLayout.setLayoutParams(contentParams);

        } catch (Exception ex) {
            Logger.d(ex.getMessage());
        }

    }

    /**
     * Order of the checks matters. lineType 8, 3 or 5 binds as a countdown unless subCatId is
     * 5001. Any remaining item with subCatId 5001 binds as an alarm, even with lineType 2, and
     * must then be an EcalendarTableDataAlarmBean for the cast to hold. lineType 2 binds as a
     * notice light and needs an EcalendarNoticeLightBean. Other types bind no content, only
     * margins.
     */
    @Override
    protected void convert(MineUgcHolder helper, EcalendarTableDataBean item) {
        if (helper == null || item == null) {
            return;
        }
        int type = item.lineType;
        // 5001 为闹钟
        if (type == 8 || type == 3 || (type == 5 && item.subCatId != 5001)) {
            bindCountdown(helper, item);
        } else if (item.subCatId == 5001) {
            bindAlarm(helper, (EcalendarTableDataAlarmBean) item);
        } else if (type == 2) {
            bindNoticeLight(helper, (EcalendarNoticeLightBean) item);
        }

        // Runs for every non-null item, whichever bind method ran or if none did.
        adjustMargins(helper);
    }


    /**
     * Replaces any earlier listener. AlarmClickListener reads this field at tap time, so a
     * listener set after binding still receives taps.
     */
    public void setAlarmListener(OnAlarmClickListener listener) {
        this.alarmListener = listener;
    }

    /**
     * Not static, so that it can read the adapter's current alarmListener when tapped.
     */
    class AlarmClickListener implements View.OnClickListener {
        private EcalendarTableDataAlarmBean alarmBean;
        private int position;

        public AlarmClickListener(EcalendarTableDataAlarmBean alarmBean, int position) {
            this.alarmBean = alarmBean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens when either the item or the adapter's listener is null.
            if (alarmBean != null && alarmListener != null)
                alarmListener.onAlarmClick(alarmBean, position);
        }
    }

    /**
     * Receives the tapped alarm item and the adapter position captured when the row was bound.
     */
    public interface OnAlarmClickListener {
        public void onAlarmClick(EcalendarTableDataAlarmBean alarmBean, int position);
    }


    /**
     * Its fields are filled by ButterKnife.bind in the constructor and are read directly by the
     * adapter's bind methods.
     */
    public static class MineUgcHolder extends BaseViewHolder {


        /**
         * UGC小图标
         */
        @BindView(R.id.zh_ugc_img)
        ImageView mUgcImg;


        /**
         * UGC闹钟状态
         */
        @BindView(R.id.zh_ugc_alarm_img)
        ImageView mUgcAlarmImg;

        /**
         * UGC 时间、对应闹钟状态
         */
        @BindView(R.id.zh_ugc_remind_txt)
        TextView mUgcRemindTxt;

        /**
         * UGC标题
         */
        @BindView(R.id.zh_ugc_title_txt)
        TextView mUgcTitleTxt;

        /**
         * UGC 描述
         */
        @BindView(R.id.zh_ugc_time_txt)
        TextView mUgcTimeTxt;

        /**
         * UGC 已剩 已过
         */
        @BindView(R.id.zh_ugc_has_txt)
        TextView mUgcHasTxt;

        /**
         * UGC 天、分钟等字符显示
         */
        @BindView(R.id.zh_ugc_day_txt)
        TextView mUgcDayTxt;


        /**
         * UGC背景
         */
        @BindView(R.id.zh_ugc_bg_view)
        RelativeLayout mUgcBgView;

        /**
         * UGC 外层布局
         */
        @BindView(R.id.zh_ugc_parent_layout)
        FrameLayout mUgcParentLayout;


        /**
         * Inner content layer; adjustMargins sets its bottom margin and its white background with
         * or without rounded corners.
         */
        @BindView(R.id.zh_ugc_content_layout)
        FrameLayout mUgContentLayout;

        public MineUgcHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // The remind text font is set once per holder, since holders are reused across rows.
            mUgcRemindTxt.setTypeface(FontProvider.getDinAlternateBoldNewest(view.getContext()));

        }
    }

}

/*
 * Builds a share card that lists up to four upcoming items, calendar events and national holidays,
 * under a header with today's Gregorian and lunar date. setBindData stores the CalendarCardBean
 * and passes its data to setViewData, which inflates one row per item. Each row gets a day
 * countdown from RepeatCalculator and a tap handler: event rows open shareEvent and holiday rows
 * open openUgcList. getFestivalTitle looks up the solar-term label for an event's date in stored
 * JSON. The constructor must inflate and bind before setBindData, since rows are added to the
 * bound calendarFestivalParent.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard;

import app.support.StringUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.gson.bean.NationalHolidayBean;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarFestivalShareView extends LinearLayout {

    /**
     * Row container that is emptied and refilled on every bind.
     */
    @BindView(R.id.calendar_festival_parent)
    LinearLayout calendarFestivalParent;
    @BindView(R.id.tv_date)
    TextView mTvDate;

    private Context mContext;
    /**
     * Last bean given to setBindData; it stays null until that call.
     */
    private CalendarCardBean boundBean;

    public CalendarFestivalShareView(final Context context) {
        this(context, null);
    }

    public CalendarFestivalShareView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout attached to this view and then binds it; both shorter constructors chain
     * here.
     */
    public CalendarFestivalShareView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        View rootView = LayoutInflater.from(context)
                .inflate(2131493509, this, true);
        ButterKnife.bind(this, rootView);

    }


    /**
     * 按日期查找对应的标题
     */
    private String getFestivalTitle(int year, int month, int day) {
        // Stays empty when there is no stored data, no matching date or a parse error.
        String dataString = "";
        AppSettings appSettings = AppSettings.getInstance(mContext);
        // The solar-term data is a JSON array from AppSettings; an empty string skips parsing
        // altogether.
        String jsonString = appSettings.getSolarTermsData();

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                JSONObject dataJson;
                // Linear scan in which entries that are not JSON objects are skipped.
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    dataJson = jsonArray.optJSONObject(i);
                    if (dataJson == null) {
                        continue;
                    }
                    // The "d" key is compared with the year followed by padTwo of the month and
                    // padTwo of the day. The first match wins and its "t" value is returned.
                    if (TextUtils.equals(dataJson.optString("d", ""),
                            year + StringUtils.padTwo(month) + StringUtils.padTwo(day))) {
                        dataString = dataJson.optString("t", "");
                        break;
                    }
                }
            } catch (JSONException e) {
                // Only the array constructor can throw here, so a malformed string returns "".
                e.printStackTrace();
            }
        }

        return dataString;
    }

    private void shareEvent(EcalendarTableDataBean tableDataBean, View v) {
        // Details open only when the context is an Activity; otherwise tapping the row does
        // nothing.
        if (mContext != null && mContext instanceof Activity) {
            CalendarItemActions calendarItemActions = new CalendarItemActions((Activity) mContext);
            calendarItemActions.showDetail(tableDataBean);
        }
    }

    private void openUgcList(View v) {
        Intent intent = new Intent(mContext, UGCDataListActivity.class);
        // Fixed extras, intent_pos 3 and curPos 2, are passed to UGCDataListActivity.
        intent.putExtra("intent_pos", 3);
        intent.putExtra("curPos", 2);
        mContext.startActivity(intent);

    }

    @SuppressWarnings("unchecked")
    private void setViewData(Object data) {
        // Only ArrayList data produces rows; any other data skips straight to the date header.
        if (data instanceof ArrayList) {
            ArrayList<Object> list = (ArrayList<Object>) data;

            // This early return also skips the header below, so mTvDate keeps its previous text.
            if (mContext == null || list.size() == 0) {
                return;
            }
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // At most four rows are shown: a list of six gives four rows, a list of three gives
            // three.
            int festivalCount = list.size() < 4 ? list.size() : 4;

            // Clearing first keeps repeated binds from stacking rows.
            calendarFestivalParent.removeAllViews();
            for (int i = 0; i < festivalCount; i++) {
                // The row is inflated with attachToRoot false so it gets the parent's layout
                // params. It is added to the parent at the end of the loop.
                View itemView = LayoutInflater.from(mContext)
                        .inflate(2131493652,
                                calendarFestivalParent, false);

                TextView dayTxt = (TextView) itemView.findViewById(R.id.tv_date);
                TextView monthTxt = (TextView) itemView.findViewById(R.id.tv_month);
                TextView titleTxt = (TextView) itemView.findViewById(R.id.festival_title);
                TextView holidayTxt = (TextView) itemView.findViewById(R.id.festival_holiday);
                TextView dateTxt = (TextView) itemView.findViewById(R.id.festival_date);
                TextView timerTxt = (TextView) itemView.findViewById(R.id.festival_timer);
                View powerImg = itemView.findViewById(R.id.power_tips_img);
                // The power tip is hidden on every row.
                powerImg.setVisibility(View.GONE);

                Object itemData = list.get(i);

                if (itemData instanceof EcalendarTableDataBean) {
                    final EcalendarTableDataBean dataBean = (EcalendarTableDataBean) itemData;

                    // The first element of the calcNextDate result is used as the distance in
                    // days. A value of 0 or 1 gets its own string and highlight colour; any other
                    // value shows the count followed by a suffix.
                    int daysApart = RepeatCalculator.calcNextDate(true, year, month, day, false, dataBean.startYear,
                            dataBean.startMonth, dataBean.startDay, 0, 0)[0];
                    if (daysApart == 0) {
                        timerTxt.setTextColor(mContext.getResources().getColor(2131100239));
                        timerTxt.setText(2131756967);
                    } else if (daysApart == 1) {
                        timerTxt.setTextColor(mContext.getResources().getColor(2131100239));
                        timerTxt.setText(2131757062);
                    } else {
                        timerTxt.setTextColor(mContext.getResources().getColor(2131099802));
                        timerTxt.setText(daysApart + mContext.getString(2131755484));
                    }

                    // Day and month come from the event's start date, not from the computed next
                    // occurrence.
                    dayTxt.setText(dataBean.startDay + "");
                    monthTxt.setText(dataBean.startMonth + "月");
                    holidayTxt.setVisibility(GONE);
                    titleTxt.setText(dataBean.title);

                    // The solar-term label goes after the date; an empty result leaves only the
                    // trailing space.
                    String festival = getFestivalTitle(dataBean.startYear, dataBean.startMonth, dataBean.startDay);
                    dateTxt.setText(dataBean.startYear + "年" + dataBean.startMonth + "月" + dataBean.startDay + "日 " + festival);

                    //点击日程
                    itemView.setOnClickListener((View v) -> shareEvent(dataBean, v));
                } else if (itemData instanceof NationalHolidayBean) {
                    final NationalHolidayBean dataBean = (NationalHolidayBean) itemData;
                    //日期文字显示
                    dayTxt.setText(dataBean.d + "");

                    monthTxt.setText(dataBean.m + "月");
                    titleTxt.setText(dataBean.name + "");
                    holidayTxt.setText(dataBean.totalDays + "天假");
                    dateTxt.setText(dataBean.y + "年" + dataBean.dateStr);

                    //设置假期文案
                    holidayTxt.setVisibility(View.VISIBLE);
                    // The holiday badge is styled in code: colour, horizontal padding, rounded
                    // background, left margin and text size.
                    holidayTxt.setTextColor(mContext.getResources().getColor(2131100857));
                    // The cast requires holidayTxt's parent in the row layout to be a
                    // LinearLayout; anything else throws a ClassCastException.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holidayTxt.getLayoutParams();
                    holidayTxt.setPadding(
                            mContext.getResources().getDimensionPixelOffset(2131165453), 0,
                            mContext.getResources().getDimensionPixelOffset(2131165453), 0);
                    ViewUtils.setRoundBackground(holidayTxt,
                            mContext.getResources().getDimensionPixelSize(2131165469));
                    layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(2131165278);
                    holidayTxt.setLayoutParams(layoutParams);
                    // COMPLEX_UNIT_PX is used because the dimension is already in pixels and would
                    // otherwise be scaled a second time.
                    holidayTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            mContext.getResources().getDimensionPixelSize(2131165528));

                    //倒计时文案
                    int daysApart = RepeatCalculator.calcNextDate(true, year, month, day, false, dataBean.y,
                            dataBean.m, dataBean.d, 0, 0)[0];
                    if (daysApart == 0) {
                        timerTxt.setText(2131756967);
                        timerTxt.setTextColor(mContext.getResources().getColor(2131100239));
                    } else if (daysApart == 1) {
                        timerTxt.setText(2131757062);
                        timerTxt.setTextColor(mContext.getResources().getColor(2131100239));
                    } else {
                        timerTxt.setTextColor(mContext.getResources().getColor(2131099802));
                        if (daysApart > 0) {
                            timerTxt.setText(daysApart + mContext.getString(2131755484));
                        } else if (daysApart < 0) {
                            timerTxt.setText(Math.abs(daysApart) + mContext.getString(2131756957));
                        }
                    }

                    // The method reference matches the click listener signature, which passes the
                    // tapped view.
                    itemView.setOnClickListener(this::openUgcList);
                } else {
                    // An item of any other type hides the whole card, and its unfilled row is
                    // still added below.
                    setVisibility(GONE);
                }
                calendarFestivalParent.addView(itemView);
            }
        }

        //日期部分
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayGong = calendar.get(Calendar.DAY_OF_MONTH);

        StringBuilder builder = new StringBuilder();

        builder.append(year)
                .append(mContext.getString(2131756909))
                .append(month)
                .append(mContext.getString(2131756868))
                .append(dayGong)
                .append(mContext.getString(2131756843));

        //星期
        String week = ReminderUtils.getWeekdayName(year, month, dayGong, true);
        //农历
        CnNongLiManager cnNongLiManager = new CnNongLiManager();
        // The lunar array is read by position as in the horoscope card: [3] gives the cyclical
        // year, [6] the leap flag, and [1] and [2] the month and day.
        long[] nongLiDate_ = cnNongLiManager.calGongliToNongli(year, month, dayGong);
        String ganzhiYear = cnNongLiManager.cyclicalm((int) nongLiDate_[3]) + "年";
        builder.append(" ").append(week)
                .append(" ").append(ganzhiYear)
                .append(" ");

        //是否是闰月
        if (nongLiDate_[6] == 1) {
            builder.append(mContext.getString(2131756613));
        }

        // 农历日期，如正月初一。
        builder.append(ReminderUtils.getDateRangeText(0, (int) nongLiDate_[1], (int) nongLiDate_[2], false, true,
                (int) nongLiDate_[6]));

        mTvDate.setText(builder.toString());

    }

    // ------public methods -------

    public String getCardModuleName() {
        // Returns an empty string when nothing has been bound yet.
        return boundBean != null ? boundBean.module_name : "";
    }

    public void setBindData(CalendarCardBean bean) {
        boundBean = bean;
        // A null bean throws here when its data is read.
        setViewData(bean.data);
    }
}

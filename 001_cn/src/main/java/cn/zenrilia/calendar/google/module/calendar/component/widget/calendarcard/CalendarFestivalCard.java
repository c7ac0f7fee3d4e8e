/*
 * Renders a card of up to four upcoming dates as rows inflated into mCalendarFestivalParent, where
 * each date is either a user calendar entry or a national holiday. Data arrives through
 * setBindData, which stores the CalendarCardBean, fills the title and hands the bean's data list
 * to setViewData. The bean's hasBindData flag makes later calls with the same bean do nothing
 * until reload clears it, reloads the holiday data and rebinds on the main thread. Tapping a row
 * opens an entry's detail or the record list, and the share control posts a share event. The two
 * TextView lists let resetTextStyles restyle rows already on screen without rebuilding them.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.card.model.CardEntry;
import cn.zenrilia.calendar.google.card.loader.CardLoader;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.gson.bean.NationalHolidayBean;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarFestivalCard extends ETADLayout {

    /**
     * Container that receives one inflated row per shown entry; it is emptied before each render.
     */
    @BindView(R.id.calendar_festival_parent)
    LinearLayout mCalendarFestivalParent;
    /**
     * Made visible only when there is at least one entry to show.
     */
    @BindView(R.id.ll_parent)
    ConstraintLayout llParent;
    /**
     * Title text, replaced by the bean's module name when that name is not blank.
     */
    @BindView(2131297006)
    TextView calendarAstroTitleTv;

    /**
     * Tip views of holiday rows, kept so resetTextStyles can redraw their rounded background; the
     * list is cleared and refilled on each render.
     */
    private ArrayList<TextView> holidayTextViews = new ArrayList<>();
    /**
     * Day-count view of every row of either kind, kept so resetTextStyles can reapply
     * StoragePaths.primaryColor.
     */
    private ArrayList<TextView> dayLabelViews = new ArrayList<>();
    /**
     * Bean last bound, which reload, rebindData, getArgs and the share event all read; it stays
     * null until setBindData first accepts a bean.
     */
    private CalendarCardBean cardBean;

    private Context mContext;

    public CalendarFestivalCard(@NonNull Context context) {
        this(context, null);
    }

    public CalendarFestivalCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarFestivalCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view, and ButterKnife then fills the annotated fields
        // from it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_calendar_festival, this, true);
        ButterKnife.bind(this, inflate);
        mContext = context;
    }

    /**
     * Looks up a name for a date in the solar-terms JSON array held by AppSettings. Each object's
     * "d" string is compared with the built date, and the first match returns its "t" string.
     * Empty settings, no match or a parse failure all return an empty string, which leaves the
     * description with only the date.
     */
    private String getFestivalName(int y, int m, int d) {
        String solarTerms = AppSettings.getInstance(mContext).getSolarTermsData();
        String festival = "";
        if (!TextUtils.isEmpty(solarTerms)) {
            try {
                JSONArray jsonArray = new JSONArray(solarTerms);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    if (json != null) {
                        // entries are keyed by the date as year + two-digit month + two-digit day
                        String date = y + StringUtils.padTwo(m) + StringUtils.padTwo(d);
                        if (TextUtils.equals(json.optString("d", ""), date)) {
                            return json.optString("t", "");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return festival;
    }

    /**
     * Renders the stored bean again; setBindData only draws when hasBindData has been cleared
     * first, as reload does.
     */
    private void rebindData() {
        setBindData(cardBean);
    }

    /**
     * Showing the detail view needs an Activity, so with any other context a tap does nothing.
     */
    private void openCalendarDetail(EcalendarTableDataBean ecalendarTableDataBean, View view) {
        if (mContext != null && mContext instanceof Activity) {
            new CalendarItemActions((Activity) mContext).showDetail(ecalendarTableDataBean);
        }
    }

    /**
     * Opens the record list with the two extras it reads to choose its starting position.
     */
    private void openRecordList(View view) {
        Intent intent = new Intent(mContext, UGCDataListActivity.class);
        intent.putExtra("intent_pos", 3);
        intent.putExtra("curPos", 2);
        mContext.startActivity(intent);
    }

    /**
     * Reports the card as shown: with a bean, the extra info is a JSON object such as {"task":
     * module_type}; without one, only the base values are sent.
     */
    private void reportShow() {
        JSONObject jsonObject = getArgs();
        if (jsonObject != null) {
            this.setAdInfo(-1L, 88, 0, jsonObject.toString());
        } else {
            this.setAdBase(-1L, 88, 0);
        }
    }

    /**
     * Returns null when no bean is bound, and callers use that to choose their fallback; if put
     * throws, the object already created is returned without the key.
     */
    private JSONObject getArgs() {
        JSONObject jsonObject = null;
        try {
            if (cardBean != null) {
                jsonObject = new JSONObject();
                jsonObject.put("task", cardBean.module_type);
            }
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Does nothing unless data is a non-empty ArrayList and a context exists; otherwise the card
     * keeps its previous rows and visibility.
     */
    private void setViewData(Object data) {
        if (data instanceof ArrayList) {
            ArrayList list = (ArrayList) data;
            if (null != mContext && list.size() != 0) {
                reportShow();
                llParent.setVisibility(View.VISIBLE);
                int i;
                int month;
                int rowCount;
                i = 0;
                // Today's date is the reference from which every row's day count is measured.
                Calendar instance = Calendar.getInstance();
                // MONTH counts from zero, so March gives 2 and month becomes 3.
                int year = instance.get(Calendar.YEAR);
                month = instance.get(Calendar.MONTH) + 1;
                int day = instance.get(Calendar.DAY_OF_MONTH);
                // show at most four entries
                if (list.size() < 4) {
                    // Six entries give rowCount 4 in the else branch; two entries give 2 here.
                    rowCount = list.size();
                } else {
                    rowCount = 4;
                }
                View view = null;
                // Old rows and both style lists are cleared together, so the lists only point at
                // views that are on screen.
                mCalendarFestivalParent.removeAllViews();
                holidayTextViews.clear();
                dayLabelViews.clear();
                while (i < rowCount) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_festival, mCalendarFestivalParent, false);
                    TextView tvCalendarCardDay = (TextView) view.findViewById(R.id.tv_calendar_card_day);
                    TextView tvCalendarCardMonth = (TextView) view.findViewById(R.id.tv_calendar_card_month);
                    TextView tvCalendarCardFestivalName = (TextView) view.findViewById(R.id.tv_calendar_card_festival_name);
                    TextView tvCalendarCardDesc = (TextView) view.findViewById(R.id.tv_calendar_card_desc);
                    TextView tvCalendarCardTip = (TextView) view.findViewById(R.id.tv_calendar_card_tip);
                    TextView tvCalendarCardDifference = (TextView) view.findViewById(R.id.tv_calendar_card_difference);
                    TextView tvCalendarCardProposedVacationTime = (TextView) view.findViewById(R.id.tv_calendar_card_proposed_vacation_time);
                    Object obj = list.get(i);
                    // Every row's day-count view is tracked, whatever the entry type.
                    dayLabelViews.add(tvCalendarCardDifference);
                    if (obj instanceof EcalendarTableDataBean) {
                        EcalendarTableDataBean ecalendarTableDataBean = (EcalendarTableDataBean) obj;
                        // calcNextDate receives today and the entry's start date, and only element
                        // 0, the day count, is used. A count of 0 shows the today string and 1 the
                        // tomorrow string, both at 17sp with the extra label hidden. Any other
                        // count shows the number at 19sp with the extra label visible.
                        int[] nextDate = RepeatCalculator.calcNextDate(true, year, month, day, false, ecalendarTableDataBean.startYear, ecalendarTableDataBean.startMonth, ecalendarTableDataBean.startDay, 0, 0);
                        int dayCount = nextDate[0];
                        tvCalendarCardDifference.setTextColor(StoragePaths.primaryColor);
                        if (dayCount == 0) {
                            tvCalendarCardDifference.setText(R.string.today);
                            tvCalendarCardDifference.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                            tvCalendarCardProposedVacationTime.setVisibility(View.GONE);
                        } else if (dayCount == 1) {
                            tvCalendarCardDifference.setText(R.string.tomorrow);
                            tvCalendarCardDifference.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                            tvCalendarCardProposedVacationTime.setVisibility(View.GONE);
                        } else {
                            tvCalendarCardDifference.setText(String.valueOf(dayCount));
                            tvCalendarCardDifference.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
                            tvCalendarCardProposedVacationTime.setVisibility(View.VISIBLE);
                        }
                        tvCalendarCardDay.setText("" + ecalendarTableDataBean.startDay);
                        tvCalendarCardMonth.setText((ecalendarTableDataBean.startMonth + "月"));
                        tvCalendarCardTip.setVisibility(View.GONE);
                        tvCalendarCardFestivalName.setText(ecalendarTableDataBean.title);
                        // The description is the start date followed by any solar-term name that
                        // getFestivalName finds for that date.
                        tvCalendarCardDesc.setText((ecalendarTableDataBean.startYear + "年" + StringUtils.padTwo(ecalendarTableDataBean.startMonth)
                                + "月" + StringUtils.padTwo(ecalendarTableDataBean.startDay) + "日 " + getFestivalName(ecalendarTableDataBean.startYear, ecalendarTableDataBean.startMonth, ecalendarTableDataBean.startDay)));
                        // Calendar entries open their detail view; holiday rows below open the
                        // record list instead.
                        view.setOnClickListener(v -> {
                            openCalendarDetail(ecalendarTableDataBean, v);
                        });

                    } else if (obj instanceof NationalHolidayBean) {
                        NationalHolidayBean nationalHolidayBean = (NationalHolidayBean) obj;
                        tvCalendarCardDay.setText("" + nationalHolidayBean.d);
                        tvCalendarCardMonth.setText((nationalHolidayBean.m + "月"));
                        tvCalendarCardFestivalName.setText(("" + nationalHolidayBean.name));
                        tvCalendarCardTip.setText((nationalHolidayBean.totalDays + "天假"));
                        tvCalendarCardDesc.setText((nationalHolidayBean.y + "年" + nationalHolidayBean.dateStr));
                        tvCalendarCardTip.setVisibility(View.VISIBLE);
                        tvCalendarCardTip.setTextColor(mContext.getResources().getColor(R.color.colorText5));
                        ConstraintLayout.LayoutParams tipParams = (ConstraintLayout.LayoutParams) tvCalendarCardTip.getLayoutParams();
                        tvCalendarCardTip.setPadding(
                                mContext.getResources().getDimensionPixelOffset(R.dimen.calendar_astro_tv_date_six),
                                0,
                                mContext.getResources().getDimensionPixelOffset(R.dimen.calendar_astro_tv_date_six), 0);
                        ViewUtils.setRoundBackground(tvCalendarCardTip, mContext.getResources().getDimensionPixelSize(R.dimen.sp_16));
                        holidayTextViews.add(tvCalendarCardTip);
                        tipParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.calendar_astro_dashboard_mar_eight);
                        tvCalendarCardTip.setLayoutParams(tipParams);
                        tvCalendarCardTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_22));
                        // Same count rules as above, except that for counts other than 0 and 1 the
                        // absolute value is shown and the sign picks the label. A count of -5
                        // shows 5 with day_start, and a count of 5 shows 5 with day_already.
                        int[] nextDate = RepeatCalculator.calcNextDate(true, year, month, day, false, nationalHolidayBean.y, nationalHolidayBean.m, nationalHolidayBean.d, 0, 0);
                        int dayCount = nextDate[0];
                        tvCalendarCardDifference.setTextColor(StoragePaths.primaryColor);
                        if (dayCount == 0) {
                            tvCalendarCardDifference.setText(R.string.today);
                            tvCalendarCardDifference.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                            tvCalendarCardProposedVacationTime.setVisibility(View.GONE);
                        } else if (dayCount == 1) {
                            tvCalendarCardDifference.setText(R.string.tomorrow);
                            tvCalendarCardDifference.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                            tvCalendarCardProposedVacationTime.setVisibility(View.GONE);
                        } else {
                            tvCalendarCardDifference.setText(String.valueOf(StrictMath.abs(dayCount)));
                            tvCalendarCardDifference.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
                            tvCalendarCardProposedVacationTime.setText(mContext.getString(dayCount > 0 ? R.string.day_already : R.string.day_start));
                            tvCalendarCardProposedVacationTime.setVisibility(View.VISIBLE);
                        }
                        view.setOnClickListener(v -> {
                            openRecordList(v);
                        });
                    } else {
                        // An entry of any other type hides the whole card.
                        setVisibility(View.GONE);
                    }
                    mCalendarFestivalParent.addView(view);
                    i++;
                }
            }
        }
    }

    /**
     * Clears hasBindData so rebindData will draw again, then loads fresh holiday cards into the
     * bean on the calling thread. The redraw is posted to the main thread because it touches
     * views. With no bean bound, it does nothing.
     */
    public void reload() {
        if (this.cardBean != null) {
            this.cardBean.hasBindData = false;
            this.cardBean.data = CardLoader.loadHolidayCards();
            ApplicationManager.runOnMainThread(() -> {
                this.rebindData();
            });
        }
    }

    /**
     * Reapplies the rounded background to holiday tips and the current primary colour to all
     * day-count views, without rebuilding the rows.
     */
    public void resetTextStyles() {
        for (int i = 0; i < holidayTextViews.size(); i++) {
            TextView textView = holidayTextViews.get(i);
            ViewUtils.setRoundBackground(textView, mContext.getResources().getDimensionPixelSize(R.dimen.sp_16));
        }
        for (int j = 0; j < dayLabelViews.size(); j++) {
            TextView textView = dayLabelViews.get(j);
            textView.setTextColor(StoragePaths.primaryColor);
        }
    }

    @OnClick({R.id.calendar_bannaer_title_tv})
    public void onViewClicked(View view) {
        if (mContext == null) {
            return;
        }
        // Acts only when the clicked view is iv_share, which is the view the generated binding
        // wires to this method.
        int i = view.getId();
        if (i == R.id.iv_share) {
            JSONObject args = getArgs();
            // The share is logged with the card's JSON args, or with "festival" when no bean is
            // bound.
            AdEventLogger.logEventDetailed("share", -3L, 88, 0, "", args == null ? "festival" : args.toString());
            // event type 2 asks for this card to be shared
            CardEntry cardEntry = new CardEntry(2, cardBean);
            EventBus.getDefault().post(cardEntry);
        }
    }

    /**
     * Ignores null and draws only when the bean's hasBindData is false. The flag is set
     * afterwards, so binding the same bean twice renders it once.
     */
    public void setBindData(CalendarCardBean cardBean) {
        if (cardBean == null) {
            return;
        }
        if (!cardBean.hasBindData) {
            this.cardBean = cardBean;
            // The title keeps the layout's text when the module name is blank.
            if (!StringUtils.isBlank(cardBean.module_name)) calendarAstroTitleTv.setText(cardBean.module_name);
            setViewData(cardBean.data);
            cardBean.hasBindData = true;
        }

    }
}

/*
 * Builds a shareable card of twelve two-hour periods, each labelled 吉 or 凶, together with the
 * day's almanac texts. The constructor inflates the layout, binds the fields, records today's
 * year, month and day once, and collects the twelve period item views. setBindData stores the card
 * and passes its data to bindData, which accepts only an InfoBean. bindData fills the period row
 * through fillLuckyHours for the recorded date, then copies the bean's strings into the header,
 * chong, zhushen, yi and ji views.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.InfoBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.LunarHelper;
import cn.zenrilia.calendar.google.tools.almanac.ETAlmanacTextView;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarTimeYiJiShareView extends LinearLayout {
    @BindView(R.id.tv_time_nong)
    ETAlmanacTextView mTvTimeNong;
    @BindView(R.id.iv_jixiong)
    ImageView mIvJiXiong;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_chong)
    TextView mTvChong;
    @BindView(R.id.tv_zhushen)
    TextView mTvZhushen;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.ll_time_jixiong)
    LinearLayout mLlTimeJixiong;
    @BindView(R.id.img_yi)
    ImageView mImgYi;
    @BindView(R.id.tx_yi)
    TextView mTxYi;
    @BindView(R.id.img_ji)
    ImageView mImgJi;
    @BindView(R.id.tx_ji)
    TextView mTxJi;
    /**
     * Set only by setBindData and read by getCardModuleName.
     */
    private CalendarCardBean cardBean;

    private Context context;
    private CnNongLiManager lunarManager;
    /**
     * Captured once in the constructor, so a view that lives past midnight keeps the earlier day
     * for the period row.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Holds the twelve period items in order. Each must contain TextViews with ids day, month and
     * reason, which fillLuckyHours looks up on every fill.
     */
    private View[] yiJiViews = new View[12];
    public CalendarTimeYiJiShareView(Context context) {
        this(context, null);
    }

    public CalendarTimeYiJiShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarTimeYiJiShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_calendar_time_yi_ji_share, this, true);
        ButterKnife.bind(this, view);
        initDateAndViews(view);
    }

    /**
     * Must run after inflation, since it searches the inflated view for yiji_item_1 through
     * yiji_item_12.
     */
    private void initDateAndViews(View view) {
        this.lunarManager = new CnNongLiManager();
        Calendar now = Calendar.getInstance();
        this.year = now.get(Calendar.YEAR);
        this.month = now.get(Calendar.MONTH) + 1;
        this.day = now.get(Calendar.DATE);

        yiJiViews[0] = view.findViewById(R.id.yiji_item_1);
        yiJiViews[1] = view.findViewById(R.id.yiji_item_2);
        yiJiViews[2] = view.findViewById(R.id.yiji_item_3);
        yiJiViews[3] = view.findViewById(R.id.yiji_item_4);
        yiJiViews[4] = view.findViewById(R.id.yiji_item_5);
        yiJiViews[5] = view.findViewById(R.id.yiji_item_6);
        yiJiViews[6] = view.findViewById(R.id.yiji_item_7);
        yiJiViews[7] = view.findViewById(R.id.yiji_item_8);
        yiJiViews[8] = view.findViewById(R.id.yiji_item_9);
        yiJiViews[9] = view.findViewById(R.id.yiji_item_10);
        yiJiViews[10] = view.findViewById(R.id.yiji_item_11);
        yiJiViews[11] = view.findViewById(R.id.yiji_item_12);
    }

    // Fills the twelve two-hour periods; the current one is highlighted when the shown date is today.
    private void fillLuckyHours(int index, int y, int m, int d) {
        // Fewer than twelve entries, or a missing context, hides the whole row instead of filling
        // part of it.
        ArrayList<int[]> hourList = lunarManager.calDayTimeCyclical(y, m, d);
        if (hourList.size() < 12 || context == null) {
            mLlTimeJixiong.setVisibility(View.GONE);
            return;
        }
        mLlTimeJixiong.setVisibility(View.VISIBLE);
        for (int i = 0; i < 12; i++) {
            View yiView = yiJiViews[i];
            TextView day = yiView.findViewById(R.id.day);
            TextView month = yiView.findViewById(R.id.month);
            TextView tvJiXiong = yiView.findViewById(R.id.reason);
            // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX applies the size
            // without scaling it a second time.
            day.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp10));
            month.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp10));
            tvJiXiong.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp10));
            // Highlighting needs a match with the recorded date and also index equal to i.
            // bindData passes the recorded fields, so there only the index decides, and an index
            // outside 0 to 11 highlights nothing.
            if (this.year == y && this.month == m && this.day == d) {
                if (index == i) {
                    day.setTextColor(StoragePaths.primaryColor);
                    tvJiXiong.setTextColor(StoragePaths.primaryColor);
                    month.setTextColor(StoragePaths.primaryColor);
                } else {
                    day.setTextColor(context.getResources().getColor(R.color.text_color_333));
                    tvJiXiong.setTextColor(context.getResources().getColor(R.color.text_color_333));
                    month.setTextColor(context.getResources().getColor(R.color.text_color_333));
                }
            } else {
                day.setTextColor(context.getResources().getColor(R.color.text_color_333));
                tvJiXiong.setTextColor(context.getResources().getColor(R.color.text_color_333));
                month.setTextColor(context.getResources().getColor(R.color.text_color_333));
            }
            // Element 0 picks the cyclical name. Element 1 equal to 1 gives 吉, and any other value
            // gives 凶.
            int[] ji = hourList.get(i);
            String text = lunarManager.cyclicalm(ji[0]);
            StringBuilder value = new StringBuilder(text);
            // The first two characters of the name go into the day and month views. A name of one
            // character or none leaves both views with their previous text.
            if (value.length() > 1) {
                day.setText(String.valueOf(value.charAt(0)));
                month.setText(String.valueOf(value.charAt(1)));
            }
            tvJiXiong.setText(ji[1] == 1 ? "吉" : "凶");
        }
        // Unlike the period row, the date line reads the clock again, so it follows the current
        // date rather than y, m and d.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        StringBuilder sb = new StringBuilder();
        sb.append(year).append(context.getString(R.string.str_year))
                .append(month).append(context.getString(R.string.str_month))
                .append(day).append(context.getString(R.string.str_day));
        String week = ReminderUtils.getWeekdayName(year, month, day, true);
        CnNongLiManager mCnCalendar = new CnNongLiManager();
        // Element 6 equal to 1 puts the run string before the text from getDateRangeText, which
        // receives elements 1, 2 and 6.
        long[] l = mCnCalendar.calGongliToNongli(year, month, day);
        String mId = mCnCalendar.cyclicalm((int) l[3]) + "年";

        sb.append(" ").append(week).append(" ").append(mId).append(" ");
        if (l[6] == 1) {
            sb.append(context.getString(R.string.run));
        }
        sb.append(ReminderUtils.getDateRangeText(0, (int) l[1], (int) l[2], false, true, (int) l[6]));
        mTvDate.setText(sb.toString());
    }

    public void bindData(Object object){
        // Any other data type, or a null context, leaves every view unchanged.
        if (null != context && (object instanceof InfoBean)){
            InfoBean bean = (InfoBean) object;
            fillLuckyHours(LunarHelper.currentShichenIndex(), year, month, day);
            mTvTimeNong.setText(bean.title);
            // Level 1 selects the jishen image; every other level, including 0, selects xiongshen.
            if (bean.level == 1) {
                mIvJiXiong.setImageResource(R.drawable.ecalendar_jishen);
            } else {
                mIvJiXiong.setImageResource(R.drawable.ecalendar_xiongshen);
            }
            mTvTimeNong.setText(bean.title);
            mTvTime.setText(bean.content);
            mTvChong.setText(bean.subtitle);
            // Each — in the tag becomes |, so A—B shows as A|B.
            String tag = bean.tag.replaceAll("—", "|");
            mTvZhushen.setText(tag);
            // The yi and ji texts are taken from the bean's imageUrl and linkUrl fields.
            mTxYi.setText(bean.imageUrl);
            mTxJi.setText(bean.linkUrl);
        }
    }

    public String getCardModuleName() {
        return null == cardBean ? "" : cardBean.module_name;
    }

    /**
     * The card is stored before binding, so getCardModuleName returns its module name even when
     * the data is not an InfoBean.
     */
    public void setBindData(CalendarCardBean cardBean){
        this.cardBean = cardBean;
        bindData(cardBean.data);
    }
}

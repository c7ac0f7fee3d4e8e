/*
 * Builds a panel that lists the days in a date range whose almanac entries recommend one keyword
 * or, when isSuitable is false, warn against it. Picking a date in either header row updates the
 * range fields; loadDays then queries AlmanacDatabase on a background executor and posts the whole
 * day list to the handler. On the main thread the handler filters that list by keyword and by the
 * weekend check box, updates the header summary and hands the result to DayListAdapter. All of
 * these steps share the six range fields, and the end date is derived from the start by
 * computeEndDate unless the user picks it. share builds text from the adapter's current items,
 * opens a share dialog and then takes a screenshot.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import app.support.StringUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AlmanacBean;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.lunar.LunarMonthUtil;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;
import cn.zenrilia.calendar.google.tools.wheel.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The host creates this with an Activity and adds getRootView to its layout; every view is
 * inflated in the constructor.
 */
public class AlmanacDayPanel implements View.OnClickListener {

    private Activity activity;
    private TextView startDateView, endDateView, summaryView, countView, countLabelView;
    private ListView listView;

    private DayListAdapter adapter;
    private CnNongLiManager lunarManager;
    private DatePickerDialog wheelDialog;

    /**
     * Range bounds use 1-based months, matching what the date picker and ReminderUtils receive;
     * the end is kept no earlier than the start and at most 180 days after it.
     */
    private int startYear, startMonth, startDay, endYear, endMonth, endDay;
    /**
     * The constructor always overwrites this initial value with its keyword argument; if that
     * argument is null the handler ignores every result.
     */
    private String keyword = "嫁娶";
    /**
     * True filters on each day's yi list and false on its ji list; it also selects the wording of
     * the summary and share text.
     */
    private boolean isSuitable = true;

    /**
     * When checked, only days that ReminderUtils.isWeekend accepts are kept after the keyword
     * filter.
     */
    private CheckBox filterCheckBox;
    /**
     * A cached pool, so every loadDays call runs its database query off the thread that created
     * the handler.
     */
    private Executor executor;

    /**
     * Holds the unfiltered database result for the current range, so toggling the check box can
     * filter again without another query.
     */
    private ArrayList<AlmanacBean> dayList;
    /**
     * Kept so releaseShare can reach the most recently opened dialog; it stays null until share is
     * first called.
     */
    private ShareDialog shareDialog;

    private View rootView;

    /**
     * setStartDate runs before initViews because initViews shows the end date, which setStartDate
     * derives through computeEndDate.
     */
    public AlmanacDayPanel(Activity activity, int year, int month, int day, String keyword, boolean isSuitable) {
        this.activity = activity;
        this.keyword = keyword;
        this.isSuitable = isSuitable;
        lunarManager = new CnNongLiManager();
        executor = Executors.newCachedThreadPool();
        setStartDate(year, month, day);
        initViews();
    }

    /**
     * Builds the text from the adapter's filtered items, not from dayList, so it matches what the
     * list shows. Before the first result arrives the adapter is null and only the trailing tag
     * line is returned.
     */
    private String getShareText() {
        StringBuilder sb = new StringBuilder();
        if (adapter != null) {
            int currentYear = startYear;
            int currentMonth = startMonth;
            int currentDay = startDay;
            
            sb.append(ReminderUtils.getDateDisplay(currentYear, currentMonth, currentDay, true, false) + " 至 " + ReminderUtils.getDateDisplay(endYear, endMonth, endDay, true, false));
            ArrayList<AlmanacBean> shareItems = adapter.getItems();
            
            int total = shareItems.size();
            // An empty filtered list gives one sentence saying no day fits, in place of the list
            // heading.
            if (total == 0) {
                sb.append((isSuitable ? "不宜\"" : "不忌\"") + keyword + "\"。");
            } else {
                sb.append(isSuitable ? "适宜" : "禁忌");
                sb.append("\"" + keyword + "\"的日子有：\n");
                // Each matching day is added on its own line, using the bean's own date text.
                for (int i = 0; i < total; ++i) {
                    sb.append(shareItems.get(i).getDateText());
                    sb.append("\n");
                }
            }
        }
        sb.append("\n@中华万年历");
        return sb.toString();
    }

    /**
     * Inflates the panel and list header, wires the date rows and check box, shows both dates and
     * starts the first load.
     */
    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.hct_layout_suit_for_cal, null);
        View headerView = LayoutInflater.from(activity).inflate(R.layout.hct_list_item_suit_header, null);
        TextView keywordView = (TextView)headerView.findViewById(R.id.kword_title);
        AlmanacDatabase db = AlmanacDatabase.getInstance(activity);
        // The header title shows the keyword followed by the text the database returns for it from
        // getBaihuaValue.
        String descp = db.getBaihuaValue(keyword);
        keywordView.setText(keyword + "：" + descp);
        countView = (TextView)headerView.findViewById(R.id.txt_day_count);
        summaryView = (TextView)headerView.findViewById(R.id.txt_suit_for);
        countLabelView = (TextView)headerView.findViewById(R.id.txt_day);
        LinearLayout startLayout = (LinearLayout)rootView.findViewById(R.id.ly_suit_for_start);
        LinearLayout endLayout = (LinearLayout)rootView.findViewById(R.id.ly_suit_for_end);
        startDateView = (TextView)rootView.findViewById(R.id.txt_suit_for_start);
        endDateView = (TextView)rootView.findViewById(R.id.txt_suit_for_end);
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        listView = (ListView)rootView.findViewById(R.id.list_suit_for);
        listView.setScrollingCacheEnabled(true);
        listView.setHeaderDividersEnabled(false);
        // The header and footer are added here, before the handler first calls setAdapter; older
        // ListView versions reject header views added after an adapter is set.
        listView.addHeaderView(headerView);
        filterCheckBox = (CheckBox)rootView.findViewById(R.id.cb_suit_for_holiday);
        filterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-filter the already loaded days, or load them first
                if (dayList != null) {
                    // Sends the cached list with the same message code 101 as a fresh load, so the
                    // handler applies the new check box state to it.
                    Message message = handler.obtainMessage();
                    message.what = 101;
                    message.obj = dayList;
                    handler.sendMessage(message);
                } else {
                    loadDays();
                }
            }
        });
        // An empty TextView 8 dip tall serves only as bottom padding below the last row.
        TextView footerSpacer = new TextView(activity);
        footerSpacer.setHeight(ViewUtils.dip2px(activity, 8.0F));
        listView.addFooterView(footerSpacer);
        showDateInfo(startYear, startMonth, startDay, startDateView);
        showDateInfo(endYear, endMonth, endDay, endDateView);
        loadDays();
    }

    /**
     * Only one query runs at a time. A call made while one is running shows a toast and is
     * dropped, not queued, so a date changed during that time is displayed but not loaded until
     * another trigger.
     */
    private void loadDays() {
        if (isCalculating) {
            ViewUtils.showToast(activity, "正在计算中，请稍后再试...");
            return;
        }
        isCalculating = true;
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // The query reads the range fields when it runs, so it uses whatever range is
                // current at that moment.
                AlmanacDatabase db = AlmanacDatabase.getInstance(activity);
                dayList = db.getCalendarDays(startYear, startMonth, startDay, endYear, endMonth, endDay, lunarManager, activity);
                Message message = handler.obtainMessage();
                message.what = 101;
                message.obj = dayList;
                handler.sendMessage(message);
                // The flag is cleared only after the message is queued, which keeps a new load
                // from starting before this result has been posted.
                isCalculating = false;
            }
        });
    }

    /**
     * Every change of start date also moves the end date to three months later.
     */
    private void setStartDate(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
        computeEndDate();
    }

    /**
     * Writes one line of text for a day: the solar date joined with dots, the weekday, then the
     * lunar month and day.
     */
    private void showDateInfo(int year, int month, int day, TextView dateView) {
        String solarDate = year + "." + StringUtils.padTwo(month) + "." + StringUtils.padTwo(day);
        String weekday = ReminderUtils.getWeekdayName(year, month, day, true);
        // The result array is read by position: index 0 picks the month-name table, 0, 1 and 6 go
        // to getPreviousMonth to choose the month name, and index 2 is a 1-based index into
        // lunarDate, hence the minus one.
        long[] lunar = lunarManager.calGongliToNongli(year, month, day);
        String[] monthNames = LunarMonthUtil.getMonthNames((int)lunar[0]);
        String lunarMonth = monthNames[LunarMonthUtil.getPreviousMonth((int)lunar[0], (int)lunar[1], (int)lunar[6])];
        String lunarDay = CnNongLiManager.lunarDate[(int)lunar[2] - 1];
        dateView.setText(solarDate + " " + weekday + " " + lunarMonth + lunarDay);
    }

    /**
     * Derives the end date from the start fields, so they must be set before this is called.
     */
    private void computeEndDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, startDay);
        calendar.set(Calendar.MONTH, startMonth - 1);
        calendar.set(Calendar.YEAR, startYear);
        // Calendar months are 0-based, hence the minus one above and plus one below. Adding months
        // keeps the day when it fits and otherwise clamps it: month 11 day 30 becomes month 2 day
        // 28 or 29 of the next year.
        calendar.add(Calendar.MONTH, 3); // Next 3 months
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH) + 1;
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The dialog is given the share text and a screenshot path under StoragePaths.tempDir.
     */
    public void share() {
        String shareContent = getShareText();
        shareDialog = new ShareDialog(activity);
        shareDialog.markAllShareTypesEnabled();
        shareDialog.setLifeCircleMode(true);
        shareDialog.setShareContent("中华万年历——择日", shareContent, StoragePaths.tempDir + "shot.jpg", "http://m.calendar.example/");
        shareDialog.show();
        // The 100 ms delay lets the dialog appear before the screen is captured; the handler and
        // the code 12 are passed on to ScreenshotHelper.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ScreenshotHelper.captureActivityNotify(activity, handler, 12);
            }
        }, 100L);
    }

    /**
     * Binds filtered AlmanacBean items to rows; reading solar, lunar and pillar text happens per
     * row in getView.
     */
    private class DayListAdapter extends BaseAdapter {

        private Context context;
        private class ViewHolder {

            private TextView solarText, lunarText, yiJiView, ganzhiText, pillarsView;
            private TextView lunarDateView, extraView, starView;
            private LinearLayout itemLayout;
            private ImageView shareImage;
        }

        /**
         * One holder field is reused across getView calls; it points to the current row's holder
         * only for the length of that call.
         */
        private ViewHolder holder;
        private ArrayList<AlmanacBean> items = new ArrayList<AlmanacBean>();

        public DayListAdapter(Context context) {
            this.context = context;
        }

        public ArrayList<AlmanacBean> getItems() {
            return items;
        }

        /**
         * Replaces the list reference without copying; the caller then calls notifyDataSetChanged.
         */
        public void setItems(ArrayList<AlmanacBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view recycling: views are looked up once per inflated row and kept in the
            // row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.almanac_item_calendar_day, null);
                holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.calendar_day_ly);
                holder.solarText = (TextView)convertView.findViewById(R.id.lunar_solar_holiday);
                holder.lunarText = (TextView)convertView.findViewById(R.id.day_date);
                holder.yiJiView = (TextView)convertView.findViewById(R.id.zeri_cal_day_yiji);
                holder.ganzhiText = (TextView)convertView.findViewById(R.id.txt_day_suit_for_dayc);
                holder.lunarDateView = (TextView)convertView.findViewById(R.id.gongli_nongli_tianganhouzi_txt);
                holder.pillarsView = (TextView)convertView.findViewById(R.id.nongli_tianganhouzi_txt);
                holder.extraView = (TextView)convertView.findViewById(R.id.txt_extra);
                holder.starView = (TextView)convertView.findViewById(R.id.txt_jiri);
                holder.shareImage = (ImageView)convertView.findViewById(R.id.calendar_day_share_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            final AlmanacBean bean = items.get(position);
            holder.solarText.setText(bean.year + "." + StringUtils.padTwo(bean.month));
            holder.lunarText.setText(StringUtils.padTwo(bean.day));
            holder.ganzhiText.setText(ReminderUtils.getWeekdayName(bean.year, bean.month, bean.day, true));
            // Weekend days get red date and weekday text. Other days reset all three colors, which
            // recycled rows need after showing a weekend day.
            if (ReminderUtils.isWeekend(bean.year, bean.month, bean.day, true)) {
                holder.lunarText.setTextColor(activity.getResources().getColor(R.color.red));
                holder.solarText.setTextColor(activity.getResources().getColor(R.color.red));
                holder.ganzhiText.setTextColor(activity.getResources().getColor(R.color.red));
            } else {
                holder.lunarText.setTextColor(activity.getResources().getColor(R.color.ef_new_text_color));
                holder.solarText.setTextColor(activity.getResources().getColor(R.color.ef_new_text_vice_color));
                holder.ganzhiText.setTextColor(activity.getResources().getColor(R.color.ef_new_text_comment_color));
            }
            // The same lunar conversion and index layout as showDateInfo, repeated for each row as
            // it is bound.
            long[] lunar = lunarManager.calGongliToNongli(bean.year, bean.month, bean.day);

            String[] monthNames = LunarMonthUtil.getMonthNames((int)lunar[0]);
            String lunarMonth = monthNames[LunarMonthUtil.getPreviousMonth((int)lunar[0], (int)lunar[1], (int)lunar[6])];
            String lunarDay = CnNongLiManager.lunarDate[(int)lunar[2] - 1];
            holder.lunarDateView.setText(lunarMonth + lunarDay);
            String zodiacSign = lunarManager.AnimalsYear((int)lunar[0]); // 生肖
            // Year, month and day pillars come from lunar indices 3, 4 and 5, each with its
            // string-resource suffix, followed by the zodiac animal in brackets.
            String yearGanZhi = lunarManager.cyclicalm((int)lunar[3]) + activity.getString(R.string.ten_year);
            StringBuffer buffer = new StringBuffer();
            buffer.append(yearGanZhi);
            buffer.append(" ");
            buffer.append(lunarManager.cyclicalm((int)lunar[4]) + activity.getString(R.string.ten_month));
            buffer.append(" ");
            buffer.append(lunarManager.cyclicalm((int)lunar[5]) + activity.getString(R.string.ten_day));
            buffer.append("[属" + zodiacSign + "]");
            holder.pillarsView.setText(buffer.toString());
            String suitStr = activity.getResources().getString(R.string.str_day_suit) + "：" + bean.yi;
            String avoidStr = "十二神：" + bean.lunarTip;
            holder.extraView.setText(suitStr + "    " + avoidStr);
            String lunarTip = "星宿：" + bean.xingxiu;
            holder.starView.setText(lunarTip);
            holder.yiJiView.setText(bean.getRelativeDay());
            // Row listeners are replaced on each bind so they always capture the bean now shown in
            // the recycled row.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The day opens through ViewUtils.startActivity with year, month, date and the
                    // iszeri flag as extras.
                    intent.putExtra("year", bean.year);
                    intent.putExtra("month", bean.month);
                    intent.putExtra("date", bean.day);
                    intent.putExtra("iszeri", true);
                    ViewUtils.startActivity(context, intent);
                }
            });
            holder.shareImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The share icon opens UGCDataAddActivity for this day, with selectType set to
                    // 1.
                    Intent intent = new Intent(context, UGCDataAddActivity.class);
                    intent.putExtra("selectType", 1);
                    intent.putExtra("year", bean.year);
                    intent.putExtra("month", bean.month);
                    intent.putExtra("date", bean.day);
                    activity.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Does nothing until share has created a dialog.
     */
    public void releaseShare() {
        if (null != shareDialog) {
            shareDialog.dismissProgress();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_suit_for_start:
                // The picker opens on the current start date; its confirm handler checks isSolar
                // to decide how to read the picked fields.
                wheelDialog = new DatePickerDialog(activity, true, startYear, startMonth, startDay, 0);
                wheelDialog.setPositiveButton(activity.getResources().getString(R.string.str_lu_confirm), new View.OnClickListener() {

                    public void onClick(View v) {
                        wheelDialog.cancel();
                        if (wheelDialog.isSolar) {
                            startYear = wheelDialog.year;
                            startMonth = wheelDialog.month;
                            startDay = wheelDialog.day;
                        } else {
                            // A lunar pick is turned into a solar date before it is stored, with
                            // leapMonth equal to 1 marking a leap month.
                            long[] lunar = lunarManager.nongliToGongli(wheelDialog.year, wheelDialog.month, wheelDialog.day, 1 == wheelDialog.leapMonth);
                            startYear = (int)lunar[0];
                            startMonth = (int)lunar[1];
                            startDay = (int)lunar[2];
                        }
                        showDateInfo(startYear, startMonth, startDay, startDateView);
                        // daysBetween gives -1 when the end is before the new start; the check
                        // below treats that the same as a range over 180 days.
                        int dayDiff = ViewUtils.daysBetween(startYear, startMonth, startDay, endYear, endMonth, endDay);
                        // Reset the end date when the range became invalid or too long
                        if (dayDiff == -1 || dayDiff > 180) {
                            // computeEndDate reads the start fields just set, so the end moves to
                            // three months after the new start.
                            computeEndDate();
                            showDateInfo(endYear, endMonth, endDay, endDateView);
                        }
                        loadDays();
                    }
                });
                wheelDialog.setNegativeButton(activity.getResources().getString(R.string.str_cancel), null);
                wheelDialog.show();
                break;
            case R.id.ly_suit_for_end:
                // Unlike a start pick, an end pick never changes the start date; a bad choice is
                // rejected with a toast and nothing changes.
                wheelDialog = new DatePickerDialog(activity, true, endYear, endMonth, endDay, 0);
                wheelDialog.setPositiveButton(activity.getResources().getString(R.string.str_lu_confirm), new View.OnClickListener() {

                    public void onClick(View v) {
                        wheelDialog.cancel();
                        int selectedYear;
                        int selectedMonth;
                        int selectedDay;
                        if (wheelDialog.isSolar) {
                            selectedYear = wheelDialog.year;
                            selectedMonth = wheelDialog.month;
                            selectedDay = wheelDialog.day;
                        } else {
                            long[] lunar = lunarManager.nongliToGongli(wheelDialog.year, wheelDialog.month, wheelDialog.day, 1 == wheelDialog.leapMonth);
                            selectedYear = (int)lunar[0];
                            selectedMonth = (int)lunar[1];
                            selectedDay = (int)lunar[2];
                        }
                        // Example: a pick 200 days after the start gives a dayDiff over 180, so a
                        // toast is shown and the old end date stays.
                        int dayDiff = ViewUtils.daysBetween(startYear, startMonth, startDay, selectedYear, selectedMonth, selectedDay);
                        if (dayDiff == -1) {
                            ViewUtils.showToast(activity, "结束时间不能在开始时间之前，请重新选择");
                            return;
                        } else if (dayDiff > 180) {
                            ViewUtils.showToast(activity, "抱歉，只能查询180天之内的信息，请重新选择");
                            return;
                        }
                        endYear = selectedYear;
                        endMonth = selectedMonth;
                        endDay = selectedDay;
                        showDateInfo(endYear, endMonth, endDay, endDateView);
                        loadDays();
                    }
                });
                wheelDialog.setNegativeButton(activity.getResources().getString(R.string.str_cancel), null);
                wheelDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Volatile because it is set on the main thread and cleared on an executor thread.
     */
    private volatile boolean isCalculating;


    /**
     * Created while the constructor runs, so messages are handled on the constructing thread's
     * looper; only code 101 is acted on.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the activity starts finishing are dropped, so no views of
            // a closing screen are touched.
            if (activity == null || activity.isFinishing() || keyword == null) {
                return;
            }
            if (msg.what == 101) {
                ArrayList<AlmanacBean> products = (ArrayList<AlmanacBean>)msg.obj;
                ArrayList<AlmanacBean> filteredProducts = new ArrayList<AlmanacBean>();
                if (products != null && products.size() > 0) {
                    int size = products.size();
                    // Filtering relies on the list holding at least one entry per day of the
                    // range, starting at the start date.
                    int totalDatePack = ViewUtils.daysBetween(startYear, startMonth, startDay, endYear, endMonth, endDay);
                    // Keep days in range whose yi/ji list contains the keyword
                    if (totalDatePack >= 0 && totalDatePack + 1 <= size) {
                        // Example: if daysBetween gives 3, items 0 to 3 are examined and the list
                        // must hold at least four; with fewer, nothing is kept and the summary
                        // reports no matching days.
                        for (int i = 0; i < totalDatePack + 1; ++i) {
                            AlmanacBean item = products.get(i);
                            if (isSuitable) {
                                if (item.yi.contains(keyword)) {
                                    // The weekend filter runs only after the keyword test, so a
                                    // checked box can only narrow the keyword matches.
                                    if (filterCheckBox.isChecked()) {
                                        if (ReminderUtils.isWeekend(item.year, item.month, item.day, true)) {
                                            filteredProducts.add(item);
                                        }
                                    } else {
                                        filteredProducts.add(item);
                                    }
                                }
                            } else {
                                if (item.ji.contains(keyword)) {
                                    if (filterCheckBox.isChecked()) {
                                        if (ReminderUtils.isWeekend(item.year, item.month, item.day, true)) {
                                            filteredProducts.add(item);
                                        }
                                    } else {
                                        filteredProducts.add(item);
                                    }
                                }
                            }
                        }
                    }
                }
                int dayTotal = filteredProducts.size();
                // With no matches the count views are hidden, so the summary line reads as a
                // complete sentence.
                if (dayTotal <= 0) {
                    summaryView.setText("近期没有" +
                            (isSuitable ? activity.getResources().getString(R.string.hct_suitable_str) : activity.getResources()
                                    .getString(R.string.hct_taboo_str)) + keyword + "的日子");
                    countView.setVisibility(View.GONE);
                    countLabelView.setVisibility(View.GONE);
                } else {
                    String descp = "近期" +
                            (isSuitable ? activity.getResources().getString(R.string.hct_suitable_str) : activity.getResources()
                                    .getString(R.string.hct_taboo_str)) + keyword + "的日子共有";
                    summaryView.setText(descp);
                    countView.setText(dayTotal + "");
                    countView.setVisibility(View.VISIBLE);
                    countLabelView.setVisibility(View.VISIBLE);
                }
                // The adapter is created lazily on the first result and reused for later ones, so
                // setAdapter runs only once.
                if (adapter == null) {
                    adapter = new DayListAdapter(activity);
                    adapter.setItems(filteredProducts);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setItems(filteredProducts);
                    adapter.notifyDataSetChanged();
                }
                // Scrolls back to the top so a new result is not shown from the old scroll
                // position.
                listView.setSelection(0);
            }
        }
    };

    /**
     * Returns the panel built in the constructor, never null after construction.
     */
    public View getRootView() {
        return rootView;
    }
}

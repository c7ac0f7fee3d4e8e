/*
 * Renders a shareable calendar card for one date: a month grid and a panel showing the lunar date,
 * week number, the first few yi and ji entries, the solar term and festivals. setDate stores the
 * date and starts two asynchronous loads. The month result fills the grid, and the day result
 * reaches setDayInfo. setDayInfo packs festivals, remark text and solar term into a JSONObject
 * that setLuckViewData renders. The panel text is computed from the year, month and day fields and
 * from the lunarManager created in initView, so those fields must be set before any callback
 * arrives.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AlmanacBean;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.SolarTerm;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarHelper;
import cn.zenrilia.calendar.google.common.CalendarMonthView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.utils.CalendarUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.tools.almanac.IconGlyphs;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarCardShareView extends ScrollView {

    private Context context;
    private CnNongLiManager lunarManager;
    /**
     * The solar date last passed to setDate. The lunar text and week text are derived from these
     * fields, not from the loaded day object.
     */
    private int year, month, day;

    @BindView(R.id.calendar_week_view)
    CalendarWeekView mWeekTitleView;

    @BindView(R.id.calendar_month_view)
    CalendarMonthView mMonthView;

    @BindView(R.id.life_luck_nl_txt)
    TextView mLifeLuckNlTxt;

    @BindView(R.id.life_luck_week_txt)
    TextView mLifeLuckWeekTxt;

    @BindView(R.id.life_luck_festival_txt)
    TextView mLifeLuckFestivalTxt;

    @BindView(R.id.life_luck_yi_txt)
    TextView mLifeLuckYiTxt;

    @BindView(R.id.life_luck_ji_txt)
    TextView mLifeLuckJiTxt;

    @BindView(R.id.life_luck_jq_layout)
    FrameLayout mLifeLuckJqLayout;

    @BindView(R.id.life_luck_jq_txt)
    TextView mLifeLuckJqTxt;

    @BindView(R.id.life_luck_fes_layout)
    LinearLayout mLifeLuckFesLayout;

    @BindView(R.id.life_luck_layout)
    ConstraintLayout mLifeLuckLayout;

    public CalendarCardShareView(Context context) {
        this(context, null);
    }

    public CalendarCardShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarCardShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private View createFestivalItemView(String txt) {
        // The view is inflated without a parent, so its layout params come from the addView call
        // that places it.
        View festivalView = LayoutInflater.from(context).inflate(R.layout.festival_item_layout, null);
        TextView titleTxt = festivalView.findViewById(R.id.fes_item_title);
        titleTxt.setText(txt);
        return festivalView;
    }

    /**
     * Returns the remark if it is non-empty, otherwise the url, otherwise an empty string; a null
     * day also gives an empty string.
     */
    private String buildFestivalText(DayEventList dayItemBean) {
        StringBuilder festivalBuilder = new StringBuilder();
        if (dayItemBean != null) {
            if (!TextUtils.isEmpty(dayItemBean.remark)) {
                festivalBuilder.append(dayItemBean.remark);
            } else if (!TextUtils.isEmpty(dayItemBean.url)) {
                festivalBuilder.append(dayItemBean.url);
            }
        }
        return festivalBuilder.toString();
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_calendar_card_share_layout, this, true);
        ButterKnife.bind(this, view);

        // Region index 0 starts weeks on day 0, and every other index starts them on day 1.
        if(SettingsStore.getInstance(context).getRegionIndex() == 0){
            mWeekTitleView.setWeekFirstDay(0);
        } else {
            mWeekTitleView.setWeekFirstDay(1);
        }

        // The lunar date text is assembled from IconGlyphs strings, so this font asset must exist;
        // createFromAsset throws if it does not.
        Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(), "iconfont.ttf");
        mLifeLuckNlTxt.setTypeface(typeface);
        mLifeLuckNlTxt.setTextColor(StoragePaths.primaryColor);
        lunarManager = new CnNongLiManager();
    }

    /**
     * 刷新月视图
     */
    private void updateMonthView(final int selectDay, ArrayList eventList, boolean hasMore) {
        mMonthView.setData(eventList, selectDay);
    }

    /**
     * 日数据回调，交给{@link #setDayInfo(DayEventList)}处理
     */
    private void onDayInfoLoaded(final DayEventList calendar, boolean fromNet) {
        setDayInfo(calendar);
    }

    /**
     * 设置LuckView的宜忌状态
     */
    private void updateYiJi() {
        try {
            // Elements 4 and 5 of the converted array select the almanac record. The same elements
            // give the cyclical month and day names in setLuckViewData.
            long[] nls = lunarManager.calGongliToNongli(year, month, day);
            AlmanacBean localNlBean = AlmanacDatabase.getInstance(ApplicationManager.appContext).getDayInfo((int) nls[4],
                    (int) nls[5], ApplicationManager.appContext);

            // A null yi or ji makes this constructor throw NullPointerException. The catch below
            // logs it and leaves both texts unchanged, because no setText has run yet.
            StringBuilder yiJiTxtBuilder = new StringBuilder(localNlBean.yi);
            StringBuilder jiTxtBuilder = new StringBuilder(localNlBean.ji);

            if (!StringUtils.isBlank(yiJiTxtBuilder.toString())) {//宜Txt
                // Keeps at most the first three space-separated entries, each followed by a space:
                // "a b c d" becomes "a b c ", and "a" becomes "a ".
                String[] yiJiOrdered = yiJiTxtBuilder.toString().split(" ");
                if (yiJiOrdered.length > 0) {
                    yiJiTxtBuilder = new StringBuilder("");
                    for (int i = 0; i < 3; i++) {
                        if (i < yiJiOrdered.length) {
                            yiJiTxtBuilder.append(yiJiOrdered[i]);
                            yiJiTxtBuilder.append(" ");
                        }
                    }
                }
                mLifeLuckYiTxt.setText(yiJiTxtBuilder.toString());
            } else {
                // A blank yi shows the calendar_no_yi string.
                mLifeLuckYiTxt.setText(ApplicationManager.appContext.getString(R.string.calendar_no_yi));
            }
            if (!StringUtils.isBlank(jiTxtBuilder.toString())) {//忌txt
                String[] ordered = jiTxtBuilder.toString().split(" ");
                if (ordered.length > 0) {
                    jiTxtBuilder = new StringBuilder("");
                    for (int i = 0; i < 3; i++) {
                        if (i < ordered.length) {
                            jiTxtBuilder.append(ordered[i]);
                            jiTxtBuilder.append(" ");
                        }
                    }
                }

                mLifeLuckJiTxt.setText(jiTxtBuilder.toString());
            } else {
                // A blank ji also falls back to the calendar_no_yi string.
                mLifeLuckJiTxt.setText(ApplicationManager.appContext.getString(R.string.calendar_no_yi));
            }
        } catch (Exception e) {
            // Failures here, including a missing almanac record, are only logged. The rest of
            // setLuckViewData still runs because this method catches its own exceptions.
            Logger.d(e.getMessage());
        }
    }

    /**
     * 为LuckView设置数据
     */
    private void setLuckViewData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            long[] nls = lunarManager.calGongliToNongli(year, month, day);//公历转农历
            // Element 6 equal to 1 adds a leading glyph; any other value adds nothing.
            String leapTxt = (nls[6] == 1) ? "\ue699" : "";
            // Elements 1 and 2 are 1-based and are shifted down by one to index the glyph tables.
            // A value outside a table throws and is caught below, which stops the rest of the
            // panel update.
            String nlTxt = leapTxt + IconGlyphs.glyphSetA[(int) nls[1] - 1] + IconGlyphs.glyphSetD[(int) nls[2] - 1];
            mLifeLuckNlTxt.setText(nlTxt);

            StringBuilder builder = new StringBuilder();
            builder.append(context.getString(R.string.calendar_week));
            // The week-of-year number goes through padTwo and sits between the calendar_week and
            // suffix strings, followed by two spaces and the weekday name.
            builder.append(StringUtils.padTwo(CalendarUtils.getWeekOfYear(year, month, day)));
            builder.append(context.getString(R.string.calendar_week_suffix));
            builder.append("  ");
            builder.append(ReminderUtils.getWeekdayName(year, month, day, true));
            mLifeLuckWeekTxt.setText(builder);//星期txt
            builder.delete(0, builder.length());

            // The yi and ji lines come from the almanac database, not from jsonObject.
            updateYiJi();

            String jieqi = jsonObject.optString("jieQi", "");//节气txt
            if (!StringUtils.isBlank(jieqi)) {
                mLifeLuckJqLayout.setVisibility(VISIBLE);
                mLifeLuckJqTxt.setText(jieqi);
                // The tag holds the notice id computed from the current date fields.
                mLifeLuckJqTxt.setTag(CalendarHelper.getJieqiNoticeId(year, month, day));
            } else {
                mLifeLuckJqLayout.setVisibility(GONE);
            }

            JSONArray array = jsonObject.optJSONArray("jieRi");
            if (array != null && array.length() > 0) {// 节日Txt
                // Old chips are removed first so repeated setDayInfo calls do not pile them up.
                mLifeLuckFesLayout.removeAllViews();
                mLifeLuckFesLayout.setVisibility(VISIBLE);
                mLifeLuckFestivalTxt.setVisibility(GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = ViewUtils.dip2px(context, 8);
                for (int i = 0; i < array.length(); i++) {
                    // At most two chips are added. With three entries, i = 0 and i = 1 are handled
                    // and i = 2 breaks. An entry with an empty title is skipped but still uses up
                    // its slot.
                    if (i > 1) {
                        break;
                    }
                    JSONObject itemObject = array.optJSONObject(i);
                    if (itemObject != null) {
                        String title = itemObject.optString("title", "");
                        if (!TextUtils.isEmpty(title)) {
                            View festivalView = createFestivalItemView(title);
                            // Only the first slot is added without params, so the 8 dp left margin
                            // separates the second chip from the first.
                            if (i == 0) {
                                mLifeLuckFesLayout.addView(festivalView);
                            }else {
                                mLifeLuckFesLayout.addView(festivalView, params);
                            }
                        }
                    }
                }
            } else {
                // With no festival entries, the single text line shows jiuOrFu or, if that is
                // empty, the cyclical year, month and day with the animal sign.
                mLifeLuckFesLayout.setVisibility(GONE);
                mLifeLuckFestivalTxt.setVisibility(VISIBLE);
                String jiuOrFu = jsonObject.optString("jiuOrFu", "");
                if (!TextUtils.isEmpty(jiuOrFu)) {
                    mLifeLuckFestivalTxt.setText(jiuOrFu);
                } else {
                    // Element 0 gives the animal sign, and elements 3, 4 and 5 give the cyclical
                    // year, month and day names.
                    String AnimalsYear = lunarManager.AnimalsYear((int) nls[0]);//属相
                    //干支年月日，附属相
                    String year_it = lunarManager.cyclicalm((int) nls[3]) + context.getString(R.string.year);
                    String shuxiang = year_it + " " + lunarManager.cyclicalm((int) nls[4]) + context.getString(R.string.calendar_month) + " " +
                            lunarManager.cyclicalm((int) nls[5]) + context.getString(R.string.calendar_day) + "[属" + AnimalsYear + "]";

                    mLifeLuckFestivalTxt.setText(shuxiang);
                }
            }
        } catch (Exception e) {
            // Errors are only logged, and setDayInfo still makes the card visible afterwards.
            Logger.d(e.getMessage());
        }
    }

    /**
     * 设置新的日期
     *
     * @param year  阳历年
     * @param month 阳历月
     * @param day   阳历日
     */
    public void setDate(int year, int month, int day) {
        // The fields are set before the loads start because setLuckViewData and updateYiJi read
        // them when the day result arrives.
        this.year = year;
        this.month = month;
        this.day = day;
        //设置当前月视图
        ApplicationManager.getInstance().loadMonthAsync(year, month, (list, hasMore) -> updateMonthView(day, list, hasMore), new Handler(), false);
        // Each new Handler() binds to the calling thread's Looper, so setDate must run on a thread
        // that has one, and both results are posted back to it. The two loads finish independently
        // and in either order.
        ApplicationManager.getInstance().loadDayEvents(year, month, day, false, this::onDayInfoLoaded, new Handler());
    }

    /**
     * 设置DayInfo，出错时隐藏
     */
    public void setDayInfo(final DayEventList calendar) {
        // Locks on the CalendarPageView class object, so calls from every instance, and any other
        // code that locks that class, run one at a time.
        synchronized (CalendarPageView.class) {
            try {
                // A null calendar throws NullPointerException at the first field read, and the
                // catch hides the card.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("year", calendar.year);
                jsonObject.put("month", calendar.month);
                jsonObject.put("date", calendar.day);
                String jiuOrFu = buildFestivalText(calendar);
                jsonObject.put("jiuOrFu", jiuOrFu);

                jsonObject.put("jieQi", calendar.solarTermName);
                //处理节日
                if(calendar.subItems != null && calendar.subItems.size()>0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < calendar.subItems.size(); i++) {
                        JSONObject itemObject = calendar.subItems.get(i);
                        if (itemObject != null) {
                            String title = itemObject.optString("title", "");
                            int catid = itemObject.optInt("sub_catid", 0);
                            // Only entries with sub_catid 998 or 999 and a non-empty title go into
                            // jieRi, kept in their original order.
                            if ((catid == 998 || catid == 999) && !TextUtils.isEmpty(title)) {
                                //是节日
                                array.put(itemObject);
                            }
                        }
                    }
                    // jieRi is set only when subItems is non-empty; otherwise it stays absent
                    // until a later block creates it.
                    jsonObject.put("jieRi", array);
                }

                //处理九/伏
                if (!TextUtils.isEmpty(calendar.remark) || !TextUtils.isEmpty(calendar.url)) {
                    // Appends to the array from the step above or starts a new one, so the remark
                    // entry follows any festival entries.
                    JSONArray array = jsonObject.optJSONArray("jieRi");
                    if (array == null) {
                        array = new JSONArray();
                    }
                    JSONObject itemObject = new JSONObject();
                    int id = CalendarHelper.getFuId(calendar.month);
                    String title = "";
                    if (!TextUtils.isEmpty(calendar.remark)) {
                        // Uses the same remark-then-url order as buildFestivalText, so this
                        // entry's title equals jiuOrFu.
                        title = calendar.remark;
                    } else if (!TextUtils.isEmpty(calendar.url)) {
                        title = calendar.url;
                    }
                    itemObject.put("title", title);
                    itemObject.put("sub_catid", 999);
                    itemObject.put("id", id);

                    array.put(itemObject);
                    jsonObject.put("jieRi", array);
                }
                //处理节气
                if (calendar.solarTerm != null && !TextUtils.isEmpty(calendar.solarTerm.name)) {
                    // The solar-term entry is tagged 996 and goes last. For example, one festival,
                    // a remark and a term give three entries, and setLuckViewData turns only the
                    // festival and the remark into chips.
                    JSONArray array = jsonObject.optJSONArray("jieRi");
                    if (array == null) {
                        array = new JSONArray();
                    }
                    JSONObject itemObject = new JSONObject();
                    SolarTerm reminder = calendar.solarTerm;
                    itemObject.put("title", reminder.getLabel());
                    itemObject.put("jieQi", reminder.term);
                    itemObject.put("sub_catid", 996);
                    itemObject.put("id", reminder.index);

                    array.put(itemObject);
                    jsonObject.put("jieRi", array);
                }
                //luckView替换数据
                setLuckViewData(jsonObject);
                // Reached even if setLuckViewData failed partway, because it catches its own
                // exceptions; only errors while building the JSON hide the card.
                this.setVisibility(VISIBLE);
            } catch (Exception e) {
                // A JSONException from put, or a null field read on calendar, ends up here.
                this.setVisibility(GONE);
            }
        }
    }
}

/*
 * Renders one dated card for a timeline in one of five layouts, chosen by calendarMode:
 * traditional almanac, weather, astro almanac, luck (yi/ji) and moon phase. initView inflates and
 * binds the views, records today's date and loads today's day events; onAlmanacUpdated turns a
 * DayEventList into a JSON object with an "almanac" section, which setData stores and hands to the
 * matching set*Data method. Each of those methods shows its own sub-layout, hides the others and
 * overwrites the shared year/month/day fields, which the click handlers later read for their
 * intents. The constructor only stores the ad beans, so initView must run before setData or any
 * refresh. A month listener registered on attach and removed on detach replays the stored JSON.
 */
package cn.zenrilia.calendar.google.tools.life;

import app.core.log.Logger;
import app.support.DateUtils;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AlmanacBean;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.SolarTerm;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.bean.net.main.AlmanacListBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherHistoryBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherMoonBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarHelper;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.api.AlmanacApi;
import cn.zenrilia.calendar.google.core.fortune.xm.model.AngleRange;
import cn.zenrilia.calendar.google.weather.WeatherRepository;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;

import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarAlmanacAdView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarPageView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.dialog.JsonOptionDialog;
import cn.zenrilia.calendar.google.module.life.ui.StarSeatActivity;
import cn.zenrilia.calendar.google.module.main.component.widget.CalendarAlmanacVipAdView;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacUtils;
import cn.zenrilia.calendar.google.tools.almanac.IconGlyphs;
import cn.zenrilia.calendar.google.tools.astro.IconPickerDialog;
import cn.zenrilia.calendar.google.tools.astro.wishing.RiseNumberTextView;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.notice.festival.FestivalDetailWebActivity;
import cn.zenrilia.calendar.google.tools.weather.MoonInfoDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeTimeLineAlmanacWeatherCard extends RelativeLayout implements View.OnClickListener {

    @BindView(R.id.id_cs_weather)
    CardView mCsWeather;

    @BindView(R.id.id_fl_time_jieqi)
    FrameLayout mFlJieqi;

    @BindView(R.id.id_layout_about_user_introduce)
    ETADLayout mLayoutAlmanac;

    @BindView(R.id.id_life_almanac_best)
    TextView mLifeAlmanacBestTxt;

    @BindView(R.id.id_life_almanac_change)
    ImageView mLifeAlmanacChangeImg;

    @BindView(R.id.id_life_almanac_color_title)
    TextView mLifeAlmanacColorTitleTxt;

    @BindView(R.id.id_life_almanac_color)
    TextView mLifeAlmanacColorTxt;

    @BindView(R.id.id_life_almanac_empty_txt)
    TextView mLifeAlmanacEmptyTxt;

    @BindView(R.id.id_life_almanac_img)
    ImageView mLifeAlmanacImg;

    @BindView(R.id.id_life_almanac_layout)
    ConstraintLayout mLifeAlmanacLayout;

    @BindView(R.id.id_life_almanac_match_content)
    TextView mLifeAlmanacMatchContentTxt;

    @BindView(R.id.id_life_almanac_match_title)
    TextView mLifeAlmanacMatchTitleTxt;

    @BindView(R.id.id_life_almanac_number_title)
    TextView mLifeAlmanacNumTitleTxt;

    @BindView(R.id.id_life_almanac_number)
    TextView mLifeAlmanacNumTxt;

    @BindView(R.id.id_life_almanac_ys_bar)
    RatingBar mLifeAlmanacYsBar;

    @BindView(R.id.id_life_almanac_ys_title)
    TextView mLifeAlmanacYsTitleTxt;

    @BindView(R.id.id_life_luck_festival_layout)
    LinearLayout mLifeLuckFesLayout;

    @BindView(R.id.id_life_luck_festival)
    TextView mLifeLuckFestivalTxt;

    @BindView(R.id.id_life_luck_ji)
    TextView mLifeLuckJiTxt;

    @BindView(R.id.id_life_luck_jq_layout)
    FrameLayout mLifeLuckJqLayout;

    @BindView(R.id.id_life_luck_jq)
    TextView mLifeLuckJqTxt;

    @BindView(R.id.id_life_luck_layout)
    ConstraintLayout mLifeLuckLayout;

    @BindView(R.id.id_life_luck_nl)
    TextView mLifeLuckNlTxt;

    @BindView(R.id.id_life_luck_week)
    TextView mLifeLuckWeekTxt;

    @BindView(R.id.id_life_luck_yi)
    TextView mLifeLuckYiTxt;

    @BindView(R.id.id_life_moon_empty_title)
    TextView mLifeMoonEmptyTxt;

    @BindView(R.id.id_life_moon_end_day)
    TextView mLifeMoonEndDayTxt;

    @BindView(R.id.id_life_moon_end_time)
    TextView mLifeMoonEndTimeTxt;

    @BindView(R.id.id_life_moon_layout)
    ConstraintLayout mLifeMoonLayout;

    @BindView(R.id.id_life_moon_nl)
    TextView mLifeMoonNlTxt;

    @BindView(R.id.id_life_moon_start_day)
    TextView mLifeMoonStartDayTxt;

    @BindView(R.id.id_life_moon_start_time)
    TextView mLifeMoonStartTimeTxt;

    @BindView(R.id.id_life_moon_time_layout)
    RelativeLayout mLifeMoonTimeLayout;

    @BindView(R.id.id_life_moon_type)
    TextView mLifeMoonTypeTxt;

    @BindView(R.id.id_life_moon_week)
    TextView mLifeMoonWeekTxt;

    @BindView(R.id.id_life_moon_yiji)
    TextView mLifeMoonYjTxt;

    @BindView(R.id.id_life_weather_aqi)
    TextView mLifeWeatherAqiTxt;

    @BindView(R.id.id_life_weather_desc)
    TextView mLifeWeatherDescTxt;

    @BindView(R.id.id_life_weather_empty_img)
    ImageView mLifeWeatherEmptyImg;

    @BindView(R.id.id_life_weather_future_temp)
    TextView mLifeWeatherFutureTempTxt;

    @BindView(R.id.id_life_weather_img)
    ImageView mLifeWeatherImg;

    @BindView(R.id.id_life_weather_layout)
    ConstraintLayout mLifeWeatherLayout;

    @BindView(R.id.id_life_weather_location)
    TextView mLifeWeatherLocationTxt;

    @BindView(R.id.id_life_weather_nl)
    TextView mLifeWeatherNlTxt;

    @BindView(R.id.id_life_weather_section_temp)
    TextView mLifeWeatherSectionTempTxt;

    @BindView(R.id.id_life_weather_temp_du)
    TextView mLifeWeatherTempDuTxt;

    @BindView(R.id.id_life_weather_temp_layout)
    RelativeLayout mLifeWeatherTempLayout;

    @BindView(R.id.id_life_weather_temp)
    RiseNumberTextView mLifeWeatherTempTxt;

    @BindView(R.id.id_life_weather_type)
    TextView mLifeWeatherTypeTxt;

    @BindView(R.id.id_life_weather_week)
    TextView mLifeWeatherWeekTxt;

    @BindView(R.id.id_life_weather_yiji)
    TextView mLifeWeatherYiJiTxt;

    @BindView(R.id.id_ll_festival)
    LinearLayout mLlFestival;

    @BindView(R.id.id_tv_time_festival)
    TextView mTvFestival;

    @BindView(R.id.id_tv_time_jieqi)
    TextView mTvJieqi;

    @BindView(R.id.id_tv_time_nongli)
    TextView mTvTimeNongli;

    @BindView(R.id.id_tv_time_week)
    TextView mTvWeek;

    @BindView(R.id.id_tv_time_yiji)
    TextView mTvYiji;
    /**
     * Index into AlmanacUtils.iconResIds. It comes from the stored city-name setting when that
     * parses as an int, otherwise from ViewUtils.getAstroIndex(month, day); the picker dialog also
     * preselects it.
     */
    private int almanacIndex;
    private IconPickerDialog astroDialog;
    /**
     * Selects the layout in setData: 1 traditional, 2 weather, 3 astro almanac, 4 luck, 5 moon.
     * Any other value stores the data but changes no views.
     */
    private int calendarMode;
    private Context context;
    /**
     * Today's date, captured once in initView. It is the default when the JSON lacks year, month
     * or date, and onAlmanacUpdated compares against it to set "isToday".
     */
    private int currentDay;
    private int currentMonth;
    private int currentYear;
    /**
     * Displayed date (with month and year below). Every mode overwrites it from the JSON before
     * rendering, and the click handlers and festival listeners put it into their intents.
     */
    private int day;
    /**
     * Yi item that refreshYiJi moves to the front of the yi list when present. It is read from
     * AlmanacApi in initView and replaced by setCurrentYiFilter.
     */
    private String yiFilter;
    /**
     * Last JSON given to setData. setCalendarMode, reloadAds and the month listener replay it, so
     * a mode switch re-renders the same date.
     */
    private JSONObject data;

    @BindView(R.id.id_calendar_almanac_ad_view)
    CalendarAlmanacAdView mAlmanacAdView;

    @BindView(R.id.id_calendar_almanac_vip_ad_view)
    CalendarAlmanacVipAdView mAlmanacVipAdView;

    /**
     * Both ad beans come only from the constructor. initView and reloadAds pick which of the two
     * ad views to fill.
     */
    private AdDexBean adInfo;
    private AdDexBean vipAdInfo;

    /**
     * Created lazily by the first FestivalArrayClickListener click and shared by every such
     * listener; each click replaces its items.
     */
    private JsonOptionDialog festivalListDialog;
    /**
     * Six drawables, indexed by getAqiLevel's 0–5 result. aqiLevels is read with the same index,
     * so the string array needs at least six entries.
     */
    private int[] aqiBackgroundIds;
    private String[] aqiLevels;
    private int month;
    /**
     * Moon phase for the shown date, or null when the date is past or has no entry. A tap on the
     * moon layout opens the dialog only while it is non-null.
     */
    private WeatherMoonBean moonBean;
    /**
     * Snapshot of ApplicationManager's current weather. Only setWeatherData and setMoonData
     * refresh it, and each does so right before rendering.
     */
    private WeatherData2 weatherData;
    private WeatherRepository weatherManager;
    private int year;
    private CnNongLiManager lunarManager;
    /**
     * A single method reference, so that the object removed in onDetachedFromWindow is the same
     * one added in onAttachedToWindow.
     */
    private final ApplicationManager.OnMonthChangedListener refreshListener = this::onCalendarRefresh;
    /**
     * Shared scratch buffer for the week labels. Each use appends, sets the text and then clears
     * it; skipping the clear would prefix the next label with this one's text.
     */
    private StringBuilder textBuilder = new StringBuilder();

    /**
     * Inflates one festival label. Mode 1 uses the traditional layout. Because the parent is null,
     * the caller's addView sets the layout params, including the 8dp margin for the second and
     * third labels.
     */
    private View createFestivalView(String text) {
        View view = LayoutInflater.from(context).inflate(
                calendarMode == 1 ? R.layout.layout_life_up_traditional_live_fes : R.layout.layout_life_up_fes, null);
        TextView textView = view.findViewById(R.id.tv_time_fes);
        textView.setText(text);
        return view;
    }

    /**
     * Keeps strings of up to maxLength characters. Longer ones are cut to maxLength and get "...": ("ABCDEFG", 4)
     * gives "ABCD...", 7 characters. Null and blank come back unchanged.
     */
    private String ellipsizeText(String text, int maxLength) {
        return (StringUtils.isBlank(text) || text.length() < maxLength + 1) ? text : text.substring(0, maxLength) + "...";
    }

    /**
     * Returns remark when non-empty, otherwise url, otherwise "". A null bean also gives "".
     */
    private String buildDescText(DayEventList bean) {
        StringBuilder res = new StringBuilder();
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.remark)) {
                res.append(bean.remark);
            } else if (!TextUtils.isEmpty(bean.url)) {
                res.append(bean.url);
            }
        }
        return res.toString();
    }

    /**
     * Bands are inclusive upper bounds: 0–50 → 0, 51–100 → 1, 101–150 → 2, 151–200 → 3, 201–300 →
     * 4, 301–500 → 5. For example, 120 selects index 2. Values above 500 and negative values
     * return 0.
     */
    private int getAqiLevel(int aqi) {// 获取当前aqi的等级
        if (aqi <= 50) {
            return 0;
        } else if (aqi <= 100) {
            return 1;
        } else if (aqi <= 150) {
            return 2;
        } else if (aqi <= 200) {
            return 3;
        } else if (aqi <= 300) {
            return 4;
        } else if (aqi <= 500) {
            return 5;
        }
        return 0;
    }

    /**
     * The month is 1-based here; month - 1 converts it for Calendar. Region index 0 starts weeks on
     * Sunday, any other on Monday. With a one-day minimum, the week holding January 1 is week 1,
     * so the last days of December can also report week 1. Returns 0 on error.
     */
    private int getWeekOfYear(int year, int month, int day) {//获取指定日期所在的一年中的第几周
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(
                    SettingsStore.getInstance(context).getRegionIndex() == 0 ? Calendar.SUNDAY : Calendar.MONDAY);
            calendar.setMinimalDaysInFirstWeek(1);
            calendar.set(year, month - 1, day);
            return calendar.get(Calendar.WEEK_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Compares at day precision by formatting both dates as yyyyMMdd and parsing them, so a target
     * equal to today is not past and yesterday is. Any parse or format exception returns false,
     * which callers treat as a current or future date.
     */
    private boolean isPastDate(int targetYear, int targetMonth, int targetDay) {
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String nowDate = StringUtils.padTwo(year) + StringUtils.padTwo(month) + StringUtils.padTwo(day);
            String targetDate = StringUtils.padTwo(targetYear) + StringUtils.padTwo(targetMonth) + StringUtils.padTwo(targetDay);
            return DateUtils.parseTime(targetDate, "yyyyMMdd")
                    < DateUtils.parseTime(nowDate, "yyyyMMdd");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return false;
    }

    /**
     * Month-change callback. It re-renders the stored JSON only when the visibility flag is set
     * and data exists; the target year and month are not used.
     */
    private void onCalendarRefresh(boolean visibilityChanged, int targetYear, int targetMonth) {
        if (visibilityChanged && data != null) {
            setData(data);
        }
    }

    /**
     * Stores the picked index as a string in the city-name setting, where refreshAlmanacCard
     * parses it back into almanacIndex, and posts an AngleRange event for other subscribers.
     */
    private void onAstroItemSelected(int index) {
        SettingsStore.getInstance(context).setCityName(String.valueOf(index));
        EventBus.getDefault().post(new AngleRange(index, 1));
    }

    /**
     * Fills the astro almanac panel from ApplicationManager's almanac cache. Any exception,
     * including an almanacIndex outside iconResIds, is logged and leaves the panel partly updated.
     */
    private void refreshAlmanacCard() {
        try {
            String cityName = SettingsStore.getInstance(ApplicationManager.appContext).getCityName();
            if (!StringUtils.isBlank(cityName)) {
                // A stored value that does not parse, such as a real city name, falls back to the
                // index computed from the displayed month and day.
                try {
                    almanacIndex = Integer.parseInt(cityName);
                } catch (Exception e) {
                    almanacIndex = ViewUtils.getAstroIndex(month, day);
                }
            } else {
                almanacIndex = ViewUtils.getAstroIndex(month, day);
            }
            mLifeAlmanacImg.setImageResource(AlmanacUtils.iconResIds[almanacIndex]);
            Map<String, AlmanacListBean.AlmanacBean> almanacMap =
                    ApplicationManager.getInstance().getAlmanacCache();
            // Cache key is the year digits followed by the two-digit month and day: month 3, day 7
            // add "03" and "07".
            String dateKey = "" + year + StringUtils.padTwo(month) + StringUtils.padTwo(day);
            if (almanacMap != null && !almanacMap.isEmpty() && almanacMap.get(dateKey) != null) {
                AlmanacListBean.AlmanacBean almanacBean = almanacMap.get(dateKey);
                mLifeAlmanacEmptyTxt.setVisibility(GONE);
                // Each optional field shows its title and value together, or hides both.
                if (!StringUtils.isBlank(almanacBean.match_star_sign_name)) {
                    mLifeAlmanacMatchTitleTxt.setVisibility(VISIBLE);
                    mLifeAlmanacMatchContentTxt.setVisibility(VISIBLE);
                    mLifeAlmanacMatchContentTxt.setText(almanacBean.match_star_sign_name);
                } else {
                    mLifeAlmanacMatchTitleTxt.setVisibility(GONE);
                    mLifeAlmanacMatchContentTxt.setVisibility(GONE);
                }

                if (!StringUtils.isBlank(almanacBean.luck_color)) {
                    mLifeAlmanacColorTitleTxt.setVisibility(VISIBLE);
                    mLifeAlmanacColorTxt.setVisibility(VISIBLE);
                    mLifeAlmanacColorTxt.setText(almanacBean.luck_color);
                } else {
                    mLifeAlmanacColorTitleTxt.setVisibility(GONE);
                    mLifeAlmanacColorTxt.setVisibility(GONE);
                }

                if (!StringUtils.isBlank(almanacBean.luck_num)) {
                    mLifeAlmanacNumTitleTxt.setVisibility(VISIBLE);
                    mLifeAlmanacNumTxt.setVisibility(VISIBLE);
                    mLifeAlmanacNumTxt.setText(almanacBean.luck_num);
                } else {
                    mLifeAlmanacNumTitleTxt.setVisibility(GONE);
                    mLifeAlmanacNumTxt.setVisibility(GONE);
                }

                // The total index is doubled before it becomes RatingBar progress, so 3 gives 6.
                mLifeAlmanacYsBar.setProgress(almanacBean.index_total * 2);
                mLifeAlmanacYsBar.setVisibility(VISIBLE);
                mLifeAlmanacYsTitleTxt.setVisibility(VISIBLE);
                if (!StringUtils.isBlank(almanacBean.best_desc)) {
                    mLifeAlmanacBestTxt.setText(almanacBean.best_desc);
                    mLifeAlmanacBestTxt.setVisibility(VISIBLE);
                } else {
                    mLifeAlmanacBestTxt.setVisibility(GONE);
                }
                // Returning here skips the empty-state block below, which runs only when the cache
                // is null, empty or has no entry for the key.
                return;
            }
            // No entry for this date: every detail row is hidden and only the empty text remains.
            mLifeAlmanacMatchTitleTxt.setVisibility(GONE);
            mLifeAlmanacMatchContentTxt.setVisibility(GONE);
            mLifeAlmanacYsTitleTxt.setVisibility(GONE);
            mLifeAlmanacYsBar.setVisibility(GONE);

            mLifeAlmanacEmptyTxt.setVisibility(VISIBLE);
            mLifeAlmanacBestTxt.setVisibility(GONE);
            mLifeAlmanacColorTitleTxt.setVisibility(GONE);
            mLifeAlmanacColorTxt.setVisibility(GONE);
            mLifeAlmanacNumTitleTxt.setVisibility(GONE);
            mLifeAlmanacNumTxt.setVisibility(GONE);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Looks up the day's yi and ji through the lunar conversion (elements 4 and 5 of
     * calGongliToNongli go to AlmanacDatabase.getDayInfo) and shows at most three items of each.
     * Errors are logged and the labels keep their old text.
     */
    private void refreshYiJi() {
        try {
            long[] nongliArray =
                    lunarManager.calGongliToNongli(year, month, day);
            AlmanacBean lunarCalendarModel = AlmanacDatabase.getInstance(ApplicationManager.appContext).getDayInfo((int) nongliArray[4],
                    (int) nongliArray[5], ApplicationManager.appContext);
            StringBuilder yi = new StringBuilder(lunarCalendarModel.yi);
            StringBuilder ji = new StringBuilder(lunarCalendarModel.ji);
            int i;
            if (!StringUtils.isBlank(yi.toString())) {
                // Items are separated by single spaces.
                String[] yiSplie = yi.toString().split(" ");
                if (yiSplie.length > 0) {
                    // the filtered item, when present, is shown first and counts toward the three shown
                    if (yi.toString().contains(yiFilter)) {
                        yi = new StringBuilder(yiFilter + " ");
                        i = 1;
                    } else {
                        yi = new StringBuilder(" ");
                        i = 0;
                    }
                    // The loop skips items equal to the filter, so the filter is not listed twice.
                    // Example: yi "A B C D" with filter "C" becomes "C A B "; with filter "E" it
                    // becomes " A B C ", with a leading space.
                    for (String ys : yiSplie) {
                        if (!StringUtils.equalsContent(ys, yiFilter)) {
                            yi.append(ys).append(" ");
                            i++;
                            if (i >= 3) {
                                break;
                            }
                        }
                    }
                }
                mLifeLuckYiTxt.setText(yi.toString());
            } else {
                mLifeLuckYiTxt.setText(
                        ApplicationManager.appContext.getString(R.string.null_yi_or_ji));
            }

            if (!StringUtils.isBlank(ji.toString())) {
                String[] jiSplie = ji.toString().split(" ");
                if (jiSplie.length > 0) {
                    // Ji is not filtered: it keeps its first three items in order, so "W X Y Z"
                    // becomes "W X Y ".
                    ji = new StringBuilder("");
                    for (i = 0; i < 3 && i < jiSplie.length; ++i) {
                        ji.append(jiSplie[i]).append(" ");
                    }
                }
                mLifeLuckJiTxt.setText(ji.toString());
            } else {
                mLifeLuckJiTxt.setText(
                        ApplicationManager.appContext.getString(R.string.null_yi_or_ji));
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Used for forecast and history entries. Text and background come from WeatherResourceUtils,
     * keyed by the raw AQI string; today's path uses getAqiLevel with the local arrays instead.
     */
    private void bindTagView(TextView tv, String aqi) {
        tv.setText(WeatherResourceUtils.getAqiLevelText(context, aqi));
        tv.setBackgroundResource(WeatherResourceUtils.getAqiBackgroundRes(aqi));
    }

    /**
     * Fills the moon panel for the given date from weatherData.moonPhases. The week label reads
     * the fields rather than the parameters, which match because setMoonData passes the fields.
     * Exceptions are logged.
     */
    private void updateMoonCard(int year, int month, int day) {
        try {
            long[] nongliArray =
                    lunarManager.calGongliToNongli(year, month, day);
            // Elements 1 and 2 are 1-based indices into the two glyph tables. Element 6 equal to 1
            // adds one extra leading glyph.
            String nongli = (nongliArray[6] == 1 ? "\ue699" : "")
                    + IconGlyphs.glyphSetA[(int) nongliArray[1] - 1]
                    + IconGlyphs.glyphSetD[(int) nongliArray[2] - 1];
            mLifeMoonNlTxt.setText(nongli);
            textBuilder.append(context.getString(R.string.weekStr))
                    .append(StringUtils.padTwo(getWeekOfYear(this.year, this.month, this.day)))
                    .append(context.getString(R.string.main_m_zhou))
                    .append("  ")
                    .append(ReminderUtils.getWeekdayName(this.year, this.month, this.day, true));
            mLifeMoonWeekTxt.setText(textBuilder);
            textBuilder.delete(0, textBuilder.length());

            // 处理月相数据
            WeatherData2 data = weatherData;
            // With no moon data at all, the entire card is hidden, not just the panel. The weather
            // path instead shows its empty image.
            if (data == null || data.moonPhases == null || data.moonPhases.isEmpty()) {
                setVisibility(GONE);
                return;
            }

            int index = weatherData.indexOfMoonDate(year, month, day);
            // Past dates, and dates the phase list does not cover, clear moonBean and show the
            // empty text, so a tap on the layout then does nothing.
            if (isPastDate(year, month, day) || index < 0 || index >= weatherData.moonPhases.size()) {
                moonBean = null;
                mLifeMoonTimeLayout.setVisibility(INVISIBLE);
                mLifeMoonTypeTxt.setVisibility(GONE);
                mLifeMoonEmptyTxt.setVisibility(VISIBLE);
                return;
            }

            mLifeMoonTimeLayout.setVisibility(VISIBLE);
            mLifeMoonEmptyTxt.setVisibility(GONE);
            mLifeMoonTypeTxt.setVisibility(VISIBLE);
            moonBean = weatherData.moonPhases.get(index);
            mLifeMoonTypeTxt.setText(moonBean.name);
            mLifeMoonStartTimeTxt.setText(context.getString(R.string.moonrise_str, moonBean.rise_time));
            mLifeMoonEndTimeTxt.setText(context.getString(R.string.moonset_str, moonBean.fall_time));

            // 处理升起时间和次日结束时间
            if (moonBean.rise_time_flag != 0) {
                mLifeMoonStartDayTxt.setVisibility(VISIBLE);
                String riseText = moonBean.rise_time_flag == -1 ?
                        context.getString(R.string.yesterday_txt) :
                        context.getString(R.string.tomorrow_txt);
                mLifeMoonStartDayTxt.setText(riseText);
            } else {
                mLifeMoonStartDayTxt.setVisibility(GONE);
            }

            if (moonBean.fall_time_flag != 0) {
                mLifeMoonEndDayTxt.setVisibility(VISIBLE);
                String setText = moonBean.fall_time_flag == -1 ?
                        context.getString(R.string.yesterday_txt) :
                        context.getString(R.string.tomorrow_txt);
                mLifeMoonEndDayTxt.setText(setText);
            } else {
                mLifeMoonEndDayTxt.setVisibility(GONE);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Renders a non-live day (a forecast or history entry): shows the high/low line and hides the
     * animated current temperature. Fields with blank values keep what resetWeatherCard or an
     * earlier render left.
     */
    private void updateWeatherCard(String high, String low, String aqi, String weatherText, String weatherType, int weatherIconCode) {
        mLifeWeatherFutureTempTxt.setVisibility(VISIBLE);
        mLifeWeatherEmptyImg.setVisibility(GONE);
        mLifeWeatherTempTxt.setVisibility(GONE);
        mLifeWeatherTempDuTxt.setVisibility(GONE);
        mLifeWeatherSectionTempTxt.setVisibility(GONE);
        mLifeWeatherFutureTempTxt.setText(
                context.getString(R.string.weather_today, String.valueOf(high), String.valueOf(low)));
        if (!StringUtils.isBlank(aqi)) {
            mLifeWeatherAqiTxt.setVisibility(VISIBLE);
            bindTagView(mLifeWeatherAqiTxt, aqi);
        } else {
            mLifeWeatherAqiTxt.setVisibility(GONE);
        }

        // History calls pass "", so the placeholder description from resetWeatherCard stays.
        if (!StringUtils.isBlank(weatherText)) {
            mLifeWeatherDescTxt.setText(weatherText);
        }
        String city = !StringUtils.isBlank(weatherData.city) ? weatherData.city :
                ApplicationManager.appContext.getString(R.string.zxwnl);
        // City names longer than four characters are cut, so "ABCDEF" shows as "ABCD...". The
        // today path sets the city without this cut.
        mLifeWeatherLocationTxt.setText(ellipsizeText(city, 4));

        // Without a weather type, the icon is left unchanged, which after resetWeatherCard is the
        // empty icon. The icon lookup always uses the daytime variant.
        if (!TextUtils.isEmpty(weatherType)) {
            int mWeatherId =
                    WeatherResourceUtils.getWeatherIconId(weatherIconCode, weatherType, true);
            mLifeWeatherImg.setImageResource(WeatherResourceUtils.weatherIconIdsC[mWeatherId]);
        }
        mLifeWeatherTypeTxt.setText(weatherType);
        mLifeWeatherTypeTxt.setTextColor(ContextCompat.getColor(ApplicationManager.appContext, R.color.colorCText1));
    }

    /**
     * Placeholder state for dates without live or forecast data. The description cycles through
     * weatherDescList by day % 8, so day 13 uses entry 5; the array needs at least eight entries.
     */
    private void resetWeatherCard() {
        mLifeWeatherEmptyImg.setVisibility(VISIBLE);
        mLifeWeatherTempTxt.setVisibility(GONE);
        mLifeWeatherTempDuTxt.setVisibility(GONE);
        mLifeWeatherFutureTempTxt.setVisibility(GONE);
        mLifeWeatherImg.setImageResource(R.drawable.icon_weather_empty);
        mLifeWeatherSectionTempTxt.setVisibility(GONE);
        mLifeWeatherAqiTxt.setVisibility(GONE);
        mLifeWeatherTypeTxt.setText(R.string.weather_to_get);
        mLifeWeatherTypeTxt.setTextColor(
                ContextCompat.getColor(ApplicationManager.appContext, R.color.colorCText3));

        String[] wordArray =
                ApplicationManager.appContext.getResources().getStringArray(R.array.weatherDescList);
        mLifeWeatherDescTxt.setText(wordArray[day % 8]);
    }

    /**
     * Fills the weather panel. Today uses the live observation and the weathers list; other dates
     * use weathersAll; dates outside the forecast fall back to the placeholder plus cached or
     * requested history. Exceptions are logged.
     */
    private void updateWeatherSection(int year, int month, int day) {
        try {
            long[] nongliArray =
                    lunarManager.calGongliToNongli(year, month, day);
            String nongli = (nongliArray[6] == 1 ? "\ue699" : "")
                    + IconGlyphs.glyphSetA[(int) nongliArray[1] - 1]
                    + IconGlyphs.glyphSetD[(int) nongliArray[2] - 1];
            mLifeWeatherNlTxt.setText(nongli);

            textBuilder.append(context.getString(R.string.weekStr))
                    .append(StringUtils.padTwo(getWeekOfYear(this.year, this.month, this.day)))
                    .append(context.getString(R.string.main_m_zhou))
                    .append("  ")
                    .append(ReminderUtils.getWeekdayName(this.year, this.month, this.day, true));
            mLifeWeatherWeekTxt.setText(textBuilder);
            textBuilder.delete(0, textBuilder.length());

            // 处理天气数据
            WeatherData2 data = weatherData;
            // No forecast list: only the empty image and the hidden temperature and AQI change,
            // and the remaining labels keep their previous text.
            if (data == null || data.weathersAll == null || data.weathersAll.isEmpty()) {
                mLifeWeatherEmptyImg.setVisibility(View.VISIBLE);
                mLifeWeatherSectionTempTxt.setVisibility(View.GONE);
                mLifeWeatherAqiTxt.setVisibility(View.GONE);
                return;
            }

            // These locals shadow the fields of the same name, so "today" here means the device
            // date at render time, not the date recorded in initView.
            Calendar c = Calendar.getInstance();
            int currentYear = c.get(Calendar.YEAR);
            int currentMonth = c.get(Calendar.MONTH) + 1;
            int currentDay = c.get(Calendar.DATE);
            boolean isToday = (year == currentYear && month == currentMonth && day == currentDay);

            // When isToday is true, the index points into weathers, not weathersAll, so index and
            // list must be taken from the same side of this choice.
            int index = isToday ? weatherData.indexOfTodayWeather() : weatherData.indexOfWeatherDate(year, month, day);
            List<WeatherForecast> forecasts = isToday ? weatherData.weathers : weatherData.weathersAll;
            // Past dates, and dates beyond the forecast, show the placeholder first. History then
            // fills it in when the date is before now.
            if (isPastDate(year, month, day) || index <= -1 || index >= forecasts.size()) {
                resetWeatherCard();

                String month_date = year + StringUtils.padTwo(month);
                String day_date = month_date + StringUtils.padTwo(day);
                String currentCityCode = SettingsStore.getInstance(ApplicationManager.appContext).getCurrentCityCode();
                Logger.d("currentMonth=" + month_date + " currentDate=" + day_date + " currentCity=" + currentCityCode);

                // The start of the date is compared with the current instant, so today also passes
                // this check when it is outside the forecast. Future dates skip history and keep
                // the placeholder.
                if (DateUtils.parseTime(day_date, "yyyyMMdd") < DateUtils.now()) {
                    // History is cached per city and month; a hit renders immediately without a
                    // request.
                    WeatherHistoryBean historyBean = weatherManager.getHistoryBean(currentCityCode, month_date, day_date);
                    if (historyBean != null) {
                        updateWeatherCard(historyBean.high, historyBean.low, historyBean.aqi, "", historyBean.wthr, historyBean.type);
                    } else {
                        // The requested list arrives through onError. It is cast to
                        // List<WeatherHistoryBean>, cached for the whole month and then read again
                        // for this day. setData calls cancelHistoryRequest before every render.
                        weatherManager.requestHistory(year, month, currentCityCode, new BaseCallbacks.NoOpListener() {
                            @Override
                            public void onError(Object response) {
                                if (response == null) {
                                    return;
                                }
                                List<WeatherHistoryBean> weatherList = (List<WeatherHistoryBean>) response;
                                if (!weatherList.isEmpty()) {
                                    weatherManager.cacheHistory(currentCityCode, month_date, weatherList);

                                    WeatherHistoryBean historyBean = weatherManager.getHistoryBean(currentCityCode, month_date, day_date);
                                    if (historyBean != null) {
                                        updateWeatherCard(historyBean.high, historyBean.low, historyBean.aqi, "", historyBean.wthr, historyBean.type);
                                    }
                                }
                            }
                        });
                    }
                }
                return;
            }

            mLifeWeatherEmptyImg.setVisibility(View.GONE);

            // 处理当前日期的天气显示
            if (isToday) {
                mLifeWeatherTempTxt.setVisibility(View.VISIBLE);
                mLifeWeatherTempDuTxt.setVisibility(View.VISIBLE);
                mLifeWeatherFutureTempTxt.setVisibility(View.GONE);

                // 更新AQI显示
                if (data.environment != null && data.environment.aqi != null) {
                    // An AQI string that fails to parse leaves 0, which is level 0. The label
                    // joins that level's text with the raw AQI string.
                    int aqi = 0;
                    try {
                        aqi = Integer.parseInt(data.environment.aqi);
                    } catch (Exception e) {
                        MLog.e(e.getMessage());
                    }
                    int level = getAqiLevel(aqi);
                    mLifeWeatherAqiTxt.setVisibility(View.VISIBLE);
                    mLifeWeatherAqiTxt.setBackgroundResource(aqiBackgroundIds[level]);
                    mLifeWeatherAqiTxt.setText(aqiLevels[level] + weatherData.environment.aqi);
                } else {
                    mLifeWeatherAqiTxt.setVisibility(View.GONE);
                }
                // Live temperature is clamped into the forecast's [low, high] range: 30 with high
                // 28 shows 28, and 10 with low 12 shows 12. If a parse fails midway, temp keeps
                // the last value assigned (0 if the first parse failed).
                WeatherForecast bean = weatherData.weathers.get(index);
                int temp = 0;
                try {
                    temp = Integer.parseInt(data.temperature);
                    int high = Integer.parseInt(bean.high);
                    if (temp > high) {
                        temp = high;
                    } else {
                        int low = Integer.parseInt(bean.low);
                        temp = temp < low ? low : temp;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                String mUnit = context.getString(R.string.celsius);
                // The minimum width follows the digit count, so "-5" (two characters) gets the
                // wider dimension.
                int textLength = String.valueOf(temp).length();
                if (textLength > 1) {
                    mLifeWeatherTempTxt.setMinimumWidth(
                            ApplicationManager.appContext.getResources().getDimensionPixelSize(R.dimen.weather_tem_min_width));
                } else {
                    mLifeWeatherTempTxt.setMinimumWidth(
                            ApplicationManager.appContext.getResources().getDimensionPixelSize(R.dimen.weather_temp_min_width_one));
                }

                // Counts up from 0 to the temperature, taking 1000 ms when |temp| > 5 and 500 ms
                // otherwise.
                mLifeWeatherTempTxt.setRange(0, temp);
                mLifeWeatherTempTxt.setDuration(Math.abs(temp) > 5 ? 1000 : 500);
                mLifeWeatherTempTxt.play();
                mLifeWeatherSectionTempTxt.setText(bean.high + "/" + bean.low + mUnit);
                mLifeWeatherSectionTempTxt.setVisibility(View.VISIBLE);

                // 白天/夜晚的天气文案及图标更新
                boolean isDaytime = ViewUtils.isDaytime(bean);
                mLifeWeatherDescTxt.setText(isDaytime ? bean.dayNotice : bean.nightNotice);

                String city = !StringUtils.isBlank(weatherData.city) ? weatherData.city :
                        ApplicationManager.appContext.getString(R.string.zxwnl);
                mLifeWeatherLocationTxt.setText(city);

                String weatherType;
                int weatherId;
                // A live observed type and icon take precedence over the forecast's day or night
                // fields. The day or night choice still comes from isDaytime.
                if (!TextUtils.isEmpty(weatherData.observeType)) {
                    weatherType = data.observeType;
                    weatherId = WeatherResourceUtils.getWeatherIconId(data.observeIcon, weatherType, isDaytime);
                } else {
                    weatherType = isDaytime ? bean.dayType : bean.nightType;
                    int weatherIconCode = isDaytime ? bean.dayIcon : bean.nightIcon;
                    weatherId = WeatherResourceUtils.getWeatherIconId(weatherIconCode, weatherType, isDaytime);
                }
                mLifeWeatherTypeTxt.setText(weatherType);
                mLifeWeatherTypeTxt.setTextColor(ContextCompat.getColor(ApplicationManager.appContext, R.color.colorCText1));
                mLifeWeatherImg.setImageResource(WeatherResourceUtils.weatherIconIdsC[weatherId]);
            } else {
                // 非当前日期的天气显示
                WeatherForecast futureWeather = forecasts.get(index);
                if (futureWeather != null) {
                    updateWeatherCard(futureWeather.high, futureWeather.low, futureWeather.aqi, futureWeather.dayNotice, futureWeather.dayType, futureWeather.dayIcon);
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Mode 3: shows only the astro almanac panel. A missing "almanac" object throws when read, and
     * the catch hides the whole card; missing keys default to today's date from initView.
     */
    private void setAlmanacData(JSONObject jsonObject) {
        try {
            setVisibility(VISIBLE);
            mLifeLuckLayout.setVisibility(GONE);

            mCsWeather.setVisibility(GONE);
            mLifeWeatherLayout.setVisibility(GONE);

            mLifeAlmanacLayout.setVisibility(VISIBLE);
            mLifeMoonLayout.setVisibility(GONE);

            JSONObject mLivePeriodETJSON = jsonObject.optJSONObject("almanac");
            year =
                    mLivePeriodETJSON.optInt("year", currentYear);
            month =
                    mLivePeriodETJSON.optInt("month", currentMonth);
            day = mLivePeriodETJSON.optInt("date", currentDay);
            refreshAlmanacCard();
        } catch (Exception e) {
            Logger.e(e.getMessage());
            setVisibility(GONE);
        }
    }

    /**
     * Mode 1 body: renders the traditional almanac header from the "almanac" object. A null
     * object, or any exception, hides only mLayoutAlmanac and leaves the outer card visible.
     */
    private void setHuangLiData(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                mLayoutAlmanac.setVisibility(VISIBLE);
                mLayoutAlmanac.setAdBase(-999, 88, 0);
                year = jsonObject.optInt("year", currentYear);
                month = jsonObject.optInt("month", currentMonth);
                day = jsonObject.optInt("date", currentDay);
                long[] nongliArray = lunarManager.calGongliToNongli(year, month, day);
                String nongli = (nongliArray[6] == 1 ? "\ue699" : "")
                        + IconGlyphs.glyphSetA[(int) nongliArray[1] - 1]
                        + IconGlyphs.glyphSetD[(int) nongliArray[2] - 1];
                mTvTimeNongli.setText(nongli);
                // With the extra leading glyph, the text shrinks from 30dp to 24dp.
                mTvTimeNongli.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nongliArray[6] == 1 ? 24 : 30);
                //处理节气显示
                String mSolarStr = jsonObject.optString("jieQi", "");
                if (!TextUtils.isEmpty(mSolarStr)) {
                    mFlJieqi.setVisibility(VISIBLE);
                    mTvJieqi.setText(mSolarStr);
                    // The term's notice id becomes the tag, and onClick opens the festival detail
                    // page for any view whose tag is an Integer.
                    mFlJieqi.setTag(
                            CalendarHelper.getJieqiNoticeId(year, month,
                                    day));
                    mFlJieqi.setOnClickListener(this);
                } else {
                    mFlJieqi.setVisibility(GONE);
                }
                //处理宜忌
                Calendar c = Calendar.getInstance();
                long currDate = c.getTimeInMillis();
                c.set(year, month - 1, day);
                long tdate = c.getTimeInMillis();
                long diff = tdate - currDate;
                int distance;
                if (diff < 0) {
                    long dayDiff = (currDate + 43200000l) - tdate;
                    distance = (int) (dayDiff / 86400000l);
                } else {
                    distance = (int) (diff / 86400000l);
                }
                String mTitleStr = "宜忌";
                String mDetailStr = "";
                // Distance 0 (today) leaves no suffix. Other distances append the count with the
                // past or future word, and above 9999 the title is blanked.
                if (distance != 0) {
                    mDetailStr += distance
                            + (diff < 0
                            ? getResources().getString(R.string.past_days)
                            : getResources().getString(
                            R.string.future_days));
                    mTvYiji.setText(distance > 9999 ? "" : mTitleStr);
                } else {
                    mDetailStr = null;
                    mTvYiji.setText("宜忌");
                }
                // Unlike the other modes, the week number here is not padded to two digits, and it
                // uses the parameters from this JSON.
                textBuilder.append(context.getString(R.string.weekStr))
                        .append(getWeekOfYear(year, month, day))
                        .append(context.getString(R.string.main_m_zhou))
                        .append(" ")
                        .append(ReminderUtils.getWeekdayName(year, month, day, true));
                if (!TextUtils.isEmpty(mDetailStr)) {
                    textBuilder.append(" ").append(mDetailStr);
                }
                mTvWeek.setText(textBuilder);
                textBuilder.delete(0, textBuilder.length());
                // Cleared before each render so labels do not pile up across refreshes.
                mLlFestival.removeAllViews();
                JSONArray mFestivalArray = jsonObject.optJSONArray("jieRi");
                if (mFestivalArray != null && mFestivalArray.length() > 0) {
                    mLlFestival.setVisibility(View.VISIBLE);
                    mTvFestival.setVisibility(GONE);
                    LinearLayout.LayoutParams mFestivalLP = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    mFestivalLP.leftMargin = ViewUtils.dip2px(context, 8);
                    // At most three labels, i = 0, 1 and 2, however long the array is.
                    for (int i = 0; i < mFestivalArray.length() && i <= 2; i++) {
                        JSONObject mFestivalObj = mFestivalArray.optJSONObject(i);
                        if (mFestivalObj != null) {
                            String mFestivalTitle = mFestivalObj.optString("title", "");
                            if (!TextUtils.isEmpty(mFestivalTitle)) {
                                int mFestivalId = mFestivalObj.optInt("id", 0);
                                View view = createFestivalView(mFestivalTitle);
                                // With three or more entries, the row and every label open the
                                // full list dialog. With one or two, each label carries its id tag
                                // and opens its own entry, and the row's listener is cleared.
                                if (mFestivalArray.length() > 2) {
                                    FestivalArrayClickListener l = new FestivalArrayClickListener(mFestivalArray);
                                    mLlFestival.setOnClickListener(l);
                                    view.setOnClickListener(l);
                                } else {
                                    view.setTag(mFestivalId);
                                    mLlFestival.setOnClickListener(null);
                                    view.setOnClickListener(new FestivalItemClickListener(mFestivalObj));
                                }
                                // The first label uses default params; later ones get the 8dp left
                                // margin.
                                if (i == 0) {
                                    mLlFestival.addView(view);
                                } else {
                                    mLlFestival.addView(view, mFestivalLP);
                                }
                            }
                        }
                    }
                } else {
                    mLlFestival.setVisibility(GONE);
                    mTvFestival.setVisibility(View.VISIBLE);
                    // No festivals: the "jiuOrFu" text is shown and tagged with getFuId(month), so
                    // a tap opens its detail through onClick.
                    mDetailStr = jsonObject.optString("jiuOrFu", "");
                    if (!TextUtils.isEmpty(mDetailStr)) {
                        mTvFestival.setText(mDetailStr);
                        mTvFestival.setTag(
                                CalendarHelper.getFuId(
                                        month));
                        mTvFestival.setOnClickListener(this);
                    } else {
                        // Without that text, the label is built from lunarManager names for
                        // conversion elements 3, 4 and 5 plus the animal for element 0.
                        String animalsYear = lunarManager.AnimalsYear((int) nongliArray[0]);
                        final String lunarYear = lunarManager.cyclicalm((int) nongliArray[3]) +
                                context.getString(R.string.n1);
                        final String lunarMonth = lunarManager.cyclicalm((int) nongliArray[4])
                                + context.getString(R.string.y1) + " "
                                + lunarManager.cyclicalm((int) nongliArray[5])
                                + context.getString(R.string.r1) + "[属" + animalsYear + "]";
                        mDetailStr = lunarYear + " " + lunarMonth;
                        mTvFestival.setText(mDetailStr);
                    }
                }
            } else {
                mLayoutAlmanac.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mLayoutAlmanac.setVisibility(GONE);
        }
    }

    /**
     * Mode 4: shows only the luck panel. A missing "almanac" object makes setLuckViewData return
     * early, so the panel keeps its previous content.
     */
    private void setLuckData(JSONObject jsonObject) {
        try {
            setVisibility(VISIBLE);
            mCsWeather.setVisibility(GONE);
            mLifeWeatherLayout.setVisibility(GONE);

            mLifeAlmanacLayout.setVisibility(GONE);
            mLifeMoonLayout.setVisibility(GONE);

            mLifeLuckLayout.setVisibility(VISIBLE);

            JSONObject jsonObject2 = jsonObject.optJSONObject("almanac");
            setLuckViewData(jsonObject2);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            setVisibility(GONE);
        }
    }

    /**
     * Same header and festival logic as setHuangLiData, but on the luck panel's views. Unlike
     * setHuangLiData, it also calls refreshYiJi and pads the week number to two digits.
     */
    private void setLuckViewData(JSONObject mLivePeriodETJSON) {
        if (mLivePeriodETJSON == null) {
            return;
        }
        try {
            year =
                    mLivePeriodETJSON.optInt("year", currentYear);
            month =
                    mLivePeriodETJSON.optInt("month", currentMonth);
            day = mLivePeriodETJSON.optInt("date", currentDay);

            long[] nongliArray =
                    lunarManager.calGongliToNongli(year, month, day);
            String nongli = (nongliArray[6] == 1 ? "\ue699" : "")
                    + IconGlyphs.glyphSetA[(int) nongliArray[1] - 1]
                    + IconGlyphs.glyphSetD[(int) nongliArray[2] - 1];
            mLifeLuckNlTxt.setText(nongli);

            textBuilder.append(context.getString(R.string.weekStr))
                    .append(StringUtils.padTwo(getWeekOfYear(this.year, this.month, this.day)))
                    .append(context.getString(R.string.main_m_zhou))
                    .append("  ")
                    .append(ReminderUtils.getWeekdayName(this.year, this.month, this.day, true));

            mLifeLuckWeekTxt.setText(textBuilder);
            textBuilder.delete(0, textBuilder.length());

            // Must run after year, month and day are set above, because refreshYiJi reads the
            // fields.
            refreshYiJi();

            //处理节气显示
            String mSolarStr = mLivePeriodETJSON.optString("jieQi", "");
            if (!StringUtils.isBlank(mSolarStr)) {
                mLifeLuckJqLayout.setVisibility(View.VISIBLE);
                mLifeLuckJqTxt.setText(mSolarStr);
                mLifeLuckJqTxt.setTag(
                        CalendarHelper.getJieqiNoticeId(year, month, day));
                mLifeLuckJqTxt.setOnClickListener(this);
            } else {
                mLifeLuckJqLayout.setVisibility(GONE);
                // The listener is cleared so a hidden term from an earlier date cannot open its
                // stale tag.
                mLifeLuckJqTxt.setOnClickListener(null);
            }

            //处理节日显示
            JSONArray mFestivalArray = mLivePeriodETJSON.optJSONArray("jieRi");
            if (mFestivalArray != null && mFestivalArray.length() > 0) {
                // Cleared only here, when new labels follow; the empty case simply hides the
                // layout.
                mLifeLuckFesLayout.removeAllViews();
                mLifeLuckFesLayout.setVisibility(VISIBLE);
                mLifeLuckFestivalTxt.setVisibility(View.GONE);
                LinearLayout.LayoutParams mFestivalLP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mFestivalLP.leftMargin = ViewUtils.dip2px(context, 8);
                for (int i = 0; i < mFestivalArray.length() && i <= 2; i++) {
                    JSONObject mFestivalObj = mFestivalArray.optJSONObject(i);
                    if (mFestivalObj != null) {
                        String mFestivalTitle = mFestivalObj.optString("title", "");
                        if (!TextUtils.isEmpty(mFestivalTitle)) {
                            int mFestivalId = mFestivalObj.optInt("id", 0);
                            View view = createFestivalView(mFestivalTitle);
                            // Same rule as the traditional mode: three or more entries use the
                            // list dialog, fewer use per-label listeners tagged with the entry's
                            // id.
                            if (mFestivalArray.length() > 2) {
                                FestivalArrayClickListener l = new FestivalArrayClickListener(mFestivalArray);
                                mLifeLuckFesLayout.setOnClickListener(l);
                                view.setOnClickListener(l);
                            } else {
                                mLifeLuckFesLayout.setOnClickListener(null);
                                view.setTag(mFestivalId);
                                view.setOnClickListener(
                                        new FestivalItemClickListener(mFestivalObj));
                            }
                            if (i == 0) {
                                mLifeLuckFesLayout.addView(view);
                            } else {
                                mLifeLuckFesLayout.addView(view, mFestivalLP);
                            }
                        }
                    }
                }
            } else {
                mLifeLuckFesLayout.setVisibility(GONE);
                mLifeLuckFestivalTxt.setVisibility(View.VISIBLE);
                String mDetailStr = mLivePeriodETJSON.optString("jiuOrFu", "");
                if (!TextUtils.isEmpty(mDetailStr)) {
                    mLifeLuckFestivalTxt.setText(mDetailStr);
                } else {
                    // Fallback label from lunarManager names for conversion elements 3, 4 and 5
                    // plus the animal for element 0, as in setHuangLiData.
                    String animalsYear = lunarManager.AnimalsYear((int) nongliArray[0]);
                    final String lunarYear = lunarManager.cyclicalm((int) nongliArray[3]) +
                            context.getString(R.string.n1);
                    final String lunarMonth = lunarManager.cyclicalm((int) nongliArray[4])
                            + context.getString(R.string.y1) + " "
                            + lunarManager.cyclicalm((int) nongliArray[5])
                            + context.getString(R.string.r1) + "[属" + animalsYear + "]";
                    mDetailStr = lunarYear + " " + lunarMonth;
                    mLifeLuckFestivalTxt.setText(mDetailStr);
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Mode 5: shows only the moon panel. It reloads the current weather snapshot first, because
     * updateMoonCard reads moonPhases from it.
     */
    private void setMoonData(JSONObject jsonObject) {
        try {
            setVisibility(VISIBLE);
            mCsWeather.setVisibility(GONE);
            mLifeWeatherLayout.setVisibility(GONE);

            mLifeAlmanacLayout.setVisibility(GONE);
            mLifeMoonLayout.setVisibility(VISIBLE);
            mLifeLuckLayout.setVisibility(GONE);

            JSONObject almanacJSON = jsonObject.optJSONObject("almanac");
            year =
                    almanacJSON.optInt("year", currentYear);
            month =
                    almanacJSON.optInt("month", currentMonth);
            day = almanacJSON.optInt("date", currentDay);
            weatherData = ApplicationManager.getInstance().getCurrentWeather();
            updateMoonCard(year, month, day);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            setVisibility(GONE);
        }
    }

    /**
     * Mode 1: shows the traditional container and delegates to setHuangLiData. Exceptions there
     * are caught inside it, so this catch handles only failures before the call.
     */
    private void setTraditionData(JSONObject jsonObject) {
        try {
            setVisibility(VISIBLE);
            mLifeLuckLayout.setVisibility(GONE);
            mLifeWeatherLayout.setVisibility(GONE);
            mLifeAlmanacLayout.setVisibility(GONE);
            mLifeMoonLayout.setVisibility(GONE);
            mCsWeather.setVisibility(VISIBLE);
            setHuangLiData(jsonObject.optJSONObject("almanac"));
        } catch (Exception e) {
            Logger.e(e.getMessage());
            setVisibility(GONE);
        }
    }

    /**
     * Mode 2: shows only the weather panel, refreshes the weather snapshot and renders. A missing
     * "almanac" object throws, and the catch hides the card.
     */
    private void setWeatherData(JSONObject jsonObject) {
        try {
            setVisibility(VISIBLE);
            mLifeLuckLayout.setVisibility(GONE);
            mCsWeather.setVisibility(GONE);
            mLifeAlmanacLayout.setVisibility(GONE);
            mLifeMoonLayout.setVisibility(GONE);
            mLifeWeatherLayout.setVisibility(VISIBLE);
            JSONObject jsonObject2 = jsonObject.optJSONObject("almanac");

            year =
                    jsonObject2.optInt("year", currentYear);
            month =
                    jsonObject2.optInt("month", currentMonth);
            day = jsonObject2.optInt("date", currentDay);
            weatherData =
                    ApplicationManager.getInstance().getCurrentWeather();
            updateWeatherSection(year, month, day);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            setVisibility(GONE);
        }
    }

    /**
     * Loads the almanac list only when the index changes. On success, refreshAlmanacCard
     * recomputes almanacIndex from the stored setting before drawing. An empty result does
     * nothing.
     */
    public void setCityIndex(int index) {
        if (almanacIndex != index) {
            almanacIndex = index;

            AlmanacApi.loadAlmanacList(String.valueOf(index), new AlmanacApi.AlmanacCallback() {
                @Override
                public void onSuccess(AlmanacListBean bean) {
                    refreshAlmanacCard();
                }

                @Override
                public void onEmpty() {

                }
            }, true);
        }
    }

    /**
     * Shows the regular ad and hides the VIP one whenever their beans exist.
     */
    public void resumeAds() {
        if (adInfo != null && mAlmanacAdView != null) {
            mAlmanacAdView.showAd();
        }
        if (vipAdInfo != null && mAlmanacVipAdView != null) {
            mAlmanacVipAdView.hideAd();
        }
    }

    /**
     * Must be called once after the constructor and before any setData or refresh, since it
     * inflates the layout and creates context, weatherManager and lunarManager. It ends by loading
     * today's events, which leads to the first setData.
     */
    public void initView() {
        this.context = getContext();
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_home_time_line_think_weather_calendar, this);
        ButterKnife.bind(this, this);

        weatherManager = new WeatherRepository();

        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH) + 1;
        currentDay = c.get(Calendar.DATE);

        lunarManager = new CnNongLiManager();

        // Lunar labels use the icon font because they are built from glyph tables. Only the
        // traditional and luck labels take the theme color here and in applyTheme.
        mTvTimeNongli.setTypeface(FontProvider.getIconFont(context));
        mTvTimeNongli.setTextColor(StoragePaths.primaryColor);
        mLifeLuckNlTxt.setTypeface(FontProvider.getIconFont(context));
        mLifeLuckNlTxt.setTextColor(StoragePaths.primaryColor);
        mLifeWeatherNlTxt.setTypeface(FontProvider.getIconFont(context));
        mLifeMoonNlTxt.setTypeface(FontProvider.getIconFont(context));

        aqiBackgroundIds = new int[] {
                R.drawable.ic_tag_depper_green, R.drawable.ic_tag_green,
                R.drawable.ic_tag_yellow, R.drawable.ic_tag_orange,
                R.drawable.ic_tag_depper_orange, R.drawable.ic_tag_black
        };
        aqiLevels = context.getResources().getStringArray(R.array.zglxl);

        mCsWeather.setOnClickListener(this);
        mLayoutAlmanac.setOnClickListener(this);
        mLifeAlmanacImg.setOnClickListener(this);
        mLifeAlmanacChangeImg.setOnClickListener(this);
        mLifeAlmanacLayout.setOnClickListener(this);
        mLifeAlmanacMatchContentTxt.setOnClickListener(this);
        mLifeAlmanacYsTitleTxt.setOnClickListener(this);
        mLifeLuckLayout.setOnClickListener(this);
        mLifeWeatherLayout.setOnClickListener(this);
        mLifeWeatherNlTxt.setOnClickListener(this);
        mLifeWeatherWeekTxt.setOnClickListener(this);
        mLifeWeatherYiJiTxt.setOnClickListener(this);
        mLifeMoonLayout.setOnClickListener(this);
        mLifeMoonNlTxt.setOnClickListener(this);
        mLifeMoonYjTxt.setOnClickListener(this);
        mLifeMoonWeekTxt.setOnClickListener(this);
        mLifeLuckJqTxt.setOnClickListener(this);
        // The live temperature count-up animation is set to run once.
        mLifeWeatherTempTxt.setAnimOnce(true);

        calendarMode = AlmanacApi.getCalendarMode();
        yiFilter = AlmanacApi.getDayYi();

        // A bean keyed "huangli_right_banner" always fills the regular ad view. Any other regular
        // ad fills it only while no promotion is active, and otherwise the VIP ad is used.
        if (adInfo != null && StringUtils.equalsContent("huangli_right_banner", adInfo.key)) {
            mAlmanacAdView.setAdData(adInfo);
        } else if (adInfo != null && !FortuneManager.getInstance().isPromotionActiveSafe()) {
            mAlmanacAdView.setAdData(adInfo);
        } else if (vipAdInfo != null) {
            mAlmanacVipAdView.updateAd(vipAdInfo);
        }
        // new Handler() binds to the calling thread's Looper, so initView needs a Looper thread,
        // normally the UI thread.
        ApplicationManager.getInstance().loadDayEvents(currentYear, currentMonth,
                currentDay, false, new ApplicationManager.OnDayLoadedListener() {
                    @Override
                    public void onDayLoaded(DayEventList event, boolean isRestDay) {
                        onAlmanacUpdated(event);
                    }
                }, new Handler());
    }

    /**
     * Chooses the regular ad when no promotion is active and a bean exists; otherwise it clears
     * the regular ad and shows the VIP ad. It then re-renders the stored data.
     */
    public void reloadAds(boolean isAlmanacAdEmpty) {
        if (!FortuneManager.getInstance().isPromotionActiveSafe() && adInfo != null) {
            mAlmanacAdView.setAdData(adInfo);
            mAlmanacAdView.showAd();
            if (mAlmanacVipAdView != null) mAlmanacVipAdView.setVisibility(GONE);
        } else {
            mAlmanacAdView.clearAd();
            if (vipAdInfo != null && mAlmanacVipAdView != null) {
                mAlmanacVipAdView.updateAd(vipAdInfo);
            }
        }

        if (data != null) {
            setData(data);
        }
    }

    /**
     * Re-applies the theme color to the two labels that initView colored.
     */
    public void applyTheme() {
        mTvTimeNongli.setTextColor(StoragePaths.primaryColor);
        mLifeLuckNlTxt.setTextColor(StoragePaths.primaryColor);
    }

    /**
     * Converts a day's events into the JSON read by the set*Data methods: "almanac" holds year,
     * month, date, jiuOrFu, jieQi and an optional "jieRi" array, and "isToday" marks today's date.
     * Any failure hides the card.
     */
    public void onAlmanacUpdated(DayEventList bean) {
        // Locks on the CalendarPageView class, which is a different monitor from setData's
        // instance lock.
        synchronized (CalendarPageView.class) {
            try {
                boolean show_today = bean.year == currentYear
                        && bean.month == currentMonth
                        && bean.day == currentDay;
                JSONObject result = new JSONObject();
                JSONObject almanacData = new JSONObject();
                almanacData.put("year", bean.year);
                almanacData.put("month", bean.month);
                almanacData.put("date", bean.day);
                String descText = buildDescText(bean);
                almanacData.put("jiuOrFu", descText);
                almanacData.put("jieQi", bean.solarTermName);

                ArrayList<JSONObject> festivals = bean.subItems;
                // Only sub-items with sub_catid 998 or 999 and a non-empty title become festival
                // entries.
                if (festivals != null && festivals.size() > 0) {
                    JSONArray jieRiArray = new JSONArray();
                    for (int i = 0; i < bean.subItems.size(); i++) {
                        JSONObject child = bean.subItems.get(i);
                        if (child != null) {
                            String childTitle = child.optString("title", "");
                            int childSubCatId = child.optInt("sub_catid", 0);
                            if ((childSubCatId == 998 || childSubCatId == 999)
                                    && !TextUtils.isEmpty(childTitle)) {
                                jieRiArray.put(child);
                            }
                        }
                    }
                    almanacData.put("jieRi", jieRiArray);
                }

                // A remark or url adds one more entry, titled with the remark when present, with
                // sub_catid 999 and getFuId(month) as its id. It is appended after the filtered
                // sub-items.
                if (!TextUtils.isEmpty(bean.remark) || !TextUtils.isEmpty(bean.url)) {
                    JSONArray jieRiArray = almanacData.optJSONArray("jieRi");
                    if (jieRiArray == null) {
                        jieRiArray = new JSONArray();
                    }

                    JSONObject fu = new JSONObject();
                    int mDataId = CalendarHelper.getFuId(bean.month);
                    fu.put("title", TextUtils.isEmpty(bean.remark) ? bean.url : bean.remark);
                    fu.put("sub_catid", 999);
                    fu.put("id", mDataId);
                    jieRiArray.put(fu);
                    almanacData.put("jieRi", jieRiArray);
                }

                SolarTerm reminder = bean.solarTerm;
                // The solar term goes last, with its own "jieQi" field. FestivalItemClickListener
                // and the list dialog route entries with a non-blank jieQi to the web page instead
                // of the detail activity. For example, two festivals plus a remark plus a term
                // give four entries, so the row uses the list dialog and shows only the first
                // three labels.
                if (reminder != null && !TextUtils.isEmpty(reminder.name)) {
                    JSONArray jieRiArray = almanacData.optJSONArray("jieRi");
                    if (jieRiArray == null) {
                        jieRiArray = new JSONArray();
                    }

                    JSONObject jieqi = new JSONObject();
                    jieqi.put("title", bean.solarTerm.getLabel());
                    jieqi.put("jieQi", bean.solarTerm.term);
                    jieqi.put("sub_catid", 996);
                    jieqi.put("id", bean.solarTerm.index);
                    jieRiArray.put(jieqi);
                    almanacData.put("jieRi", jieRiArray);
                }
                result.put("almanac", almanacData);
                result.put("isToday", show_today);
                setData(result);
            } catch (Exception e) {
                setVisibility(GONE);
            }
        }
    }

    /**
     * The VIP view is counted only while visible; the regular view is counted whenever its bean
     * exists.
     */
    public void exposeAds() {
        if (mAlmanacAdView != null && adInfo != null) {
            AdLayoutHelper.updateAdCardViews(mAlmanacAdView, 0, StoragePaths.maxCount);
        }
        if (mAlmanacVipAdView != null && vipAdInfo != null && mAlmanacVipAdView.getVisibility() == View.VISIBLE) {
            AdLayoutHelper.updateAdCardViews(mAlmanacVipAdView, 0, StoragePaths.maxCount);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so a detached card stops receiving
        // month refreshes.
        ApplicationManager.getInstance().addMonthListener(refreshListener);
    }

    @Override
    public void onClick(View v) {
        // Any view with an Integer tag opens the detail page with that id and the displayed date,
        // before the id checks below. This covers the jieqi and fu labels.
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int mDataId = (Integer) v.getTag();
            Intent detailIntent = new Intent(context, FestivalDetailWebActivity.class);
            detailIntent.putExtra("year", year);
            detailIntent.putExtra("month", month);
            detailIntent.putExtra("date", day);
            detailIntent.putExtra("dataId", mDataId);
            context.startActivity(detailIntent);
            return;
        }

        // The literals are the same values used in the @BindView annotations. For example,
        // 2131298666 is mLifeMoonNlTxt, 2131298732 is mLayoutAlmanac and 2131298775 is mCsWeather,
        // so changing a view id means changing both places; the R.id names are the views the
        // binding sets under those names. Ids matched by no branch do nothing.
        int id = v.getId();
        // The moon lunar label and the luck layout skip to the last branch, which reports the
        // pending event on mLayoutAlmanac and opens the main screen for the displayed date.
        if (id != R.id.id_life_moon_nl && id != R.id.id_life_luck_layout) {
            if (id == R.id.id_life_moon_layout) {
                // Past or uncovered dates leave moonBean null, so the tap is ignored.
                if (moonBean != null) {
                    MoonInfoDialog dialog = new MoonInfoDialog(context);
                    dialog.setMoonData(moonBean);
                    dialog.show();

                    AdEventLogger.logEventDetailed("click", -501L,
                            99, 0, "", "");
                }
            } else if (id != R.id.id_life_almanac_img && id != R.id.id_life_almanac_change) {
                if (id == R.id.id_layout_about_user_introduce) { // 星座日历
                    StarSeatActivity.startFromType(context, "星座日历");
                } else if (id != R.id.id_life_weather_week && id != R.id.id_cs_weather && id != R.id.id_life_weather_layout && id != R.id.id_life_weather_nl
                        && id != R.id.id_life_almanac_match_content && id != R.id.id_life_almanac_ys_title && id != R.id.id_life_almanac_layout) {
                    if (id == 2131298773 || id == 2131298502) {
                        Intent intent = new Intent();
                        ViewUtils.startActivity(context, intent);
                    }
                } else {
                    // Weather and astro-almanac views open the main screen for the displayed date
                    // and then log a click for their group. The week label is in the id list but
                    // in neither logging group, so it logs nothing.
                    final Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("year", year);
                    intent.putExtra("month", month);
                    intent.putExtra("date", day);
                    intent.putExtra("isFromHome", true);
                    intent.putExtra("md", 1);
                    intent.putExtra("pos", "");
                    ViewUtils.startMainActivity(context, intent);

                    if (id == R.id.id_cs_weather || id == R.id.id_life_weather_layout || id == R.id.id_life_weather_nl) {
                        AdEventLogger.logEventDetailed("click", -201L,
                                99, 0, "", "");
                    } else if (id == R.id.id_life_almanac_match_content || id == R.id.id_life_almanac_ys_title || id == R.id.id_life_almanac_layout) {
                        AdEventLogger.logEventDetailed("click", -502L,
                                99, 0, "", "");
                    }
                }
            } else {
                // The dialog is created once and reused, with the current index preselected each
                // time. The cast requires the host context to be an EFragmentActivity.
                if (astroDialog == null) {
                    astroDialog = new IconPickerDialog((EFragmentActivity) context,
                            i -> onAstroItemSelected(i));
                }
                astroDialog.setSelectedPosition(almanacIndex);
                astroDialog.show();
                AdEventLogger.logEventDetailed("click", -30L, 99, 0, "", "");
                AdEventLogger.logEventDetailed("view", -30L, 99, 0, "", "");
            }
        } else {
            // Reports mLayoutAlmanac's pending event before starting the main screen for the
            // displayed date.
            mLayoutAlmanac.reportPendingEvent();
            final Intent finalIntent = new Intent();
            finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finalIntent.putExtra("year", year);
            finalIntent.putExtra("month", month);
            finalIntent.putExtra("date", day);
            finalIntent.putExtra("isFromHome", true);
            finalIntent.putExtra("md", 1);
            finalIntent.putExtra("pos", "");
            ViewUtils.startMainActivity(context, finalIntent);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the same listener object added on attach.
        ApplicationManager.getInstance().removeMonthListener(refreshListener);
    }

    /**
     * 节日数组的打开详情点击事件
     */
    public class FestivalArrayClickListener implements View.OnClickListener {
        /**
         * The full festival array, shown in the list dialog, of which the row may display only
         * three.
         */
        JSONArray festivalArray;

        public FestivalArrayClickListener(JSONArray festivalArray) {
            this.festivalArray = festivalArray;
        }

        /**
         * A blank term opens the festival detail activity with dataId and the displayed date.
         * Otherwise the click is logged and a web page for the term name opens.
         */
        private void openFestivalDetail(int dataId, String jieqi) {
            if (StringUtils.isBlank(jieqi)) {
                Intent mIntent = new Intent(context, FestivalDetailWebActivity.class);
                mIntent.putExtra("year", year);
                mIntent.putExtra("month", month);
                mIntent.putExtra("date", day);
                mIntent.putExtra("dataId", dataId);
                context.startActivity(mIntent);
            } else {
                AdEventLogger.logEvent("click", -9999, 88);
                String url = "http://content.example/phenology.html?name=" + jieqi;
                WebViewActivity.openWebView(context, url, false);
            }
        }

        @Override
        public void onClick(View v) {
            // The dialog and its callback are shared by every listener of this card. The callback
            // passes the dialog's reported index and item as dataId and term, and only the item
            // list changes per click.
            if (festivalListDialog == null) {
                festivalListDialog = new JsonOptionDialog(context);
                festivalListDialog.setCallback((index, item) -> {
                    openFestivalDetail(index, item);
                });
            }
            festivalListDialog.setItems(festivalArray);
            festivalListDialog.show();
        }
    }

    /**
     * Opens one festival entry. The tag supplies the id and the entry's "jieQi" field chooses
     * between the detail activity and the term web page.
     */
    private class FestivalItemClickListener implements View.OnClickListener {
        private final JSONObject festivalItem;

        public FestivalItemClickListener(JSONObject festivalItem) {
            this.festivalItem = festivalItem;
        }

        @Override
        public void onClick(View v) {
            // Both places that attach this listener first set the view's tag to the entry's id, so
            // untagged views do nothing.
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                int mDataId = (Integer) v.getTag();
                String jieqi = festivalItem.optString("jieQi", "");
                if (StringUtils.isBlank(jieqi)) {
                    Intent intent = new Intent(context, FestivalDetailWebActivity.class);
                    intent.putExtra("year", year);
                    intent.putExtra("month", month);
                    intent.putExtra("date", day);
                    intent.putExtra("dataId", mDataId);
                    context.startActivity(intent);
                } else {
                    AdEventLogger.logEvent("click", -9999, 88);
                    String url = "http://content.example/phenology.html?name=" + jieqi;
                    WebViewActivity.openWebView(context, url, false);
                }
            }
        }
    }

    /**
     * Switching modes re-renders the stored data in the new layout.
     */
    public void setCalendarMode(int calendarMode) {
        this.calendarMode = calendarMode;
        if (data != null) setData(data);
    }

    /**
     * Refreshes only the yi/ji labels of the luck panel, and only after data has been set once.
     */
    public void setCurrentYiFilter(String yi) {
        yiFilter = yi;
        if (data != null) refreshYiJi();
    }

    /**
     * Stores the ad beans only; initView must follow before the card shows anything.
     */
    public LifeTimeLineAlmanacWeatherCard(Context context, AdDexBean adInfo, AdDexBean vipAdInfo) {
        super(context);
        this.adInfo = adInfo;
        this.vipAdInfo = vipAdInfo;
    }

    /**
     * Entry point for rendering. It cancels any pending history request, stores the JSON for later
     * replays and dispatches on calendarMode. The instance lock serializes calls on this card.
     */
    public synchronized void setData(JSONObject jsonObject) {
        try {
            if (weatherManager != null) {
                weatherManager.cancelHistoryRequest();
            }
            this.data = jsonObject;
            if (calendarMode == 1) {
                setTraditionData(jsonObject);
            } else if (calendarMode == 2) {
                setWeatherData(jsonObject);
            } else if (calendarMode == 3) {
                setAlmanacData(jsonObject);
            } else if (calendarMode == 4) {
                setLuckData(jsonObject);
            } else if (calendarMode == 5) {
                setMoonData(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setVisibility(GONE);
        }
    }
}

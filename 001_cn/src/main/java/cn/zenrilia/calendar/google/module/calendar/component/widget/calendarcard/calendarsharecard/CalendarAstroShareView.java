/*
 * Renders a horoscope share card from a CalendarCardBean whose data is a CalendarCardStarBean.
 * setBindData either shows that bean at once through setViewData or, when the sign index parsed
 * from settings differs from the bean's position, calls requestHoroscope to fetch that sign again.
 * requestHoroscope runs loadHoroscope on an RxJava io thread and delivers the parsed bean on the
 * main thread to setViewData, which fills the bound views. A position in starSignNames is the
 * shared sign index: it picks the request's sign, the icon and the date range shown. The
 * constructor must inflate and bind the views before any data call, since every later step writes
 * to the injected fields.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardStarBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacUtils;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarAstroShareView extends LinearLayout {

    /**
     * Injected by ButterKnife.bind in the constructor through the generated binding class, which
     * is why these fields are package-private; they are null again after that binding is unbound.
     */
    @BindView(R.id.calendar_astro_img)
    ImageView mCalendarAstroImg;
    @BindView(R.id.calendar_astro_change_img)
    ImageView mCalendarAstroChangeImg;
    @BindView(R.id.calendar_astro_date)
    TextView mCalendarAstroDate;
    @BindView(R.id.calendar_astro_ys_title_txt)
    TextView mCalendarAstroYsTitleTxt;
    @BindView(R.id.calendar_astro_ys_bar)
    RatingBar mCalendarAstroYsBar;
    @BindView(R.id.calendar_astro_match_title_txt)
    TextView mCalendarAstroMatchTitleTxt;
    @BindView(R.id.calendar_astro_match_content_txt)
    TextView mCalendarAstroMatchContentTxt;
    @BindView(R.id.calendar_astro_empty_txt)
    TextView mCalendarAstroEmptyTxt;
    @BindView(R.id.calendar_astro_color_title_txt)
    TextView mCalendarAstroColorTitleTxt;
    @BindView(R.id.calendar_astro_color_txt)
    TextView mCalendarAstroColorTxt;
    @BindView(R.id.calendar_astro_num_title_txt)
    TextView mCalendarAstroNumTitleTxt;
    @BindView(R.id.calendar_astro_num_txt)
    TextView mCalendarAstroNumTxt;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.calendar_astro_love_hint_txt)
    TextView mCalendarAstroLoveHintTxt;
    @BindView(R.id.calendar_astro_type_img)
    RoundedImageView mCalendarAstroTypeImg;

    private Context mContext;
    /**
     * Localized sign names from R.array.astro_types. The lower-cased form of an entry is both the
     * "type" sent in the request and the value a returned star_sign is matched against.
     */
    private String[] starSignNames;
    /**
     * Twelve image ids in the same order as starSignNames; setViewData checks its index against
     * this length before using it.
     */
    private int[] typeImageResIds;
    /**
     * Last bean passed to setBindData; it is null until then, which getCardModuleName turns into
     * an empty string.
     */
    private CalendarCardBean boundBean;

    public CalendarAstroShareView(Context context) {
        this(context, null);
    }

    public CalendarAstroShareView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);

    }

    /**
     * Both shorter constructors end here, so inflation, table setup and binding happen once for
     * every way the view is created.
     */
    public CalendarAstroShareView(final Context context, final AttributeSet attrs, final int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        this.mContext = context;

        // The layout is inflated with attachToRoot true, so the returned rootView is this view
        // itself, now holding the inflated children.
        View rootView = LayoutInflater.from(context)

                .inflate(2131493504, this, true);

        starSignNames = mContext.getResources().getStringArray(R.array.astro_types);

        typeImageResIds = new int[]{

                2131230838,

                2131232994,

                2131231220,

                2131231071,

                2131232141,

                2131233118,

                2131232142,

                2131232568,

                2131232567,

                2131231072,

                2131230837,

                2131232487};

        // Binding has to come after inflation, because ButterKnife looks the children up by id
        // inside rootView.
        ButterKnife.bind(this, rootView);
    }

    /**
     * 加载星座数据
     */
    private void loadHoroscope(int number, Subscriber callback) {

        // Waits for the response string and hands the parsed bean to callback.onNext. It is
        // called from the observable built in requestHoroscope.
        Hashtable<String, String> params = new Hashtable<>();
        // Request-specific keys go in first; the common parameters are merged in afterwards.
        params.put("app_key", "YOUR_APP_KEY");
        Date date = new Date();
        // The day is the device's current date as four year digits followed by two month digits
        // and two day digits.
        params.put("day", new SimpleDateFormat("yyyyMMdd").format(date));
        // An index past the end of starSignNames returns before any request, so no bean is emitted
        // and setViewData is not called.
        if (number >= starSignNames.length) {
            return;
        }
        params.put("type", starSignNames[number].toLowerCase());
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        // The request blocks the calling thread, which is the io scheduler thread when this runs
        // through requestHoroscope.
        String result = NetworkManager.getInstance().request(ApiUrls.WEATHER_API + "/Ecalender/api/horoscope/info", params);

        Logger.d("result=" + result);
        JSONObject rootJson;
        try {
            // Only the "data" member is handed to the bean's own parser. If the text is not JSON,
            // the JSONException is caught below and nothing reaches the subscriber.
            rootJson = new JSONObject(result);
            String data = rootJson.optString("data");
            CalendarCardStarBean bean = new CalendarCardStarBean();
            bean.optData(data);
            callback.onNext(bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setViewData(CalendarCardStarBean bean) {
        // A missing bean or a missing horoscope_info hides the whole card rather than showing
        // empty fields.
        if (bean == null || bean.getHoroscope_info() == null) {
            setVisibility(GONE);
            return;
        }

        /**
         * 设置星座图片
         */
        int iconType = 0;
        // iconType stays 0 when star_sign matches no name, so the first sign's images and date
        // range are shown.
        String starSign = bean.getHoroscope_info().getStar_sign();
        for (int i = 0; i < starSignNames.length; i++) {
            if (StringUtils.equalsContent(starSign, starSignNames[i].toLowerCase())) {
                iconType = i;
                break;
            }
        }

        // The bound check keeps an index beyond the twelve-entry table from throwing.
        if (iconType < typeImageResIds.length) {
            mCalendarAstroTypeImg.setImageResource(typeImageResIds[iconType]);
        }

        /**
         * 日期部分
         */
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January becomes 1, the form the text and the lunar
        // conversion take.
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayGong = calendar.get(Calendar.DAY_OF_MONTH);
        StringBuilder builder = new StringBuilder();

        // The text reads year, unit, month, unit, day, unit, with each unit taken from a string
        // resource.
        builder.append(year)
                .append(mContext.getString(2131756909))
                .append(month).append(mContext.getString(2131756868))
                .append(dayGong).append(mContext.getString(2131756843));

        //星期
        String week = ReminderUtils.getWeekdayName(year, month, dayGong, true);
        //农历
        CnNongLiManager cnNongLiManager = new CnNongLiManager();
        // The lunar result is read by position: [3] feeds the cyclical year name, [6] equal to 1
        // marks a leap month, and [1] and [2] give the lunar month and day.
        long[] nongLiDate_ = cnNongLiManager.calGongliToNongli(year, month,
                dayGong);
        String ganzhiYear = cnNongLiManager.cyclicalm((int) nongLiDate_[3]) + "年";

        builder

                .append(" ").append(week)

                .append(" ").append(ganzhiYear)

                .append(" ");

        //是否是闰月
        if (nongLiDate_[6] == 1) {
            // The leap-month marker is placed in front of the lunar month and day text only when
            // flag [6] is 1.
            builder.append(mContext.getString(2131756613));
        }

        // 农历日期，如正月初一。
        builder.append(ReminderUtils.getDateRangeText(0, (int) nongLiDate_[1],
                (int) nongLiDate_[2], false, true, (int) nongLiDate_[6]));
        mTvDate.setText(builder.toString());


        /**
         * 设置星座图片、描述等信息
         */
        mCalendarAstroImg.setImageResource(AlmanacUtils.iconResIds[iconType]);
        // The rating bar gets twice the total index; for example, an index of 3 sets progress to
        // 6.
        mCalendarAstroYsBar.setProgress(bean.getHoroscope_info().getIndex_total() * 2);
        mCalendarAstroMatchContentTxt.setText(bean.getHoroscope_info().getMatch_star_sign_name());
        mCalendarAstroColorTxt.setText(bean.getHoroscope_info().getLuck_color());
        mCalendarAstroNumTxt.setText(bean.getHoroscope_info().getLuck_num());
        mCalendarAstroLoveHintTxt.setText(bean.getHoroscope_info().getIndex_desc());

        // The date range uses the same iconType as the images, so an unmatched sign shows the
        // first sign's range.
        mCalendarAstroDate.setText(ViewUtils.getAstroDateRange(iconType));

    }


    /**
     * 请求数据
     */
    public void requestHoroscope(final int id) {
        // create defers loadHoroscope until subscription. subscribeOn moves the network call off
        // the main thread, and observeOn brings the result back so setViewData touches views only
        // on the UI thread.
        Observable.<CalendarCardStarBean>create(observer -> loadHoroscope(id, observer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CalendarCardStarBean>() {
                    // Nothing to do here, since loadHoroscope only calls onNext.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so the card keeps whatever it already showed.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CalendarCardStarBean module_calendar_card_star_bean) {
                        // Each emitted bean, which can include a bean whose horoscope_info is
                        // null, goes through setViewData, and that method hides the card in the
                        // null case.
                        CalendarAstroShareView.this.setViewData(module_calendar_card_star_bean);
                    }
                });
    }

    // ------public methods -------

    public String getCardModuleName() {
        // Returns an empty string when nothing has been bound yet.
        return boundBean != null ? boundBean.module_name : "";
    }

    public void setBindData(CalendarCardBean bean) {
        boundBean = bean;
        // The cast assumes the card data is a CalendarCardStarBean; any other type throws a
        // ClassCastException.
        CalendarCardStarBean module_calendar_card_star_bean = (CalendarCardStarBean) bean.data;

        SettingsStore appSettings = SettingsStore.getInstance(mContext);
        // The stored string is parsed as an integer and used as a sign index.
        String stringCityId = appSettings.getCityName();
        int hourCityId = -1;
        if (!TextUtils.isEmpty(stringCityId)) {
            try {
                // If parsing fails, hourCityId stays -1, so the bound bean is shown unchanged.
                hourCityId = Integer.parseInt(stringCityId);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }


        /**
         * 判断是否需要更新数据
         */
        if (module_calendar_card_star_bean == null || module_calendar_card_star_bean.getHoroscope_info() == null) {
            setVisibility(GONE);
        } else {
            // A new request is made only for a non-negative index that differs from
            // getScopePosition. For example, a stored "5" against position 2 calls
            // requestHoroscope(5), while an empty setting shows the bound bean.
            if (hourCityId >= 0 && hourCityId != module_calendar_card_star_bean.getHoroscope_info().getScopePosition()) {
                //与当前不一致
                requestHoroscope(hourCityId);
            } else {
                setViewData(module_calendar_card_star_bean);
            }
        }

    }
}

/*
 * Shows a daily horoscope card for one of the star signs in the astro_types string array, and lets
 * the user pick another sign. Data arrives either through setBindData with a prefetched
 * CalendarCardStarBean, or through loadHoroscope. loadHoroscope runs fetchHoroscope's blocking
 * request on the io scheduler and hands the parsed bean to setViewData on the main thread.
 * currentIndex is shared state: setViewData sets it from the sign in the answer, loadHoroscope
 * skips a request for the sign already shown, and the picker dialog opens on it. A picked sign is
 * stored through SettingsStore and posted on the EventBus, and setBindData later reads it back to
 * reload that sign.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardStarBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.utils.ClickUtils;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.life.ui.StarSeatActivity;
import cn.zenrilia.calendar.google.card.model.CardEntry;
import cn.zenrilia.calendar.google.core.fortune.xm.model.AngleRange;
import cn.zenrilia.calendar.google.tools.astro.IconPickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarAstroCard extends ETADCardView {
    @BindView(R.id.calendar_astro_img)
    ImageView mCalendarAstroImg;
    @BindView(R.id.calendar_astro_change_img)
    ImageView mCalendarAstroChangeImg;
    @BindView(R.id.calendar_astro_ys_title_txt)
    TextView mCalendarAstroYsTitleTxt;
    @BindView(R.id.calendar_astro_ys_bar)
    RatingBar mCalendarAstroYsBar;
    @BindView(R.id.calendar_astro_match_title_txt)
    TextView mCalendarAstroMatchTitleTxt;
    @BindView(R.id.calendar_astro_match_content_txt)
    TextView mCalendarAstroMatchContentTxt;
    @BindView(R.id.calendar_astro_color_title_txt)
    TextView mCalendarAstroColorTitleTxt;
    @BindView(R.id.calendar_astro_color_txt)
    TextView mCalendarAstroColorTxt;
    @BindView(R.id.calendar_astro_num_title_txt)
    TextView mCalendarAstroNumTitleTxt;
    @BindView(R.id.calendar_astro_num_txt)
    TextView mCalendarAstroNumTxt;
    @BindView(R.id.calendar_astro_love_hint_txt)
    TextView mCalendarAstroLoveHintTxt;
    @BindView(R.id.calendar_astro_type_img)
    ImageView mCalendarAstroTypeImg;
    @BindView(R.id.calendar_astro_date_txt)
    TextView mCalendarAstroDateTxt;
    @BindView(R.id.id_layout_about_user_introduce)
    ConstraintLayout lifeAlmanacLayout;
    @BindView(2131297006)
    TextView mCalendarAstroTitleTv;
    /**
     * Last bean with horoscope info passed to setViewData; getCalendarCardStarBean returns it.
     */
    private CalendarCardStarBean starBean;
    /**
     * Icon ids and picture ids in the same order as starSigns, so one index picks the sign name,
     * its type icon and its picture; each array holds 12 entries.
     */
    private int[] typeIconRes;
    private int[] starImageRes;
    private String[] starSigns;
    private Context hostContext;
    /**
     * Position of the shown sign in starSigns; it is also 0 when the answer's sign matches no
     * entry.
     */
    private int currentIndex;
    /**
     * Card data from the list; each fetched bean replaces its data field, and its module_type goes
     * into tracking and share events.
     */
    CalendarCardBean cardBean;

    public CalendarAstroCard(Context mContext) {
        this(mContext, null);
    }

    public CalendarAstroCard(Context mContext, AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public CalendarAstroCard(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        // The layout is attached to this view, so ButterKnife binds against the inflated children.
        View rootView = LayoutInflater.from(mContext).inflate(2131493503, this, true);
        ButterKnife.bind(this, rootView);
        // Must be set before initResources, which reads the string array through it.
        hostContext = mContext;
        initResources();
    }

    private void initResources() {
        onPrepare();
        starSigns = hostContext.getResources().getStringArray(R.array.astro_types);
        typeIconRes = new int[]{
                2131231477,
                2131231486,
                2131231480,
                2131231478,
                2131231481,
                2131231487,
                2131231482,
                2131231485,
                2131231484,
                2131231479,
                2131231476,

                2131231483};
        starImageRes = new int[]{
                2131231489,
                2131231498,
                2131231492,
                2131231490,
                2131231493,
                2131231499,
                2131231494,
                2131231497,
                2131231496,
                2131231491,
                2131231488,
                2131231495,};
        ClickUtils.setClickEffect(this, hostContext);

    }

    /**
     * Called by the picker dialog with the chosen position. The position is saved as a string
     * through setCityName, which setBindData parses back with Integer.parseInt, and an AngleRange
     * carrying it is posted; nothing is fetched here.
     */
    private void onSignChanged(int signPosition) {
        SettingsStore.getInstance(hostContext).setCityName(String.valueOf(signPosition));
        EventBus.getDefault()
                .post(new AngleRange(signPosition, 1));
    }

    /**
     * Runs on the io thread from loadHoroscope and blocks on the network request. Sends today's
     * date as yyyyMMdd and the lowercased sign name at signPosition, parses the response's data
     * field into a new bean and emits it. A position at or past the end of starSigns, or a
     * JSONException, returns without emitting anything.
     */
    private void fetchHoroscope(int signPosition, Subscriber<? super CalendarCardStarBean> subscriber) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("app_key", "YOUR_APP_KEY");
        Date date = new Date();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        final String day = sdf.format(date);
        params.put("day", day);
        if (signPosition >= starSigns.length) return;
        params.put("type", starSigns[signPosition].toLowerCase());
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        String result = NetworkManager.getInstance()
                .request(ApiUrls.WEATHER_API +
                                "/Ecalender/api/horoscope/info",
                        params);
        Logger.d("result=" + result);
        try {
            JSONObject json = new JSONObject(result);
            String data = json.optString("data");
            CalendarCardStarBean starBean = new CalendarCardStarBean();
            starBean.optData(data);
            subscriber.onNext(starBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the card view, with the module_type as task when a cardBean is bound and without
     * extra info otherwise.
     */
    private void trackView() {
        JSONObject args = getArgs();
        if (args != null) {
            setCardInfo(-1L, 88, 0, args.toString());
        } else {
            setContentInfo(-1L, 88, 0);
        }
    }

    /**
     * Returns null when no cardBean is bound; a failed put leaves an empty object rather than
     * null.
     */
    private JSONObject getArgs() {
        JSONObject object = null;
        if (cardBean != null) {
            object = new JSONObject();
            try {
                object.put("task", cardBean.module_type);
            } catch (JSONException e) {
            }
        }
        return object;
    }

    /**
     * Shows the card only when the bean has horoscope info, and hides the whole card otherwise.
     */
    private void setViewData(CalendarCardStarBean starBean) {
        if (starBean != null && starBean.getHoroscope_info() != null) {
            trackView();
            this.starBean = starBean;
            setVisibility(VISIBLE);
            lifeAlmanacLayout.setVisibility(VISIBLE);
            // Reset to 0 so that an answer whose star_sign matches no lowercased entry falls back
            // to the first sign. For example, a match at entry 3 selects typeIconRes[3],
            // starImageRes[3] and the date range for 3.
            currentIndex = 0;
            String starSign = starBean.getHoroscope_info()
                    .getStar_sign();
            for (int i = 0; i < starSigns.length; i++) {
                if (StringUtils.equalsContent(starSign,
                        starSigns[i].toLowerCase())) {
                    currentIndex = i;
                    break;
                }
            }
            if (currentIndex < typeIconRes.length) {
                mCalendarAstroTypeImg.setImageResource(typeIconRes[currentIndex]);
            }
            // Overwrites the scope position that loadHoroscope's onNext set with the matched
            // index, so the stored position follows the answer's sign.
            starBean.getHoroscope_info()
                    .setScopePosition(currentIndex);
            mCalendarAstroImg.setImageResource(starImageRes[currentIndex]);
            // Progress is twice index_total, so a total of 4 gives progress 8.
            mCalendarAstroYsBar.setProgress(starBean.getHoroscope_info()
                    .getIndex_total() * 2);
            mCalendarAstroMatchContentTxt.setText(starBean.getHoroscope_info()
                    .getMatch_star_sign_name());
            mCalendarAstroColorTxt.setText(starBean.getHoroscope_info()
                    .getLuck_color());
            mCalendarAstroNumTxt.setText(starBean.getHoroscope_info()
                    .getLuck_num());
            mCalendarAstroLoveHintTxt.setText(starBean.getHoroscope_info()
                    .getIndex_desc());
            mCalendarAstroDateTxt.setText(ViewUtils.getAstroDateRange(currentIndex));
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Skips the request when signPosition is already shown; setBindData sets currentIndex to -1
     * around its call to force a reload of the same sign. The bean is built on the io scheduler
     * and applied on the main thread, and the empty onError drops failures.
     */
    public void loadHoroscope(final int signPosition) {
        if (signPosition == currentIndex) {
            return;
        }
        Observable.<CalendarCardStarBean>create(
                        subscriber -> fetchHoroscope(signPosition, subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CalendarCardStarBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CalendarCardStarBean starBean) {
                        if (starBean.getHoroscope_info() != null) {
                            starBean.getHoroscope_info()
                                    .setScopePosition(signPosition);
                        }
                        // Keeps the bound card's data current, so the cardBean posted by a share
                        // click carries the latest bean.
                        if (cardBean != null) {
                            cardBean.data = starBean;
                        }
                        setViewData(starBean);
                    }
                });
    }

    public void onPrepare() {
    }

    public CalendarCardStarBean getCalendarCardStarBean() {
        return starBean;
    }

    IconPickerDialog signDialog;

    @OnClick({R.id.calendar_astro_img, R.id.calendar_astro_change_img, R.id.life_almanac_layout,
            R.id.share_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.calendar_astro_img:
            case R.id.calendar_astro_change_img:
                // Built once, on the first click; hostContext must be an EFragmentActivity or the
                // cast throws ClassCastException.
                if (signDialog == null) {
                    signDialog = new IconPickerDialog(
                            (EFragmentActivity) hostContext,
                            this::onSignChanged);
                }
                // Set again before each show, so the dialog marks the sign now displayed.
                signDialog.setSelectedPosition(currentIndex);
                signDialog.show();
                break;
            // Logs the share with the card's task info, or with the plain horoscope label when no
            // cardBean is bound, then posts the bound cardBean, which may be null.
            case R.id.share_layout:
                JSONObject args = getArgs();
                AdEventLogger.logEventDetailed("share", -3L, 88, 0, "",
                        args == null ? "horoscope" : args.toString());    // 点击分享
                EventBus.getDefault().post(new CardEntry(4, cardBean));
                break;
            case R.id.life_almanac_layout:
                StarSeatActivity.startFromType(hostContext,
                        "日历-星座卡片");
                break;
        }
    }

    /**
     * Without card data, reloads the current sign. currentIndex is set to -1 only for the
     * loadHoroscope call, so its same-sign guard does not skip; it is restored at once because the
     * result arrives later on the main thread. With data, the bean is shown once per cardBean,
     * tracked by hasBindData.
     */
    public void setBindData(CalendarCardBean cardBean) {
        if (cardBean == null || cardBean.data == null) {
            int position = currentIndex;
            currentIndex = -1;
            loadHoroscope(position);
            currentIndex = position;
        } else {
            this.cardBean = cardBean;
            if (cardBean.data instanceof CalendarCardStarBean && !cardBean.hasBindData) {
                CalendarCardStarBean data =
                        (CalendarCardStarBean) cardBean.data;
                if (!StringUtils.isEmpty(cardBean.module_name))
                    mCalendarAstroTitleTv.setText(
                            cardBean.module_name);
                setViewData(data);
                cardBean.hasBindData = true;
                // A sign picked after the card list was asked for is the stored one, not the answer's.
                try {
                    // If the stored position equals the index setViewData just chose,
                    // loadHoroscope returns without a request. A missing or non-numeric stored
                    // value throws NumberFormatException, which keeps the answer's sign.
                    loadHoroscope(Integer.parseInt(SettingsStore.getInstance(hostContext).getCityName()));
                } catch (NumberFormatException e) {
                }
            }
        }
    }
}

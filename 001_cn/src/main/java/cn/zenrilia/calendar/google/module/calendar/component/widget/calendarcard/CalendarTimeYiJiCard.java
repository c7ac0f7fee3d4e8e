/*
 * Shows a calendar card for today's current double hour: the mTimeNonTxt title, a 吉 or 凶 badge,
 * the mTimeChoTxt line, a coloured almanac line, two value texts and a row of twelve hour cells,
 * each marked 吉 or 凶. The constructor inflates the layout, binds the fields and records today's
 * date. setBindData stores the CalendarCardBean and passes its data to bindData, which acts only
 * on an InfoBean. bindData reads the date again, gets the current double-hour index from
 * LunarHelper, fills the hour row through bindLuckyHours and splits the AlmanacHelper string into
 * four coloured parts. hasBindData stops repeat binding until reset reloads the data from
 * CardLoader.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.InfoBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.card.loader.CardLoader;
import cn.zenrilia.calendar.google.card.model.CardEntry;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.TextSpanBuilder;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.common.component.widget.PlumbTextView;
import cn.zenrilia.calendar.google.manager.LunarHelper;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacHelper;
import cn.zenrilia.calendar.google.tools.almanac.TimeJiXiongActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Like the sun and moon card, reports itself through ETADLayout's setAdInfo or setAdBase with a
 * task JSON built from the stored bean.
 */
public class CalendarTimeYiJiCard extends ETADLayout {
    /**
     * year, month and day are captured at construction and captured again at the start of each
     * bindData.
     */
    private int day;

    private int month;

    @BindView(R.id.calendar_bannaer_title_tv)
    TextView mCardTitleTv;

    @BindView(R.id.fakeTxt)
    TextView mFakeTxt;

    /**
     * Twelve cells: cell i shows entry i of calDayTimeCyclical and is selected when i equals the
     * current double-hour index, so the order of these ids sets the on-screen mapping.
     */
    @BindViews({2131297684, 2131297686, 2131297682, 2131297692, 2131297680, 2131297688, 2131297690, 2131297694, 2131297696, 2131297698, 2131297678, 2131297700})
    PlumbTextView[] mGanLuckyTxtArray;

    @BindView(R.id.tv_hl_ji_content)
    TextView mJiValueTxt;

    @BindView(R.id.mivevik_controls_text_container)
    TextView mLuckyText;

    @BindView(R.id.tv_hl_ganzhidate)
    TextView mTimeChoTxt;

    @BindView(R.id.tv_hl_nongli)
    TextView mTimeNonTxt;

    @BindView(R.id.tv_hl_yi_content)
    TextView mYiValueTxt;

    private CalendarCardBean cardBean;

    private final Context mContext;

    /**
     * Replaced by a new instance on every initCalendarDate call.
     */
    private CnNongLiManager lunarManager;

    private int year;

    public CalendarTimeYiJiCard(Context context) {
        this(context, null);
    }

    public CalendarTimeYiJiCard(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CalendarTimeYiJiCard(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mContext = context;
        // The layout is inflated and bound before initCalendarDate, which sets the typeface on
        // mTimeNonTxt.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.item_time_yiji_card, this, true));
        initCalendarDate();
    }

    // The first two characters are highlighted, the rest uses the normal text color.
    private void appendYiJiText(TextSpanBuilder textSpanBuilder, String str) {
        try {
            // Any dash becomes a space first; a string shorter than two characters makes substring
            // throw, and the catch then appends the original text with no colouring.
            String replace = str.replace("—", " ");
            textSpanBuilder.append(replace.substring(0, 2));
            textSpanBuilder.setForegroundColor(ContextCompat.getColor(this.mContext, R.color.CO26));
            textSpanBuilder.append(replace.substring(2));
            textSpanBuilder.setForegroundColor(ContextCompat.getColor(this.mContext, R.color.CO20));
        } catch (Exception unused) {
            textSpanBuilder.append(str);
        }
    }

    private void initCalendarDate() {
        this.mTimeNonTxt.setTypeface(FontProvider.getIconFont(this.mContext));
        this.lunarManager = new CnNongLiManager();
        Calendar instance = Calendar.getInstance();
        this.year = instance.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March gives 2 and is stored as 3, the 1-based month
        // later passed to calDayTimeCyclical.
        this.month = instance.get(Calendar.MONTH) + 1;
        this.day = instance.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * shichenIndex is the current double-hour index. Fewer than twelve cyclical entries hides
     * every cell.
     */
    private void bindLuckyHours(int shichenIndex, int year, int month, int day) {
        ArrayList<int[]> calDayTimeCyclical = this.lunarManager.calDayTimeCyclical(year, month, day);
        // A null context or a list shorter than twelve hides the whole row instead of filling it
        // partly; from twelve up, get(i) stays in range for every cell.
        if (calDayTimeCyclical.size() < 12 || this.mContext == null) {
            setGanLuckyVisible(false);
            return;
        }
        setGanLuckyVisible(true);
        int i = 0;
        while (true) {
            PlumbTextView[] plumbTextViewArr = this.mGanLuckyTxtArray;
            if (i >= plumbTextViewArr.length) {
                return;
            }
            // Example: with shichenIndex 3, cell 3 is coloured CO14 and marked selected, and every
            // other cell gets CO20.
            int color = ContextCompat.getColor(this.mContext, shichenIndex == i ? R.color.CO14 : R.color.CO20);
            int[] iArr = calDayTimeCyclical.get(i);
            // Only the first two characters of the cyclical name are kept; a shorter name leaves
            // just the luck mark.
            StringBuilder sb = new StringBuilder(this.lunarManager.cyclicalm(iArr[0]));
            StringBuilder sb2 = new StringBuilder();
            if (sb.length() > 1) {
                sb2.append(sb.charAt(0));
                sb2.append(sb.charAt(1));
            }
            // iArr[1] equal to 1 gives 吉, and any other value gives 凶.
            sb2.append(iArr[1] == 1 ? "吉" : "凶");
            plumbTextViewArr[i].setItemSelected(shichenIndex == i);
            this.mGanLuckyTxtArray[i].setTextColor(color);
            this.mGanLuckyTxtArray[i].setText(sb2);
            i++;
        }
    }

    private void sendTaskRequest() {
        JSONObject args = getArgs();
        if (args != null) {
            setAdInfo(-1L, 88, 0, args.toString());
        } else {
            setAdBase(-1L, 88, 0);
        }
    }

    /**
     * Returns null when no bean is stored or the put fails, and callers then fall back to the
     * forms without JSON.
     */
    private JSONObject getArgs() {
        JSONObject jSONObject = null;
        try {
            if (this.cardBean != null) {
                jSONObject = new JSONObject();
                jSONObject.put("task", this.cardBean.module_type);
            }
        } catch (JSONException unused) {
        }
        return jSONObject;
    }

    private void setGanLuckyVisible(boolean visible) {
        for (PlumbTextView plumbTextView : this.mGanLuckyTxtArray) {
            plumbTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing unless obj is an InfoBean, and unlike setBindData it has no hasBindData check
     * of its own.
     */
    public void bindData(Object obj) {
        if (this.mContext != null && (obj instanceof InfoBean)) {
            InfoBean infoBean = (InfoBean) obj;
            sendTaskRequest();
            // Reading the date again lets a card bound after midnight use the new day.
            initCalendarDate();
            int currentShichenIndex = LunarHelper.currentShichenIndex();
            bindLuckyHours(currentShichenIndex, this.year, this.month, this.day);
            this.mTimeNonTxt.setText(infoBean.title);
            this.mLuckyText.setText(infoBean.level == 1 ? "吉" : "凶");
            this.mLuckyText.setBackgroundResource(infoBean.level == 1 ? R.drawable.corners_time_lucky_bg : R.drawable.corners_time_bad_bg);
            this.mTimeChoTxt.setText(infoBean.content + " " + infoBean.subtitle);
            // Uses the first value of the current double hour's entry; the returned string must
            // hold at least four '&'-separated parts, since split[1] to split[3] are read without
            // a length check.
            String[] split = AlmanacHelper.getInstance().getJiShen(this.lunarManager.calDayTimeCyclical(this.year, this.month, this.day).get(currentShichenIndex)[0]).split("&");
            TextSpanBuilder textSpanBuilder = new TextSpanBuilder();
            appendYiJiText(textSpanBuilder, split[0]);
            textSpanBuilder.append("   ");
            appendYiJiText(textSpanBuilder, split[1]);
            textSpanBuilder.append("   ");
            appendYiJiText(textSpanBuilder, split[2]);
            textSpanBuilder.append("   ");
            appendYiJiText(textSpanBuilder, split[3]);
            this.mFakeTxt.setText(textSpanBuilder.build());
            // mYiValueTxt and mJiValueTxt take the InfoBean's imageUrl and linkUrl fields.
            this.mYiValueTxt.setText(infoBean.imageUrl);
            this.mJiValueTxt.setText(infoBean.linkUrl);
        }
    }

    public void refresh() {
    }

    /**
     * Clearing hasBindData before reloading from CardLoader.loadAlmanacCard is what lets
     * setBindData bind again; without a bean nothing happens.
     */
    public void reset() {
        CalendarCardBean calendarCardBean = this.cardBean;
        if (calendarCardBean != null) {
            calendarCardBean.hasBindData = false;
            calendarCardBean.data = CardLoader.loadAlmanacCard();
            setBindData(this.cardBean);
        }
    }

    @OnClick({R.id.btn_banner_more, R.id.btn_hl_more})
    public void onViewClicked(View view) {
        if (this.mContext == null) {
            return;
        }
        int id = view.getId();
        // The share button shares the card; the other id logs a click and opens
        // TimeJiXiongActivity.
        if (id != R.id.btn_hl_more) {
            if (id == R.id.btn_banner_more) {
                JSONObject args = getArgs();
                // Without a bean, the detail falls back to a fixed string instead of JSON, and the
                // post below still sends the null bean.
                AdEventLogger.logEventDetailed("share", -3L, 88, 0, "", args == null ? "should" : args.toString());
                EventBus.getDefault().post(new CardEntry(3, this.cardBean));
            }
            return;
        }
        // The click is logged before the activity starts, and the three extras it receives are all
        // 0.
        AdEventLogger.logEventDetailed("click", -101L, 88, 0, "", "");
        Intent intent = new Intent(this.mContext, TimeJiXiongActivity.class);
        intent.putExtra("year", 0);
        intent.putExtra("month", 0);
        intent.putExtra("date", 0);
        this.mContext.startActivity(intent);
    }

    public void setBindData(CalendarCardBean calendarCardBean) {
        // A null bean, or one that is already bound, is ignored.
        if (calendarCardBean != null && !calendarCardBean.hasBindData) {
            // Stored before bindData so that the report inside bindData carries the task JSON.
            this.cardBean = calendarCardBean;
            bindData(calendarCardBean.data);
            if (!StringUtils.isBlank(calendarCardBean.module_name)) {
                this.mCardTitleTv.setText(calendarCardBean.module_name);
            }
            // Set even when the data was not an InfoBean and bindData did nothing.
            calendarCardBean.hasBindData = true;
        }
    }
}

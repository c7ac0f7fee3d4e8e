/*
 * Shows a today-in-history card. setBindData takes a CalendarCardBean whose data is a
 * CalendarCardHistoryBean and sets the title, link text and actionUrl. populateHistory then builds
 * one row per history entry, each with a connector above and below, plus a thin separator between
 * rows, and it hides the whole card when there are no entries. A click on the parent container,
 * wired by the generated binding, logs the click and opens actionUrl through ViewUtils.handleUrl,
 * falling back to WebViewActivity.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import app.support.DateUtils;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardHistoryBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.common.utils.ClickUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史上的今天
 */
public class CalendarHistoryTodayCard extends ETADCardView {

    @BindView(R.id.calendar_history_today_date)
    TextView calendarHistoryTodayDate;

    @BindView(R.id.calendar_history_today_more_txt)
    TextView calendarHistoryTodayMoreTxt;

    @BindView(R.id.calendar_history_item_parent)
    LinearLayout mCalendarHistoryItemParent;

    @BindView(2131297021)
    ConstraintLayout mCalendarHistoryTodayParent;
    @BindView(R.id.calendar_history_today_title_txt)
    TextView calendarHistoryTodayTitleTxt;

    private Context mContext;
    private CalendarCardBean cardBean;

    /**
     * Link opened on click; setBindData sets it from the bean, and a blank value makes clicks do
     * nothing.
     */
    String actionUrl;

    public CalendarHistoryTodayCard(@NonNull Context context) {
        this(context, null);
    }

    public CalendarHistoryTodayCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarHistoryTodayCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_calendar_history_today, this, true);
        ButterKnife.bind(this, inflate);
        mContext = context;
        // Click feedback is applied to the whole card view.
        ClickUtils.setClickEffect(this, context);
        refresh();
    }

    /**
     * Hides the card when the context is missing, the bean is null or its content list is null or
     * empty, so an empty card is never shown.
     */
    private void populateHistory(CalendarCardHistoryBean calendarCardHistoryBean) {
        if (mContext == null || calendarCardHistoryBean == null || calendarCardHistoryBean.getContents() == null || calendarCardHistoryBean.getContents().size() == 0) {
            this.setVisibility(GONE);
            return;
        }
        reportShow();
        this.setVisibility(VISIBLE);
        mCalendarHistoryTodayParent.setVisibility(VISIBLE);
        calendarHistoryTodayDate.setText(DateUtils.formatMonthDayChinese(calendarCardHistoryBean.getDate()));
        mCalendarHistoryItemParent.removeAllViews();
        for (int i = 0; i < calendarCardHistoryBean.getContents().size(); i++) {
            CalendarCardHistoryBean.ContentsBean contents = calendarCardHistoryBean.getContents().get(i);
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_history_today, null);
            TextView tvCalendarHistoryTodayTime = inflate.findViewById(R.id.tv_calendar_history_today_time);
            TextView tvCalendarHistoryTodayCont = inflate.findViewById(R.id.tv_calendar_history_today_cont);
            View viewTop = inflate.findViewById(R.id.view_top);
            View viewBot = inflate.findViewById(R.id.view_bot);

            tvCalendarHistoryTodayTime.setText(contents.getDate());
            tvCalendarHistoryTodayCont.setText(contents.getContent());
            mCalendarHistoryItemParent.addView(inflate);

            // size is the last index. With three entries it is 2: entry 0 hides its top connector,
            // entry 2 its bottom one, entry 1 shows both, and separators follow entries 0 and 1,
            // giving five children. With one entry, size is 0, both connectors are hidden and no
            // separator is added.
            int size = calendarCardHistoryBean.getContents().size() - 1;

            viewTop.setVisibility(i == 0 ? GONE : VISIBLE);
            viewBot.setVisibility(i == size || size == 0 ? GONE : VISIBLE);
            // separator line between consecutive entries
            if (i < size) {
                View view = new View(mContext);
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLine));
                // The separator is 1dp wide and 10dp tall, offset from the left by a dimension
                // resource.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dip2px(mContext, 1), ViewUtils.dip2px(mContext, 10));
                layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.calendar_astro_tv_date_three);
                view.setLayoutParams(layoutParams);
                mCalendarHistoryItemParent.addView(view);
            }
        }

    }


    /**
     * Reports the card as shown with {"task": module_type} when a bean is bound, otherwise with
     * only the base values.
     */
    private void reportShow() {
        JSONObject jsonObject = null;
        try {
            if (cardBean != null) {
                jsonObject = new JSONObject();
                jsonObject.put("task", cardBean.module_type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            this.setCardInfo(-1L, 88, 0, jsonObject.toString());
        } else {
            this.setContentInfo(-1L, 88, 0);
        }
    }

    public void refresh() {
    }

    @OnClick
    public void onViewClicked() {
        if (StringUtils.isBlank(actionUrl) || mContext == null)
            return;
        AdEventLogger.logEventDetailed("click", -110L, 88, 0, "", "");

        // A URL that handleUrl does not accept is opened in WebViewActivity under the "webUrl"
        // extra.
        if (!ViewUtils.handleUrl(mContext, actionUrl)) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("webUrl", actionUrl);
            mContext.startActivity(intent);
        }
    }

    /**
     * Draws only while the bean's hasBindData is false. Data of any other type leaves the flag
     * false and the views unchanged, although the bean is still stored for reportShow.
     */
    public void setBindData(CalendarCardBean cardBean) {
        if (cardBean == null) {
            return;
        }
        if (!cardBean.hasBindData) {
            this.cardBean = cardBean;
            Object data = cardBean.data;
            if (data instanceof CalendarCardHistoryBean) {
                CalendarCardHistoryBean calendarCardHistoryBean = (CalendarCardHistoryBean) data;
                actionUrl = cardBean.action_url;
                // The title and link text keep the layout's text when the bean's values are blank.
                if (!StringUtils.isBlank(cardBean.module_name)) calendarHistoryTodayTitleTxt.setText(cardBean.module_name);
                if (!StringUtils.isBlank(cardBean.action_name)) calendarHistoryTodayMoreTxt.setText(cardBean.action_name);
                populateHistory(calendarCardHistoryBean);
                cardBean.hasBindData=true;
            }
        }

    }
}

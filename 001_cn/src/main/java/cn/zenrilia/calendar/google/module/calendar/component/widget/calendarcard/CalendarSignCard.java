/*
 * Shows a fortune slip card: four lines of slip text, a subtitle and a slip-name label, plus a
 * module title and action text taken from the card bean. setBindData stores the bean and binds its
 * FortuneSlip once, while onSignEvent binds a slip that arrives in an ArticleHolder. setViewData
 * splits the slip content into lines and shows the card, or hides it when the content does not
 * split into exactly four parts. hideCard saves the layout size and top margin so that showCard
 * can restore them. Taps on the more text or the slip body open WongTaiSinActivity with different
 * fromType values and log different click events.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.FortuneSlip;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.data.holder.ArticleHolder;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.wongtaisin.WongTaiSinActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarSignCard extends ETADLayout {

    //region ####View区
    @BindView(R.id.calendar_news_title_tv)
    TextView calendarNewsTitleTv;
    @BindView(R.id.calendar_more_tv)
    TextView calendarMoreTv;
    @BindView(R.id.cl_sign_parent)
    ConstraintLayout clSignParent;
    @BindView(R.id.tv_qianci_1)
    TextView tvQianci1;
    @BindView(R.id.tv_qianci_2)
    TextView tvQianci2;
    @BindView(R.id.tv_qianci_3)
    TextView tvQianci3;
    @BindView(R.id.tv_qianci_4)
    TextView tvQianci4;
    @BindView(R.id.tv_qianci_5)
    TextView tvQianci5;
    @BindView(R.id.tv_sign_type)
    TextView tvSignType;
    //endregion


    //region #### 变量区
    private Context context;
    /**
     * Last bean passed to setBindData; its module_type becomes the "task" field of the ad info.
     */
    CalendarCardBean cardBean;
    /**
     * True while the card is collapsed; it stops a second hideCard from overwriting the saved size
     * with the collapsed zero values.
     */
    private boolean cardHidden;
    private int shownWidth;
    private int shownHeight;
    private int shownTopMargin;
    //endregion


    public CalendarSignCard(Context context) {
        this(context, null);
    }

    public CalendarSignCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarSignCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(2131493516, this, true);
        ButterKnife.bind(this, view);
        refreshColors();
    }


    /**
     * Saves the visible size only on the first hide: for example, params of 300x200 with a margin
     * of 16 are saved and then set to MATCH_PARENT, 0 and 0, and repeated hides keep 300x200 for
     * showCard. The cast requires clSignParent to sit in a RelativeLayout.
     */
    private void hideCard() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clSignParent.getLayoutParams();
        if (!cardHidden) {
            shownWidth = params.width;
            shownHeight = params.height;
            shownTopMargin = params.topMargin;
            cardHidden = true;
        }
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = 0;
        params.topMargin = 0;
        clSignParent.setLayoutParams(params);
        setVisibility(GONE);
    }

    /**
     * Does nothing unless hideCard ran earlier, so a card that was never hidden keeps its layout.
     */
    private void showCard() {
        if (cardHidden) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clSignParent.getLayoutParams();
            params.width = shownWidth;
            params.height = shownHeight;
            params.topMargin = shownTopMargin;
            clSignParent.setLayoutParams(params);
            setVisibility(VISIBLE);
            cardHidden = false;
        }
    }

    /**
     * Sets ad info on this layout: with a bean, the extra JSON is {"task": module_type}; without
     * one, only the base values are set.
     */
    private void requestSignData() {
        JSONObject extraData = null;
        try {
            if (cardBean != null) {
                extraData = new JSONObject();
                extraData.put("task", cardBean.module_type);
            }
            if (extraData != null) {
                setAdInfo(-1L, 88, 0, extraData.toString());
            } else {
                setAdBase(-1L, 88, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void setViewData(FortuneSlip sign) {
        // Null or blank content returns without touching the views; requestSignData runs before
        // the four-part check, so ad info is set even when the card then hides.
        if (sign != null && !StringUtils.isBlank(sign.content)) {
            requestSignData();
            // Full stops are removed before splitting on the enumeration comma, and the result is
            // written back into the slip, so its stored content loses them too.
            sign.content = sign.content.replaceAll("。", "");
            String[] contentStrs = sign.content.split("、");
            // The label is the slip name followed by 签, framed by bracket characters.
            String tvSignTypeStr = "︻" + sign.slipName + "签︼";
            // Parts are shown in reverse order: the first part goes to tvQianci4 and the last to
            // tvQianci1.
            if (contentStrs.length == 4) {
                tvQianci4.setText(contentStrs[0]);
                tvQianci3.setText(contentStrs[1]);
                tvQianci2.setText(contentStrs[2]);
                tvQianci1.setText(contentStrs[3]);
                tvQianci5.setText(sign.subtitle);
                tvSignType.setText(tvSignTypeStr);
                showCard();
            } else { // 数据有问题隐藏签文卡片
                hideCard();
            }
        }
    }

    public void refreshColors() {
        tvSignType.setTextColor(StoragePaths.primaryColor);
    }

    /**
     * Binds a slip delivered in an ArticleHolder; unlike setBindData it does not check
     * hasBindData, so every event rebinds; a null holder or null slip does nothing.
     */
    public void onSignEvent(ArticleHolder holder) {
        if (holder != null) {
            FortuneSlip slip = holder.bean;
            if (slip != null) {
                setViewData(slip);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @OnClick({R.id.calendar_more_tv, R.id.cl_sign_par_content})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            // The more text opens the activity with fromType -1 and logs event -113; the slip body
            // uses fromType 0 and event -114.
            case R.id.calendar_more_tv:
                intent = new Intent(context, WongTaiSinActivity.class);
                intent.putExtra("fromType", -1);
                context.startActivity(intent);
                AdEventLogger.logEventDetailed("click", -113L, 88, 0, "", "");
                break;
            case R.id.cl_sign_par_content:
                intent = new Intent(context, WongTaiSinActivity.class);
                intent.putExtra("fromType", 0);
                context.startActivity(intent);
                AdEventLogger.logEventDetailed("click", -114L, 88, 0, "", "");
                break;
            default:
                break;
        }
    }

    /**
     * A null bean or null payload hides the card. Title and action text change only when
     * non-blank, otherwise the current text stays. A FortuneSlip payload is bound only the first
     * time for each bean, tracked by hasBindData on the bean, so passing the same bean again
     * leaves the views as they are; any other payload type hides the card.
     */
    public void setBindData(CalendarCardBean data) {
        if (data == null || data.data == null) {
            hideCard();
            return;
        }
        cardBean = data;
        if (!StringUtils.isBlank(data.module_name)) {
            calendarNewsTitleTv.setText(data.module_name);
        }
        if (!StringUtils.isBlank(data.action_name)) {
            calendarMoreTv.setText(data.action_name);
        }
        if (data.data instanceof FortuneSlip) {
            FortuneSlip sign = (FortuneSlip) data.data;
            if (!data.hasBindData) {
                setViewData(sign);
                data.hasBindData = true;
            }
        } else {
            hideCard();
        }
    }

}

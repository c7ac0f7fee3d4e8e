/*
 * Shows a card of up to four reminder rows built from a list of EcalendarNoticeLightBean items,
 * and hides itself when there is nothing to show. The constructor inflates the layout into this
 * view and binds the annotated fields through ButterKnife. setBindData then fills the header texts
 * and hands the bean's data to setViewData, which either collapses the card or expands it and
 * fills one row per list item. A click on a row opens that item's detail through
 * CalendarItemActions, and the header action view opens UGCDataListActivity; both clicks log an
 * event through AdEventLogger. A CalendarCardBean is bound at most once, because setBindData marks
 * it and skips it afterwards.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import app.support.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;

import java.util.ArrayList;

/**
 * The view fields below stay null until the constructor's ButterKnife bind call fills them, and
 * the binding's unbind sets them back to null.
 */
public class CalendarDataRemindCard extends ETADLayout {


    /**
     * Header action view: its text comes from action_name, and a click on the calendar_more_tv id
     * runs onViewClicked.
     */
    @BindView(R.id.btn_hl_topic_more)
    TextView mCalendarMoreTv;
    /**
     * Header title, replaced by module_name when that is not blank.
     */
    @BindView(2131297015)
    TextView mCalendarDataRemindTitleTv;

    /**
     * Row one views: two leading text views, the title, a detail line, the countdown text and the
     * row container, which setViewData shows or hides as one unit.
     */
    @BindView(2131301156)
    TextView mTvDateOne;
    @BindView(R.id.tv_month_one)
    TextView mTvMonthOne;
    @BindView(R.id.tv_name_one)
    TextView mTvNameOne;
    @BindView(2131301179)
    TextView mTvDetailDateOne;
    @BindView(R.id.tv_next_time_one)
    TextView mTvNextTimeOne;
    @BindView(2131298970)
    LinearLayout mLlContentOne;

    /**
     * Row two views, with the same roles as row one, filled from the list's second item.
     */
    @BindView(2131301158)
    TextView mTvDateTwo;
    @BindView(R.id.tv_month_two)
    TextView mTvMonthTwo;
    @BindView(R.id.tv_name_two)
    TextView mTvNameTwo;
    @BindView(2131301181)
    TextView mTvDetailDateTwo;
    @BindView(R.id.tv_next_time_two)
    TextView mTvNextTimeTwo;
    @BindView(2131298973)
    LinearLayout mLlContentTwo;

    /**
     * Row three views, with the same roles as row one, filled from the list's third item.
     */
    @BindView(2131301157)
    TextView mTvDateThree;
    @BindView(R.id.tv_month_three)
    TextView mTvMonthThree;
    @BindView(R.id.tv_name_three)
    TextView mTvNameThree;
    @BindView(2131301180)
    TextView mTvDetailDateThree;
    @BindView(R.id.tv_next_time_three)
    TextView mTvNextTimeThree;
    @BindView(2131298971)
    LinearLayout mLlContentThree;

    /**
     * Row four views, with the same roles as row one, filled from the list's fourth item.
     */
    @BindView(2131301155)
    TextView mTvDateFour;
    @BindView(R.id.tv_month_four)
    TextView mTvMonthFour;
    @BindView(R.id.tv_name_four)
    TextView mTvNameFour;
    @BindView(2131301178)
    TextView mTvDetailDateFour;
    @BindView(R.id.tv_next_time_four)
    TextView mTvNextTimeFour;
    @BindView(2131298967)
    LinearLayout mLlContentFour;

    /**
     * Card body whose height collapseCard sets to 0 and expandCard sets to wrap content. Its
     * layout params must be RelativeLayout.LayoutParams, because both methods cast them to that
     * type.
     */
    @BindView(R.id.id_layout_about_user_introduce)
    ConstraintLayout mLifeAlmanacLayout;

    /**
     * Per-row flag labels, in row order one to four. Each one is rewritten on every fill, to a
     * years text, a fixed label or an empty string.
     */
    @BindView(2131301229)
    TextView mTvFlagOne;
    @BindView(2131301231)
    TextView mTvFlagTwo;
    @BindView(2131301230)
    TextView mTvFlagThree;
    @BindView(2131301228)
    TextView mTvFlagFour;
    /**
     * Context the card was built with. It is used for resources, for starting UGCDataListActivity
     * and, when it is an Activity, for opening item details.
     */
    private Context mContext;


    /**
     * Constructor for creation from code; it delegates with null attributes and a zero default
     * style.
     */
    public CalendarDataRemindCard(Context context) {
        this(context, null);
    }

    public CalendarDataRemindCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this card and ButterKnife binds
     * every annotated field from the inflated children. The fields must be bound before
     * setViewData or the click handlers use them.
     */
    public CalendarDataRemindCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(2131493507, this, true));
        mContext = context;

        initViews();

    }


    /**
     * Hides the card: the body gets zero height and the card itself goes GONE, so it takes no
     * space in its parent. setViewData calls this for data that is not a list, is empty, or starts
     * with the wrong item type.
     */
    private void collapseCard() {
        RelativeLayout.LayoutParams detailParam = (RelativeLayout.LayoutParams) mLifeAlmanacLayout.getLayoutParams();
        detailParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        detailParam.height = 0;
        mLifeAlmanacLayout.setLayoutParams(detailParam);
        this.setVisibility(GONE);
    }

    /**
     * Reverse of collapseCard: the body wraps its content again and the card becomes VISIBLE.
     * setViewData calls it before filling rows, so a card collapsed by an earlier bind appears
     * again.
     */
    private void expandCard() {
        RelativeLayout.LayoutParams detailParam = (RelativeLayout.LayoutParams) mLifeAlmanacLayout.getLayoutParams();
        detailParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        detailParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mLifeAlmanacLayout.setLayoutParams(detailParam);
        this.setVisibility(VISIBLE);
    }

    public void initViews() {

    }


    /**
     * Logs a click event, then starts UGCDataListActivity from mContext with intent_pos 5 and
     * select_all_tab true as extras.
     */
    @OnClick({R.id.calendar_more_tv})
    public void onViewClicked() {
        AdEventLogger.logEventDetailed("click", -111L, 88, 0, "", "");
        Intent intent = new Intent(mContext, UGCDataListActivity.class);
        intent.putExtra("intent_pos", 5);
        intent.putExtra("select_all_tab", true);
        mContext.startActivity(intent);
    }

    /**
     * Fills the header and rows from a card bean once. A null bean, or one already marked
     * hasBindData, returns at once, so binding the same bean again does not redo the work. The
     * mark is set only after setViewData returns.
     */
    public void setBindData(CalendarCardBean cardBean) {
        if (cardBean == null || cardBean.hasBindData) {
            return;
        }

        // A blank name leaves the current title text in place rather than clearing it; action_name
        // below follows the same rule.
        if (!StringUtils.isBlank(cardBean.module_name)) {
            mCalendarDataRemindTitleTv.setText(cardBean.module_name);
        }

        if (!StringUtils.isBlank(cardBean.action_name)) {
            mCalendarMoreTv.setText(cardBean.action_name);
        }

        setViewData(cardBean.data);

        cardBean.hasBindData = true;

    }

    /**
     * Collapses the card unless data is an ArrayList whose first item is an
     * EcalendarNoticeLightBean. Only that first item is type-checked; items at index 1 to 3 are
     * cast directly, so they must be of the same type. Item i fills row i + 1, and items past the
     * fourth are not shown. Example: a list of two beans shows rows one and two and leaves rows
     * three and four hidden.
     */
    public void setViewData(Object data) {
        if (data instanceof ArrayList) {
            ArrayList noticeLightData = ((ArrayList) data);
            //如果没有数据 不显示布局
            if (noticeLightData.isEmpty() || !(((ArrayList) data).get(0) instanceof EcalendarNoticeLightBean)) {
                collapseCard();
                return;
            }
            //显示布局
            expandCard();
            // All rows are hidden first, so rows filled by an earlier, longer list do not stay
            // visible when this list is shorter.
            mLlContentOne.setVisibility(View.GONE);
            mLlContentTwo.setVisibility(View.GONE);
            mLlContentThree.setVisibility(View.GONE);
            mLlContentFour.setVisibility(View.GONE);
            // The list is non-empty at this point, so this check always passes; it has the same
            // form as the checks for rows two to four.
            if (noticeLightData.size() >= 1) {
                EcalendarNoticeLightBean bean = (EcalendarNoticeLightBean) noticeLightData.get(0);
                //显示第一条
                mLlContentOne.setVisibility(View.VISIBLE);

                // endMinute feeds the date view. repeatType plus a suffix string feeds the month
                // view. Both go through StringUtils.padTwo.
                String endMinute = StringUtils.padTwo(bean.endMinute);
                mTvDateOne.setText(endMinute);

                int endHour = bean.repeatType;
                mTvMonthOne.setText(StringUtils.padTwo(endHour) + mContext.getString(2131756868));

                //标题
                mTvNameOne.setText(bean.title);

                // Formats the next occurrence from nextYear, nextMonth and nextDay; the last
                // argument is true only when calendarType is 1. The detail line is content and
                // this text joined by two spaces.
                String detailText = ViewUtils.formatDate(mContext, bean.nextYear, bean.nextMonth, bean.nextDay, bean.calendarType == 1);

                //描述
                mTvDetailDateOne.setText(bean.content + "  " + detailText);

                //倒数天数
                int unreadCount = bean.daysUntilNext;
                // Countdown text: 0 and 1 each show their own fixed string resource in one color.
                // Any other value uses a second color and a count with a suffix. Example:
                // daysUntilNext 5 gives "5" plus one suffix, and -3 gives "3" (through Math.abs)
                // plus another suffix.
                if (unreadCount == 0) {
                    mTvNextTimeOne.setTextColor(mContext.getResources().getColor(2131100239));
                    mTvNextTimeOne.setText(2131756967);
                } else if (unreadCount == 1) {
                    mTvNextTimeOne.setText(2131757062);
                    mTvNextTimeOne.setTextColor(mContext.getResources().getColor(2131100239));
                } else {
                    mTvNextTimeOne.setTextColor(mContext.getResources().getColor(2131099802));
                    // In this branch the value is neither 0 nor 1, so the positive test covers 2
                    // and up and the negative test covers every past value.
                    if (bean.daysUntilNext > 0) {
                        mTvNextTimeOne.setText(bean.daysUntilNext + mContext.getString(2131755484));
                    } else if (bean.daysUntilNext < 0) {
                        mTvNextTimeOne.setText(Math.abs(bean.daysUntilNext) + mContext.getString(2131756957));
                    }
                }

                // Starts empty, so when no case below applies the row's flag is cleared instead of
                // keeping text from an earlier bean.
                String flagText = "";
                int color;
                // For subCatId 1003 or 1004 with a positive startYear, the flag is
                // ViewUtils.getYearsText of the year difference. For example, startYear 1990 and
                // nextYear 2024 pass 34; the variable named color only holds that difference. A
                // startYear of 0 or less leaves the flag empty.
                if (bean.subCatId == 1003) {
                    if (bean.startYear > 0) {
                        color = bean.nextYear - bean.startYear;
                        flagText = ViewUtils.getYearsText(color, bean.subCatId);
                    }
                } else if (bean.subCatId == 1004) {
                    if (bean.startYear > 0) {
                        color = bean.nextYear - bean.startYear;
                        flagText = ViewUtils.getYearsText(color, bean.subCatId);
                    }
                } else if (bean.subCatId == 5019) {
                    // subCatId 5019 gets a fixed literal label instead of a years text.
                    flagText = "起飞";
                }

                mTvFlagOne.setText(flagText);

                // The listener captures this row's bean. A later fill replaces the listener, so
                // the row always opens the bean it currently shows.
                mLlContentOne.setOnClickListener(v -> {
                    onNoticeOneClicked(bean, v);
                });

            }

            // Row two repeats row one's steps for the list's second item, using its own views and
            // onNoticeTwoClicked.
            if (noticeLightData.size() >= 2) {
                EcalendarNoticeLightBean bean = (EcalendarNoticeLightBean) noticeLightData.get(1);
                //显示第二条
                mLlContentTwo.setVisibility(View.VISIBLE);

                String endMinute = StringUtils.padTwo(bean.endMinute);
                mTvDateTwo.setText(endMinute);

                int endHour = bean.repeatType;
                mTvMonthTwo.setText(StringUtils.padTwo(endHour) + mContext.getString(2131756868));

                //标题
                mTvNameTwo.setText(bean.title);

                String detailText = ViewUtils.formatDate(mContext, bean.nextYear, bean.nextMonth, bean.nextDay, bean.calendarType == 1);

                //描述
                mTvDetailDateTwo.setText(bean.content + "  " + detailText);

                //倒数天数
                int unreadCount = bean.daysUntilNext;
                // Same countdown rules and colors as row one.
                if (unreadCount == 0) {
                    mTvNextTimeTwo.setTextColor(mContext.getResources().getColor(2131100239));
                    mTvNextTimeTwo.setText(2131756967);
                } else if (unreadCount == 1) {
                    mTvNextTimeTwo.setTextColor(mContext.getResources().getColor(2131100239));
                    mTvNextTimeTwo.setText(2131757062);
                } else {
                    mTvNextTimeTwo.setTextColor(mContext.getResources().getColor(2131099802));
                    if (bean.daysUntilNext > 0) {
                        mTvNextTimeTwo.setText(bean.daysUntilNext + mContext.getString(2131755484));
                    } else if (bean.daysUntilNext < 0) {
                        mTvNextTimeTwo.setText(Math.abs(bean.daysUntilNext) + mContext.getString(2131756957));
                    }
                }

                String flagText = "";

                int color;
                // Same flag rules as row one, computed from this row's bean.
                if (bean.subCatId == 1003) {
                    if (bean.startYear > 0) {
                        color = bean.nextYear - bean.startYear;
                        flagText = ViewUtils.getYearsText(color, bean.subCatId);
                    }
                } else if (bean.subCatId == 1004) {
                    if (bean.startYear > 0) {
                        color = bean.nextYear - bean.startYear;
                        flagText = ViewUtils.getYearsText(color, bean.subCatId);
                    }
                } else if (bean.subCatId == 5019) {
                    flagText = "起飞";
                }

                mTvFlagTwo.setText(flagText);

                mLlContentTwo.setOnClickListener(v -> {
                    onNoticeTwoClicked(bean, v);
                });

            }

            // Row three repeats row one's steps for the list's third item, using
            // onNoticeThreeClicked.
            if (noticeLightData.size() >= 3) {
                EcalendarNoticeLightBean bean = (EcalendarNoticeLightBean) noticeLightData.get(2);
                //显示第三条
                mLlContentThree.setVisibility(View.VISIBLE);

                String endMinute = StringUtils.padTwo(bean.endMinute);
                mTvDateThree.setText(endMinute);

                int endHour = bean.repeatType;
                mTvMonthThree.setText(StringUtils.padTwo(endHour) + mContext.getString(2131756868));

                //标题
                mTvNameThree.setText(bean.title);

                String detailText = ViewUtils.formatDate(mContext, bean.nextYear, bean.nextMonth, bean.nextDay, bean.calendarType == 1);

                //描述
                mTvDetailDateThree.setText(bean.content + "  " + detailText);

                //倒数天数
                int unreadCount = bean.daysUntilNext;
                // Same countdown rules and colors as row one.
                if (unreadCount == 0) {
                    mTvNextTimeThree.setTextColor(mContext.getResources().getColor(2131100239));
                    mTvNextTimeThree.setText(2131756967);
                } else if (unreadCount == 1) {
                    mTvNextTimeThree.setTextColor(mContext.getResources().getColor(2131100239));
                    mTvNextTimeThree.setText(2131757062);
                } else {
                    mTvNextTimeThree.setTextColor(mContext.getResources().getColor(2131099802));
                    if (bean.daysUntilNext > 0) {
                        mTvNextTimeThree.setText(bean.daysUntilNext + mContext.getString(2131755484));
                    } else if (bean.daysUntilNext < 0) {
                        mTvNextTimeThree.setText(Math.abs(bean.daysUntilNext) + mContext.getString(2131756957));
                    }
                }


                String flagText = "";

                int color;
                if (bean.subCatId == 1003) {
                    if (bean.startYear > 0) {
                        color = bean.nextYear - bean.startYear;
                        flagText = ViewUtils.getYearsText(color, bean.subCatId);
                    }
                } else if (bean.subCatId == 1004) {
                    if (bean.startYear > 0) {
                        color = bean.nextYear - bean.startYear;
                        flagText = ViewUtils.getYearsText(color, bean.subCatId);
                    }
                } else if (bean.subCatId == 5019) {
                    flagText = "起飞";
                }

                mTvFlagThree.setText(flagText);

                mLlContentThree.setOnClickListener(v -> {
                    onNoticeThreeClicked(bean, v);
                });
            }

            // Row four repeats row one's steps for the list's fourth item, using
            // onNoticeFourClicked.
            if (noticeLightData.size() >= 4) {
                EcalendarNoticeLightBean bean = (EcalendarNoticeLightBean) noticeLightData.get(3);
                //显示第四条
                mLlContentFour.setVisibility(View.VISIBLE);

                String endMinute = StringUtils.padTwo(bean.endMinute);
                mTvDateFour.setText(endMinute);

                int endHour = bean.repeatType;
                mTvMonthFour.setText(StringUtils.padTwo(endHour) + mContext.getString(2131756868));

                //标题
                mTvNameFour.setText(bean.title);

                String detailText = ViewUtils.formatDate(mContext, bean.nextYear, bean.nextMonth, bean.nextDay, bean.calendarType == 1);

                //描述
                mTvDetailDateFour.setText(bean.content + "  " + detailText);

                //倒数天数
                int unreadCount = bean.daysUntilNext;
                // Same countdown rules and colors as row one.
                if (unreadCount == 0) {
                    mTvNextTimeFour.setTextColor(mContext.getResources().getColor(2131100239));
                    mTvNextTimeFour.setText(2131756967);
                } else if (unreadCount == 1) {
                    mTvNextTimeFour.setTextColor(mContext.getResources().getColor(2131100239));
                    mTvNextTimeFour.setText(2131757062);
                } else {
                    mTvNextTimeFour.setTextColor(mContext.getResources().getColor(2131099802));
                    if (bean.daysUntilNext > 0) {
                        mTvNextTimeFour.setText(bean.daysUntilNext + mContext.getString(2131755484));
                    } else if (bean.daysUntilNext < 0) {
                        mTvNextTimeFour.setText(Math.abs(bean.daysUntilNext) + mContext.getString(2131756957));
                    }
                }

                String flagText = "";

                int color;
                if (bean.subCatId == 1003) {
                    if (bean.startYear > 0) {
                        color = bean.nextYear - bean.startYear;
                        flagText = ViewUtils.getYearsText(color, bean.subCatId);
                    }
                } else if (bean.subCatId == 1004) {
                    if (bean.startYear > 0) {
                        color = bean.nextYear - bean.startYear;
                        flagText = ViewUtils.getYearsText(color, bean.subCatId);
                    }
                } else if (bean.subCatId == 5019) {
                    flagText = "起飞";
                }

                mTvFlagFour.setText(flagText);

                mLlContentFour.setOnClickListener(v -> {
                    onNoticeFourClicked(bean, v);
                });
            }
        } else {
            // Anything other than an ArrayList, null included, collapses the card.
            collapseCard();
        }
    }

    /**
     * Opens the notice's detail through a new CalendarItemActions and logs a click event, but only
     * when mContext is an Activity; with any other context a row click does nothing.
     */
    private void onNoticeOneClicked(EcalendarNoticeLightBean noticeBean, View view) {
        if (mContext != null && mContext instanceof Activity) {
            new CalendarItemActions((Activity) mContext).showDetail(noticeBean);
            AdEventLogger.logEventDetailed("click", -112L, 88, 0, "", "");
        }
    }

    /**
     * Same steps as onNoticeOneClicked, run for row two.
     */
    private void onNoticeTwoClicked(EcalendarNoticeLightBean noticeBean, View view) {
        if (mContext != null && mContext instanceof Activity) {
            new CalendarItemActions((Activity) mContext).showDetail(noticeBean);
            AdEventLogger.logEventDetailed("click", -112L, 88, 0, "", "");
        }
    }

    /**
     * Same steps as onNoticeOneClicked, run for row three.
     */
    private void onNoticeThreeClicked(EcalendarNoticeLightBean noticeBean, View view) {
        if (mContext != null && mContext instanceof Activity) {
            new CalendarItemActions((Activity) mContext).showDetail(noticeBean);
            AdEventLogger.logEventDetailed("click", -112L, 88, 0, "", "");
        }
    }

    /**
     * Same steps as onNoticeOneClicked, run for row four.
     */
    private void onNoticeFourClicked(EcalendarNoticeLightBean noticeBean, View view) {
        if (mContext != null && mContext instanceof Activity) {
            new CalendarItemActions((Activity) mContext).showDetail(noticeBean);
            AdEventLogger.logEventDetailed("click", -112L, 88, 0, "", "");
        }
    }


}

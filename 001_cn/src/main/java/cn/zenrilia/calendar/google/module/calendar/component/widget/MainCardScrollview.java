/*
 * Builds the calendar's main list of cards from a list of CalendarCardBean and keeps the card
 * views so they can be refreshed later. setMainCardData turns each bean's module_type into a
 * numeric type through getCardType. getCardView then reuses or creates the matching card view and
 * binds the bean to it, and the view is added to the inflated LinearLayout. Most card kinds keep
 * one cached instance in a field, while tools, ad and big-view ad cards are cached in maps keyed
 * by bean id or ad id. The refresh, dispatch and ad methods act only on cards or beans that an
 * earlier setMainCardData call created or stored, so calling them first does nothing.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget;

import app.support.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardAdBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.card.loader.CardLoader;
import cn.zenrilia.calendar.google.card.model.CardLabel;
import cn.zenrilia.calendar.google.data.holder.ArticleHolder;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarActivityRemindCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarAdCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarAstroCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarBigAdCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarDataRemindCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarEditCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarFestivalCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarHistoryTodayCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarNewsCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarQuestionCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarSignCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarSunMoonCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarTimeYiJiCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarToolsCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarTopicCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarTrafficLimitCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarWeatherTrendCard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 承载日历主卡片列表的滚动视图
 */
public class MainCardScrollview extends NestedScrollView {

    /**
     * Filled by ButterKnife.bind in the constructor; every card view built by setMainCardData is
     * added to or removed from this container.
     */
    @BindView(R.id.main_card_layout)
    LinearLayout mMainCardLayout;

    /**
     * The list last passed to setMainCardData, held by reference; clearAdData and
     * refreshDateReminder change the beans inside it in place.
     */
    private List<CalendarCardBean> cardBeans = new ArrayList<>();

    /**
     * Tools cards keyed by String.valueOf(cardBean.id), so beans that share an id reuse one view.
     */
    private ConcurrentHashMap<String, CalendarToolsCard> toolsCards = new ConcurrentHashMap<>();
    /**
     * Normal ad cards keyed by the ad's id as a string; entries are only added here, so a card
     * stays cached after its ad leaves the list.
     */
    private ConcurrentHashMap<String, CalendarAdCard> adCards = new ConcurrentHashMap<>();
    /**
     * Big-view ad cards, keyed the same way as adCards.
     */
    private ConcurrentHashMap<String, CalendarBigAdCard> bigAdCards = new ConcurrentHashMap<>();

    /**
     * Each single-instance card field below stays null until the first bean of its type reaches
     * getCardView, and is then reused for every later bean of that type.
     */
    private CalendarEditCard editCard;
    private Context context;
    private CalendarSunMoonCard sunMoonCard;
    private CalendarHistoryTodayCard historyTodayCard;
    private CalendarFestivalCard festivalCard;
    private CalendarTimeYiJiCard timeYiJiCard;
    private CalendarTrafficLimitCard trafficLimitCard;
    /**
     * Public, so code outside this class can read it; it stays null until a "horoscope" bean has
     * been bound.
     */
    public CalendarAstroCard astroCard;
    private CalendarSignCard signCard;
    private CalendarNewsCard newsCard;
    private CalendarTopicCard topicCard;
    private CalendarActivityRemindCard activityRemindCard;
    private CalendarWeatherTrendCard weatherTrendCard;
    private CalendarDataRemindCard dataRemindCard;
    private CalendarQuestionCard questionCard;

    /**
     * All constructors chain down to the three-argument one, so each of them ends in the same
     * inflate-and-bind step.
     */
    public MainCardScrollview(Context context) {
        this(context, null);
    }


    public MainCardScrollview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Keeps the context for creating card views later and binds mMainCardLayout from the inflated
     * layout.
     */
    public MainCardScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // attachToRoot is true, so inflate returns this view itself and ButterKnife finds
        // main_card_layout inside it.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_calendar_scroll_main, this, true));
    }

    /**
     * Returns the view for one bean, reusing a cached card when there is one and rebinding the
     * bean onto it. flagPos is the index of the first ad card and pos is this bean's index, and an
     * ad card is told it is first only when the two match.
     */
    private synchronized View getCardView(CalendarCardBean cardBean, int flagPos, int pos) {
        int cardType = getCardType(cardBean);

        View cardView;

        switch (cardType) {

            // 历史上的今天
            case 10:
                if (null == historyTodayCard) {
                    historyTodayCard = new CalendarHistoryTodayCard(context);
                }
                historyTodayCard.setBindData(cardBean);
                cardView = historyTodayCard;
                break;

            // 时辰宜忌卡片
            case 2:

                if (null == timeYiJiCard) {
                    timeYiJiCard = new CalendarTimeYiJiCard(context);
                }
                timeYiJiCard.setBindData(cardBean);
                cardView = timeYiJiCard;
                break;

            // 活动提醒卡片
            case 11:

                if (null == activityRemindCard) {
                    activityRemindCard = new CalendarActivityRemindCard(context);
                }
                activityRemindCard.setBindData(cardBean);
                cardView = activityRemindCard;
                break;

            // 日出日落类卡片
            case 3:

                if (null == sunMoonCard) {
                    sunMoonCard = new CalendarSunMoonCard(context);
                }
                sunMoonCard.bindData(cardBean);
                cardView = sunMoonCard;
                break;

            // 限行工具类卡片
            case 4:

                if (null == trafficLimitCard) {
                    trafficLimitCard = new CalendarTrafficLimitCard(context);
                }
                trafficLimitCard.setBindData(cardBean);
                cardView = trafficLimitCard;
                break;

            // 节气，节日卡片
            case 5:

                if (null == festivalCard) {
                    festivalCard = new CalendarFestivalCard(context);
                }
                festivalCard.setBindData(cardBean);
                cardView = festivalCard;
                break;

            // 星座运势卡片
            case 6:

                if (null == astroCard) {
                    astroCard = new CalendarAstroCard(context);
                }
                astroCard.setBindData(cardBean);
                cardView = astroCard;
                break;

            // 自定义工具卡片
            case 1:

                // One tools card per bean id; a second bean with the same id rebinds the same
                // view, which setMainCardData then skips because it already has a parent.
                CalendarToolsCard toolsCard = getToolsCard(String.valueOf(cardBean.id));
                if (null == toolsCard) {
                    toolsCard = new CalendarToolsCard(context);
                    putToolsCard(String.valueOf(cardBean.id), toolsCard);
                }
                toolsCard.setBindData(cardBean);
                cardView = toolsCard;
                break;

            // 新闻类卡片
            case 8:

                if (null == newsCard) {
                    newsCard = new CalendarNewsCard(context);
                }
                newsCard.setBindData(cardBean);
                cardView = newsCard;
                break;

            // 签到，抽签类卡片
            case 15:

                if (null == signCard) {
                    signCard = new CalendarSignCard(context);
                }
                signCard.setBindData(cardBean);
                cardView = signCard;
                break;

            // 话题卡片
            case 16:

                if (null == topicCard) {
                    topicCard = new CalendarTopicCard(context);
                }
                topicCard.setBindData(cardBean);
                cardView = topicCard;
                break;
            // 五日天气趋势
            case 17:
                if (null == weatherTrendCard) {
                    weatherTrendCard = new CalendarWeatherTrendCard(context);
                }
                weatherTrendCard.bindData(cardBean);
                cardView = weatherTrendCard;
                break;
            // 纪念日提醒卡片
            case 18:

                if (null == dataRemindCard) {
                    dataRemindCard = new CalendarDataRemindCard(context);
                }
                dataRemindCard.setBindData(cardBean);
                cardView = dataRemindCard;
                break;

            // 问题卡片
            case 22:
                if (null == questionCard) {
                    questionCard = new CalendarQuestionCard(context);
                }
                questionCard.setBindQuestionData(cardBean);
                cardView = questionCard;
                break;

            // 编辑卡片
            case 14:

                if (null == editCard) {
                    editCard = new CalendarEditCard(context);
                }
                // The edit card is not bound to the bean, and the same instance is returned for
                // every local_edit bean.
                cardView = editCard;
                break;

            // 广告卡片，只有列表中第一个广告卡片传入 true
            case 12:

                CalendarAdCard adCard;
                CalendarCardAdBean cardAdBean = cardBean.data instanceof CalendarCardAdBean
                        ? (CalendarCardAdBean) cardBean.data : null;
                // A dt_ad bean without a CalendarCardAdBean, or without an ad, renders as a
                // zero-height placeholder; getCardType maps such beans to 12 as well.
                if (null == cardAdBean || null == cardAdBean.ad) {
                    TextView emptyView = new TextView(context);
                    emptyView.setHeight(0);
                    cardView = emptyView;
                    break;
                }
                // Cached by ad id, so two beans carrying the same ad share one view.
                adCard = getAdCard(String.valueOf(cardAdBean.ad.id));
                if (null == adCard) {
                    adCard = new CalendarAdCard(context);
                    putAdCard(String.valueOf(cardAdBean.ad.id), adCard);
                }
                // True only for the first ad card in the list; for example, with ad beans at
                // indexes 3 and 7, flagPos is 3, so only the card at 3 gets true.
                adCard.setCardData(cardBean, flagPos == pos);
                cardView = adCard;
                break;

            // 大视图广告卡片
            case 13:

                CalendarBigAdCard bigAdCard;
                // getCardType returns 13 only when data is a CalendarCardAdBean with a non-null
                // ad, so this cast and the id lookup depend on that check.
                CalendarCardAdBean bigCardAdBean = (CalendarCardAdBean) cardBean.data;
                bigAdCard = getBigAdCard(String.valueOf(bigCardAdBean.ad.id));
                if (null == bigAdCard) {
                    bigAdCard = new CalendarBigAdCard(context);
                    putBigAdCard(String.valueOf(bigCardAdBean.ad.id), bigAdCard);
                }
                bigAdCard.setCardData(cardBean, flagPos == pos);
                cardView = bigAdCard;
                break;

            // Type 0 (a null bean or an unknown module_type) and types 7 and 9 end here as
            // zero-height views that take no space.
            default:
                TextView text = new TextView(context);
                text.setHeight(0);
                cardView = text;
                break;
        }

        return cardView;

    }

    /**
     * Returns null when the id is not cached, which tells getCardView to create a new card and
     * store it.
     */
    private synchronized CalendarAdCard getAdCard(String adId) {
        if (null != adCards) {
            return adCards.get(adId);
        }
        return null;
    }

    private synchronized CalendarBigAdCard getBigAdCard(String adId) {
        if (null != bigAdCards) {
            return bigAdCards.get(adId);
        }
        return null;
    }

    private synchronized CalendarToolsCard getToolsCard(String id) {
        if (null != toolsCards) {
            return toolsCards.get(id);
        }
        return null;
    }

    /**
     * Creates the map if the field is null, then stores the card for this id or replaces an
     * earlier one.
     */
    private synchronized void putAdCard(String adId, CalendarAdCard adCard) {
        if (null == adCards) {
            adCards = new ConcurrentHashMap<>();
        }
        adCards.put(adId, adCard);
    }

    private synchronized void putBigAdCard(String adId, CalendarBigAdCard adCard) {
        if (null == bigAdCards) {
            bigAdCards = new ConcurrentHashMap<>();
        }
        bigAdCards.put(adId, adCard);
    }

    private synchronized void putToolsCard(String id, CalendarToolsCard toolsCard) {
        if (null == toolsCards) {
            toolsCards = new ConcurrentHashMap<>();
        }
        toolsCards.put(id, toolsCard);
    }

    // 获取卡片类型
    private int getCardType(CalendarCardBean cardBean) {

        // Gives the numeric type that getCardView and setMainCardData switch on; a null bean is 0
        // and so becomes an empty placeholder.
        if (cardBean == null) {
            return 0;
        }

        switch (cardBean.module_type) {
            // 星座
            case "horoscope":
                return 6;
            // 限行
            case "limit_line":
                return 4;
            // 自定义工具卡片
            case "dt_dex":
                return 1;
            // 五日天气趋势卡片
            case "day5_weather_trend":
                return 17;
            // 宜忌类
            case "should":
                return 2;
            // 节气，节日卡片
            case "festival":
                return 5;
            // 问题卡片
            case "question":
                return 22;
            // 签到类，抽签
            case "god_lot":
                return 15;
            // 话题卡片
            case "topic":
                return 16;
            // 日出日落卡片
            case "sun_moon":
                return 3;
            // 广告卡片
            case "dt_ad":

                // An ad becomes big-view (13) when layout is 100, or when both title and banner
                // are non-blank. For example, layout 5 with title "a" and banner "b" gives 13, but
                // the same ad with a blank banner gives 12. A bean whose data is not an ad bean,
                // or whose ad is null, also gives 12.
                Object data = cardBean.data;
                if (data instanceof CalendarCardAdBean) {
                    CalendarCardAdBean ad = (CalendarCardAdBean) data;
                    if (ad.ad != null) {
                        // 大视图广告卡片
                        if (ad.ad.layout == 100) {
                            return 13;
                        } else {
                            if (!StringUtils.isBlank(ad.ad.title) && !StringUtils.isBlank(ad.ad.banner)) {
                                return 13;
                            }
                        }
                    }
                }
                // 默认普通广告卡片
                return 12;

            // 小视频卡片类型
            case "small_videos":
                // small_videos and novel get types 7 and 9, which getCardView has no case for, so
                // they show as zero-height placeholders.
                return 7;
            // 小说卡片
            case "novel":
                return 9;
            // 历史事件
            case "today_history":
                return 10;

            // 新闻卡片
            case "news":
                return 8;

            // 活动提醒卡片
            case "activity":
                return 11;

            // 纪念日提醒卡片
            case "date_reminder":
                return 18;

            // 编辑卡片
            case "local_edit":
                return 14;
            default:
                return 0;
        }

    }

    /**
     * 依次处理已缓存的广告卡片和工具卡片
     */
    public synchronized void recycleCards() {


        // Walks the caches, not the current bean list, so it reaches every ad and tools card
        // created since construction. Ad cards load their ad if visible, then tools cards report
        // exposure.
        if (null != adCards && !adCards.isEmpty()) {
            for (CalendarAdCard adCard : adCards.values()) {
                if (adCard != null) {
                    adCard.loadAdIfVisible();
                }
            }
        }

        if (null != bigAdCards && !bigAdCards.isEmpty()) {
            for (CalendarBigAdCard bigAdCard : bigAdCards.values()) {
                if (bigAdCard != null) {
                    bigAdCard.loadAdIfVisible();
                }
            }
        }


        if (null != toolsCards && !toolsCards.isEmpty()) {
            for (CalendarToolsCard toolsCard : toolsCards.values()) {
                if (toolsCard != null) {
                    toolsCard.reportExposure();
                }
            }
        }

    }


    /**
     * 清除缺少标题或横幅的广告卡片已绑定的广告数据
     */
    public synchronized void clearAdData() {

        // Resets mAdsBean and hasBindAd on dt_ad beans whose ad is null or has a blank title or
        // banner, and leaves ads with both set as they are. Beans whose data is not a
        // CalendarCardAdBean are skipped.
        if (null != cardBeans && !cardBeans.isEmpty()) {
            for (CalendarCardBean cardBean : cardBeans) {
                if (StringUtils.equalsContent(cardBean.module_type, "dt_ad")) {
                    if (cardBean.data instanceof CalendarCardAdBean) {
                        CalendarCardAdBean ad = (CalendarCardAdBean) cardBean.data;
                        if (ad.ad == null || StringUtils.isBlank(ad.ad.title) || StringUtils.isBlank(ad.ad.banner)) {
                            ad.mAdsBean = null;
                            ad.hasBindAd = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新已缓存的广告卡片
     */
    public synchronized void releaseAdCards() {
        // Does nothing until a non-empty list has been stored. After that it loads visible ads on
        // every cached card, and each big-view card also runs verifyAdState after loading.
        if (null != cardBeans && !cardBeans.isEmpty()) {
            if (null != adCards && !adCards.isEmpty()) {
                for (CalendarAdCard adCard : adCards.values()) {
                    if (adCard != null) {
                        adCard.loadAdIfVisible();
                    }
                }
            }
            if (null != bigAdCards && !bigAdCards.isEmpty()) {
                for (CalendarBigAdCard bigAdCard : bigAdCards.values()) {
                    if (bigAdCard != null) {
                        bigAdCard.loadAdIfVisible();
                        bigAdCard.verifyAdState();
                    }
                }
            }
        }

    }

    /**
     * 刷新运势
     */
    public void updateAstroCard(int position) {
        // Does nothing until setMainCardData has built the astro card, which then loads the stored sign.
        if (astroCard != null) {
            astroCard.loadHoroscope(position);
        }
    }

    /**
     * 刷新纪念日提醒数据
     */
    public synchronized void refreshDateReminder() {
        if (null != dataRemindCard) {
            // Loads fresh notices and stores them in the date_reminder bean so that cardBeans
            // matches what the card shows, then pushes them to the card.
            ArrayList notices = CardLoader
                    .loadNotices();
            // 更新本地缓存
            if (null != cardBeans) {
                for (int i = 0; i < cardBeans.size(); i++) {
                    CalendarCardBean cardBean = cardBeans.get(i);
                    if (StringUtils.equalsContent(cardBean.module_type, "date_reminder")) {
                        cardBean.data = notices;
                        // Only the first date_reminder bean is updated, since all such beans are
                        // shown through the single dataRemindCard.
                        break;
                    }
                }
            }
            dataRemindCard.setViewData(notices);
        }
    }


    /**
     * 刷新节气或者节假日卡片
     */
    public void refreshFestivalCard() {
        if (null != festivalCard) {
            festivalCard.reload();
        }
    }

    /**
     * 刷新时辰宜忌卡片
     */
    public void refreshTimeYiJiCard() {
        if (null != timeYiJiCard) {
            timeYiJiCard.reset();
        }
    }

    /**
     * 分发签到事件
     *
     * @param articleHolder 事件消息
     */
    public void dispatchSignEvent(ArticleHolder articleHolder) {
        // Ignored when no sign card exists yet or the event is null.
        if (null != signCard && null != articleHolder) {
            signCard.onSignEvent(articleHolder);
        }
    }

    /**
     * 刷新所有卡片
     */
    public void refreshAllCards() {
        // Calls each existing card's own refresh-style method and skips cards not yet created.
        // Tools cards are refreshed one by one through their adapters.
        if (null != editCard) {
            editCard.refresh();
        }

        if (null != sunMoonCard) {
            sunMoonCard.refresh();
        }

        if (null != toolsCards && !toolsCards.isEmpty()) {
            for (CalendarToolsCard toolsCard : toolsCards.values()) {
                if (toolsCard != null) {
                    toolsCard.refreshAdapter();
                }
            }
        }
        if (null != timeYiJiCard) {
            timeYiJiCard.refresh();
        }
        if (null != astroCard) {
            astroCard.onPrepare();
        }
        if (null != trafficLimitCard) {
            trafficLimitCard.initViews();
        }
        if (null != festivalCard) {
            festivalCard.resetTextStyles();
        }
        if (null != historyTodayCard) {
            historyTodayCard.refresh();
        }
        if (null != newsCard) {
            newsCard.applyTheme();
        }
        if (null != activityRemindCard) {
            activityRemindCard.refreshRemindStyles();
        }
        if (null != signCard) {
            signCard.refreshColors();
        }
        if (null != topicCard) {
            topicCard.initViews();
        }
        if (null != weatherTrendCard) {
            weatherTrendCard.setupViews();
        }
        if (null != dataRemindCard) {
            dataRemindCard.initViews();
        }
        if (null != questionCard) {
            questionCard.refreshColors();
        }
    }

    /**
     * 更新话题评论数量
     *
     * @param cardLabel 话题数据
     */
    public void updateTopicCount(CardLabel cardLabel) {
        if (null != topicCard && null != cardLabel) {
            topicCard.updateCommentCount(cardLabel);
        }
    }

    /**
     * 刷新日出日落相关卡片
     */
    public void refreshSunMoonCards() {
        // Covers the two cards that depend on sun and weather data: the sun-moon card is reset and
        // the five-day trend card is refreshed.
        if (null != sunMoonCard) {
            sunMoonCard.reset();
        }
        if (null != weatherTrendCard) {
            weatherTrendCard.refresh();
        }
    }

    /**
     * 设置CardBean
     */
    public synchronized void setMainCardData(List<CalendarCardBean> list) {

        // A null or empty list is ignored, which keeps the current views and cardBeans. Otherwise
        // the layout is cleared and rebuilt in list order from cached or new card views.
        if (null != list && !list.isEmpty()) {
            cardBeans = list;
            mMainCardLayout.removeAllViews();
            // Stays -1 when the list has no type 12 or 13 bean, so no ad card gets the first-ad
            // flag.
            int flagPos = -1;
            for (int r = 0; r < list.size(); r++) {
                CalendarCardBean cardBean = list.get(r);
                int type = getCardType(cardBean);
                // 大视图、普通广告卡片
                if (12 == type || 13 == type) {
                    flagPos = r;
                    break;
                }
            }
            // The second pass needs flagPos from the first pass, so each card is flagged correctly
            // before any view is bound.
            for (int r = 0; r < list.size(); r++) {
                CalendarCardBean cardBean = list.get(r);
                View cardView = getCardView(cardBean, flagPos, r);
                if (null != cardView) {
                    // A cached view already used by an earlier bean in this pass has this layout
                    // as parent, and adding it again would throw IllegalStateException.
                    // removeAllViews above detached the views from the previous build, so they
                    // pass this check.
                    if (cardView.getParent() == null) {
                        mMainCardLayout.addView(cardView);
                    }
                }
            }
        }
    }
}

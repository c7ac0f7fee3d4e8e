/*
 * Shows one festival or reminder inside FestivalDetailWebActivity: it takes a notice bean from the
 * host by position, works out its next occurrence, and fills a header panel plus a card list.
 * onCreateView must run initServices, then readArguments, then initViews, because readArguments
 * fills noticeBean and its next-date fields before initViews and the background ad request read
 * them. The festival detail JSON and the ad request both run on a thread pool and report back as
 * handler messages 1 to 6, which handleMessage applies to the views. Sharing builds a query string
 * and three share texts from the next-date fields, opens a new dialog and adds a screenshot 100 ms
 * later. The video methods move the player owned by the host activity into the header's container,
 * and put it back after it leaves full screen.
 */
package cn.zenrilia.calendar.google.tools.notice.festival;

import app.core.log.Logger;
import lib.android.support.os.handler.delay.DelayedHandler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.CnJieQiManager;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.CalendarHelper;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoBindHelper;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.customviews.ETListView;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.share.ShareResources;

import app.support.StringUtils;
import app.support.ThreadPoolManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both generic types are the empty placeholders returned by getPresenterClass and getModelClass,
 * and the fragment is its own BaseView.
 */
public class FestivalDetailFragment extends BaseFragment<EmptyPresenter, BaseView> implements BaseView
{
    private View rootView;
    private RelativeLayout contentLayout;
    private TextView titleText;
    private ImageView iconImage;
    private ETNetworkImageView bannerImage;
    private ETListView listView;
    private ETADLayout adLayout;
    private LoadingView loadingView;
    private FestivalHeaderView detailPanel;
    /**
     * Taken from the host activity in readArguments, then changed in place by fillDateFields. When
     * the host returns null, initViews skips all content setup and loadFestivalLists does nothing.
     */
    private EcalendarNoticeLightBean noticeBean;
    
    private FestivalCardAdapter adapter;
    private SettingsStore accountManager;
    /**
     * Written on a pool thread by loadFestivalDetail and read by message 1, which moves the first
     * card into the header and leaves only the rest in the list.
     */
    private FestivalInfo festivalDetails;
    private PeacockManager peacockManager;
    /**
     * First banner ad from message 5. Once it is set, the header's back click opens it, and
     * message 4 tells the panel that a banner exists.
     */
    private AdDexBean bannerItem;
    private boolean favorited;
    /**
     * A new dialog is created on each shareFestival call and is null before the first one. That is
     * why onPause, showShareOptions and captureScreenshot depend on shareFestival having run.
     */
    private ShareDialog shareHelper;

    /**
     * Copied from noticeBean.eventId and compared with the shuJiu and sanFu ids to choose the
     * subtitle, the lunar text and whether a description is loaded.
     */
    private int festivalType;
    /**
     * year, month and day come from intent extras, with a 1-based month, and default to today.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Only set for the shuJiu and sanFu types. When it is not blank, the share display time
     * becomes the date plus this text instead of the date plus the header title.
     */
    private String lunarText;

    /**
     * Every message code this fragment sends goes to handleMessage, which always returns false.
     */
    private DelayedHandler handler = new DelayedHandler(this::handleMessage) {};

    @Override
    protected Class<EmptyPresenter> getPresenterClass()
    {
        return EmptyPresenter.class;
    }

    @Override
    protected Class<BaseView> getModelClass()
    {
        return BaseView.class;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Closes any progress the share dialog is showing. shareHelper stays null until the first
        // share.
        if (shareHelper != null) shareHelper.dismissProgress();
    }

    /**
     * 创建详情页签
     * @param position 传递的详情数据的下标位置; 用于通过 FestivalDetailWebActivity.getNoticeBean 读取内容
     * @return FestivalDetailFragment 实例
     */
    public static FestivalDetailFragment newInstance20(int position)
    {
        FestivalDetailFragment fragment = new FestivalDetailFragment();
        Bundle bundle = new Bundle();
        // The key must match the one readArguments reads, which falls back to position 0 when it
        // is missing.
        bundle.putInt("FES_POSITION", position);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is cached, so setup runs only on the first call. A later call detaches
        // the cached view from its old parent before returning it, because a view can only have
        // one parent.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_festival_list, container, false);
            // initServices must come first because prepareBackground reads accountManager.
            // readArguments must come before initViews because initViews reads noticeBean and its
            // next date.
            initServices();
            readArguments();
            initViews();
        }
        else if (rootView.getParent() != null)
        {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }
    
    private void initServices()
    {
        // Each init step returns early while detached, which leaves its fields null.
        if (getActivity() == null) return;
        accountManager = SettingsStore.getInstance(getActivity());
        peacockManager = PeacockManager.getInstance(getActivity(), StoragePaths.exitPageDir);
        // Runs after accountManager is assigned, because prepareBackground reads the skin name and
        // text color from it.
        prepareBackground();
    }

    private void readArguments()
    {
        if (getActivity() == null) return;
        // The cast requires the host to be FestivalDetailWebActivity; any other host throws
        // ClassCastException here.
        int position = getArguments().getInt("FES_POSITION", 0);
        this.noticeBean = ((FestivalDetailWebActivity) getActivity()).getNotice(position);
        if (this.noticeBean == null) return;

        // 节日类型
        this.festivalType = this.noticeBean.eventId;

        // 日历
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DATE);
        // 月份从1开始
        Intent intent = getActivity().getIntent();
        // Calendar.MONTH is 0-based, so one is added for the default. In January it returns 0 and
        // month defaults to 1.
        this.year = intent.getIntExtra("year", nowYear);
        this.month = intent.getIntExtra("month", nowMonth + 1);
        this.day = intent.getIntExtra("date", nowDay);

        try
        {
            // Any exception from the manager is only logged, and lunarText stays null, so sharing
            // falls back to the non-lunar display text.
            if(festivalType == CalendarHelper.sanFuId || festivalType == CalendarHelper.shuJiuId)
            {
                String[] sanfuAndShujiu = new CnJieQiManager(year, month).getShuJiuOrShufu(day);
                lunarText = sanfuAndShujiu[1];
            }
        }
        catch (Exception e)
        {
            Logger.d(e.getMessage());
        }

        // 根据当前的日期时间 ; 计算noticeBean的下一个提醒日期
        fillDateFields();
    }

    /**
     *  根据当前的日期时间 ; 计算noticeBean的下一个提醒日期
     */
    private void fillDateFields()
    {
        // Works out the next occurrence and writes it back into noticeBean. daysUntilNext gets the
        // countdown days, nextYear the year, nextMonth the month and nextDay the day. Later code
        // reads the date from these fields, not from startYear, startMonth and startDay.
        if (noticeBean == null) return;

        // 当前日历
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DATE);
        // Today's lunar date: indexes 0 to 2 are passed as year, month and day, and index 6 equal
        // to 1 becomes the fifth argument of calcNextDate in the lunar branch.
        CnNongLiManager nongLiManager = new CnNongLiManager();
        long[] nongLiData = nongLiManager.calGongliToNongli(currentYear, currentMonth, currentDay);

        // calendarType 1 uses today's solar date. Any other value uses today's lunar date;
        // loadFestivalLists treats 0 as lunar.
        if(noticeBean.calendarType == 1)
        {
            // The first argument chooses the solar or lunar calculation. The returned array holds
            // the countdown at index 0 and the next year, month and day at indexes 1 to 3.
            int[] dayTime = RepeatCalculator.calcNextDate(true, currentYear, currentMonth,
                    currentDay, false, noticeBean.startYear, noticeBean.startMonth,
                    noticeBean.startDay, noticeBean.cycle, noticeBean.cycleWeek);

            // 下一周期的倒计时天数与年月日
            noticeBean.daysUntilNext = dayTime[0];
            noticeBean.nextYear = dayTime[1];
            noticeBean.nextMonth = dayTime[2];
            noticeBean.nextDay = dayTime[3];
            // 重置startHour2 startMinute2 用于分享
            noticeBean.startHour2 = noticeBean.startHour;
            // shareFestival reads these copies, not startHour and startMinute, when it builds the
            // share time.
            noticeBean.startMinute2 = noticeBean.startMinute;
        }
        else
        {
            int[] dayTime = RepeatCalculator.calcNextDate(false, (int)nongLiData[0],
                    (int)nongLiData[1], (int)nongLiData[2], nongLiData[6] == 1,
                    noticeBean.startYear, noticeBean.startMonth, noticeBean.startDay,
                    noticeBean.cycle, noticeBean.cycleWeek);

            // 下一周期的倒计时天数与年月日
            noticeBean.daysUntilNext = dayTime[0];
            noticeBean.nextYear = dayTime[1];
            noticeBean.nextMonth = dayTime[2];
            noticeBean.nextDay = dayTime[3];
            // 重置startHour2 startMinute2 用于分享
            noticeBean.startHour2 = noticeBean.startHour;
            noticeBean.startMinute2 = noticeBean.startMinute;

            // In the lunar branch a year of 0 is replaced with the current lunar year, so the
            // share texts and the lunar-to-solar conversion still get a year.
            if(noticeBean.nextYear == 0)
            {
                // 未得到年份时使用当前农历年
                noticeBean.nextYear = (int)nongLiData[0];
            }
        }
    }

    private void initViews()
    {
        if (getActivity() == null) return;

        titleText = (TextView) rootView.findViewById(R.id.festival_list_title);
        contentLayout = (RelativeLayout)  rootView.findViewById(R.id.festival_content_layout);
        iconImage = (ImageView)  rootView.findViewById(R.id.festival_icon);
        bannerImage = (ETNetworkImageView) rootView.findViewById(R.id.banner_view);
        listView = (ETListView) rootView.findViewById(R.id.lunar_day_list);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
        // The top margin is 46 dp for the title bar plus the status bar height, so the list starts
        // below both. For example, at a density of 3 with a 72 px status bar it is 138 + 72 = 210
        // px.
        params.topMargin = ViewUtils.dip2px(getActivity(), 46.0F) + ScreenUtils.getStatusBarHeight(getActivity());
        listView.setLayoutParams(params);

        adLayout = (ETADLayout) rootView.findViewById(R.id.icon_layout);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        detailPanel = new FestivalHeaderView(getActivity());
        // The header's back click opens the banner ad once message 5 has set it, and does nothing
        // before that.
        detailPanel.setCallback(new FestivalHeaderView.ClickCallback()
        {
            @Override
            public void onBackClick()
            {
                if (bannerItem != null)
                {
                    adLayout.launch(bannerItem);
                }
            }
        });
        // The header view is added before the adapter is set at the end of the content block.
        listView.addHeaderView(detailPanel.getView());
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Ad views are refreshed only when scrolling comes to rest, not on every onScroll
                // frame.
                if(scrollState == SCROLL_STATE_IDLE)
                {
                    updateListPadding();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });

        if(noticeBean != null)
        {
            detailPanel.setFestivalName(noticeBean.title);
            titleText.setText(getString(R.string.festival_title, noticeBean.title));

            // shuJiu and sanFu get a fixed subtitle. Every other type shows the next month and
            // day, passing year 0 and whether the bean is solar.
            if (festivalType == CalendarHelper.shuJiuId)
            {
                detailPanel.setSubtitle(getString(R.string.shujiu));
            }
            else if (festivalType == CalendarHelper.sanFuId)
            {
                detailPanel.setSubtitle(getString(R.string.sanfu));
            }
            else
            {
                // nextMonth = 月 ; nextDay = 日
                detailPanel.setSubtitle(ReminderUtils.getDateDisplayDefault(0, noticeBean.nextMonth, noticeBean.nextDay,
                        noticeBean.calendarType == 1));
            }

            // noticeBean.data is parsed on the pool, and the result arrives later as message 1 or
            // 2.
            loadFestivalDetail(noticeBean.title, noticeBean.data);
            adapter = new FestivalCardAdapter(getActivity());
            listView.setAdapter(adapter);

            // Descriptions load only for event ids at or below jieqiIdBase, leaving out shuJiu and
            // sanFu. showShareOptions uses the same threshold to return early.
            if(noticeBean.eventId <= CalendarHelper.jieqiIdBase
                    && festivalType != CalendarHelper.shuJiuId
                    && festivalType != CalendarHelper.sanFuId)
            {
                // 获取节气描述
                loadDescription();
            }
        }

        // 加载banner和视频以及推荐数据
        loadRemoteData();
    }

    private void loadRemoteData()
    {
        // The ad request runs on the pool, and its results come back through the handler.
        ThreadPoolManager.getInstance(). execute(new Runnable()
        {
            @Override
            public void run()
            {
                loadFestivalLists();
            }
        });
    }

    /**
     * Returns a skin type: 1 by default, the stored skin when a bitmap is already current, 0 for
     * the skin-name image, and 2 for the default background. New values are computed and stored in
     * ApplicationManager only when there is no bitmap and the index is 0.
     */
    public int prepareBackground()
    {
        int skinType = 1;
        try
        {
            Bitmap bgImage = null;
            Drawable bgDrawable = null;
            int textColor = 0;

            bgImage = ApplicationManager.getInstance().getCurrentBitmap();
            int currentTextColor = ApplicationManager.getInstance().getBitmapIndex();
            if (bgImage != null)
            {
                skinType = ApplicationManager.getInstance().getCurrentSkin();
            }
            if (bgImage == null && currentTextColor == 0)
            {
                bgDrawable = null;
                // The default background file is used only if the user has not changed the
                // background and the file exists.
                if (!AppSettings.getInstance(ApplicationManager.appContext).isUserChangeDefaultBg() && new File(StoragePaths.defaultBgPath).exists())
                {
                    bgDrawable = Drawable.createFromPath(StoragePaths.defaultBgPath);
                }

                String token = accountManager.getSkinName();
                boolean useFengImage = false;
                // A non-empty skin name that does not start with "bg_" selects the skin-name image
                // when no default drawable was loaded. useFengImage is set even if that file is
                // missing, and in that case bgImage stays null and skinType stays 1.
                if (!TextUtils.isEmpty(token) && bgDrawable == null && !token.startsWith("bg_"))
                {
                    if (new File(StoragePaths.fengImagePath).exists())
                    {
                        bgDrawable = Drawable.createFromPath(StoragePaths.fengImagePath);
                    }
                    useFengImage = true;
                }
                textColor = accountManager.getTextColor();
                if (bgDrawable != null)
                {
                    // This assumes createFromPath returned a BitmapDrawable; any other type
                    // throws, and the outer catch handles it.
                    bgImage = ((BitmapDrawable)bgDrawable).getBitmap();
                }
                if (bgImage != null)
                {
                    if (useFengImage)
                    {
                        skinType = 0;
                    }
                    else
                    {
                        skinType = 2;
                    }
                }

                // Both values are stored even when bgImage is null, so the next call with index 0
                // goes through this branch again.
                ApplicationManager.getInstance().setCurrentSkin(skinType);
                ApplicationManager.getInstance().setCurrentBitmap(bgImage,textColor);
            }

        }
        catch (Exception e)
        {
            // Exceptions are swallowed, and the method returns whatever skinType was reached so
            // far.
            e.printStackTrace();
        }

        return skinType;
    }

    public boolean isLikedUser(TodayUser user)
    {
        if (detailPanel != null)
        {
            // Returns false when no header panel exists; otherwise the panel's answer for this
            // user.
            return detailPanel.updateUser(user);
        }
        return false;
    }

    public void updateStats(long itemId, TodayStats stats)
    {
        if (detailPanel != null)
        {
            // The stats update is passed on to the panel, which decides whether itemId matches its
            // content; nothing happens without a panel.
            detailPanel.updateStats(itemId, stats);
        }
    }

    private void attachVideo(final ViewGroup parent, final WeVideoView videoView)
    {
        // The player is taken out of its old parent and added again when a container exists, so
        // each prepared callback puts it back into this container.
        VideoBindHelper.removeFromParent(videoView);
        // After removeFromParent the player should have no parent, so attaching only goes ahead
        // when it is detached and a container was given.
        boolean preparing = videoView.getParent() == null && parent != null;
        if (!preparing) return;
        // Each prepared callback runs attachVideo again through the delegate, putting the player
        // back into this container.
        videoView.setPreparedListener(() -> attachVideoDelegate(parent, videoView));
        // While in full screen, the player is not added to the feed container, but the prepared
        // listener is still registered.
        if (videoView.isFullScreen()) return;
        parent.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void attachVideoDelegate(ViewGroup parent, WeVideoView videoView)
    {
        attachVideo(parent, videoView);
    }

    private boolean handleMessage(Message msg)
    {
        // Codes: 3 shows loading, 1 means detail cards are ready, 2 means no cards, 5 is the
        // banner, 4 is icons, and 6 is videos plus recommendations.
        switch (msg.what) {
            case 1: {
                // The first card goes to the header and is removed, and the list gets only what is
                // left. With 3 cards the header gets card 0 and the adapter gets 2; with 1 card
                // the adapter is not changed.
                if (festivalDetails != null && festivalDetails.cards.size() > 0) {
                    // The 60 dp footer spacer is added only while there is no footer yet and the
                    // activity is not finishing or destroyed, so repeated messages do not stack
                    // footers.
                    if ((listView.getFooterViewsCount() <= 0) &&
                            (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed())) {
                        // 只添加一次底部占位视图
                        TextView desc = new TextView(getActivity());
                        desc.setHeight(ViewUtils.dip2px(getActivity(), 60.0F));
                        listView.addFooterView(desc);
                    }
                    FestivalCard mainCard = festivalDetails.cards.get(0);
                    if (detailPanel != null)
                        detailPanel.bindCard(mainCard);

                    // Removal changes the shared festivalDetails, so each handled message 1 uses
                    // up one more card.
                    festivalDetails.cards.remove(0);

                    if (festivalDetails.cards.size() > 0) {
                        adapter.setCards(festivalDetails.cards);
                        adapter.notifyDataSetChanged();
                    }
                }
                loadingView.setVisibility(View.GONE);
                break;
            }
            case 2: {
                loadingView.setVisibility(View.GONE);
                if (detailPanel != null) {
                    // With no cards, the bean's note becomes the header intro.
                    detailPanel.setIntro(noticeBean.note);
                }
                break;
            }
            case 3:
            {
                loadingView.setVisibility(View.VISIBLE);
                break;
            }
            case 5:
            {
                // Only the first banner is used. Its image loads into bannerImage, and on success
                // the same bitmap is copied into iconImage; on error the default icon is shown.
                ArrayList<?> items = (ArrayList<?>) msg.obj;
                if (items != null && items.size() > 0)
                {
                    bannerItem = (AdDexBean) items.get(0);
                    bannerImage.loadUrlWithCallback(bannerItem.iconUrl, R.drawable.notice_default_icon, new ETNetImageView.LoadCallback()
                    {
                        @Override
                        public void onSuccess(ETNetImageView imageView)
                        {
                            if (imageView != null)
                            {
                                Bitmap iconBitmap = imageView.getImageBitmap();
                                iconImage.setImageBitmap(iconBitmap);
                            }

                        }

                        @Override
                        public void onError(ETNetImageView imageView, String error)
                        {
                            iconImage.setImageResource(R.drawable.notice_default_icon);
                        }
                    });
                    // Registers the banner with the ad layout and reports an exposure check using
                    // the shared maxCount.
                    adLayout.setAdBase(bannerItem.id, 22, bannerItem.anchorFlag);
                    adLayout.setTongjiInfo("", "-7.1", "");
                    adLayout.onExposureChanged(0, StoragePaths.maxCount);
                }
                break;
            }
            case 6:
            {
                // The list holds videos first, then recommendations, in the order
                // loadFestivalLists built it.
                @SuppressWarnings("unchecked")
                List<AdDexBean> items = (List<AdDexBean>) msg.obj;
                if (items != null && items.size() > 0)
                {
                    if (detailPanel != null)
                    {
                        detailPanel.bindList(items);
                    }
                }
                break;
            }
            case 4:
            {
                // 图标数据
                ArrayList items = (ArrayList) msg.obj;
                if (items != null && items.size() > 0)
                {
                    if (detailPanel != null)
                    {
                        // The second argument says whether a banner is present. It relies on
                        // message 5 being handled first, and loadFestivalLists sends 5 before 4.
                        detailPanel.setAdList(items, bannerItem != null);
                    }
                }
                break;
            }
        }
        return false;
    }

    private void loadFestivalDetail(final String festivalName, String response)
    {
        ThreadPoolManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Message 3 is sent first so the loading view is visible while parsing runs.
                handler.sendEmptyMessage(3);
                String festivalData = "";
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonData = new JSONObject(response);
                        // The detail payload is a JSON string stored under "festival_details"
                        // inside the bean's data. Parse errors are printed, and the code then
                        // falls back below.
                        if (jsonData.has("festival_details")) {
                            festivalData = jsonData.optString("festival_details");
                        }
                        if (!TextUtils.isEmpty(festivalData)) {
                            festivalDetails = FestivalInfo.fromJson(festivalData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Falls back to the local database lookup by festival name when the data was
                // empty, unparsable or held no cards.
                if (festivalDetails == null || festivalDetails.cards.size() <= 0) {
                    festivalData = AlmanacDatabase.getInstance(getActivity()).getFestivalDesc(festivalName);
                    if (!TextUtils.isEmpty(festivalData)) {
                        festivalDetails = FestivalInfo.fromJson(festivalData);
                    }
                }

                // Message 1 or 2 hides the loading view; 1 is sent only when at least one card
                // exists.
                if (festivalDetails != null && festivalDetails.cards.size() > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    private void loadFestivalLists()
    {
        if(noticeBean == null) return;
        // 阳历/阴历
        int year = noticeBean.nextYear;
        int month = noticeBean.nextMonth;
        int day = noticeBean.nextDay;
        // A lunar bean's next date is converted to solar first; any other type is used as it is.
        if(noticeBean.calendarType == 0)
        {
            // 阴历转阳历
            long[] longs = new CnNongLiManager().nongliToGongli(noticeBean.nextYear, noticeBean.nextMonth, noticeBean.nextDay, false );
            year = (int) longs[0];
            month = (int) longs[1];
            day = (int) longs[2];
        }
        int hour = noticeBean.startHour;
        int min = noticeBean.startMinute;
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, so nextMonth 10 becomes 9, which is October. Seconds and
        // milliseconds keep the current time's values because this set call does not touch them.
        calendar.set(year, month - 1, day, hour, min);

        // The request passes code 51, an empty string, the next occurrence in epoch milliseconds
        // as text, and the bean title.
        String json = peacockManager.getCommonADJSONDataNet(getActivity(), 51, "",
                calendar.getTimeInMillis() + "", noticeBean.title);
        if (!TextUtils.isEmpty(json))
        {
            AdItemList adDataList = AdItemList.parseAdList(json,
                    AppSettings.getInstance(ApplicationManager.appContext));
            if (adDataList != null && adDataList.items.size() > 0)
            {
                int size = adDataList.items.size();
                ArrayList<AdDexBean> images = new ArrayList<AdDexBean>();
                ArrayList<AdDexBean> icons = new ArrayList<AdDexBean>();
                ArrayList<AdDexBean> videos = new ArrayList<AdDexBean>();
                ArrayList<AdDexBean> adList = new ArrayList<AdDexBean>();
                for (int i = 0; i < size; i++)
                {
                    AdDexBean bean = adDataList.items.get(i);
                    // Items are sorted by key: banner and icon keys are compared exactly,
                    // recommendation and video keys through equalsContent. Items with other keys
                    // are dropped.
                    if (TextUtils.equals(bean.key, "festival_banner"))
                    {
                        images.add(bean);
                    }
                    else if (TextUtils.equals(bean.key, "festival_icon"))
                    {
                        icons.add(bean);
                    }
                    else if (StringUtils.equalsContent(bean.key, "festival_rec"))
                    {
                        // isTodayPost is false for recommendations and true for videos, which
                        // keeps the two kinds apart in the combined list.
                        bean.isTodayPost = false;
                        adList.add(bean);
                    }
                    else if (StringUtils.equalsContent(bean.key, "festival_video"))
                    {
                        bean.isTodayPost = true;
                        if (!StringUtils.isBlank(bean.extJson))
                        {
                            try
                            {
                                // Video details come from the extJson object. A parse failure is
                                // logged, and the bean is still added with the fields set so far.
                                JSONObject object = new JSONObject(bean.extJson);
                                bean.postId = object.optInt("post_id");
                                bean.title = object.optString("title");
                                bean.videoUrl = object.optString("play_url");
                                bean.postCover = object.optString("cover");
                                bean.direction = object.optString("direction");
                            }
                            catch (Exception e)
                            {
                                Logger.d(e.getMessage());
                            }
                        }

                        videos.add(bean);
                    }
                }
                if (images.size() > 0)
                {
                    // Each non-empty group is sent as its own message: banners as 5 and icons as
                    // 4, in that order.
                    Message message = new Message();
                    message.what = 5;
                    message.obj = images;
                    handler.sendMessage(message);
                }
                if (icons.size() > 0)
                {
                    Message message = new Message();
                    message.what = 4;
                    message.obj = icons;
                    handler.sendMessage(message);
                }

                // Videos and recommendations are combined, with videos first, into a single
                // message 6.
                List<AdDexBean> dataList = new ArrayList<>();
                if (videos.size() > 0)
                {
                    dataList.addAll(videos);
                }
                if (adList.size() > 0)
                {
                    dataList.addAll(adList);
                }
                if (dataList.size() > 0)
                {
                    Message message = new Message();
                    message.what = 6;
                    message.obj = dataList;
                    handler.sendMessage(message);
                }
            }
        }
    }

    private void toggleFavorite()
    {
        // The flag is flipped on every call.
        favorited = !favorited;
        // The stored widget count holds the event id currently pinned. If it matches, it is
        // cleared to 0 and the removed toast is shown; otherwise this event id is stored and the
        // added toast is shown.
        if (noticeBean.eventId == SettingsStore.getInstance(getActivity()).getWidgetCount())
        {
            SettingsStore.getInstance(getActivity()).setWidgetCount(0);
            ViewUtils.showToast(getActivity(), R.string.remove_from_desktop_success);
        }
        else
        {
            SettingsStore.getInstance(getActivity()).setWidgetCount(noticeBean.eventId);
            ViewUtils.showToast(getActivity(), R.string.add_to_desktop_success);
        }
        // Updates the notice record with code 6 whichever branch was taken.
        NoticeManager.getInstance(getActivity()).updateNotice(noticeBean.eventId, 6, noticeBean.lineType, noticeBean.subCatId);
    }

    private void loadDescription()
    {
        // The solar-terms data is expected to be a JSON array of objects whose "d" value is a date
        // key and whose "t" value is the description.
        String jsonData = AppSettings.getInstance(ApplicationManager.appContext).getSolarTermsData();
        if (!TextUtils.isEmpty(jsonData))
        {
            try
            {
                JSONArray dataArray = new JSONArray(jsonData);
                int size = dataArray.length();
                for (int i = 0; i < size; i++)
                {
                    JSONObject item = dataArray.optJSONObject(i);
                    if (item != null)
                    {
                        String key = item.optString("d", "");
                        // The key is the start year followed by the start month and day, each
                        // passed through padTwo. The first matching entry wins because of the
                        // break.
                        String date = noticeBean.startYear + StringUtils.padTwo(noticeBean.startMonth) + StringUtils.padTwo(noticeBean.startDay);
                        if (TextUtils.equals(key, date))
                        {
                            String description = item.optString("t", "");
                            if (detailPanel != null)
                                detailPanel.setTagText(description);

                            break;
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void showShareOptions()
    {
        try {
            // Bean types with subCatId 998 or event ids at or below jieqiIdBase get no extra share
            // option. This must run after shareHelper is created, which shareFestival does.
            if (noticeBean.subCatId == 998 || noticeBean.eventId <= CalendarHelper.jieqiIdBase) return;
            int[] types = null;
            // Offers type 7 when this event is already pinned and type 6 otherwise. Either one
            // toggles the pinned state.
            if (noticeBean.eventId == SettingsStore.getInstance(getActivity()).getWidgetCount()) {
                types = new int[]{7};
            } else {
                types = new int[]{6};
            }
            shareHelper.showShareTypes(types, new ShareResources.ItemClickListener() {
                @Override
                public void onItemClick(View view, int shareId) {
                    if (shareId == 6 || shareId == 7) {
                        toggleFavorite();
                    }
                }
            });
        }
        catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    private String[] buildShareTexts()
    {
        // Index 0 is the short title, 1 is the date line above the image, and 2 is the date plus
        // the festival name. If an exception occurs, later indexes stay null.
        String[] shareData = new String[3];
        try
        {

            String noticeTitle = "";
            if(!TextUtils.isEmpty(noticeBean.title))
            {
                noticeTitle = noticeBean.title;
            }
            else
            {
                // 类型获取
                noticeTitle = ViewUtils.getCategoryName(getActivity(), noticeBean.subCatId);
            }

            // 分享标题
            String text = "";
            // 标题有长度限制
            if(noticeTitle.length() > 20) text = noticeTitle.substring(0 , 19);
            else text = noticeTitle;
            shareData[0] = text;

            // 分享图片上方的日期信息
            StringBuilder builder = new StringBuilder();
            if(noticeBean.calendarType == 1)
            {
                // 是阳历的
                builder.append(noticeBean.nextYear + getString(R.string.go_comprehensive_desc_year));
                builder.append(noticeBean.nextMonth + getString(R.string.go_comprehensive_desc_month));
                builder.append(noticeBean.nextDay + getString(R.string.go_comprehensive_desc_date));
                builder.append(" " + noticeBean.getWeekName(noticeBean.nextYear, noticeBean.nextMonth, noticeBean.nextDay));
            }
            else
            {
                // 阴历
                builder.append(noticeBean.nextYear + getString(R.string.go_comprehensive_desc_year));
                // The lunar month and day names are looked up 1-based, so nextMonth 1 reads index
                // 0. A value of 0 throws, and the catch logs it.
                builder.append(CnNongLiManager.lunarMonth[noticeBean.nextMonth - 1]);
                builder.append(CnNongLiManager.lunarDate[noticeBean.nextDay - 1]);
            }
            builder.append(" ");
            shareData[1] = builder.toString();

            // 日期加节日名称
            builder = new StringBuilder();
            if(noticeBean.calendarType == 1)
            {
                // 是阳历的
                builder.append(noticeBean.nextYear + getString(R.string.go_comprehensive_desc_year));
                builder.append(noticeBean.nextMonth + getString(R.string.go_comprehensive_desc_month));
                builder.append(noticeBean.nextDay + getString(R.string.go_comprehensive_desc_date));
            }
            else
            {
                // 阴历
                builder.append(noticeBean.nextYear + getString(R.string.go_comprehensive_desc_year));
                builder.append(CnNongLiManager.lunarMonth[noticeBean.nextMonth - 1]);
                builder.append(CnNongLiManager.lunarDate[noticeBean.nextDay - 1]);
            }
            // Joins the date and the title with the character used by the share title as well.
            builder.append("是").append(noticeTitle);

            shareData[2] = builder.toString();
        }
        catch (Exception e)
        {
            Logger.d(e.getMessage());
        }

        return shareData;
    }

    private void captureScreenshot()
    {
        try
        {
            Bitmap drawingCache;
            contentLayout.setDrawingCacheEnabled(true);
            contentLayout.buildDrawingCache();
            // The cache is null when the layout cannot be drawn yet, and then no screenshot is
            // set.
            drawingCache = contentLayout.getDrawingCache();
            if (drawingCache == null) return;
            // The cache is copied into a new RGB_565 bitmap of the measured size before
            // destroyDrawingCache releases it, so the shared bitmap outlives the cache.
            Bitmap screenshot = Bitmap.createBitmap(contentLayout.getMeasuredWidth(), contentLayout.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(screenshot);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(drawingCache, 0, 0, paint);
            contentLayout.destroyDrawingCache();
            shareHelper.setShareBitmap(screenshot);
        }
        catch (Exception exception)
        {
            Logger.d(exception.getMessage());
        }
    }

    public void shareFestival()
    {
        try
        {
            AppInfo appInfo = new AppInfo(getActivity());
            Calendar calendar = Calendar.getInstance();
            if(noticeBean.calendarType == 1)
            {
                // 是阳历的
                calendar.set(noticeBean.nextYear, noticeBean.nextMonth - 1, noticeBean.nextDay,
                                noticeBean.startHour2, noticeBean.startMinute2,0);
            }
            else
            {
                // 农历
                CnNongLiManager cnNongLiManager = new CnNongLiManager();
                // Lunar next dates are converted to solar before they are turned into
                // milliseconds.
                long[] longs = cnNongLiManager.nongliToGongli(noticeBean.nextYear, noticeBean.nextMonth,
                        noticeBean.nextDay, false);

                calendar.set((int)longs[0], (int)longs[1] - 1 , (int)longs[2],
                        noticeBean.startHour2, noticeBean.startMinute2,0);
            }

            String text = "";
            text = detailPanel != null ? detailPanel.getTitleText() : "";
            String displayTime = "";
            // With lunarText, the display uses the intent year and appends lunarText. Without it,
            // year 0 is used and the header title text is appended.
            boolean isDesc = !StringUtils.isBlank(lunarText);
            if (isDesc)
            {
                displayTime = ReminderUtils.getDateDisplayDefault(this.year, this.noticeBean.nextMonth, this.noticeBean.nextDay,
                        this.noticeBean.calendarType == 1) + lunarText;
            }
            else
            {
                displayTime = ReminderUtils.getDateDisplayDefault(0, this.noticeBean.nextMonth, this.noticeBean.nextDay,
                        this.noticeBean.calendarType == 1) + text;
            }

            StringBuilder params = new StringBuilder();
            params.append("?");
            params.append("name=");
            params.append(URLEncoder.encode(noticeBean.title, "utf-8"));
            params.append("&");
            params.append("time=");
            params.append(URLEncoder.encode(calendar.getTimeInMillis() + "", "utf-8"));
            params.append("&");
            params.append("dis_time=");
            params.append(URLEncoder.encode(displayTime, "utf-8"));
            params.append("&");
            params.append("desc=");
            // Each value is URL-encoded as UTF-8. URLEncoder.encode throws NullPointerException
            // for a null value such as a missing note, and the outer catch then stops the share
            // before the dialog opens.
            params.append(URLEncoder.encode(noticeBean.note, "utf-8"));
            params.append("&");
            params.append("channel=");
            params.append(URLEncoder.encode(AppInfo.getUmengChannel(getActivity()), "utf-8"));
            params.append("&");
            params.append("ver=");
            params.append(URLEncoder.encode(appInfo.getVersionName(), "utf-8"));
            params.append("&source=calendarapp");

            // A new dialog is made on every share, and the field is replaced, which later
            // callbacks and onPause use.
            shareHelper = new ShareDialog(getActivity());
            String[] shareData = buildShareTexts();

            String shareUrl = "http://calendar-share.example/festival.html" + params.toString();
            String hints = getString(R.string.define_share_webview_url_sub);
            String shareTitle = getString(R.string.define_share_webview_url_main);
            // 分享标题: 日期 + 是 + 节日名称
            if (shareData[0] != null && shareData[1] != null)
            {
                // The title becomes the main string plus the date line, the joining character and
                // the short title, for example main + "date " + "是" + "title".
                shareTitle = shareTitle + shareData[1] + "是" + shareData[0];
            }
            shareHelper.setShareContent(shareTitle, hints, StoragePaths.shareIconPath, shareUrl);
            shareHelper.setShareSource(shareTitle);
            shareHelper.setShareLink(noticeBean.serverId);
            shareHelper.setEventTarget("share", -10101L, 6);
            shareHelper.markWeChatDisabled();
            // 分享截图下方内容
            if(!StringUtils.isBlank(shareData[2]))
            {
                // The text below the screenshot is the lunar display time when lunarText exists,
                // otherwise the date-plus-name text.
                shareHelper.setShareChannel(isDesc ? displayTime : shareData[2]);
            }
            shareHelper.setShareDescription("pages/fesdetail/fesdetail" + params.toString());
            // Runs after shareHelper is assigned, because showShareOptions uses it.
            showShareOptions();
            shareHelper.show();

            // The capture waits 100 ms after the dialog is shown and then sets the share bitmap
            // from contentLayout.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // 截取屏幕
                    ScreenshotHelper.captureActivity(getActivity());
                    // 设置分享截图
                    captureScreenshot();
                }
            }, 100L);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void updateListPadding()
    {
        try
        {
            // 46dp 标题高度
            int paddingTop = ViewUtils.getStatusBarHeight(getActivity()) + ViewUtils.dip2px(getActivity(), 46.0F);
            int maxCount = StoragePaths.maxCount;
            // Exceptions from the ad view refresh are only printed.
            AdLayoutHelper.updateAllAdViews(listView, paddingTop, maxCount);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public TodayItemBean getTodayItem()
    {
        // Null when no header panel exists.
        if(detailPanel != null) return detailPanel.getItem();
        return null;
    }

    /** 移除并重置视频播放视图 */
    private void detachVideoView()
    {
        // The player belongs to the host activity. It is taken out of whatever parent holds it and
        // reset, so it does not stay in an earlier container.
        WeVideoView videoView = ((FestivalDetailWebActivity) getActivity()).getVideoView();
        if (videoView != null)
        {
            ViewParent parent = videoView.getParent();
            if (parent instanceof ViewGroup)
            {
                ((ViewGroup)parent).removeView(videoView);
            }
            videoView.reset();
        }
    }

    /**
     * 刷新视频播放窗口, 加入新的播放视频项目
     * 1. 设置视频数据项目
     * 2. 设置视屏播放的封面
     * 3. 设置播放全屏/退出全屏回调函数
     * 4. 加入视频通用播放器项目
     */
    public void refreshVideo()
    {
        // 必须先关闭原来已经播放的视图
        detachVideoView();
        // 没有视频则不处理
        if (detailPanel == null || !detailPanel.hasAdUrl()) return;
        // Returns without binding when the panel has no container or the host has no player.
        final ViewGroup layout = detailPanel.getVideoContainer();
        final WeVideoView videoView = ((FestivalDetailWebActivity) getActivity()).getVideoView();
        if (layout == null || videoView == null) return;
        // 1. 设置视频数据项目
        videoView.startVideo(detailPanel.getAdUrl(), detailPanel.getItemId());
        // 2. 设置视屏播放的封面
        videoView.setCoverImage(detailPanel.getCoverUrl(), ImageView.ScaleType.CENTER_CROP);
        // Fully qualified because ImageView.ScaleType is already used on the line above.
        videoView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.CENTER_CROP);
        videoView.setRepeatMode(2);
        videoView.setEnableOrientation(true);
        if (detailPanel.getItem() != null)
        {
            videoView.setVideoItemBean(detailPanel.getItem());
        }
        // 3. 设置播放全屏/退出全屏回调函数
        videoView.setFullScreenListener((isFullScreen, position, data) ->
                onFullScreenChanged(videoView, layout, isFullScreen, position, data));
        // 4. 加入视频通用播放器项目
        if (videoView.getParent() == null)
        {
            videoView.rebind(new WeVideoView.ActionCallback()
            {
                 @Override
                 public void onAction()
                 {
                     attachVideo(layout, videoView);
                 }
            });
        }
    }

    /**
     * 退出全屏时恢复播放并将视频放回列表, 同时更新播放类型
     */
    private void onFullScreenChanged(WeVideoView videoView, ViewGroup layout, boolean isFullScreen,
                                     int position, TodayItemBean data)
    {
        // On leaving full screen, playback resumes if it stopped, and the player goes back into
        // the feed container. The play type is updated in both directions.
        if (!isFullScreen)
        {
            // 单独设置播放
            if (!videoView.isPlayingVideo())
                videoView.play();
            attachVideo(layout, videoView);
        }
        videoView.setPlayType(isFullScreen? "fullscreen" : "feed");
    }
}

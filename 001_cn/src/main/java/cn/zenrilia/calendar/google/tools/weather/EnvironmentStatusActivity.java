/*
 * Shows the air-quality detail page for one city. onCreate parses the WeatherData2 passed as the
 * "data" extra, initViews stacks the weather panels as list headers and requests the first feed
 * page, and bindWeatherData fills those panels. Feed pages are fetched on a worker thread and
 * handed back through the handler, which replaces the card list for page 1 and appends later
 * pages. Scrolling to the bottom while idle requests the next page. pageIndex, hasMore and
 * isLoading are shared by the scroll listener, the worker and the handler, so that later pages
 * load one at a time and a failed page is retried.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 天气状况(空气质量)详情页
 */

public class EnvironmentStatusActivity extends EFragmentActivity implements View.OnClickListener
{
    private Context appContext;
    private RelativeLayout titleLayout;
    private ETIconButtonTextView backButton;

    private EnvironmentHeaderView headerView;
    private WeatherForecastView forecastView;
    private HourlyWeatherPanel airView;
    private WeatherDaysPanel warningView;
    private EnvironmentDetailView livingView;
    private TextView emptyText;
    private View dividerView;

    private ETBaseListView listView;
    private LoadingViewBottom loadingView;

    private WeatherAdapter2 adapter;

    private WeatherData2 weatherData;
    /**
     * These are the cards currently shown, and the adapter is handed this same list. Page 1
     * replaces its contents and later pages append to it.
     */
    private ArrayList<LifeCard> items = new ArrayList<LifeCard>();
    /**
     * The page last requested, starting at 1. It is incremented before each later-page request and
     * decremented again if that request fails.
     */
    private int pageIndex = 1;
    /**
     * Set in onScroll as first visible position plus visible count, so it counts headers and the
     * footer and is one past the last visible position.
     */
    private int lastVisibleIndex = 0;	//最后可见item的索引
    /**
     * The worker thread writes this from each successful response just before posting the result,
     * so the handler reads the value that belongs to that page.
     */
    private int hasMore = 1;	// pageIndex是否还有更多
    private ArrayList<LifeCard> fetchedItems = new ArrayList<LifeCard>();
    private boolean isLoading = false;	// a later page request is in flight

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.environment_status_activity);

        appContext = getApplicationContext();

        weatherData = new WeatherData2();
        // weatherData must be parsed before initViews, because initViews starts the first fetch
        // and fetchPage reads weatherData.city.
        weatherData.parseJson(getIntent().getStringExtra("data"));

        initViews();
        bindWeatherData(weatherData);
    }

    @Override
    protected boolean isImmersiveStatusBarEnabled() {
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        AdEventLogger.logEventDetailed("page_view", -101, 13, 0, "", "");
    }

    private void initViews()
    {
        titleLayout = (RelativeLayout)findViewById(R.id.title_divider_layout);
        final RelativeLayout containerRelativeLayout = (RelativeLayout)findViewById(R.id.livingservice_allitems_container);

        backButton = (ETIconButtonTextView)findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        listView = (ETBaseListView) findViewById(R.id.home_scan_listview);
        // Loads the next page once scrolling stops with the footer in view. The list has seven
        // headers and one footer, so with 10 cards there are 18 positions and lastVisibleIndex
        // must reach 18. The items.size() > 0 check keeps this from firing before page 1 has
        // produced cards.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            //滚动状态改变时調用
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // 停止滚动且已到底部时加载下一页
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && items.size() > 0
                        && lastVisibleIndex >= items.size() + listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                        && hasMore == 1 && !isLoading)
                {
                    // hasMore keeps its previous value until the response arrives, so isLoading
                    // holds off further requests until then.
                    isLoading = true;
                    pageIndex++;
                    fetchPage(pageIndex);

                    // refreshHeaders runs as soon as the request starts; it is not run again when
                    // the 1002 result is added.
                    refreshHeaders();
                }
            }

            //滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }
        });

        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.primary), false);
        // On KitKat and later the title bar gets a top margin equal to the status bar height, so
        // its content starts below the status bar area.
        if(StatusBarUtil.isKitKatOrLater()) {
            int statusHeight = ScreenUtils.getStatusBarHeight(this);
            ((RelativeLayout.LayoutParams)titleLayout.getLayoutParams()).topMargin = statusHeight;
        }

        headerView = new EnvironmentHeaderView(appContext);
        forecastView = new WeatherForecastView(appContext);
        airView = new HourlyWeatherPanel(appContext);
        warningView = new WeatherDaysPanel(appContext);
        livingView = new EnvironmentDetailView(appContext);
        // Headers are added before setAdapter, which older platform versions require. Passing
        // false makes them unselectable, and they appear above the cards in the order they are
        // added.
        listView.addHeaderView(headerView.getRoot(), null, false);
        listView.addHeaderView(forecastView.getRoot(), null, false);
        listView.addHeaderView(airView.getRoot(), null, false);
        listView.addHeaderView(warningView.getView(), null, false);
        listView.addHeaderView(livingView.getRoot(), null, false);

        emptyText = new TextView(appContext);
        // -1 is MATCH_PARENT, so the feed label spans the list width at a height of 30dp.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, ViewUtils.dip2px(appContext, 30));
        emptyText.setLayoutParams(layoutParams);
        emptyText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        emptyText.setPadding(ViewUtils.dip2px(appContext, 15), 0, 0, 0);
        emptyText.setTextSize(15);
        emptyText.setTextColor(appContext.getResources().getColor(R.color.base_text_light));
        emptyText.setText(R.string.weather_feed_header);
        // setEmptyVisible shows or hides this label together with the divider below it, depending
        // on whether any cards exist.
        listView.addHeaderView(emptyText, null, false);

        dividerView = new View(appContext);
        AbsListView.LayoutParams dividerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
        dividerView.setLayoutParams(dividerParams);
        dividerView.setBackgroundColor(appContext.getResources().getColor(R.color.base_divider));
        listView.addHeaderView(dividerView, null, false);

        //设置加载图标
        loadingView = new LoadingViewBottom(appContext);
        loadingView.setTextColor(appContext.getResources().getColor(R.color.base_text_light));


        // The handler sets this footer's loading indicator from hasMore.
        listView.addFooterView(loadingView, null, false);	//设置底部加载

        adapter = new WeatherAdapter2(this);
        listView.setAdapter(adapter);

        // Starts the page 1 request, whose result arrives as message 1001.
        fetchPage(pageIndex);
    }

    private void bindWeatherData(WeatherData2 weatherData)
    {
        if (weatherData == null)
            return;

        this.weatherData = weatherData;

        // TextUtils.isEmpty treats null and "" alike, so the header receives "" when hourForecast
        // is missing.
        this.headerView.updateData(weatherData.city, weatherData.environment, weatherData.updateTime,
                !TextUtils.isEmpty(weatherData.weatherUrls.hourForecast) ?
                        weatherData.weatherUrls.hourForecast : "");

        this.forecastView.setData(weatherData.environment);

        this.airView.setData(weatherData.hourlyForecasts);

        this.warningView.setDays(weatherData.weathers);

        this.livingView.setData(weatherData.environment);
    }

    @Override
    public void onClick(View view)
    {
        // Only the back button registers this listener, and it closes the page.
        switch (view.getId())
        {
            case R.id.back_button:
                finish();
                break;
        }
    }

    /**
     * 向后台发送请求，获取各个卡片的数据
     *
     * @param aPageIndex
     */
    private void fetchPage(final int aPageIndex)
    {
        // The network call runs off the UI thread. Results come back through the handler as 1001
        // for the first page, 1002 for later pages and 1003 for no data. An exception is printed
        // and sends 1003.
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    // Every page request carries the same city, platform and version code; only
                    // page changes.
                    params.put("city_key", weatherData.city);
                    params.put("platform", "ANDROID");
                    // If the package lookup throws, the outer catch posts 1003.
                    params.put("local_svc_version", "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                    params.put("page", String.valueOf(aPageIndex));

                    //附加公共参数
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    //返回请求结果
                    String s = NetworkManager.getInstance().request(ApiUrls.weatherFeedUrl, params);
                    // A null or empty response body counts as no data and posts 1003.
                    if (!TextUtils.isEmpty(s))
                    {
                        //防止异常
                        JSONObject jsonObject = new JSONObject(s);
                        //获得状态码判断请求是否成功
                        int status = jsonObject.optInt("status");
                        if (status == 1000) {
                            // hasMore is stored before the list is parsed, so it is updated even
                            // when the list is empty. An empty list still posts 1001 or 1002, with
                            // no cards.
                            JSONObject jsObject = jsonObject.optJSONObject("data");
                            //请求成功后
                            if (jsObject!= null)
                            {
                                //是否还有更多数据
                                hasMore = jsObject.optInt("hasMore");
                                //消息集合
                                JSONArray itemArray = jsObject.optJSONArray("list");
                                //创建lifeCard集合对象
                                ArrayList<LifeCard> parsedItems = new ArrayList<LifeCard>();
                                //判断集合是否为空
                                if (itemArray != null && itemArray.length() > 0)
                                {
                                    //遍历集合
                                    for (int i = 0; i < itemArray.length(); ++i)
                                    {
                                        JSONObject jo = itemArray.optJSONObject(i);
                                        LifeCard lifeCard = new LifeCard();
                                        lifeCard.parse(jo);
                                        lifeCard.collectFlag = 0;
                                        //解析类型，未知类型跳过
                                        switch (lifeCard.layout)
                                        {
                                            // Layouts 100, 111 and 112 share viewType 11, 114 maps
                                            // to 17, 101 to 7 and 102 to 8. Any other layout
                                            // reaches continue, which skips the card and moves the
                                            // loop on to the next element.
                                            case 111:
                                            case 112:
                                                lifeCard.viewType = 11;
                                                break;

                                            case 114:
                                                lifeCard.viewType = 17;
                                                break;

                                            case 100:
                                                lifeCard.viewType = 11;
                                                break;

                                            case 101:
                                                lifeCard.viewType = 7;
                                                break;

                                            case 102:
                                                lifeCard.viewType = 8;
                                                break;

                                            default:
                                                continue;
                                        }

                                        // Cards whose sdkType is "gdt" are parsed and mapped but
                                        // never added.
                                        if (!lifeCard.sdkType.equals("gdt"))
                                            parsedItems.add(lifeCard);
                                    }
                                }

                                // Page 1 posts 1001, so the list is replaced; any other page posts
                                // 1002, so the list is appended to.
                                switch (aPageIndex)
                                {
                                    case 1:
                                        handler.obtainMessage(1001, parsedItems).sendToTarget();
                                        break;
                                    default:
                                        handler.obtainMessage(1002, parsedItems).sendToTarget();
                                        break;
                                }
                            }
                            else
                            {
                                handler.obtainMessage(1003).sendToTarget();
                            }
                        }
                        else
                        {
                            handler.obtainMessage(1003).sendToTarget();
                        }
                    }
                    else
                    {
                        handler.obtainMessage(1003).sendToTarget();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    handler.obtainMessage(1003).sendToTarget();
                }
            }
        });

        thread.start();
    }

    /**
     * It is created without a looper argument while the activity is constructed on the main
     * thread, so it runs on the main looper. This is where every fetchPage result reaches the
     * views.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                // 第一页数据
                case 1001:
                    // The first page replaces any existing cards instead of appending to them.
                    fetchedItems = (ArrayList<LifeCard>) msg.obj;
                    items.clear();
                    items.addAll(fetchedItems);
                    if (items.size() > 0)
                    {
                        listView.setVisibility(View.VISIBLE);
                        setEmptyVisible(true);	// 有实际的项总数添加到header中才显示header

                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();

                        // The footer stays visible only while more pages exist, which the scroll
                        // listener also requires before it loads more.
                        if (hasMore == 1)
                            loadingView.setLoadingVisibility(View.VISIBLE);
                        else
                            loadingView.setLoadingVisibility(View.GONE);
                    }
                    else
                    {
                        setEmptyVisible(false);
                        loadingView.setLoadingVisibility(View.GONE);
                    }

                    // Header and ad layouts are refreshed 500ms after page 1 is handled, whether
                    // or not it had cards.
                    handler.sendEmptyMessageDelayed(1004, 500);
                    break;

                case 1002:
                    // Clearing isLoading lets the scroll listener request the following page
                    // again.
                    isLoading = false;
                    fetchedItems = (ArrayList<LifeCard>) msg.obj;
                    items.addAll(fetchedItems);

                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();

                    if (hasMore == 1)
                        loadingView.setLoadingVisibility(View.VISIBLE);
                    else
                        loadingView.setLoadingVisibility(View.GONE);
                    break;

                case 1003:
                    // After a failed or empty response, the spinner is hidden, and the feed label
                    // too when no cards are shown.
                    loadingView.setLoadingVisibility(View.GONE);
                    // Only a failed later page rolls pageIndex back; for example, a failed page 3
                    // returns it to 2, so the next qualifying scroll requests page 3 again. A
                    // failed page 1 leaves it at 1, because isLoading is never set for that
                    // request.
                    if (isLoading && pageIndex > 1)
                        pageIndex--;
                    isLoading = false;

                    if (items.isEmpty())
                        setEmptyVisible(false);	// 提示没有任何数据, 不显示header
                    break;

                case 1004:
                    refreshHeaders();
                    break;
            }
        }
    };

    private void setEmptyVisible(boolean visible)
    {
        // The feed label and its divider are always shown or hidden together.
        emptyText.setVisibility(visible ? View.VISIBLE : View.GONE);
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /*
    * 刷新列表及头部的布局
    */
    public void refreshHeaders() {
        try {
            // The height passed on is the status bar plus a 48dp title bar.
            int statusBarHeight = ViewUtils.getStatusBarHeight(this);
            //状态栏加标题栏的高度
            final int headerHeight = statusBarHeight + ViewUtils.dip2px(this, 48);
            int maxCount = StoragePaths.maxCount;
            // Any exception from the ad update is printed and swallowed, so the panel adjustments
            // below still run.
            AdLayoutHelper.updateAllAdViews(listView, headerHeight, maxCount);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The null checks cover calls made before initViews has created the panels.
        if (headerView != null)
            headerView.adjustLayoutHeight();

        if (warningView != null)
            warningView.adjustAdPosition();
    }

}

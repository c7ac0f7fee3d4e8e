/*
 * Shows the detail screen for one weather alarm, with a header built from the "alarmData" and
 * "city" intent extras above a paged list of cards fetched from ApiUrls.weatherFeedUrl.
 * loadWeatherPage runs each request on a new thread and hands results back through
 * WeatherAlarmHandler. Message 1 replaces the list with page 1, 2 appends a later page, 3 reports
 * a failure, and 4 re-runs adjustListPadding. The fields page, hasMore, loading and items are
 * shared between the scroll listener, the worker thread and the handler. The scroll listener asks
 * for the next page only when the list comes to rest near its end.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherAlarm;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.TokenEncoder;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherBigAdLayout;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.almanac.LifeCardAdapter;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import app.support.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherAlarmActivity extends EFragmentActivity implements View.OnClickListener {
    private ETIconButtonTextView backButton;
    private ETBaseListView listView;
    private View headerView;
    private ETNetworkImageView alarmImage;

    private TextView temperatureText, cityText, dateText, descriptionText, headerDivider;

    private WeatherBigAdLayout adLayout;
    private ConstraintLayout infoLayout;
    private LoadingViewBottom footerLoading;
    private LifeCardAdapter almanacAdapter;
    private SyncSettings accountManager;
    private ImageView scrollTopButton;

    /**
     * Holds the "hasMore" value of the last successful response, and 1 means more pages exist. It
     * is written on the worker thread before the result message is posted. It gates both the
     * scroll-triggered load and the footer spinner.
     */
    private int hasMore = 1;
    /**
     * Volatile because the worker thread clears it while the UI thread reads it. It keeps a second
     * request from starting while one is in flight.
     */
    private volatile boolean loading = false;
    private int scrollPosition = 0, page = 1;
    /**
     * Holds every card shown so far, in server order. It is changed only inside the handler, and
     * it is the list handed to the adapter.
     */
    private ArrayList<LifeCard> items = new ArrayList<>();

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity, so handleMessage runs on the main thread, where views may be touched.
     */
    private WeatherAlarmHandler handler = new WeatherAlarmHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_alarm);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ec_skin_green),
                true);
        accountManager = SyncSettings.getInstance(getApplicationContext());

        RelativeLayout topLayout = findViewById(R.id.top_layout);
        backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(this);

        // The alarm is rebuilt from a JSON string extra. Any field it lacks stays at whatever
        // WeatherAlarm sets by default.
        String alarmData = getIntent().getStringExtra("alarmData");
        WeatherAlarm alarm = new WeatherAlarm();
        alarm.parseJson(alarmData);
        String cityName = getIntent().getStringExtra("city");
        // Inflated with no parent because it becomes a list header below rather than being
        // attached to a layout.
        headerView = getLayoutInflater().inflate(R.layout.weather_alarm_header, null);
        alarmImage = headerView.findViewById(R.id.iv_img);
        temperatureText = headerView.findViewById(R.id.tv_degree);
        cityText = headerView.findViewById(R.id.tv_city);
        dateText = headerView.findViewById(R.id.tv_date);
        descriptionText = headerView.findViewById(R.id.tv_desc);
        headerDivider = headerView.findViewById(R.id.tv_divider);
        TextView timeText = headerView.findViewById(R.id.tv_time);
        TextView typeText = headerView.findViewById(R.id.tv_type);
        TextView shortDescText = headerView.findViewById(R.id.tv_short_desc);
        ImageView iconView = headerView.findViewById(R.id.iv_icon);
        infoLayout = headerView.findViewById(R.id.ll_info);
        adLayout = headerView.findViewById(R.id.ad_container_layout);
        adLayout.applyAdTheme();
        adLayout.setAdLoadListener(new WeatherBigAdLayout.AdLoadListener() {});

        headerDivider.setBackgroundColor(StoragePaths.secondaryColor);
        alarmImage.loadUrl(alarm.iconBig, -1);
        String type = alarm.alarmType + alarm.alarmDegree;
        // The title is the alarm type and alarm degree joined directly, followed by the
        // R.string.notify text.
        temperatureText.setText(type + getString(R.string.notify));
        if (!TextUtils.isEmpty(cityName)) {
            cityText.setText(cityName);
        } else {
            cityText.setVisibility(View.GONE);
        }
        // The alarm time must match "yyyy-MM-dd HH:mm:ss". Any failure, including a missing time,
        // hides the date row and leaves the time text unset.
        try {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日");
            Date date = format1.parse(alarm.time);
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(getString(R.string.alarm_date, format2.format(date)));
            timeText.setText(DateUtils.formatTime(date.getTime(), "HH:mm"));
        } catch (Exception e) {
            e.printStackTrace();
            dateText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(alarm.desc)) {
            // Turns the two-character text backslash-r, as it appears in the description, into
            // real line breaks.
            String desc = alarm.desc.replace("\\r", "\n");
            descriptionText.setText(desc);
        } else {
            descriptionText.setText("");
        }
        typeText.setText(getString(R.string.alarm_type, alarm.alarmType));
        shortDescText.setText(alarm.shortDesc);
        // The icon's right margin comes from the alarm itself, so the icon's position changes with
        // the alarm.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        params.rightMargin = alarm.getAlarmColorOffset(this);
        iconView.setLayoutParams(params);
        scrollTopButton = findViewById(R.id.scroll_top);
        scrollTopButton.setOnClickListener(this);
        listView = (ETBaseListView) findViewById(R.id.listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The sum counts the header row, so it runs one ahead of the card index. With 20
                // cards, a first visible row of 0 and 20 visible rows, the header plus 19 cards
                // are on screen, and 20 >= 20 already qualifies for the next page.
                scrollPosition = firstVisibleItem + visibleItemCount;

                // Header and card rows both count here, so the button shows once more than ten
                // rows have scrolled off the top.
                if (firstVisibleItem > 10) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollTopButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//停止滚动
                    // Ad views are re-laid out each time scrolling stops, before any next-page
                    // check.
                    adjustListPadding();
                    // The page is incremented before the request; message 3 takes it back when
                    // that request fails.
                    if (scrollPosition >= items.size() && hasMore == 1 && !loading) {
                        page++;
                        loadWeatherPage(page);
                    }
                }
            }
        });
        // Logs a "scr-swipe" event for each up or down swipe. A dir of 0 is recorded as orient 4
        // and any other value as 3.
        listView.setOnUpDownScrollListener(dir -> {
            JSONObject object = new JSONObject();
            try {
                object.put("path", "cn.etouch.ecalendar.tools.weather.WeatherAlarmActivity");
                object.put("orient", dir == 0 ? 4 : 3);
                object.put("components", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ViewUtils.log("peacock---->args:" + object);
            PeacockManager.getInstance(WeatherAlarmActivity.this, StoragePaths.exitPageDir)
                    .onEvent(WeatherAlarmActivity.this, "scr-swipe", object);
        });
        // The footer spinner starts hidden, and the handler shows it only while hasMore is 1.
        footerLoading = new LoadingViewBottom(this);
        footerLoading.setLoadingVisibility(View.GONE);
        // Both the footer and the header are added before setAdapter, which older Android versions
        // require for list header and footer views.
        listView.addFooterView(footerLoading);
        listView.addHeaderView(headerView);
        almanacAdapter = new LifeCardAdapter(this, 13);
        listView.setAdapter(almanacAdapter);
        // The first request uses page 1, so its result arrives as message 1 and replaces the list.
        loadWeatherPage(page);
    }

    /**
     * Returns at once if a request is running, so a page number already incremented by the scroll
     * listener is not requested twice. Both the normal path and the exception path on the worker
     * thread clear the flag.
     */
    private void loadWeatherPage(int pageIn) {
        if (loading) return;
        loading = true;

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The auth token is the JSON of access token, platform and device id, run
                    // through TokenEncoder.encode.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("acctk", accountManager.getAccessToken());
                    jsonObject.put("up", "ANDROID");
                    jsonObject.put("device", accountManager.getDeviceId());
                    String auth_token = TokenEncoder.encode(jsonObject.toString().getBytes());
                    // getPackageInfo can throw NameNotFoundException. That lands in the catch
                    // below and is reported as message 3.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String ver = "" + pInfo.versionCode;
                    // Hashtable rejects null keys and values with NullPointerException. A null uid
                    // or token therefore ends this request as a failure message instead of sending
                    // it.
                    Hashtable<String, String> params = new Hashtable<>();
                    params.put("app_key", "YOUR_APP_KEY");
                    params.put("app_ts", "" + System.currentTimeMillis());
                    params.put("local_svc_version", ver);
                    params.put("auth_token", auth_token);
                    params.put("uid", accountManager.getUid());
                    params.put("page", "" + pageIn);
                    params.put("platform", "ANDROID");
                    params.put("locale", "zh_CN");
                    NetworkManager.addCommonParams(
                            ApplicationManager.appContext, params);
                    String result = NetworkManager.getInstance()
                            .request(ApiUrls.weatherFeedUrl, params);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        // Only a status of 1000 counts as success. An empty body, any other
                        // status, or a missing "data" object all post message 3.
                        if (object.optInt("status") == 1000) {

                            JSONObject dataObject = object.optJSONObject("data");
                            if (dataObject != null) {
                                hasMore = dataObject.optInt("hasMore");
                                JSONArray listArray = dataObject.optJSONArray("list");
                                ArrayList<LifeCard> newItems = new ArrayList<>();
                                if (listArray != null && listArray.length() > 0) {
                                    for (int i = 0; i < listArray.length(); i++) {
                                        JSONObject obj = listArray.optJSONObject(i);
                                        LifeCard card = new LifeCard();
                                        card.parse(obj);
                                        card.status = 0;
                                        // Maps the server layout code to the adapter's view type:
                                        // 100, 111 and 112 become 11, 101 becomes 7, 102 becomes
                                        // 8, and 114 becomes 17. Any other layout hits continue,
                                        // which skips to the next array element, so that card is
                                        // never added.
                                        switch (card.layout) {
                                            case 100:
                                                card.viewType = 11;
                                                break;
                                            case 101:
                                                card.viewType = 7;
                                                break;
                                            case 102:
                                                card.viewType = 8;
                                                break;
                                            case 111:
                                            case 112:
                                                card.viewType = 11;
                                                break;
                                            case 114:
                                                card.viewType = 17;
                                                break;
                                            default:
                                                continue;
                                        }
                                        // Cards whose sdkType is "gdt" are dropped even when their
                                        // layout is supported.
                                        if (!card.sdkType.equals("gdt")) {
                                            newItems.add(card);
                                        }
                                    }
                                }
                                // The page number sent, not the current page field, decides
                                // whether the result replaces the list or is appended to it.
                                if (pageIn == 1) {
                                    handler.obtainMessage(1, newItems).sendToTarget();
                                } else {
                                    handler.obtainMessage(2, newItems).sendToTarget();
                                }
                            } else {
                                handler.obtainMessage(3).sendToTarget();
                            }
                        } else {
                            handler.obtainMessage(3).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(3).sendToTarget();
                    }
                    loading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(3).sendToTarget();
                    loading = false;
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread, so it is the only place that changes items and the views tied to
     * the list.
     */
    private class WeatherAlarmHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ArrayList<LifeCard> newItems1 = (ArrayList<LifeCard>) msg.obj;
                    // Page 1 replaces any earlier items rather than adding to them.
                    items.clear();
                    items.addAll(newItems1);
                    if (items.size() > 0) {
                        infoLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        almanacAdapter.setItems(items);
                        almanacAdapter.notifyDataSetChanged();
                        if (hasMore == 1) footerLoading.setLoadingVisibility(View.VISIBLE);
                        else footerLoading.setLoadingVisibility(View.GONE);
                    } else {

                        // An empty first page hides the info layout and the footer. The list
                        // itself is left as it was.
                        infoLayout.setVisibility(View.GONE);
                        footerLoading.setLoadingVisibility(View.GONE);
                    }
                    // The 500 ms delay gives the list time to lay out the new rows before the ad
                    // views are adjusted.
                    sendEmptyMessageDelayed(4, 500);
                    break;
                case 2:
                    ArrayList<LifeCard> newItems2 = (ArrayList<LifeCard>) msg.obj;
                    // Later pages are appended to the same list, which is then set on the adapter
                    // again before the refresh.
                    items.addAll(newItems2);
                    almanacAdapter.setItems(items);
                    almanacAdapter.notifyDataSetChanged();
                    if (hasMore == 1) footerLoading.setLoadingVisibility(View.VISIBLE);
                    else footerLoading.setLoadingVisibility(View.GONE);
                    break;
                // A failure hides the info layout only when no items are shown, and a failed later
                // page is requested again on the next scroll.
                case 3:
                    footerLoading.setLoadingVisibility(View.GONE);
                    if (items.isEmpty()) infoLayout.setVisibility(View.GONE);
                    if (page > 1) page--;
                    break;
                case 4:
                    adjustListPadding();
                    break;
                case 5:
                    almanacAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Passes AdLayoutHelper a height equal to the status bar height plus 48 dp run through dip2px,
     * together with StoragePaths.maxCount. Any exception is printed and the layout is left
     * unchanged.
     */
    public void adjustListPadding() {
        try {
            int height = ViewUtils.getStatusBarHeight(this) + ViewUtils.dip2px(this, 48.0F);
            AdLayoutHelper
                    .updateAllAdViews(listView, height, StoragePaths.maxCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.scroll_top:
                // Sends a cancel event to the list first, so any touch gesture it is tracking ends
                // before the jump to the top.
                MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                listView.dispatchTouchEvent(cancelEvent);
                // StoragePaths.modeValue chooses between setSelectionFromTop(0, 0) and
                // setSelection(0). Both move the list to position 0, which is the header.
                if (StoragePaths.modeValue >= 21) {
                    listView.setSelectionFromTop(0, 0);
                } else {
                    listView.setSelection(0);
                }
                // Hidden at once. onScroll will show it again only if more than ten rows scroll
                // past.
                scrollTopButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adLayout != null) {
            // The ad is bound under the "weather_alarm" key on every resume, not only on the
            // first.
            adLayout.bindAd("weather_alarm");
        }

        // A page_view event is logged on every resume, including a return from another screen.
        AdEventLogger.logEventDetailed(
                "page_view", -1031L, 13, 0, "", "");
    }

}

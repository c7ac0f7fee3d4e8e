/*
 * Shows one day's calendar content as a list: it loads the day's events, turns them into typed
 * ValueHolder rows and hands them to the list adapter. loadDate stores the requested date and asks
 * ApplicationManager for that day. Its callback runs buildItems, which adds an event table row
 * (status 12), then an almanac row (status 2), then any ad rows, and passes the list to the
 * adapter. The list's scroll position drives updateHeaderState and loadMoreData, and
 * updatePopupPosition writes the shared static anchors used to place ad views. Delayed work goes
 * through the WeakHandler as message codes handled in handlerMessage, and EventBus events remove a
 * dismissed big ad or redraw the rows.
 */
package cn.zenrilia.calendar.google;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.card.loader.CardHost;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarHelper;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.data.holder.BucketStub;
import cn.zenrilia.calendar.google.data.holder.ExpiryFlag;
import cn.zenrilia.calendar.google.data.holder.SourceTags;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ValueHolder;
import cn.zenrilia.calendar.google.tools.life.content.AdGroup;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarListFragment implements MessageHandler, CardHost {
    private Activity activity;
    private View rootView;
    private WeakHandler handler;
    private CalendarCallback topBarController;
    private LifeMoreTagsPanel headerController;
    private OuterListView listView;
    private AbsListView.OnScrollListener scrollListener;
    private JSONObject adData;
    /**
     * requestMonth, requestYear and requestDay hold the date last accepted by loadDate; bindDate
     * compares against them to skip reloads, and show and animateTo reload them.
     */
    private int requestMonth;
    private int requestYear;
    /**
     * lastYear, lastMonth and lastDay are compared in buildItems, and only a day equal to all
     * three is marked isToday in the almanac row.
     */
    private int lastYear;
    private int lastDay;
    private int lastMonth;
    private int requestDay;
    /**
     * In scroll mode 0 anchorX is baseX plus extraX; in mode 1 it is baseX alone.
     */
    private int extraX;
    private int baseX;
    private ListDataAdapter adapter;
    /**
     * Set by setState; only values 0 and 1 change the anchors in updatePopupPosition, and any
     * other value leaves them as they were.
     */
    private int scrollMode;
    private boolean scrolledDown;
    /**
     * Written by updateHeaderState: false when the list's last item location is 0, true otherwise;
     * it also decides whether topBarController.onRefresh fires on the return to 0.
     */
    private boolean scrolledAway;
    /**
     * Static, so every instance shares one anchor pair, written by updatePopupPosition and passed
     * on to AdLayoutHelper.
     */
    public static int anchorX = 0;
    public static int anchorY = 0;

    /**
     * Set once by onEvent(BucketStub), after which later BucketStub events return early.
     */
    private boolean bigAdShown;
    private ArrayList<ValueHolder> pendingItems;
    /**
     * Appended after the day rows on every buildItems call; onEvent(SourceTags) removes a
     * dismissed ad from here before reloading.
     */
    private ArrayList<ValueHolder> ads;
    private SettingsStore settings;
    private ObservableHelper observable;




    private class ObservableHelper extends Observable {
        @Override
        public void addObserver(Observer observer) {
            throw null;
        }


        @Override
        public void notifyObservers(Object data) {
            throw null;
        }
    }

    public interface OnCalendarActionListener {
        void onDateSelected(int requestCode);

        void onScrollStart();

        void onScrolled(int dy);

        void onChildAttached(RecyclerView view, int position);

        void onPageSelected(int position);

        void onPositionChanged(int position);
    }

    /**
     * Always adds exactly one status-12 row. Its payload is null when the day has no events;
     * otherwise it is the events with any subCatId other than 998 and 999. For example, events
     * with subCatIds 1, 998 and 5 give a payload of two records.
     */
    private void addTableItems(ArrayList<ValueHolder> items, DayEventList data) {
        if (data.eventList == null || data.eventList.size() <= 0) {
            ValueHolder holder = new ValueHolder();
            holder.status = 12;
            holder.payload = null;
            items.add(holder);
            return;
        }
        // The filtering runs under the class lock, so it is serialized with any other code that
        // locks CalendarListFragment.class.
        synchronized (CalendarListFragment.class) {
            ValueHolder holder;
            ArrayList<EcalendarTableDataBean> filtered = new ArrayList<>();
            // Holiday entries (998/999) are shown in the almanac item instead
            for (int i = 0; i < data.eventList.size(); i++) {
                EcalendarTableDataBean record = data.eventList.get(i);
                if (record.subCatId != 998 && record.subCatId != 999) {
                    filtered.add(record);
                }
            }
            holder = new ValueHolder();
            holder.status = 12;
            holder.payload = filtered;
            items.add(holder);
        }
    }


    /**
     * Always adds one status-2 row whose JSON payload holds an "almanac" object (date, jiuOrFu
     * text, solar term, jieRi holiday list) plus isToday and, when adData is set, the ad ids and
     * the ad object itself.
     */
    private void addAlmanacItem(ArrayList<ValueHolder> items, DayEventList data, boolean showToday) {
        ValueHolder holder = new ValueHolder();
        holder.status = 2;
        JSONObject data2 = new JSONObject();
        try {
            JSONObject lunar = new JSONObject();
            lunar.put("year", data.year);
            lunar.put("month", data.month);
            lunar.put("date", data.day);
            lunar.put("jiuOrFu", getJiuOrFuText(data));
            lunar.put("jieQi", data.solarTermName);
            // Only sub-items with sub_catid 998 or 999 and a non-empty title go into jieRi; with
            // no sub-items the jieRi key is left out at this step.
            if (data.subItems != null && data.subItems.size() > 0) {
                JSONArray holidays = new JSONArray();
                for (int i = 0; i < data.subItems.size(); i++) {
                    JSONObject item = data.subItems.get(i);
                    String title = item.optString("title", "");
                    int subCatId = item.optInt("sub_catid", 0);
                    if ((subCatId == 998 || subCatId == 999) && !TextUtils.isEmpty(title)) {
                        holidays.put(item);
                    }
                }
                lunar.put("jieRi", holidays);
            }
            // remark is preferred over url for the title. optJSONArray reuses the jieRi array from
            // the step above, so this entry is appended after the real holidays. Its id comes from
            // CalendarHelper.getFuId for the month.
            if (!TextUtils.isEmpty(data.remark) || !TextUtils.isEmpty(data.url)) {
                JSONArray holidays = lunar.optJSONArray("jieRi");
                if (holidays == null) {
                    holidays = new JSONArray();
                }
                JSONObject item = new JSONObject();
                int d = CalendarHelper.getFuId(data.month);
                item.put("title", !TextUtils.isEmpty(data.remark) ? data.remark : data.url);
                item.put("sub_catid", 999);
                item.put("id", d);
                holidays.put(item);
                lunar.put("jieRi", holidays);
            }
            data2.put("almanac", lunar);
            data2.put("isToday", showToday);
            if (adData != null) {
                // optInt gives 0 when adData lacks the key, so missing ids are written as 0 rather
                // than failing.
                data2.put("almanac_id", adData.optInt("almanac_id"));
                data2.put("weather_id", adData.optInt("weather_id"));
                data2.put("ad", adData);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        holder.payload = data2;
        items.add(holder);
    }

    /**
     * An invalid month only shows a toast and leaves the stored request date unchanged. Otherwise
     * the date is stored before the asynchronous load, so bindDate and show see the new date even
     * while the load is still pending.
     */
    private void loadDate(int month, int year, int date) {
        if (!ViewUtils.isValidMonth(month)) {
            ViewUtils.showToast(activity, R.string.without_date);
            return;
        }
        requestMonth = month;
        requestYear = year;
        requestDay = date;
        ApplicationManager.getInstance().loadDayEvents(requestMonth, requestYear, requestDay, false, new ApplicationManager.OnDayLoadedListener() {
            @Override
            public void onDayLoaded(DayEventList data, boolean isCached) {
                // Replaces the adapter's whole item list with rows built from the loaded day.
                ArrayList<ValueHolder> items = buildItems(data);
                adapter.setItems(items);
                throw null;
            }
        }, handler);
    }

    /**
     * Row order is fixed: event table, then almanac, then ads, because each helper appends to the
     * same list.
     */
    private ArrayList<ValueHolder> buildItems(DayEventList data) {
        ArrayList<ValueHolder> items = new ArrayList<>();
        boolean showToday = (data.year == lastYear && data.month == lastMonth && data.day == lastDay);
        addTableItems(items, data);
        addAlmanacItem(items, data, showToday);
        if (ads != null && ads.size() > 0) {
            items.addAll(ads);
        }
        if (items.size() <= 0) {
            ValueHolder holder = new ValueHolder();
            holder.status = 0;
            EcalendarTableDataBean emptyData = new EcalendarTableDataBean();
            holder.payload = emptyData;
            items.add(holder);
        }
        return items;
    }

    /**
     * The threshold is the smaller of half of StoragePaths.minCount and half of (maxCount minus
     * status bar height minus 96dp). For example, with minCount 1000, maxCount 1920, a 60px status
     * bar and 96dp = 288px, margin = 500 and areas = (1920 - 60 - 288) / 2 = 786, so the threshold
     * is 500. A position of 0 never triggers loadMoreData.
     */
    private void maybeLoadMore() {
        int threshold;
        int pos = listView.getLastItemLocationOnScreen();
        int margin = StoragePaths.minCount * 8 / 16;
        int areas = (StoragePaths.maxCount - ViewUtils.getStatusBarHeight(activity) - ViewUtils.dip2px(activity, (float) 96)) / 2;
        if (margin >= areas) {
            threshold = areas;
        } else {
            threshold = margin;
        }
        if (pos > 0 && pos < threshold) {
            loadMoreData();
        }
    }


    /**
     * Returns remark when it is non-empty, else url, else an empty string; a null event also gives
     * an empty string.
     */
    private String getJiuOrFuText(DayEventList event) {
        StringBuilder text = new StringBuilder();
        if (event != null) {
            if (!TextUtils.isEmpty(event.remark)) {
                text.append(event.remark);
            } else if (!TextUtils.isEmpty(event.url)) {
                text.append(event.url);
            }
        }
        return text.toString();
    }


    /**
     * A last-item location of 0 counts as being back at rest. onRefresh fires only on the change
     * from scrolled-away to rest, not on every call at rest. The header is paused at rest and
     * resumed while scrolled.
     */
    private void updateHeaderState(boolean triggerLoad) {
        if (listView.getLastItemLocationOnScreen() == 0) {
            if (scrolledAway && topBarController != null) {
                topBarController.onRefresh();
            }
            if (headerController != null) {
                headerController.onPause();
            }
            scrolledAway = false;
        } else {
            if (topBarController != null) {
                topBarController.onLoadStart();
            }
            if (headerController != null) {
                headerController.onResume();
            }
            scrolledAway = true;
        }
        if (triggerLoad) {
            maybeLoadMore();
        }
    }

    private void loadMoreData() {
        // Nothing is done while the list is scrolled away or before the list and adapter exist.
        if (listView == null || isScrolledAway() || adapter == null) {
            return;
        }
        int scrollDistance = listView.getLastItemLocationOnScreen();
        // Scales the scroll distance so that 120dp maps to 500. For example, a distance of 180px
        // where 120dp is 360px gives 180 * 500 / 360 = 250.
        int footerHeight = (scrollDistance * 500) / ViewUtils.dip2px(activity, 120.0f);
        if (footerHeight >= 250) {
        }
        int headerCount = listView.getHeaderViewsCount();
        int totalItems = adapter.getCount();
        throw null;
    }

    private void updatePopupPosition() {
        try {
            // Both modes put anchorY 50dp above maxCount. In mode 0 the anchors are stored but the
            // ad views are not moved when settings.getVersionCode() is 1; mode 1 always moves
            // them.
            if (scrollMode == 0) {
                anchorX = baseX + extraX;
                anchorY = (StoragePaths.maxCount - ViewUtils.dip2px(activity, (float) 50));
                if (settings.getVersionCode() == 1) {
                    return;
                }
                AdLayoutHelper.updateAllAdViews(listView, anchorX, anchorY);
            } else if (scrollMode == 1) {
                anchorX = baseX;
                anchorY = (StoragePaths.maxCount - ViewUtils.dip2px(activity, (float) 50));
                AdLayoutHelper.updateAllAdViews(listView, anchorX, anchorY);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void refresh() {
    }

    @Override
    public void show() {
        // Reloads the stored request date; message 3 and onEvent(SourceTags) also come through
        // here.
        loadDate(requestMonth, requestYear, requestDay);
    }

    @Override
    public void hide() {
        if (headerController != null) {
            headerController.onStop();
        }
    }

    @Override
    public void setPosition(int position) {
        if (adapter != null) {
            adapter.setViewMode(position);
        }
    }

    @Override
    public boolean isVisible() {
        // True only while the first visible row is position 0, that is, the list is at its top.
        return listView.getFirstVisiblePosition() == 0;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Locks or unlocks list scrolling and the header's filter together.
        listView.setCanScroll(clickable);
        if (headerController != null) {
            headerController.setFilterEnabled(clickable);
        }
    }

    @Override
    public void setTheme(int pos) {

        // pos is used as the delay in milliseconds before the header tags reload and the list
        // jumps to its top.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (headerController != null) {
                    headerController.reloadTags(false);
                }
                listView.setSelection(0);
            }
        }, pos);
    }

    @Override
    public void setState(int mode, boolean liveCard) {
        scrollMode = mode;
        if (liveCard) {
            // Message 4 runs updatePopupPosition on the handler, so the ads are moved using the
            // scroll mode just stored.
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void reset() {
        try {
            // Exceptions from loading more are logged and swallowed here.
            loadMoreData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void addObserver(Observer obs) {
        observable.addObserver(obs);
    }

    @Override
    public void bindDate(int month, int year, int day, boolean async) {
        // A repeat of the current date is skipped only when async is false; async true always
        // reloads.
        if (!async && day == requestDay && year == requestYear && month == requestMonth) {
            return;
        }
        loadDate(month, year, day);
    }

    @Override
    public void setLoading(boolean show) {
    }

    @Override
    public void setCount(int pos) {
        if (adapter != null) {
            // Passes the position to the adapter; the list itself is not scrolled here.
            adapter.setSelection(pos);
        }
    }

    @Override
    public void setExpanded(boolean curHidden) {
        // Ignored while the list is scrolled away.
        if (isScrolledAway()) {
            return;
        }
        if (headerController != null) {
            headerController.reloadTags(curHidden);
        }
        listView.smoothScrollToPosition(0);
        // Scroll listener is restored when message 5 arrives
        listView.setOnScrollListener(null);
        // arg1 is the row that message 5 selects once the 200 ms delay has passed, here the top
        // row.
        Message msg = Message.obtain();
        msg.what = 5;
        msg.arg1 = 0;
        handler.sendMessageDelayed(msg, 200);
    }

    @Override
    public ViewGroup getContainer() {
        return (ViewGroup) rootView;
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void collapse() {
        try {
            if (listView == null || adapter == null) {
                return;
            }
            // Header count plus adapter count is the position just after the last adapter row. For
            // example, 1 header and 5 items give 6. setSelection follows the smooth scroll so the
            // list lands there at once.
            int lastItem = listView.getHeaderViewsCount() + adapter.getCount();
            listView.smoothScrollToPosition(lastItem);
            listView.setSelection(lastItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void expand() {
    }

    @Override
    public void setTitle(String title) {
        if (adapter != null) {
            // The title is handed to the adapter as its filter text.
            adapter.setFilter(title);
        }
    }

    @Override
    public void startAnimation() {
        if (headerController != null) {
            headerController.refresh();
        }
        if (adapter != null) {
            adapter.clearItems();
            throw null;
        }
    }

    @Override
    public void setRefreshing(boolean canRefresh) {
        if (adapter != null) {
            adapter.setLoading(canRefresh);
            throw null;
        }
        if (headerController != null) {
            headerController.setEditable(canRefresh);
        }
    }

    @Override
    public void animateTo(boolean dataChanged, int month, int year) {
        // Reloads the stored request date, not the month and year passed in; those only decide
        // whether the reload happens.
        if (dataChanged || (requestMonth == month && requestYear == year)) {
            loadDate(requestMonth, requestYear, requestDay);
        }
    }


    public boolean isScrolledAway() {
        // At rest (location 0) this is always false, whatever scrolledDown holds.
        if (listView.getLastItemLocationOnScreen() == 0) {
            return false;
        }
        return scrolledDown;
    }


    public void notifyScrollChanged(boolean scrolled) {
        // Sends the flag to the helper's observers; message 5 calls this with true after the list
        // is scrolled back and its listener restored.
        observable.notifyObservers(scrolled);
    }

    // 2: push tags to the header, 3: reload the day, 4: reposition ads, 5: restore selection after scrolling
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 2:
                if (headerController != null && pendingItems != null && pendingItems.size() > 0) {
                    headerController.setTags(pendingItems);
                    return;
                }
                return;
            case 3:
                show();
                // Removing any queued message 4 before sending a new one leaves one pending
                // repositioning, 400 ms after the latest reload.
                if (handler.hasMessages(4)) {
                    handler.removeMessages(4);
                }
                handler.sendEmptyMessageDelayed(4, 400);
                return;
            case 4:
                updatePopupPosition();
                return;
            case 5:
                if (listView != null) {
                    // Applies the selection first and only then reattaches the scroll listener, so
                    // the jump itself does not reach the listener.
                    listView.setSelection(msg.arg1);
                    listView.setOnScrollListener(scrollListener);
                    notifyScrollChanged(true);
                    return;
                }
                return;
            default:
                return;
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters this fragment and the header from EventBus and asks the handler to drop its
        // pending messages and posted runnables.
        EventBus.getDefault().unregister(this);
        if (headerController != null) {
            EventBus.getDefault().unregister(headerController);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SourceTags tags) {
        try {
            // Only events from the main big ad source are handled; the timestamp field carries the
            // item id of the ad card to dismiss.
            if (!tags.keyword.equals(SourceTags.mainBigAdSource)) {
                return;
            }
            boolean found = false;
            for (int i = 0; i < ads.size(); i++) {
                ValueHolder content = ads.get(i);
                if (content.payload instanceof AdGroup) {
                    AdGroup item = (AdGroup) content.payload;
                    if (item.cards.size() > 0) {
                        LifeCard card = item.cards.get(0);
                        if (card.itemId == tags.timestamp) {
                            // The loop breaks right after the removal, because removing shifts the
                            // later ads down one index and continuing would skip one.
                            ads.remove(content);
                            // Records the dismissal with the current time, then rebuilds the rows
                            // without this ad. Header state and loading are rechecked 200 ms
                            // later, once the list has new content.
                            HistoryCacheManager.getInstance(activity).saveCloseAd(card.itemId + "", "MainBigAd", System.currentTimeMillis());
                            show();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateHeaderState(true);
                                }
                            }, 200);
                            found = true;
                            break;
                        }
                    }
                }
            }
            if (found) {
                // The toast appears only when a matching ad was actually removed.
                ViewUtils.showToast(activity, R.string.dismiss_ad);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(BucketStub b) {
        try {
            // Acts once, and only when the list footer is fully visible.
            if (bigAdShown || !listView.isFooterFullyVisible()) {
                return;
            }
            bigAdShown = true;
            listView.getHeaderViewsCount();
            adapter.getCount();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExpiryFlag event) {
        if (event != null) {
            BaseAdapter listAdapter = adapter;
            if (listAdapter != null) {
                // Runs on the main thread and redraws the rows from the adapter's current items.
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (listView != null) {
            // The scroll listener is reattached on every focus change, either way, so one cleared
            // by setExpanded is also restored here.
            listView.setOnScrollListener(scrollListener);
        }
    }
}

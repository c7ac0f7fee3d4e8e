/*
 * Shows the user's followed and unfollowed channel tabs in a four-column grid, where tabs can be
 * dragged, shown or hidden. The cached response is drawn first, and then a fresh copy is fetched
 * from the server. Background work reports through mainHandler with numbered messages: 2 shows the
 * loading view, 3 hides it, 1 refreshes the adapter and records the baseline order, and 5 handles
 * a save result. Showing or hiding a tab is sent to the server at once. The order is uploaded only
 * when buildTabString differs from that baseline, on finishing an edit, on back, or on clicking a
 * tab after edits. The chosen tab is reported by posting a CursorState on EventBus.
 */
package cn.zenrilia.calendar.google.tools.tag;

import app.support.StringUtils;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.ChannelItem;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.data.holder.CursorState;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.tools.tag.helper.CustomGridLayoutManager;
import cn.zenrilia.calendar.google.tools.tag.helper.DragTouchCallback;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道管理
 */
public class ChannelManageActivity extends EFragmentActivity implements View.OnClickListener,
        TagAdapter.TagChangeListener, MessageHandler {

    private ImageView backButton;
    private TagAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Followed tabs, shared by reference with TagAdapter. parseTabs puts tab 32 at the front of
     * this list.
     */
    private List<ChannelItem> tabList;
    /**
     * Unfollowed tabs, also shared with TagAdapter. This list is never uploaded.
     */
    private List<ChannelItem> otherTabList;
    /**
     * Comes from the "from" intent extra (-1 if absent) and is passed on as rowIndex in every
     * CursorState this screen posts.
     */
    private int from;
    /**
     * Starts as the "tag_id" extra and is replaced by the clicked tab's id. It is sent as
     * selectedIndex.
     */
    private int tagId;
    private String cacheKey = "tab_channel";
    /**
     * Tab string from the last parse or the last successful upload. saveOrExit compares the
     * current order against it to decide whether anything needs saving.
     */
    private String lastTabs = "";
    private Context appContext;
    /**
     * Background threads send numbered messages through this handler, and the codes match the
     * cases in handlerMessage.
     */
    private WeakHandler mainHandler = new WeakHandler(this);
    private LoadingView loadingView;
    private RelativeLayout themeLayout;
    /**
     * Set when a tag is shown or hidden, and cleared only by a successful upload. While set,
     * clicking a tab saves first instead of jumping straight to it.
     */
    private boolean edited = false;
    /**
     * Comes from the "hidenTools" extra. When true, parseTabs drops tab 32 from both lists.
     */
    private boolean hideTools = false;

    /**
     * From Lollipop on, content is laid out under a status bar painted transparent. Older versions
     * only get the translucent-status flag.
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        } else {
            Window window = this.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
    }

    @Override
    public boolean isUseGestureView() {
        //不需要手势退出
        return false;
    }

    /**
     * exit 1 means close afterwards. If the order is unchanged, exit 1 closes at once and exit 0
     * does nothing. If it changed, uploadTabs runs and case 5 of handlerMessage does the closing.
     */
    private void saveOrExit(int exit) {
        if (!lastTabs.equals(buildTabString())) {
            uploadTabs(exit);
        } else {
            if (exit == 1) {
                closeWithAnimation();
            }
        }
    }

    /**
     * Runs on a plain thread. Message 2 is sent before the request, and message 3 is sent in
     * finally, so the loading view is hidden even when the request throws or returns empty.
     */
    private void fetchTabs() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(2);
                String url;
                try {
                    Hashtable<String, String> params = new Hashtable<>();
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    url = NetworkManager.getInstance().request(ApiUrls.tabsV31Url, params);
                    if (!TextUtils.isEmpty(url)) {
                        // Parsed on the main thread, where the adapter reads the lists, and only a
                        // non-empty response is cached. loadCachedTabs can then show the last
                        // response before the next fetch finishes.
                        final String tabs = url;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parseTabs(tabs);
                            }
                        });
                        HistoryCacheManager.getInstance(ChannelManageActivity.this.appContext).
                                saveHistory(cacheKey, url, System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mainHandler.sendEmptyMessage(3);
                }
            }
        };
        thread.start();
    }

    /**
     * Tells the server right away that a tab is followed, using the path tabsUrl/<id>/add. The
     * response is ignored and each call creates its own pool. The loading view is shown for the
     * duration of the call.
     */
    private void addTab(final ChannelItem data) {
        ExecutorService pool = Executors.newCachedThreadPool();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(2);
                try {
                    Hashtable<String, String> params = new Hashtable<>();
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    NetworkManager.getInstance().request(ApiUrls.tabsUrl + "/"
                            + data.id + "/add", params);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mainHandler.sendEmptyMessage(3);
                }
            }
        });

    }

    /**
     * Joins the followed ids with commas, always moving 32 to the end whatever its list position.
     * For example, ids [32, 5, 8] give "5,8," in the loop, then "5,8,32,", and then the last comma
     * is removed to give "5,8,32". A null or empty list gives "", and a list holding only 32 gives
     * "32".
     */
    private String buildTabString() {
        StringBuffer tabBuffer = new StringBuffer();
        boolean hasIndex = false;
        if (null != tabList) {
            for (int index = 0; index < tabList.size(); index++) {
                ChannelItem tab = tabList.get(index);
                int id = tab.id;
                if (id != 32) {
                    tabBuffer.append(id);
                    tabBuffer.append(",");
                } else {
                    hasIndex = true;
                }
            }
            //保证32在最后
            if (hasIndex) {
                tabBuffer.append("32");
                tabBuffer.append(",");
            }
        }
        //去掉末尾的","
        if (tabBuffer.length() > 0) {
            // Only the final comma is removed, because lastIndexOf finds the one just appended.
            tabBuffer = tabBuffer.deleteCharAt((tabBuffer.lastIndexOf(",")));
        }
        return tabBuffer.toString();
    }

    /**
     * Reads the third column of the first cached row for cacheKey and closes the cursor. It then
     * parses on the calling thread. With no row or empty data, the lists stay as they are.
     */
    private void loadCachedTabs() {
        Cursor cursor = HistoryCacheManager.getInstance(appContext).queryHistory(cacheKey);
        String data = null;
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                data = cursor.getString(2);
            }
            cursor.close();
        }
        if (!TextUtils.isEmpty(data)) {
            parseTabs(data);
        }
    }

    /**
     * The lists must exist before the adapter is built, because the adapter keeps these same
     * references and parseTabs later fills them in place.
     */
    private void initViews() {
        tabList = new ArrayList<>();
        otherTabList = new ArrayList<>();
        themeLayout = findViewById(R.id.theme_layout);
        setThemeAttr(themeLayout);
        backButton = findViewById(R.id.back_button);
        loadingView = findViewById(R.id.loading_view);
        recyclerView = findViewById(R.id.recycler_view);
        backButton.setOnClickListener(this);
        // Four columns per row. The span lookup gives view types 1 and 3 one column each, so four
        // tabs fit in a row, and every other type spans the full width.
        RecyclerView.LayoutManager mLayoutManager = new CustomGridLayoutManager(this, 4);
        ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                return (viewType == 1 || viewType == 3) ? 1 : 4;
            }
        });
        DragTouchCallback mCallback = new DragTouchCallback();
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mCallback);

        mItemTouchHelper.attachToRecyclerView(recyclerView);
        adapter = new TagAdapter(this, mItemTouchHelper, tabList, otherTabList, tagId);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter.setItemClickListener(new TagAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position is used directly as an index into tabList.
                tagId = tabList.get(position).id;
                // With unsaved edits, the clicked id is stored and a save-and-exit runs. On
                // success, case 5 posts it with offset 0. Without edits, it is posted here with
                // offset 1 and the screen closes.
                if (edited) {
                    saveOrExit(1);
                } else {
                    CursorState cs = new CursorState();
                    cs.offset = 1;
                    cs.selectedIndex = tagId;
                    cs.rowIndex = from;
                    EventBus.getDefault().post(cs);
                    closeWithAnimation();
                }
            }
        });
        // The cached list is parsed first, so tabs show before the network fetch replaces them.
        loadCachedTabs();
        fetchTabs();
    }

    /**
     * The loading view is raised here only for a save that exits. A silent save from
     * onEditFinished shows nothing until case 5 hides the view.
     */
    private void uploadTabs(final int exit) {
        if (exit == 1) {
            mainHandler.sendEmptyMessage(2);
        }
        ExecutorService pool = Executors.newCachedThreadPool();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    Hashtable<String, String> params = new Hashtable<>();
                    String tabs = buildTabString();
                    // An empty tab string is not posted; a result message without a response still
                    // hides the loading view and closes an exiting save.
                    if (TextUtils.isEmpty(tabs)) {
                        mainHandler.sendMessage(mainHandler.obtainMessage(5, exit, 0));
                        return;
                    }
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    JSONObject json = new JSONObject();
                    try {
                        // The body is a single field holding the joined ids, e.g.
                        // {"tabs":"5,8,32"}.
                        json.put("tabs", tabs);
                        ViewUtils.log("ChannelManageActivity jdoe:" + tabs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = NetworkManager.getInstance().postJson(ApiUrls.tabsSettingUrl,
                            params, json.toString());
                    ViewUtils.log("ChannelManageActivity result:" + result);
                    // Raw server text travels in obj and the exit flag in arg1. Case 5 parses the
                    // text on the main thread.
                    Message message = mainHandler.obtainMessage();
                    message.what = 5;
                    message.obj = result;
                    message.arg1 = exit;
                    mainHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Runs on the main thread, from loadCachedTabs and for the fetch's response, and clears the
     * shared lists first. A response whose status is not 1000 leaves both lists empty.
     */
    private synchronized void parseTabs(String data) {
        try {
            tabList.clear();
            otherTabList.clear();
            JSONObject json = new JSONObject(data);
            // A missing status reads as 0, so it is handled like any other failure.
            int status = json.optInt("status", 0);
            if (status == 1000) {
                JSONObject dataObject = json.getJSONObject("data");
                JSONArray tabArray = dataObject.optJSONArray("follow_tabs");
                int length = tabArray != null ? tabArray.length() : 0;
                for (int index = 0; index < length; index++) {
                    JSONObject tab = tabArray.getJSONObject(index);
                    ChannelItem item = new ChannelItem();
                    item.parseFromJson(tab);
                    // These names, and ids 99, 70 and 72, never appear among the followed tabs
                    // even when the server lists them.
                    if (StringUtils.equalsContent(item.name, getString(R.string.hotel))
                            || StringUtils.equalsContent(item.name, getString(R.string.flowrs))
                            || StringUtils.equalsContent(item.name, getString(R.string.track))
                            || item.id == 99 || item.id == 70 || item.id == 72) {
                        continue;
                    }
                    if (hideTools && item.id == 32) {
                        continue;
                    }
                    // Tab 32 goes to the front of the displayed list, while buildTabString sends
                    // it last.
                    if (32 == item.id) {
                        tabList.add(0, item);
                    } else {
                        tabList.add(item);
                    }
                }
                JSONArray otherTabArray = dataObject.optJSONArray("un_follow_tabs");
                int otherLength = otherTabArray != null ? otherTabArray.length() : 0;
                for (int index = 0; index < otherLength; index++) {
                    JSONObject otherJSONObject = otherTabArray.getJSONObject(index);
                    ChannelItem item = new ChannelItem();
                    item.parseFromJson(otherJSONObject);
                    //配置为空时不显示70
                    if (item.id == 70 && TextUtils.isEmpty(ChannelConfig.getExtraChannelConfig())) {
                        continue;
                    }
                    if (hideTools && item.id == 32) {
                        continue;
                    }
                    otherTabList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Message 1 is sent even after a parse error. The adapter then redraws whatever the
            // lists hold, and lastTabs is reset to that order.
            Message message = mainHandler.obtainMessage();
            message.what = 1;
            mainHandler.sendMessage(message);
        }
    }

    /**
     * Tells the server right away that a tab is unfollowed, using the path tabsUrl/<id>/cancel.
     * The response is ignored and the loading view is shown while the call runs.
     */
    private void removeTab(final ChannelItem item) {
        ExecutorService pool = Executors.newCachedThreadPool();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(2);
                try {
                    Hashtable<String, String> params = new Hashtable<>();
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    NetworkManager.getInstance().request(ApiUrls.tabsUrl + "/"
                            + item.id + "/cancel", params);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mainHandler.sendEmptyMessage(3);
                }
            }
        });
    }


    /**
     * Saves any change in order without closing the screen.
     */
    @Override
    public void onEditFinished() {
        saveOrExit(0);
    }

    /**
     * Messages that arrive while the activity is finishing are dropped, so late network replies do
     * not touch its views.
     */
    @Override
    public void handlerMessage(Message msg) {
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 1:
                loadingView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                // The freshly parsed order becomes the baseline, so showing the list alone never
                // counts as a change.
                lastTabs = buildTabString();
                break;
            case 2:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadingView.setVisibility(View.GONE);
                break;
            case 4:
                ViewUtils.showToast(appContext, R.string.operation_failed);
                break;
            case 5:
                loadingView.setVisibility(View.GONE);
                boolean success = false;
                int exit = msg.arg1;
                String result = (String) msg.obj;
                // A null or empty result, as sent when there were no tabs to upload, counts as a
                // failed save.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int status = json.optInt("status");
                        // Only status 1000 counts as saved. It re-baselines lastTabs and clears
                        // edited, so a later back press closes without uploading again.
                        if (status == 1000) {
                            success = true;
                            CursorState cs = new CursorState();
                            cs.offset = 0;
                            cs.selectedIndex = tagId;
                            cs.rowIndex = from;
                            EventBus.getDefault().post(cs);
                            lastTabs = buildTabString();
                            edited = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An exiting save always closes, even on failure, after a toast.
                if (exit == 1) {
                    if (!success) {
                        ViewUtils.showToast(appContext, R.string.save_field);
                    }
                    closeWithAnimation();
                }
                break;
        }
    }

    /**
     * Unfollowing is sent at once. Only the resulting order change waits for saveOrExit.
     */
    @Override
    public void onTagHidden(final ChannelItem item) {
        edited = true;
        removeTab(item);
    }

    /**
     * Following is sent at once, and edited makes a later tab click go through the save path.
     */
    @Override
    public void onTagShown(final ChannelItem item) {
        edited = true;
        addTab(item);
    }

    /**
     * The slide-down transition is applied after close().
     */
    public void closeWithAnimation() {
        close();
        this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            saveOrExit(1);
        }
    }

    /**
     * Extras are read and appContext is set before initViews. The adapter takes tagId, parseTabs
     * reads hideTools, and loadCachedTabs needs appContext. If "tag_id" is absent, tagId keeps the
     * field's default of 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        appContext = getApplicationContext();
        setContentView(R.layout.activity_tab_edit);
        tagId = getIntent().getIntExtra("tag_id", tagId);
        hideTools = getIntent().getBooleanExtra("hidenTools", false);
        from = getIntent().getIntExtra("from", -1);
        initViews();
    }

    /**
     * The back key is consumed and runs the same save-then-close path as the back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveOrExit(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

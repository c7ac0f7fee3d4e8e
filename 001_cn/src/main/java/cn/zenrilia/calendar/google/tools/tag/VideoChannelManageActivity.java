/*
 * Runs the screen for arranging video channel tabs: a four-column grid of followed tabs that can
 * be dragged, plus a set of unfollowed tabs. Tabs come first from a local cache and then from the
 * tabs URL. Background threads send numbered codes to mainHandler, and handlerMessage turns them
 * into loading-view, adapter and result updates on the main thread. lastTabs holds the last loaded
 * or saved comma-joined id order. Leaving or finishing an edit compares that order with the
 * current lists and uploads only when it differs, then posts a PageRef on the EventBus and closes.
 */
package cn.zenrilia.calendar.google.tools.tag;

import com.android.volley.VolleyError;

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
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.data.holder.PageRef;
import cn.zenrilia.calendar.google.tools.tag.helper.CustomGridLayoutManager;
import cn.zenrilia.calendar.google.tools.tag.helper.DragTouchCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频标签编辑管理页面
 * */
public class VideoChannelManageActivity extends EFragmentActivity implements View.OnClickListener,
        TagAdapter.TagChangeListener, MessageHandler {

    private RelativeLayout themeLayout;
    private ImageView backButton;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    /**
     * Followed tabs in display order; the adapter shares this list instance, so it is cleared and
     * refilled in place, never replaced.
     */
    private List<ChannelItem> tabList;
    /**
     * Unfollowed tabs, also shared with the adapter and refilled in place.
     */
    private List<ChannelItem> otherTabList;

    private TagAdapter adapter;

    /**
     * Id of the tab to open; starts from the "tag_id" extra and becomes the clicked tab's id, sent
     * as PageRef.page.
     */
    private int tagId;
    private String cacheKey = "video_tab_channel";
    /**
     * Comma-joined id order as last loaded or saved; saveOrExit uploads only when buildTabString
     * differs from it.
     */
    private String lastTabs = "";
    private WeakHandler mainHandler = new WeakHandler(this);

    private Context appContext;
    /**
     * Set by showing or hiding a tag and cleared after a successful save; a tab click checks it to
     * decide whether to save before leaving.
     */
    private boolean edited = false;

    // 透明状态栏,内容延伸到状态栏下方
    private void setStatusBarTransparent(){
        // From Lollipop on, the layout flags let content draw under the status bar, which is given
        // a transparent colour; older versions fall back to the translucent-status flag.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        } else {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
    }

    /**
     * type 1 means leave afterwards, type 0 means save but stay. With no change in order, type 1
     * closes at once and type 0 does nothing.
     */
    private void saveOrExit(int type) {
        if (!lastTabs.equals(buildTabString())) {
            uploadTabs(type);
        } else {
            if (type == 1) {
                closeWithAnimation();
            }
        }
    }

    private void initViews() {
        tabList = new ArrayList<>();
        otherTabList = new ArrayList<>();

        // Must run after setContentView in onCreate, since every view here is looked up by id.
        themeLayout = (RelativeLayout) findViewById(R.id.main_layout);
        setThemeAttr(themeLayout);
        backButton = (ImageView) findViewById(R.id.back_imgView);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) findViewById(R.id.grid);
        backButton.setOnClickListener(this);

        // CustomGridLayoutManager is given a span count of 4, which is also the full-row span
        // returned below.
        GridLayoutManager gridManager = new CustomGridLayoutManager(this, 4);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter field, which is assigned further down before the layout
                // manager is set and so before any layout asks for a span.
                int viewType = adapter.getItemViewType(position);
                // view types 1 and 3 take one column, the rest span the whole row
                return (viewType == 1 || viewType == 3) ? 1 : 4;
            }
        });
        // The touch helper is handed to the adapter too, so that items can start drags through it.
        DragTouchCallback callback = new DragTouchCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        adapter = new TagAdapter(this, helper, tabList, otherTabList, tagId);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridManager);

        adapter.setItemClickListener(new TagAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The position is used directly as an index into tabList.
                tagId = tabList.get(position).id;
                if (edited) {
                    // Saving with type 1 leads to message 5, which posts a PageRef with offset 0
                    // on success and closes the page either way.
                    saveOrExit(1);
                } else {
                    PageRef pageRef = new PageRef();
                    // Without edits, offset 1 is posted with the clicked id and the page closes
                    // straight away.
                    pageRef.offset = 1;
                    pageRef.page = tagId;
                    EventBus.getDefault().post(pageRef);
                    closeWithAnimation();
                }
            }
        });

        // Cached tabs are parsed synchronously so the grid has content before the network reply;
        // fetchTabs then replaces them if the server answers.
        loadCachedTabs();
        fetchTabs();
    }

    /**
     * Joins followed-tab ids in order, e.g. ids 3, 7, 12 give "3,7,12". An empty or null list
     * gives "", and the trailing comma is removed only when something was appended.
     */
    private String buildTabString() {
        StringBuffer tabString = new StringBuffer();
        for (int index = 0; tabList != null && index < tabList.size(); index++) {
            tabString.append(tabList.get(index).id).append(",");
        }
        if (tabString.length() > 0) {
            tabString.deleteCharAt(tabString.lastIndexOf(","));
        }
        return tabString.toString();
    }

    /**
     * Sends a request to the tabs URL with the item's id appended, showing the loading view (code
     * 2) while it runs and hiding it (code 3) in finally.
     */
    private void requestTagShown(final ChannelItem item) {
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(2);
                try {
                    Hashtable<String, String> params = new Hashtable<>();
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    NetworkManager.getInstance().request(ApiUrls.vTabsUrl + "/" + item.id, params);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mainHandler.sendEmptyMessage(3);
                }
            }
        });
    }

    private void loadCachedTabs() {
        String cacheData = null;
        // Only the first row is read; its column 2 holds the cached JSON. The cursor is closed
        // whether or not a row exists.
        Cursor db = HistoryCacheManager.getInstance(appContext).queryHistory(cacheKey);
        if (db != null) {
            if (db.moveToFirst()) {
                cacheData = db.getString(2);
            }
            db.close();
        }
        if (!TextUtils.isEmpty(cacheData)) {
            parseTabs(cacheData);
        }
    }

    private void fetchTabs() {
        ApplicationManager.getInstance().cachedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Code 2 shows the loading view; code 3 in finally hides it even if the request
                // throws.
                mainHandler.sendEmptyMessage(2);
                try {
                    Hashtable<String, String> params = new Hashtable<>();
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    String result = NetworkManager.getInstance().request(
                            ApiUrls.vTabsUrl, params);
                    if (!TextUtils.isEmpty(result)) {
                        // Parsed on the main thread, where the adapter reads the lists.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parseTabs(result);
                            }
                        });
                        // The raw reply is cached under the same key that loadCachedTabs reads on
                        // the next launch.
                        HistoryCacheManager.getInstance(appContext).saveHistory(cacheKey, result,
                                System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mainHandler.sendEmptyMessage(3);
                }
            }
        });
    }

    private void uploadTabs(final int type) {
        // Only a save that leaves the page shows the loading view; a type-0 save after editing
        // runs without it.
        if (type == 1) {
            mainHandler.sendEmptyMessage(2);
        }
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, String> params = new Hashtable<>();
                    String tabsStr = buildTabString();
                    // An empty order is never posted; message 5 without a result still hides the
                    // loading view and, for type 1, closes the page.
                    if (TextUtils.isEmpty(tabsStr)) {
                        // The type travels in arg1 so that handlerMessage knows whether to close
                        // after the result.
                        mainHandler.sendMessage(mainHandler.obtainMessage(5, type, 0));
                        return;
                    }
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    JSONObject object = new JSONObject();
                    try {
                        // The body is a JSON object whose "tabs" field holds the comma-joined ids,
                        // e.g. {"tabs":"3,7,12"}.
                        object.put("tabs",tabsStr);
                        ViewUtils.log("ChannelManageActivity alex:" + tabsStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String result = NetworkManager.getInstance().postJson(
                            ApiUrls.vTabsUrl, params, object.toString());
                    ViewUtils.log("ChannelManageActivity result:" + result);
                    Message message = mainHandler.obtainMessage();
                    message.what = 5;
                    message.obj = result;
                    message.arg1 = type;
                    // The raw reply goes in obj; handlerMessage treats only a "status" of 1000 as
                    // success.
                    mainHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 解析json
     */
    private synchronized void parseTabs(String jsonstr) {
        try {
            // Both lists are cleared before parsing, so a reply without status 1000, or JSON that
            // fails to parse, leaves both lists empty.
            tabList.clear();
            otherTabList.clear();
            JSONObject jsonObject = new JSONObject(jsonstr);
            int code = jsonObject.optInt("status", 0);
            // Only status 1000 fills the lists. follow_tabs go to tabList and un_follow_tabs to
            // otherTabList.
            if (code == 1000) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONArray items = dataObject.optJSONArray("follow_tabs");
                int size = items != null ? items.length() : 0;
                for (int index = 0; index < size; index++) {
                    JSONObject object = items.getJSONObject(index);
                    ChannelItem item = new ChannelItem();
                    item.parseFromJson(object);
                    // Items with a non-empty url are skipped in both arrays.
                    if (TextUtils.isEmpty(item.url)) {
                        tabList.add(item);
                    }
                }
                JSONArray other_items = dataObject.optJSONArray("un_follow_tabs");
                size = other_items != null ? other_items.length() : 0;
                for (int index = 0; index < size; index++) {
                    JSONObject object = other_items.getJSONObject(index);
                    ChannelItem item = new ChannelItem();
                    item.parseFromJson(object);
                    if (!TextUtils.isEmpty(item.url)) {
                        continue;
                    }
                    // An unfollowed item with id 70 is kept only while
                    // ChannelConfig.getExtraChannelConfig returns a non-empty value.
                    if (item.id == 70 && TextUtils.isEmpty(ChannelConfig.getExtraChannelConfig())) {
                        continue;
                    }
                    otherTabList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Code 1 is sent in finally, so the adapter is refreshed and lastTabs reset to the
            // parsed order even after a parse error.
            Message message = mainHandler.obtainMessage();
            message.what = 1;
            mainHandler.sendMessage(message);
        }
    }

    private void requestTagHidden(final ChannelItem item) {
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(2);
                try {
                    HashMap map = new HashMap();
                    NetworkManager.addCommonParams(ApplicationManager.appContext, map);
                    // The request goes through HttpRequests with method code 3 and the item's id
                    // appended to the tabs URL. Its callbacks do nothing with the response.
                    HttpRequests.requestWithMethod(
                            "ItemCollectNetUtils",
                            getApplicationContext(), 3,
                            ApiUrls.vTabsUrl + "/" + item.id, map, false,
                            BaseResponse.class,
                            new HttpRequests.JsonCallback<BaseResponse>() {

                                @Override
                                public void onCache(BaseResponse response) {

                                }

                                @Override
                                public void onError(VolleyError errorInfo) {

                                }

                                @Override
                                public void onSuccess(BaseResponse response) {
                                    super.onSuccess(response);
                                }
                            });
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    mainHandler.sendEmptyMessage(3);
                }
            }
        });
    }

    @Override
    public void onEditFinished() {
        // A finished drag saves the new order if it differs from lastTabs, without closing.
        saveOrExit(0);
    }

    @Override
    public void handlerMessage(Message message) {
        // Codes that arrive after the activity has started finishing are dropped, so views of a
        // closing page are not touched.
        if (isFinishing()) {
            return;
        }
        switch (message.what) {
            case 1:
                // After a parse, the adapter redraws from the refilled lists and the new order
                // becomes the saved baseline.
                loadingView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                lastTabs = buildTabString();
                break;
            case 2:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadingView.setVisibility(View.GONE);
                break;
            case 4:
                ViewUtils.showToast(appContext, R.string.video_channel_save_failure);
                break;
            case 5:
                // Save result. On status 1000 it posts a PageRef with offset 0 and the current
                // tagId, records the order as saved and clears edited.
                loadingView.setVisibility(View.GONE);
                int type = message.arg1;
                String result = (String) message.obj;
                boolean success = false;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        if (status == 1000) {
                            PageRef pageRef = new PageRef();
                            pageRef.offset = 0;
                            pageRef.page = tagId;
                            EventBus.getDefault().post(pageRef);
                            success = true;
                            lastTabs = buildTabString();
                            edited = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A leaving save (type 1) closes whether or not it succeeded, showing a toast only
                // on failure; a type-0 save stays open.
                if (type == 1) {
                    if (!success) {
                        ViewUtils.showToast(appContext, R.string.video_channel_null);
                    }
                    closeWithAnimation();
                }
                break;
        }
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public void onTagHidden(ChannelItem item) {
        // Marking the page edited makes a later tab click save before it leaves.
        edited = true;
        requestTagHidden(item);
    }

    @Override
    public void onTagShown(ChannelItem item) {
        edited = true;
        requestTagShown(item);
    }

    public void closeWithAnimation() {
        // The custom close is followed by a transition where the old page stays while this one
        // animates out.
        close();
        overridePendingTransition(R.anim.stay_on_time, R.anim.activity_close_exit);
    }

    @Override
    public void onClick(View view) {
        // The back arrow follows the same path as the hardware back key.
        if (view == backButton) {
            saveOrExit(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the layout is inflated.
        setStatusBarTransparent();
        appContext = getApplicationContext();
        setContentView(R.layout.fragment_tag_edit);
        // The extra falls back to the field's current value, 0 on a new instance, and must be read
        // before initViews, which passes tagId to the adapter.
        tagId = getIntent().getIntExtra("tag_id", tagId);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to saveOrExit(1), so a changed order is uploaded before
        // the page closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveOrExit(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

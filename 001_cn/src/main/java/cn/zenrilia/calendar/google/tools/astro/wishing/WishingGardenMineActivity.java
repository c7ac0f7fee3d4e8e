/*
 * Shows a paged, pull-to-refresh list of wish cards, either the current user's (no "userKey"
 * extra) or another user's (extra present). Each load runs `WishService.getWishPage` on a new
 * thread with `requestCallback`, which records page and total and posts a message to `UiHandler`
 * so the list and views change on the main thread. Page 1 replaces the list, later pages append,
 * and an idle scroll at the bottom asks for the next page while `isLoading` holds off overlapping
 * loads. EventBus `WishType` events insert, reload or patch cards, and a card action starts
 * `RewardVideoActivity`, whose OK result is applied to the stored card.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETListView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.RewardVideoActivity;
import cn.zenrilia.calendar.google.remind.LoadCallback;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import app.support.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WishingGardenMineActivity extends EFragmentActivity implements View.OnClickListener{

    private static final int WHAT_UPDATE_UI = 1;
    private static final int WHAT_UPDATE_MORE_UI = 2;
    private static final int WHAT_UPDATE_FAILED_UI = 3;
    private static final int WHAT_SHOW_PROGRESS = 4;
    private static final int WHAT_UPDATE_ADAPTER = 5;
    private static final int WHAT_SCROLL_TO_TOP = 6;
    private Activity activity;

    private ETIconButtonTextView closeButton;
    private ETIconButtonTextView publishButton;

    private PullToRefreshRelativeLayout refreshLayout;
    private ETListView listView;
    private LoadingViewBottom footerLoading;

    private LoadingView loadingView;
    private LinearLayout emptyView;

    private WishService dataLoader;
    private WishAdapter adapter;
    private int firstVisibleItem;
    private boolean isLoading = false;
    private int lastVisibleItem = 0;
    private UiHandler uiHandler = new UiHandler();
    private int currentPage = 0;
    private int totalPages = 0;

    private ArrayList<WishInfo> wishes = new ArrayList<WishInfo>();

    private boolean hasPostedScrollReset = false;

    private String userKey = "";

    /**
     * Only status 1000 counts as success; any other status or a null page takes the failure path.
     * Page 1 goes to WHAT_UPDATE_UI, which replaces the list, and a later page goes to
     * WHAT_UPDATE_MORE_UI, which appends. `isLoading` is cleared only after the message is queued.
     */
    private LoadCallback requestCallback = new LoadCallback(){

        @Override
        public void onSuccess(Object result) {
            WishListPage obj = (WishListPage)result;
            if(obj != null && obj.status == 1000){
                totalPages = obj.total;
                currentPage = obj.page;

                uiHandler.obtainMessage(currentPage > 1 ? WHAT_UPDATE_MORE_UI : WHAT_UPDATE_UI, result).sendToTarget();
            }
            else{
                onFailure("");
            }

            isLoading = false;
        }

        @Override
        public void onFailure(String content) {
            isLoading = false;

            // arg1 is -1 here, so the failure branch of the handler always shows its toast for
            // these messages.
            Message msg = uiHandler.obtainMessage();
            msg.what = WHAT_UPDATE_FAILED_UI;
            msg.arg1 = -1;
            uiHandler.sendMessage(msg);
        }
    };

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so its
     * messages run on that thread and may touch views.
     */
    private class UiHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case WHAT_UPDATE_UI:

                if(refreshLayout != null){
                    refreshLayout.hideRefreshHeader();
                }

                // The footer is added only once, and only while more pages remain. On the first
                // load it goes in before `updateAdapter` first calls `setAdapter`.
                if(currentPage < totalPages && listView.getFooterViewsCount() < 1){
                    listView.addFooterView(footerLoading);
                }

                footerLoading.setLoadingVisibility(currentPage < totalPages ? View.VISIBLE : View.GONE);

                loadingView.setVisibility(View.GONE);

                WishListPage listPage = (WishListPage)msg.obj;
                // Clearing and refilling the same list object keeps the adapter's reference valid,
                // since `updateAdapter` hands it this list again.
                wishes.clear();
                if(listPage != null && listPage.wishes != null && listPage.wishes.size() > 0){
                    wishes.addAll(listPage.wishes);
                }

                updateAdapter(true);

                if(wishes == null || wishes.size() <= 0){
                    emptyView.setVisibility(View.VISIBLE);
                }
                else{
                    emptyView.setVisibility(View.GONE);
                }

                // The padding pass runs once, 500 ms after the first successful page, so list rows
                // exist before `adjustListPadding` walks them. Later passes come from idle scroll
                // events.
                if(!hasPostedScrollReset){
                    hasPostedScrollReset = true;
                    uiHandler.postDelayed(new Runnable() {
                        public void run() {
                            adjustListPadding();
                        }
                    }, 500);
                }

                break;

            case WHAT_UPDATE_MORE_UI:

                listPage = (WishListPage)msg.obj;
                // An empty extra page leaves the list untouched, but the footer still updates so
                // it hides once the last page is in.
                if(listPage != null && listPage.wishes != null && listPage.wishes.size() > 0){
                    wishes.addAll(listPage.wishes);
                    updateAdapter(true);
                }

                footerLoading.setLoadingVisibility(currentPage < totalPages ? View.VISIBLE : View.GONE);

                break;

            case WHAT_UPDATE_FAILED_UI:
                // The empty view depends on the cards already held, so a failed refresh keeps
                // existing cards on screen and only shows the empty tip when nothing has loaded.
                if(msg.arg1 != 1000){
                    ViewUtils.showToast(activity, activity.getResources().getString(R.string.st_tip_operation_failed));
                }

                if(refreshLayout != null){
                    refreshLayout.hideRefreshHeader();
                }

                loadingView.setVisibility(View.GONE);
                if(wishes == null || wishes.size() <= 0){
                    emptyView.setVisibility(View.VISIBLE);
                }
                else{
                    emptyView.setVisibility(View.GONE);
                }

                footerLoading.setLoadingVisibility(View.GONE);
                break;

            case WHAT_SHOW_PROGRESS:
                loadingView.setVisibility(View.VISIBLE);
                break;

            case WHAT_UPDATE_ADAPTER:
                updateAdapter(false);
                break;

            case WHAT_SCROLL_TO_TOP:
                scrollToTop();
                break;
            }
        }
    };

    @TargetApi(21)
    private void scrollToTop(){
        // `setSelectionFromTop(0, 0)` puts row 0 flush with the top edge. Other values of
        // `StoragePaths.modeValue` fall back to `setSelection(0)`.
        if(StoragePaths.modeValue >= 21){
            listView.setSelectionFromTop(0, 0);
        }
        else{
            listView.setSelection(0);
        }
    }

    /**
     * `isLoading` is set on the calling thread before the worker starts, so a second refresh or
     * scroll check sees it at once. The callback clears it when the request ends.
     */
    private void loadWishes(int pageIndex, boolean isFromScroll){

        final int fPageIndex = pageIndex;
        final boolean fIsFromScroll = isFromScroll;

        isLoading = true;

        new Thread(){
            @Override
            public void run() {

                // The full-screen progress view appears only for a non-scroll load of page 1, such
                // as the first load or a TYPE_ONE reload. Pull-to-refresh and paging rely on their
                // own indicators.
                if(fPageIndex == 1 && !fIsFromScroll){
                    uiHandler.sendEmptyMessage(WHAT_SHOW_PROGRESS);
                }

                dataLoader.getWishPage(requestCallback, fPageIndex, userKey);
            }

        }.start();

    }

    @TargetApi(11)
    private void initViews(){

        RelativeLayout contentView = (RelativeLayout)findViewById(R.id.wishing_share_image_content);
        setThemeAttr(contentView);

        closeButton = (ETIconButtonTextView)findViewById(R.id.wishing_result_close);
        closeButton.setOnClickListener(this);

        publishButton = (ETIconButtonTextView)findViewById(R.id.wishing_result_publish);
        publishButton.setOnClickListener(this);

        gardenButton = (Button)findViewById(R.id.wishing_gegen_button);
        gardenButton.setOnClickListener(this);

        TextView title = (TextView)findViewById(R.id.wishing_wall_title);

        // A non-empty userKey means another user's wishes: the garden button replaces the publish
        // button, and the title is built from the "userName" extra when present. A null extra also
        // counts as empty.
        if(!TextUtils.isEmpty(userKey)){
            gardenButton.setVisibility(View.VISIBLE);
            publishButton.setVisibility(View.GONE);

            String userName = getIntent().getStringExtra("userName");
            if(TextUtils.isEmpty(userName)){
                title.setText(R.string.wishing_card_mine);
            }
            else{
                title.setText(userName + "的心愿");
            }
        }
        else{
            gardenButton.setVisibility(View.GONE);
            publishButton.setVisibility(View.VISIBLE);
        }


        refreshLayout = (PullToRefreshRelativeLayout)findViewById(R.id.ets_list_refresh);
        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener(){

            @Override
            public void onRefresh() {
                // A pull during a running load is ignored, and the header stays visible until that
                // load's success or failure message hides it.
                if(isLoading){
                    return;
                }

                loadWishes(1, true);
            }

            @Override
            public void onRefreshCancel() {
            }});

        listView = (ETListView)findViewById(R.id.ets_list);
        emptyView = (LinearLayout)findViewById(R.id.common_tip_content);
        loadingView = (LoadingView)findViewById(R.id.common_progress);

        footerLoading = new LoadingViewBottom(activity);
        footerLoading.setLoadingVisibility(View.GONE);

        footerLoading.setOnClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // `lastVisibleItem` counts the 1-pixel header row, so it reaches the adapter
                    // count only when the last card is visible. Example: 10 cards, first visible
                    // row 5, 6 rows visible gives 11, which is at least 10, so page `currentPage +
                    // 1` is requested.
                    if (adapter != null && lastVisibleItem >= adapter.getCount() && currentPage < totalPages) {
                        if (!isLoading) {
                            footerLoading.setLoadingVisibility(View.VISIBLE);
                            loadWishes(currentPage + 1, true);
                        }
                    }

                    adjustListPadding();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                WishingGardenMineActivity.this.firstVisibleItem = firstVisibleItem;
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Software layers are used only on API 11 through 17, since JELLY_BEAN_MR2 is 18 and the
        // bound is exclusive.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB && currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The header is added here, before the adapter is first set in `updateAdapter`. It also
        // shifts list positions by one, which the scroll check above accounts for.
        TextView heightView = new TextView(activity);
        heightView.setHeight(1);
        listView.addHeaderView(heightView);

        refreshLayout.setListView(listView);
    }

    /**
     * With `refresh` true and at least two cards, the list is sorted before binding.
     * WHAT_UPDATE_ADAPTER passes false, so a card inserted at index 0 by an event stays on top
     * until the next page load. The adapter and its action listener are built only once, and later
     * calls rebind the list and notify.
     */
    private void updateAdapter(boolean refresh){

        if(refresh && wishes.size() >= 2){
            WishCardComparator comparator = new WishCardComparator();
            Collections.sort(wishes, comparator);
        }

        if(adapter == null){
            // The flag passed is true only when no userKey was given, so it separates the current
            // user's own list from another user's.
            adapter = new WishAdapter(activity, TextUtils.isEmpty(userKey), 0);
            adapter.setActionListener(new WishAdapter.OnWishActionListener(){
                @Override
                public void onAction(WishAdapter.ViewHolder holder, WishInfo info) {
                    // The holder and wish are kept in fields so `onActivityResult` can apply the
                    // result to them later. When `gardenInfo` is null nothing is launched, and
                    // those fields are simply replaced by the next action.
                    pendingToken = holder;
                    pendingWish = info;

                    if(gardenInfo != null){
                        RewardVideoActivity.launch(activity, gardenInfo.actionUrl, 257);
                    }
                }
            });

            adapter.setWishes(wishes);

            listView.setAdapter(adapter);
        }
        else{
            adapter.setWishes(wishes);
            adapter.notifyDataSetChanged();
        }
    }

    // Cards at level 8 or higher are moved to the back
    private class WishCardComparator implements Comparator<WishInfo>{

        @Override
        public int compare(WishInfo lhs, WishInfo rhs) {
            boolean lhsHigh = lhs.currentLevel >= 8;
            boolean rhsHigh = rhs.currentLevel >= 8;
            if(lhsHigh == rhsHigh){
                return 0;
            }

            return lhsHigh ? 1 : -1;
        }
    }

    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
    }

    public void adjustListPadding(){
        try{
            // The padding is the status bar height plus 46 dp converted to pixels. Any exception
            // while adjusting views is printed and otherwise ignored.
            int padding =  ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 46f);
            AdLayoutHelper.updateAllAdViews(listView, padding, StoragePaths.maxCount);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private WishAdapter.ViewHolder pendingToken;
    private WishInfo pendingWish;

    private AdDexBean gardenInfo;
    private Button gardenButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 257 is the request code used when launching `RewardVideoActivity` from the card action,
        // so only that launch's OK result binds the pending card.
        if(resultCode == RESULT_OK && requestCode == 257){
            if(adapter != null){
                adapter.bindWaterResult(pendingToken, pendingWish);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view == closeButton){
            close();
        }
        else if(view == publishButton){
            // Publishing is refused with a toast when the stored publish date equals the loader's
            // current date key. The click event is logged in both cases.
            if(AppSettings.getInstance(activity).getWishPublishDate() == dataLoader.getDateKey()){
                ViewUtils.showToast(activity, getResources().getString(R.string.wishing_garden_publish_limit));
            }
            else{
                Intent intent = new Intent(activity, WishingPublishActivity.class);
                startActivity(intent);
            }

            AdEventLogger.logEventDetailed("click", -3001L, 5, 0, "", "");
        }
        else if(view == gardenButton){
            Intent intent = new Intent(activity, WishingGardenMainActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.activity_wishing_share_image);
        // The subscriber is registered here and unregistered in `onDestroy`, so events arrive only
        // while the activity exists.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // `userKey` must be read before `initViews` and before the adapter is built, because both
        // branch on it. The later page requests also pass it on.
        userKey = intent.getStringExtra("userKey");

        // Only the first parsed item is kept, and a blank or empty result leaves `gardenInfo`
        // null, which turns card actions into no-ops.
        String jsonData = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).getCommonADJSONData(
                ApplicationManager.appContext, 69, "xyhy");
        if(!StringUtils.isBlank(jsonData)){
            AdItemList list = AdItemList.parseAdList(jsonData, AppSettings.getInstance(this));
            if(list != null && list.items != null && !list.items.isEmpty()){
                gardenInfo = list.items.get(0);
            }
        }


        initViews();

        // The loader must exist before `loadWishes`, because the worker thread calls it right
        // away.
        dataLoader = new WishService(activity);

        loadWishes(1, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WishType event){
        if(event != null){
            // TYPE_TWO prepends the new wish and hides the empty tip. Both messages run in order
            // on the main thread, so the adapter is refreshed before the list scrolls to the top.
            if(event.type == WishType.TYPE_TWO){
                if(event.wish != null){
                    wishes.add(0, event.wish);
                    emptyView.setVisibility(View.GONE);

                    uiHandler.sendEmptyMessage(WHAT_UPDATE_ADAPTER);
                    uiHandler.sendEmptyMessage(WHAT_SCROLL_TO_TOP);
                }
            }
            else if(event.type == WishType.TYPE_ONE){
                loadWishes(1, false);
            }
            else if(event.type == WishType.TYPE_THREE){
                // TYPE_THREE patches the first card with a matching id in place. On another user's
                // list it also resets `newPraiseCount` to 0. A wish that isn't in the list is
                // ignored.
                if(wishes != null && wishes.size() > 0 && event.wish != null){
                    for(int i=0; i<wishes.size(); i++){
                        WishInfo item = wishes.get(i);
                        if(item.id == event.wish.id){
                            WishInfo.copyFrom(item, event.wish);
                            if(!TextUtils.isEmpty(userKey)){
                                item.newPraiseCount = 0;
                            }

                            uiHandler.sendEmptyMessage(WHAT_UPDATE_ADAPTER);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through `close()` and consumed, so the default finish never runs for this
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page view is logged on every resume, including returns from the publish, garden and
        // reward screens.
        AdEventLogger.logEventDetailed("page_view", -3L, 5, 0, "", "");
    }
}

/*
 * Shows one subject's detail page: a header with the subject's title, subtitle and first image, a
 * block of fixed cards, and a paged list of related cards under it. loadPage fetches a page on a
 * background thread, and parseSubjectResponse turns the JSON into LifeCard holders. It then posts
 * message 1 (first page), 2 (later page) or 3 (failure) to uiHandler, and handlerMessage applies
 * that message on the UI thread. The fields loading, hasMore and page are shared by those threads
 * and decide when the scroll listener, pull-to-refresh and the retry text may start another
 * request. EventBus events move a playing video view into a full-screen container and back, and
 * remove deleted cards from the list.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.data.holder.SourceTags;
import cn.zenrilia.calendar.google.life.video.ETMediaView;
import cn.zenrilia.calendar.google.life.video.LifeVideoPlayer;
import cn.zenrilia.calendar.google.life.video.VideoHolder;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.util.ArrayList;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialSubjectDetailActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {

    private ETBaseListView listView;
    private PullToRefreshRelativeLayout refreshLayout;
    private TextView actionText;
    private LoadingViewBottom loadingFooter;
    private LinearLayout errorLayout;
    private TextView emptyText;
    private LoadingView loadingView;
    private FeedListAdapter adapter;
    private ETIconButtonTextView backButton;
    private ImageView backToTop;
    /**
     * Set to true before a fetch thread starts and back to false when it ends, after a success or
     * a failure. While it is true, loadPage returns at once, so scrolling to the end or pulling to
     * refresh starts no second request.
     */
    private boolean loading = false;
    /**
     * Copied from data.hasMore in each successful reply. Only the value 1 lets the scroll listener
     * ask for another page and keeps the loading footer shown.
     */
    private int hasMore = 1;
    /**
     * Number of the page last asked for. The scroll listener raises it, reloadFirstPage resets it
     * to 1, and the failure branch of handlerMessage lowers it by one after a later page fails.
     * parseSubjectResponse reads it to decide whether a reply counts as a first page.
     */
    private int page = 1;
    private Activity activity;
    /**
     * Used as the page key for the adapter and every card view. It is also compared with
     * SourceTags.keyword, so only deletions addressed to this page are applied.
     */
    private String logTag = "SpecialSubjectDetailActivity";
    private WeakHandler uiHandler;
    private SyncSettings accountInfo;
    private Animation rotateAnimation;
    private boolean scrolling;
    private FrameLayout fullscreenContainer;
    private View fullscreenView;
    /**
     * Together with savedParent and savedLayoutParams, records where the video view sat before it
     * went full screen, so it can be put back at the same index with the same layout params. Only
     * the landscape branch of onEvent(VideoHolder) fills these fields.
     */
    private int savedChildIndex;
    private ViewGroup savedParent;
    private ViewGroup.LayoutParams savedLayoutParams;
    /**
     * True between onResume and onPause. Video events that arrive while it is false are ignored.
     */
    private boolean resumed;

    /**
     * Both values are updated by onScroll and count the list's header rows. lastVisibleItem is one
     * past the last visible row, and both are read when scrolling stops.
     */
    protected int firstVisibleItem = 0;
    protected int lastVisibleItem = 0;
    private View headerView;
    private TextView titleText;
    private TextView subtitleText;
    private ETNetworkImageView headerImage;
    private ETNetworkImageView coverImage;
    private LinearLayout headerInfoLayout;
    private LinearLayout itemContainer;
    private LinearLayout relationsLayout;
    private LinearLayout infoLayout;
    private TextView emptyHintText;

    /**
     * Read from the intent's "id" extra in onCreate. It becomes part of the request URL and the
     * subject_id value in every tracking payload.
     */
    private String subjectId = "";
    /**
     * Parsed from data.detail, and only for a first-page reply. Whether it is null helps choose
     * between the error, hint and plain layouts in handlerMessage.
     */
    private LifeCard subject;
    /**
     * Cards from data.list, drawn as fixed views inside the list header. They are rebuilt only for
     * a first-page reply, so later pages leave them alone.
     */
    private ArrayList<ValueHolder> cardItems = new ArrayList<ValueHolder>();
    /**
     * Related cards shown through the adapter. A first page replaces them, and each later page
     * appends to them.
     */
    private ArrayList<ValueHolder> items = new ArrayList<ValueHolder>();

    /**
     * Builds a plain light grey strip. Its one-pixel height and side margins come from the layout
     * params that buildItemViews passes when it adds the strip.
     */
    private View createDividerView() {
        ImageView divider = new ImageView(activity);
        divider.setBackgroundColor(Color.parseColor("#efefef"));
        return divider;
    }

    /**
     * Fills the header from subject and hides any text that is empty. Only the first image URL is
     * used. With no images the view is set INVISIBLE instead of GONE, so it keeps the fixed height
     * set in initViews. A null subject hides the whole info block.
     */
    private void bindSubjectHeader() {
        if (subject != null) {
            headerInfoLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(subject.title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(subject.title);
            }

            if (TextUtils.isEmpty(subject.subTitle)) {
                subtitleText.setVisibility(View.GONE);
            } else {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(subject.subTitle);
            }

            if (subject.imgs != null && subject.imgs.size() > 0) {
                headerImage.setVisibility(View.VISIBLE);
                headerImage.loadUrl(subject.imgs.get(0), -1);
            } else {
                headerImage.setVisibility(View.INVISIBLE);
            }
        } else {
            headerInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the views, builds the list header and footer, and wires the scroll, refresh and click
     * listeners. It reads the activity field, so onCreate must set activity before calling it. It
     * also hands subjectId to the adapter, so the id must already be read from the intent.
     */
    private void initViews() {
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_indefinitely);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 equals Animation.INFINITE, so the rotation loops until it is
        // stopped.
        rotateAnimation.setRepeatCount(-1);

        // The page is held in portrait. The video handlers switch to landscape for full screen and
        // back to portrait afterwards.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // uiHandler is built around this activity as its MessageHandler. The fetch thread posts
        // its results through it and does not touch views itself.
        uiHandler = new WeakHandler(this);
        accountInfo = SyncSettings.getInstance(this);
        RelativeLayout themeLayout = (RelativeLayout) findViewById(R.id.theme_layout);
        setTheme(themeLayout);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        actionText = (TextView) findViewById(R.id.action_text);
        ViewUtils.setMaxLines(actionText, 4);
        emptyText = (TextView) findViewById(R.id.empty_text);
        loadingView = (LoadingView) findViewById(R.id.loading_layout);
        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.list_refresh_layout);
        listView = (ETBaseListView) findViewById(R.id.elephant_list_view);
        backButton = (ETIconButtonTextView) findViewById(R.id.back);
        backToTop = (ImageView) findViewById(R.id.back_to_top);
        backButton = (ETIconButtonTextView) findViewById(R.id.back);

        // The header is inflated without a parent because it is added to the list below as a
        // header view.
        headerView = getLayoutInflater().inflate(2131493657, null);
        headerImage = (ETNetworkImageView) headerView.findViewById(R.id.header_image);
        headerImage.setIsAnimationShow(true);
        headerInfoLayout = (LinearLayout) headerView.findViewById(R.id.header_info_layout);
        itemContainer = (LinearLayout) headerView.findViewById(R.id.timefragment_item_container);
        relationsLayout = (LinearLayout) headerView.findViewById(R.id.relations_layout);
        coverImage = (ETNetworkImageView) headerView.findViewById(R.id.cover_image);
        coverImage.setBackgroundColor(StoragePaths.secondaryColor);
        infoLayout = (LinearLayout) headerView.findViewById(R.id.info_layout);
        emptyHintText = (TextView) headerView.findViewById(R.id.empty_hint_text);

        // The header image is minCount pixels wide at a 16:7 ratio. For a width of 1080, the
        // height is 1080 * 7 / 16 = 472 after integer division.
        int width = StoragePaths.minCount;
        int height = width * 7 / 16;
        LinearLayout.LayoutParams headerImageParams = new LinearLayout.LayoutParams(width, height);
        headerImage.setLayoutParams(headerImageParams);

        LinearLayout.LayoutParams infoLayoutParams = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();
        // The hint block gets what is left of maxCount after the image, 130dp and the status bar.
        // For example, with maxCount 1920, image 472, 130dp converting to 390px and a 72px status
        // bar, the height is 1920 - 472 - 390 - 72 = 986.
        infoLayoutParams.height = StoragePaths.maxCount - height - ViewUtils.dip2px(activity, 130.0F) - ViewUtils.getStatusBarHeight(activity);

        titleText = (TextView) headerView.findViewById(R.id.header_title);
        subtitleText = (TextView) headerView.findViewById(R.id.header_subtitle);

        fullscreenContainer = (FrameLayout) findViewById(R.id.fullscreen_container);
        // The full-screen container stays hidden until a video event asks for landscape.
        fullscreenContainer.setVisibility(View.GONE);

        // A one-pixel header row goes in ahead of the real header. Both header rows count toward
        // the positions that onScroll reports.
        TextView secondView = new TextView(activity);
        secondView.setHeight(1);
        listView.addHeaderView(secondView);

        listView.addHeaderView(headerView);

        // The footer starts hidden and is shown only after a reply whose hasMore is 1.
        loadingFooter = new LoadingViewBottom(this);
        loadingFooter.setLoadingVisibility(View.GONE);
        listView.addFooterView(loadingFooter);
        backToTop.setOnClickListener(this);
        backButton.setOnClickListener(this);
        actionText.setOnClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The positions come straight from AbsListView and include the header rows.
                SpecialSubjectDetailActivity.this.firstVisibleItem = firstVisibleItem;
                SpecialSubjectDetailActivity.this.lastVisibleItem = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Each time scrolling stops, the ad views are laid out again for the list's
                    // new position.
                    adjustListHeight();
                    // For example, with 10 items, a firstVisibleItem of 5 and 7 visible rows,
                    // lastVisibleItem is 12, which is at least 10, so the next page is requested.
                    if (lastVisibleItem >= items.size()) {
                        // 到列表的最底部
                        if (hasMore == 1 && !loading) {
                            // page is raised before the request. If that request fails, message 3
                            // lowers it again, so the next scroll to the end retries the same
                            // page.
                            page++;
                            loadPage(page);
                        }
                    }

                    // The back-to-top button appears once the first visible row, header rows
                    // included, is past position 5.
                    if (firstVisibleItem > 5) {
                        backToTop.setVisibility(View.VISIBLE);
                    } else {
                        backToTop.setVisibility(View.GONE);
                    }
                    scrolling = false;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // 手指在触摸屏幕
                    scrolling = true;
                }
            }
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {

            @Override
            public void onRefreshCancel() {
            }

            @Override
            public void onRefresh() {
                // refresh the list; a pull while a page is loading is dropped, so the reply in
                // flight keeps its own page
                if (!loading) {
                    reloadFirstPage();
                }
            }
        });

        // The adapter gets logTag and subjectId, so both must already hold their values here.
        adapter = new FeedListAdapter(this, logTag, subjectId);
        listView.setAdapter(adapter);

        // The refresh layout is given the list, set up above with its headers, footer and adapter.
        refreshLayout.setListView(listView);
    }

    /**
     * Runs on the fetch thread. It accepts only status 1000 and stores hasMore. It parses detail
     * and list only when the page field is 1, and parses relations on every page. When nothing is
     * thrown it posts exactly one message: 1 for page 1, 2 for later pages, or 3 when the body is
     * empty, the status differs or data is missing. JSON errors are thrown to loadPage, which
     * posts 3 instead.
     */
    private void parseSubjectResponse(String result) throws Exception {
        if (!TextUtils.isEmpty(result)) {
            JSONObject resultObject = new JSONObject(result);
            if (resultObject.optInt("status") == 1000) {
                JSONObject dataObject = resultObject.optJSONObject("data");
                if (dataObject != null) {
                    // hasMore is stored before any message is posted, because handlerMessage reads
                    // it to decide whether to show the footer.
                    hasMore = dataObject.optInt("hasMore");
                    JSONObject detailObject = dataObject.optJSONObject("detail");
                    if (detailObject != null) {
                        // A first-page reply without a detail object leaves whatever subject was
                        // parsed before.
                        if (page == 1) {
                            subject = new LifeCard();
                            subject.parse(detailObject);
                        }
                    }
                    JSONArray itemsArray = dataObject.optJSONArray("list");
                    if (itemsArray != null) {
                        if (page == 1) {
                            // The old cards are cleared only when the first-page reply has a list
                            // array. Without one, the previous cardItems stay.
                            cardItems.clear();
                            for (int i = 0; i < itemsArray.length(); i++) {
                                JSONObject obj = itemsArray.optJSONObject(i);
                                LifeCard card = new LifeCard();
                                card.parse(obj);
                                card.sortIndex = 0;
                                ValueHolder holder = new ValueHolder();
                                holder.payload = card;

                                // card type from the server -> view type
                                switch (card.viewType) {
                                    case 111:
                                        holder.status = 6;
                                        break;
                                    case 112:
                                        holder.status = 11;
                                        break;
                                    case 100:
                                        holder.status = 11;
                                        break;
                                    case 101:
                                        holder.status = 7;
                                        break;
                                    case 102:
                                        holder.status = 8;
                                        break;
                                    case 114:
                                        holder.status = 17;
                                        break;
                                    case 115:
                                        holder.status = 15;
                                        break;
                                    case 116:
                                        holder.status = 10;
                                        break;
                                    // Any viewType not listed above is dropped. continue moves to
                                    // the next array element without adding the holder.
                                    default:
                                        continue;
                                }
                                // Cards whose sdkType is "gdt" are skipped even when their type is
                                // listed. The check runs after the switch, so sdkType is read only
                                // for listed types.
                                if (card.sdkType.equals("gdt")) {
                                    continue;
                                }
                                cardItems.add(holder);
                            }
                        }
                    }
                    // Relations use the same type mapping and filter as the list above. They are
                    // what the adapter shows and what later pages add to.
                    ArrayList<ValueHolder> relations = new ArrayList<ValueHolder>();
                    JSONArray relationItemsArray = dataObject.optJSONArray("relations");
                    if (relationItemsArray != null) {
                        for (int i = 0; i < relationItemsArray.length(); i++) {
                            JSONObject obj = relationItemsArray.optJSONObject(i);
                            LifeCard card = new LifeCard();
                            card.parse(obj);
                            card.sortIndex = 0;
                            ValueHolder holder = new ValueHolder();
                            holder.payload = card;

                            switch (card.viewType) {
                                case 111:
                                    holder.status = 6;
                                    break;
                                case 112:
                                    holder.status = 11;
                                    break;
                                case 100:
                                    holder.status = 11;
                                    break;
                                case 101:
                                    holder.status = 7;
                                    break;
                                case 102:
                                    holder.status = 8;
                                    break;
                                case 114:
                                    holder.status = 17;
                                    break;
                                case 115:
                                    holder.status = 15;
                                    break;
                                case 116:
                                    holder.status = 10;
                                    break;
                                default:
                                    continue;
                            }
                            if (card.sdkType.equals("gdt")) {
                                continue;
                            }
                            relations.add(holder);
                        }
                    }
                    // The relations list travels as msg.obj. Message 1 replaces items with it, and
                    // message 2 appends it.
                    if (page == 1) {
                        uiHandler.obtainMessage(1, relations).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(2, relations).sendToTarget();
                    }
                } else {
                    // A status-1000 reply with no data object counts as a failure.
                    uiHandler.obtainMessage(3).sendToTarget();
                }
            } else {
                uiHandler.obtainMessage(3).sendToTarget();
            }
        } else {
            uiHandler.obtainMessage(3).sendToTarget();
        }
    }

    /**
     * Rebuilds the fixed card views inside itemContainer from cardItems, adding a divider before
     * every card except the first. Only message 1 calls it, on the UI thread. When cardItems is
     * empty, the container is hidden but its old child views are not removed.
     */
    private void buildItemViews() {
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerLayoutParams.leftMargin = ViewUtils.dip2px(activity, 15.0F);
        dividerLayoutParams.rightMargin = ViewUtils.dip2px(activity, 15.0F);
        itemContainer.setVisibility(cardItems.size() > 0 ? View.VISIBLE : View.GONE);
        if (cardItems.size() > 0) {
            itemContainer.removeAllViews();
            // Tracking payload shared by every card in this pass: {"subject_id": subjectId}.
            JSONObject tr = new JSONObject();
            try {
                tr.put("subject_id", subjectId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < cardItems.size(); i++) {
                if (i != 0) {
                    View divider = createDividerView();
                    itemContainer.addView(divider, dividerLayoutParams);
                }
                ValueHolder holder = cardItems.get(i);
                // MoldIdMapper turns the holder status into a layout id. An id with no case below
                // adds no card, but the divider before it has already been added.
                int moldId = MoldIdMapper.mapMoldId(holder.status);
                switch (moldId) {
                    case 6: {
                        LifeCard card = (LifeCard) holder.payload;
                        // Cases 6 and 11 both use AdCardView and differ only in the second
                        // constructor argument: 0 here, 1 below.
                        AdCardView imageViewHolder = new AdCardView(activity, 0);
                        imageViewHolder.setPageKey(logTag);
                        imageViewHolder.bindData(card, i, 25);
                        // Each position label is "-2." followed by the 1-based index, so the third
                        // card gets "-2.3". Every bind call gets the 0-based index and 25.
                        imageViewHolder.reportClick(card.contentModel, "-2." + (i + 1), tr.toString());
                        itemContainer.addView(imageViewHolder.getRootView());
                        break;
                    }
                    case 7: {
                        LifeCard card = (LifeCard) holder.payload;
                        LifeAdItemView downloadItem = new LifeAdItemView(activity);
                        downloadItem.setPageKey(logTag);
                        downloadItem.bindCard(card, i, 25);
                        downloadItem.setTongjiInfo(card.contentModel, "-2." + (i + 1), tr.toString());
                        itemContainer.addView(downloadItem.getRootView());
                        break;
                    }
                    case 8: {
                        LifeCard card = (LifeCard) holder.payload;
                        PostCardView socialItem = new PostCardView(activity);
                        socialItem.setPageKey(logTag);
                        socialItem.bindPost(card, i, 25);
                        socialItem.setTrackParams(card.contentModel, "-2." + (i + 1), tr.toString());
                        itemContainer.addView(socialItem.getRootView());
                        break;
                    }
                    case 9: {
                        LifeCard card = (LifeCard) holder.payload;
                        ReminderCardView weatherViewHolder = new ReminderCardView(activity);
                        weatherViewHolder.setPageKey(logTag);
                        weatherViewHolder.bind(card, i, 25);
                        weatherViewHolder.setTrackingParams(card.contentModel, "-2." + (i + 1), tr.toString());
                        itemContainer.addView(weatherViewHolder.getRootView());
                        break;
                    }
                    case 10: {
                        LifeCard card = (LifeCard) holder.payload;
                        LifeAdCardView2 peekViewHolder = new LifeAdCardView2(activity);
                        peekViewHolder.setPageKey(logTag);
                        peekViewHolder.bindData(card, i, 25);
                        peekViewHolder.setAdInfo(card.contentModel, "-2." + (i + 1), tr.toString());
                        itemContainer.addView(peekViewHolder.getRootView());
                        break;
                    }
                    case 11: {
                        LifeCard card = (LifeCard) holder.payload;
                        AdCardView imageViewHolder = new AdCardView(activity, 1);
                        imageViewHolder.setPageKey(logTag);
                        imageViewHolder.bindData(card, i, 25);
                        imageViewHolder.reportClick(card.contentModel, "-2." + (i + 1), tr.toString());
                        itemContainer.addView(imageViewHolder.getRootView());
                        break;
                    }
                    case 15: {
                        LifeCard card = (LifeCard) holder.payload;
                        AdItemViewHolder itemViewHolder = new AdItemViewHolder(activity);
                        itemViewHolder.setPageKey(logTag);
                        itemViewHolder.bindItem(card, i, 25);
                        itemViewHolder.setTrackInfo(card.contentModel, "-2." + (i + 1), tr.toString());
                        itemContainer.addView(itemViewHolder.getRootView());
                        break;
                    }
                    case 17: {
                        LifeCard card = (LifeCard) holder.payload;
                        LifeAdCardView adItem = new LifeAdCardView(activity);
                        adItem.setPageKey(logTag);
                        adItem.bindAdItemToContainer(card, i, 25);
                        adItem.reportEvent(card.contentModel, "-2." + (i + 1), tr.toString());
                        itemContainer.addView(adItem.getRootView());
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Applies fetch results on the UI thread. Message 1 rebuilds the header, cards and list from a
     * first page. Message 2 appends a later page. Message 3 reports a failure. Message 4 runs
     * adjustListHeight again.
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                refreshLayout.hideRefreshHeader();
                bindSubjectHeader();
                buildItemViews();
                // This is the relations list built by parseSubjectResponse. It replaces the whole
                // list, so a pull-to-refresh drops any pages loaded earlier.
                ArrayList<ValueHolder> old = (ArrayList<ValueHolder>) msg.obj;
                items.clear();
                items.addAll(old);
                loadingView.setVisibility(View.GONE);
                if (items.size() > 0) {
                    relationsLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    infoLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    // The footer stays visible only while the server reports more pages.
                    if (hasMore == 1) {
                        loadingFooter.setLoadingVisibility(View.VISIBLE);
                    } else {
                        loadingFooter.setLoadingVisibility(View.GONE);
                    }
                } else {
                    relationsLayout.setVisibility(View.GONE);
                    // With no relations, the layout depends on what else arrived. If nothing
                    // arrived, the full error layout with the retry text is shown. A subject
                    // without cards shows the hint block inside the header. Cards without a
                    // subject are shown with no hint. A subject together with cards matches no
                    // branch, so only relationsLayout is hidden.
                    if (subject == null && cardItems.size() == 0) {
                        emptyText.setText(2131756327);
                        errorLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else if (subject != null && cardItems.size() == 0) {
                        errorLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        loadingFooter.setLoadingVisibility(View.GONE);
                        infoLayout.setVisibility(View.VISIBLE);
                        emptyHintText.setText(2131756327);
                    } else if (subject == null && cardItems.size() > 0) {
                        errorLayout.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        loadingFooter.setLoadingVisibility(View.GONE);
                    }
                }

                // adjustListHeight runs again 500 ms later, after the views changed above have had
                // time to lay out.
                uiHandler.sendEmptyMessageDelayed(4, 500);
                break;
            }
            case 2: {
                // A later page is added after the items already shown, and the footer again
                // follows hasMore.
                ArrayList<ValueHolder> more = (ArrayList<ValueHolder>) msg.obj;
                items.addAll(more);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                if (hasMore == 1) {
                    loadingFooter.setLoadingVisibility(View.VISIBLE);
                } else {
                    loadingFooter.setLoadingVisibility(View.GONE);
                }
                break;
            }
            case 3:
                refreshLayout.hideRefreshHeader();
                loadingView.setVisibility(View.GONE);
                if (items.size() > 0) {
                    // 加载更多失败，需要提示
                    ViewUtils.showToast(this, ApplicationManager.appContext.getString(2131756046));
                    errorLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // This steps page back so the same page is asked for next time. For example, a
                    // failed page 3 leaves page at 2, and the next scroll to the end requests page
                    // 3 again. A failed refresh with items already shown keeps the old list.
                    if (page > 1) {
                        page--;
                    }
                } else {
                    relationsLayout.setVisibility(View.GONE);
                    // The same layout rules as message 1 apply here, only with the failure text in
                    // place of the empty text.
                    if (subject == null && cardItems.size() == 0) {
                        // 第一次加载
                        emptyText.setText(2131755777);
                        errorLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else if (subject != null && cardItems.size() == 0) {
                        errorLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        loadingFooter.setLoadingVisibility(View.GONE);
                        infoLayout.setVisibility(View.VISIBLE);
                        emptyHintText.setText(2131755777);
                    } else if (subject == null && cardItems.size() > 0) {
                        errorLayout.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        loadingFooter.setLoadingVisibility(View.GONE);
                    }
                }
                break;
            case 4: {
                adjustListHeight();
            }
        }
    }

    /**
     * Starts one background request unless one is already running. The thread builds the query
     * parameters and sends them to subjectsUrl + subjectId + "/items?". It hands the body to
     * parseSubjectResponse. Any exception thrown along the way posts message 3. loading is cleared
     * only after parsing or after the failure message, so no second request can start while a
     * reply is still being turned into messages.
     */
    public void loadPage(final int pageIndex) {
        if (loading) {
            return;
        }
        // The full-screen spinner appears only for a first load with nothing on screen. Paging and
        // refresh keep the current list visible.
        if (pageIndex == 1 && items.size() <= 0) {
            // 初次加载
            loadingView.setVisibility(View.VISIBLE);
        }
        loading = true;
        new Thread() {
            public void run() {
                try {
                    JSONObject loc = SettingsStore.getInstance(SpecialSubjectDetailActivity.this).getLocationDetail();
                    Hashtable<String, String> prms = new Hashtable<String, String>();
                    prms.put("app_key", "YOUR_APP_KEY");
                    // The request time goes in as milliseconds since the epoch, written as a
                    // string.
                    prms.put("app_ts", "" + System.currentTimeMillis());
                    prms.put("acctk", accountInfo.getAccessToken());
                    prms.put("up", "android");
                    prms.put("auth_token", ViewUtils.getAuthToken());
                    prms.put("uid", accountInfo.getUid());
                    prms.put("device", accountInfo.getDeviceId());
                    // lat and lon become empty strings when the stored location has no such keys.
                    prms.put("lat", loc.optString("lat", ""));
                    prms.put("lon", loc.optString("lon", ""));
                    prms.put("platform", "android");
                    // The page number sent is the pageIndex argument. Both callers pass a value
                    // equal to the page field.
                    prms.put("page", "" + pageIndex);
                    prms.put("timeline_version", "v3");
                    // The installed package's versionCode is sent. Looking it up can throw, which
                    // leads to message 3 like any other failure.
                    prms.put("local_svc_version", "" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);

                    // Shared parameters are added to the same table before the request is sent.
                    NetworkManager.addCommonParams(ApplicationManager.appContext, prms);
                    String result = NetworkManager.getInstance().request(ApiUrls.subjectsUrl + subjectId + "/items?", prms);
                    parseSubjectResponse(result);
                    loading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.obtainMessage(3).sendToTarget();
                    loading = false;
                }
            }

        }.start();
    }

    /**
     * Resets page before asking for page 1, so parseSubjectResponse treats the reply as a first
     * page and message 1 replaces the list. If a request is already running, loadPage returns
     * without fetching, but page stays at 1.
     */
    public void reloadFirstPage() {
        page = 1;
        loadPage(1);
    }

    /**
     * Passes the list, a top offset and maxCount to AdLayoutHelper.updateAllAdViews. The offset is
     * the status bar height plus 48dp; for example, 72px plus 144px at a density of 3 gives 216.
     * Any exception is caught and printed, so neither the scroll listener nor message 4 sees it.
     */
    protected void adjustListHeight() {
        try {
            int imageHeight = ViewUtils.getStatusBarHeight(this) + ViewUtils.dip2px(this, 48.0F);
            int height = StoragePaths.maxCount;

            AdLayoutHelper.updateAllAdViews(listView, imageHeight, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_to_top) {
            // When modeValue is at least 21, setSelectionFromTop(0, 0) is used, and otherwise
            // setSelection(0). Both jump to the first row.
            if (StoragePaths.modeValue >= 21) {
                listView.setSelectionFromTop(0, 0);
            } else {
                listView.setSelection(0);
            }
            backToTop.setVisibility(View.GONE);
        } else if (v.getId() == R.id.back) {
            // When this is the only activity left, MainActivity is started before closing, so leaving this page lands
            // there.
            if (ApplicationManager.getInstance().getActivityCount() == 0) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
            close();
        } else if (v.getId() == R.id.action_text) {
            // The retry text under the error message starts over from page 1.
            reloadFirstPage();
        }
    }

    /**
     * Closes at once when the intent has no "id". Otherwise it registers with EventBus, sets the
     * layout and calls initViews. Only then does it call loadPage(1), because loadPage uses the
     * views and fields set up there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subjectId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(subjectId)) {
            // 专题不存在
            close();
            return;
        }
        activity = this;
        // This registration pairs with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(2131493656);
        initViews();
        loadPage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Moves the video view between its slot in the list and fullscreenContainer. Position 1
     * records the view's parent, index and layout params, detaches it and adds it to the container
     * at full size in landscape. Position 0 clears the container and puts the view back where it
     * was, in portrait. Position 0 needs an earlier position 1 event to have filled savedParent;
     * otherwise the exception is caught and printed. fullscreenView is overwritten even when the
     * event is then ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoHolder holder) {
        try {
            fullscreenView = holder.mediaView;
            if (null == fullscreenView) {
                return;
            }

            if (!resumed) {
                return;
            }

            if (holder.position == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullscreenContainer.removeAllViews();
                fullscreenContainer.setVisibility(View.GONE);
                savedParent.addView(fullscreenView, savedChildIndex, savedLayoutParams);
            } else if (holder.position == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                savedParent = (ViewGroup) fullscreenView.getParent();
                savedLayoutParams = fullscreenView.getLayoutParams();
                // The index is read before removeView, because once the view is detached its old
                // index can no longer be found.
                savedChildIndex = savedParent.indexOfChild(fullscreenView);
                savedParent.removeView(fullscreenView);

                fullscreenContainer.removeAllViews();
                fullscreenContainer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams fullscreenViewLayoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fullscreenContainer.addView(fullscreenView, fullscreenViewLayoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one related card when a SourceTags event carries this page's logTag. sourceId is
     * used directly as an index into items and is ignored when it is negative or not below
     * items.size(). For example, with 5 items, sourceId 4 removes the last card and sourceId 5
     * does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SourceTags tags) {
        if (!tags.keyword.equals(logTag)) {
            return;
        }
        if (tags.sourceId > -1) {
            // 正确的sourceId
            if (items.size() > tags.sourceId) {
                // 删除这条
                items.remove(tags.sourceId);
                adapter.notifyDataSetChanged();
                ViewUtils.showToast(this, 2131756845);
            }
        }
    }

    /**
     * While LifeVideoPlayer's getVideoId() returns 1, Back restores the video view instead of
     * closing the page. The view goes back to savedParent in portrait, the player id is set to 0
     * and the media view refreshes its controls. If the id is 1 but there is no fullscreenView,
     * the key is consumed and nothing else happens. Any other key or state gets the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                if (LifeVideoPlayer.getInstance().getVideoId() == 1) {
                    if (null == fullscreenView) {
                        return true;
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenContainer.removeAllViews();
                    fullscreenContainer.setVisibility(View.GONE);
                    savedParent.addView(fullscreenView, savedChildIndex, savedLayoutParams);
                    LifeVideoPlayer.getInstance().setVideoId(0);
                    ((ETMediaView) fullscreenView).updateControlsState();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While resumed is false, video events are ignored.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, not only the first show. It sets resumed and logs a
        // page_view event with the subject_id payload.
        resumed = true;
        try {
            JSONObject tr = new JSONObject();
            tr.put("subject_id", subjectId);
            AdEventLogger.logEventDetailed("page_view", -2L, 25, 0, "", tr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

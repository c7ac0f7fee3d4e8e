/*
 * Turns a list of ValueHolder entries into RecyclerView rows: a header text row, then the content
 * rows, then one loading footer row. getItemCount wraps items with headerCount and footerCount.
 * getItemViewType returns 25 for header positions, the entry's status for content rows and 26 for
 * the footer. onCreateViewHolder maps that type through MoldIdMapper, builds a card view and
 * stores it in the root view's tag, and onBindViewHolder and onViewRecycled read the tag back,
 * choosing the branch by holder class. The constructor fixes the tracking values from the source
 * name, and listType chooses which controller type 22 builds and which forwarding methods act.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.data.holder.SourceTags;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacFortuneView;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacView;
import cn.zenrilia.calendar.google.tools.astro.AstroCardView;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to build every row view, to read resources for the header text and colors, and to read
     * the date extras from its intent when the almanac view is created.
     */
    protected Activity activity;

    /**
     * Only passed on to AlmanacFortuneView; it is null when the four-argument constructor is used.
     */
    private Fragment fragment;
    /**
     * The almanac, loading, fortune, astro and header fields stay null until onCreateViewHolder
     * builds the matching row, so every method that uses them either checks for null or catches
     * the exception.
     */
    private AlmanacView almanacView;
    private LoadingViewBottom loadingView;
    private AlmanacFortuneView almanacController;
    private AstroCardView astroController;
    private TextView emptyView;
    /**
     * Checked for 1 (almanac), 3 (astro) and 4 (fortune) by the forwarding methods; type 22 builds
     * the fortune controller for any value other than 1 or 3, but only 4 routes calls to it.
     */
    private int listType;
    /**
     * Written into extraParams as "from" and passed to each LifeRecVideoCard.
     */
    private int sourceFrom;
    /**
     * Replaced by setItems; when null, getItemCount reports 0 rows, so neither the header nor the
     * footer is shown.
     */
    protected ArrayList<ValueHolder> items = new ArrayList<>();
    /**
     * Joined with the 1-based row index to form each card's tracking id; for example "-3.2." and
     * content index 0 give "-3.2.1".
     */
    private String idPrefix = "";

    protected String sourceName;
    /**
     * Stays empty for mainFootSource; the other sources put a JSON object with category_id and
     * from here.
     */
    protected String extraParams = "";
    private String categoryId = "";
    /**
     * Passed to every bind call as the total: 30, 99 or 28, depending on the source.
     */
    private int totalCount;

    /**
     * Number of leading rows typed 25, and the offset subtracted in onBindViewHolder to turn an
     * adapter position into an items index.
     */
    private int headerCount = 1;
    /**
     * The single loading row at the end; updateLoadMore also counts it.
     */
    private int footerCount = 1;

    /**
     * Kept so that a loading view created later receives it in onCreateViewHolder.
     */
    private int pageSize = 8;
    /**
     * When true, each bind sets pv add type 100 and turns tracking on.
     */
    private boolean animated = false;
    /**
     * Shared by every reminder card bind, so binds must not overlap in time; they run one after
     * another on the UI thread.
     */
    private Calendar calendar;
    /**
     * Read once at construction and used to choose the reminder date style.
     */
    private int currentYear;
    /**
     * 34dp converted to pixels: the height the header shows at, and the start value that
     * animateEmptyView shrinks from.
     */
    private int rowHeight;

    /**
     * Derives the tracking setup from the prefix of sourceName. Three outcomes are possible:
     * footVideoTabSource (30, "-1.", no animation), mainFootSource (99, "-3.n.", empty
     * extraParams) and any other source (28, "-3.n.").
     */
    public LifeCardAdapter(Activity activity, Fragment fragment, String sourceName, int position, String categoryId, int listType, int sourceFrom) {
        this.activity = activity;
        this.sourceName = sourceName;
        this.categoryId = categoryId;
        this.fragment = fragment;
        this.listType = listType;
        this.sourceFrom = sourceFrom;
        // The footVideoTabSource prefix is checked before mainFootSource, so a name starting with
        // both takes this branch. This source leaves the pv-add type and position tracking off and
        // uses the "-1." track prefix.
        if (sourceName.startsWith(SourceTags.footVideoTabSource)) {
            animated = false;
            totalCount = 30;
            idPrefix = "-1.";
            try {
                JSONObject obj = new JSONObject();
                obj.put("category_id", categoryId);
                obj.put("from", this.sourceFrom);
                this.extraParams = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // This branch leaves extraParams as the empty string set at its declaration.
            if (sourceName.startsWith(SourceTags.mainFootSource)) {
                totalCount = 99;
                // position is 0-based here, so position 0 gives the prefix "-3.1.".
                idPrefix = "-3." + (position + 1) + ".";
                animated = true;
            } else {
                // Covers every name that starts with neither tag. It builds the same JSON as the
                // video-tab branch.
                animated = true;
                totalCount = 28;
                idPrefix = "-3." + (position + 1) + ".";
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("category_id", categoryId);
                    obj.put("from", this.sourceFrom);
                    this.extraParams = obj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The calendar is set to the present only to read currentYear; binds later overwrite its
        // time.
        this.calendar = Calendar.getInstance();
        this.calendar.setTimeInMillis(System.currentTimeMillis());
        this.currentYear = calendar.get(Calendar.YEAR);
        this.rowHeight = ViewUtils.dip2px(activity, 34.0F);
    }

    /**
     * Uses a null fragment, listType 0 and sourceFrom 1. With listType 0, type 22 still builds a
     * fortune controller, but no listType-gated method acts on it.
     */
    public LifeCardAdapter(Activity activity, String sourceName, int position, String categoryId) {
        this(activity, null, sourceName, position, categoryId, 0, 1);
    }

    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * Collapses the header row from rowHeight to 0 over 100 ms, speeding up as it goes. It does
     * nothing before the header row has been created.
     */
    public void animateEmptyView() {
        if (emptyView != null) {
            ValueAnimator animator = ValueAnimator.ofInt(rowHeight, 0);
            animator.setDuration(100L);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    emptyView.setHeight(val);
                }
            });
            animator.start();
        }
    }

    /**
     * Besides refreshing the astro card, this sets the header width back to StoragePaths.minCount,
     * the width it was given at creation.
     */
    public void refreshAstroView() {
        if (this.astroController != null) {
            this.astroController.requestRefresh();
        }
        if (this.emptyView != null) {
            this.emptyView.setWidth(StoragePaths.minCount);
        }
    }

    public void refreshAlmanac() {
        if (this.almanacView != null) {
            this.almanacView.refresh();
        }
    }

    /**
     * Only acts for the almanac list (listType 1); failures are printed, not thrown.
     */
    public void setAlmanacDate(int y, int m, int d) {
        try {
            if (listType == 1) {
                if (this.almanacView != null) {
                    this.almanacView.setDate(y, m, d);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also pushes the value to a loading row that already exists; one created later reads the
     * stored field instead.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        if (this.loadingView != null) {
            this.loadingView.setLoadingVisibility(this.pageSize);
        }
    }

    /**
     * Only acts for the astro list (listType 3); the false argument is passed through to
     * selectAstro unchanged.
     */
    public void setAstroIndex(int index) {
        try {
            if (listType == 3) {
                if (astroController != null) {
                    astroController.selectAstro(index, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeaderCount(int count) {
        this.headerCount = count;
    }

    /**
     * A positive count fills the no_gift format string with that count; zero or a negative count
     * shows time_now. Either way the header grows back to rowHeight, which undoes
     * animateEmptyView's collapse.
     */
    public void setEmptyCount(int count) {
        if (this.emptyView != null) {
            if (count > 0) {
                this.emptyView.setText(this.activity.getResources().getString(R.string.no_gift, count));
            } else {
                this.emptyView.setText(R.string.time_now);
            }
            this.emptyView.setHeight(rowHeight);
        }
    }

    /**
     * Only acts for the fortune list (listType 4).
     */
    public void updateAlmanacSelection(int position, int total) {
        try {
            if (listType == 4) {
                if (this.almanacController != null) {
                    this.almanacController.onReturnRefresh(position, total);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only swaps the reference and calls no notify method, so the caller must tell the
     * RecyclerView that the data changed.
     */
    public void setItems(ArrayList<ValueHolder> items) {
        this.items = items;
    }

    /**
     * True when there are at least two content items. For example, with headerCount 1 and
     * footerCount 1, two items give 4 > 3, but one item gives 3 > 3, which is false. Any exception
     * is printed and swallowed.
     */
    public void updateLoadMore() {
        try {
            if (listType == 3) {
                astroController.setAdVisible(getItemCount() > getHeaderCount() + footerCount + 1);
            } else if (listType == 4) {
                almanacController.setToggleVisible(getItemCount() > getHeaderCount() + footerCount + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the release hook of whichever controller listType selects; a controller that was never
     * created raises an exception, which the catch prints.
     */
    public void releaseViews() {
        try {
            if (listType == 1) {
                almanacView.releaseAds();
            } else if (listType == 3) {
                astroController.destroyAd();
            } else if (listType == 4) {
                almanacController.pauseAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopAstro() {
        try {
            if (listType == 3) {
                if (astroController != null) {
                    astroController.pauseMeteor();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listType sends its own fixed argument set to AdEventLogger; other values log nothing.
     */
    public void reportPageView() {
        try {
            if (listType == 1) {
                AdEventLogger.logEventDetailed("page_view", -1L, 4, 0, "", "");
            } else if (listType == 3) {
                AdEventLogger.logEventDetailed("page_view", -1L, 5, 0, "", "");
            } else if (listType == 4) {
                AdEventLogger.logEventDetailed("page_view", -2L, 4, 0, "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // For example, with 5 items and the default counts this gives 7 rows: 1 header, 5 content
        // rows and 1 footer.
        return items == null ? 0 : items.size() + headerCount + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With headerCount 1 and 3 items: position 0 gives 25, positions 1 to 3 give the items'
        // status values, and position 4 gives 26.
        if (position < headerCount) {
            return 25;
        } else if (position >= headerCount && position < headerCount + items.size()) {
            return items.get(position - headerCount).status;
        } else {
            return 26;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int original_position) {
        // An items index; it is only used in the content branches, since the header, content and
        // loading holders read nothing from items.
        int position = original_position - headerCount;
        if (holder instanceof CardHolderK) {
            // The tag holds the card object set in onCreateViewHolder, not the view itself.
            LifeAdItemView view = (LifeAdItemView) ((CardHolderK) holder).itemView.getTag();
            LifeCard card = (LifeCard) items.get(position).payload;
            view.setSource(this.sourceName);
            view.setTracked(true);
            view.setPageKey(categoryId);
            view.bindCard(card, position, totalCount);
            // The footVideoTabSource adapter skips this step, so its cards keep whatever pv add
            // type and tracking they had before.
            if (animated) {
                view.setItemPvAddType(100);
                view.setTrackEnabled(true);
            }
            // The tracking id is idPrefix plus the 1-based index; for example, "-1." and index 4
            // give "-1.5".
            view.setTongjiInfo(card.contentModel, idPrefix + (position + 1), extraParams);
        } else if (holder instanceof CardHolderJ) {
            FeedAdView view = (FeedAdView) ((CardHolderJ) holder).itemView.getTag();
            LifeCard card = (LifeCard) items.get(position).payload;
            view.setSource(this.sourceName);
            view.setTracked(true);
            view.setPageKey(categoryId);
            view.bind(card, position, totalCount);
            if (animated) {
                view.setItemPvAddType(100);
                view.setTrackEnabled(true);
            }
            view.setTrackingParams(card.contentModel, idPrefix + (position + 1), extraParams);
        } else if (holder instanceof CardHolderI) {
            PostCardView view = (PostCardView) ((CardHolderI) holder).itemView.getTag();
            LifeCard card = (LifeCard) items.get(position).payload;
            view.setSource(this.sourceName);
            view.setTracked(true);
            view.setPageKey(categoryId);
            view.bindPost(card, position, totalCount);
            if (animated) {
                view.setPvAddType(100);
                view.setTrackEnabled(true);
            }
            view.setTrackParams(card.contentModel, idPrefix + (position + 1), extraParams);
        } else if (holder instanceof CardHolderH) {
            AdCardView view = (AdCardView) ((CardHolderH) holder).itemView.getTag();
            LifeCard card = (LifeCard) items.get(position).payload;
            view.setSource(this.sourceName);
            view.setTracked(true);
            view.setPageKey(categoryId);
            view.bindData(card, position, totalCount);
            if (animated) {
                view.setPvAddType(100);
                view.setTrackEnabled(true);
            }
            view.reportClick(card.contentModel, idPrefix + (position + 1), extraParams);
        } else if (holder instanceof CardHolderG) {
            AdCardView view = (AdCardView) ((CardHolderG) holder).itemView.getTag();
            LifeCard card = (LifeCard) items.get(position).payload;
            view.setSource(this.sourceName);
            view.setTracked(true);
            view.setPageKey(categoryId);
            view.bindData(card, position, totalCount);
            if (animated) {
                view.setPvAddType(100);
                view.setTrackEnabled(true);
            }
            view.reportClick(card.contentModel, idPrefix + (position + 1), extraParams);
        } else if (holder instanceof PageCardHolder) {
            // Reminder cards also get a date style from the card's notice start time before
            // binding.
            ReminderCardView view = (ReminderCardView) ((PageCardHolder) holder).itemView.getTag();
            LifeCard card = (LifeCard) items.get(position).payload;
            try {
                // This reuses the adapter's single calendar instead of allocating one per bind. If
                // the card has no usable date, the exception skips setDateFormatType, so a reused view
                // keeps the style from its previous card.
                calendar.setTimeInMillis(card.notice.startTime);
                // 1 for dates in the current year, 2 otherwise
                view.setDateFormatType(calendar.get(Calendar.YEAR) == currentYear ? 1 : 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.setSource(this.sourceName);
            view.setTracked(true);
            view.setPageKey(categoryId);
            view.bind(card, position, totalCount);
            if (animated) {
                view.setItemPvAddType(100);
                view.setTrackEnabled(true);
            }
            view.setTrackingParams(card.contentModel, idPrefix + (position + 1), extraParams);
        } else if (holder instanceof CardHolderF) {
            LifeAdCardView view = (LifeAdCardView) ((CardHolderF) holder).itemView.getTag();
            LifeCard card = (LifeCard) items.get(position).payload;
            view.setSource(this.sourceName);
            view.setTracked(true);
            view.setPageKey(categoryId);
            view.bindAdItemToContainer(card, position, totalCount);
            if (animated) {
                view.setPvAddType(100);
                view.setTrackEnabled(true);
            }
            view.reportEvent(card.contentModel, idPrefix + (position + 1), extraParams);
        } else if (holder instanceof CardHolderE) {
            AdItemViewHolder view = (AdItemViewHolder) ((CardHolderE) holder).itemView.getTag();
            LifeCard card = (LifeCard) items.get(position).payload;
            view.setSource(this.sourceName);
            view.setTracked(true);
            view.setPageKey(categoryId);
            if (animated) {
                view.setAdPvAddType(100);
                view.setTrackEnabled(true);
            }
            view.setTrackInfo(card.contentModel, idPrefix + (position + 1), extraParams);
            view.bindItem(card, position, totalCount);
        } else if (holder instanceof CardHolderD) {
            LifeAdCardView2 view = (LifeAdCardView2) ((CardHolderD) holder).itemView.getTag();
            LifeCard card = (LifeCard) items.get(position).payload;
            view.setSource(this.sourceName);
            view.setTracked(true);
            view.setPageKey(categoryId);
            if (animated) {
                view.setPvAddType(100);
                view.setTrackEnabled(true);
            }
            view.setAdInfo(card.contentModel, idPrefix + (position + 1), extraParams);
            view.bindData(card, position, totalCount);
        } else if (holder instanceof CardHolderC) {
            LifePostItem view = (LifePostItem) ((CardHolderC) holder).itemView.getTag();
            LifeCard card = (LifeCard) items.get(position).payload;
            // Writes 18 into the card's viewType before binding, changing the shared LifeCard
            // object held in items.
            card.viewType = 18;
            view.setSource(this.sourceName);
            view.setTracked(true);
            view.setPageKey(categoryId);
            if (animated) {
                view.setAdPvAddType(100);
                view.setTrackEnabled(true);
            }
            view.setAdTracking(card.contentModel, idPrefix + (position + 1), extraParams);
            view.bindData(card, position, totalCount);
        } else if (holder instanceof HeaderTextHolder) { // 无需处理任何内容
        } else if (holder instanceof ContentHolder) {
        } else if (holder instanceof LoadingHolder) { // No need to handle any content
        } else if (holder instanceof CardHolderB) {
            AdItemViewHolder view = (AdItemViewHolder) ((CardHolderB) holder).itemView.getTag();
            LifeCard card = (LifeCard) items.get(position).payload;
            view.setSource(this.sourceName);
            view.setTracked(true);
            view.setPageKey(categoryId);
            if (animated) {
                view.setAdPvAddType(100);
                view.setTrackEnabled(true);
            }
            view.setTrackInfo(card.contentModel, idPrefix + (position + 1), extraParams);
            view.bindItem(card, position, totalCount);
        } else if (holder instanceof VideoCardHolder) {
            LifeRecVideoCard mView = (LifeRecVideoCard) ((VideoCardHolder) holder).itemView.getTag();
            LifeCard card = (LifeCard) items.get(position).payload;
            mView.setBindData(card);
        }
    }

    /**
     * moldId is the value from getItemViewType and is mapped by MoldIdMapper before the switch.
     * Each card case builds its view object, stores it in the root view's tag and wraps the root
     * in the holder class that the bind and recycle branches test.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int moldId) {
        RecyclerView.ViewHolder mHolder = null;
        switch (MoldIdMapper.mapMoldId(moldId)) {
            case 26:
                // The field is reassigned each time a footer holder is created, so setPageSize
                // reaches only the most recent loading view.
                loadingView = new LoadingViewBottom(activity);
                // Keeps any existing params and only widens them; otherwise it attaches new params
                // of that width and wrap-content height.
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) loadingView.getLayoutParams();
                if (params != null) {
                    params.width = StoragePaths.minCount;
                } else {
                    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(StoragePaths.minCount, ViewGroup.LayoutParams.WRAP_CONTENT);
                    loadingView.setLayoutParams(layoutParams);
                }
                loadingView.setLoadingVisibility(this.pageSize);
                mHolder = new LoadingHolder(loadingView);
                break;
            case 25:
                // Like loadingView, the field points at the most recently created header.
                emptyView = new TextView(activity);
                emptyView.setWidth(StoragePaths.minCount);
                // The header starts collapsed and only becomes visible after setEmptyCount sets
                // its height to rowHeight.
                emptyView.setHeight(0);
                emptyView.setTextSize(13.0F);
                emptyView.setTextColor(activity.getResources().getColor(R.color.header_text_color));
                // An alpha of 51 out of 255 gives a 20% opaque tint behind the header text.
                emptyView.setBackgroundColor(Color.argb(51, 88, 124, 193));
                emptyView.setGravity(Gravity.CENTER);
                mHolder = new HeaderTextHolder(emptyView);
                break;
            // The video card is itself the item view, so it is also its own tag.
            case 23: {
                LifeRecVideoCard mView = new LifeRecVideoCard(activity, sourceFrom);
                mView.setTag(mView);
                mHolder = new VideoCardHolder(mView);
                break;
            }
            case 20: {
                // Built with the extra true argument for CardHolderB rows; type 15 builds the same
                // class without it for CardHolderE.
                AdItemViewHolder view = new AdItemViewHolder(activity, true);
                View itemView = view.getRootView();
                itemView.setTag(view);
                mHolder = new CardHolderB(itemView);
                break;
            }
            case 18: {
                LifePostItem view = new LifePostItem(activity);
                View itemView = view.getRootView();
                itemView.setTag(view);
                mHolder = new CardHolderC(itemView);
                break;
            }
            case 10: {
                LifeAdCardView2 view = new LifeAdCardView2(activity, 3);
                View mView = view.getRootView();
                mView.setTag(view);
                mHolder = new CardHolderD(mView);
                break;
            }
            case 15: {
                AdItemViewHolder view = new AdItemViewHolder(activity);
                View itemView = view.getRootView();
                itemView.setTag(view);
                mHolder = new CardHolderE(itemView);
                break;
            }
            case 17: {
                LifeAdCardView view = new LifeAdCardView(activity, 3);
                View mView = view.getRootView();
                mView.setTag(view);
                mHolder = new CardHolderF(mView);
                break;
            }
            // The content row's kind depends on listType, not on the mapped type. It is also where
            // the controller fields get their values.
            case 22: {
                if (listType == 1) {
                    almanacView = new AlmanacView(activity);
                    int date_year = activity.getIntent().getIntExtra("year", 0);
                    int date_month = activity.getIntent().getIntExtra("month", 0);
                    int date_day = activity.getIntent().getIntExtra("date", 0);
                    // A missing year extra reads as 0, and today's date is used instead; the month
                    // is raised by one because Calendar.MONTH counts from 0.
                    if (date_year == 0) {
                        Calendar rightNow = Calendar.getInstance();
                        date_year = rightNow.get(Calendar.YEAR);
                        date_month = rightNow.get(Calendar.MONTH) + 1;
                        date_day = rightNow.get(Calendar.DAY_OF_MONTH);
                    }
                    almanacView.setDate(date_year, date_month, date_day);
                    mHolder = new ContentHolder(almanacView);
                } else if (listType == 3) {
                    // The meteor effect starts as soon as the astro row is created; stopAstro
                    // pauses it.
                    astroController = new AstroCardView(activity, -1, 1);
                    mHolder = new ContentHolder(astroController.getRootView());
                    astroController.resumeMeteor();
                } else {
                    almanacController = new AlmanacFortuneView(activity, fragment, true);
                    mHolder = new ContentHolder(almanacController.getView());
                }
                break;
            }
            case 9: {
                ReminderCardView view = new ReminderCardView(activity, 3);
                View mView = view.getRootView();
                mView.setTag(view);
                mHolder = new PageCardHolder(mView);
                break;
            }
            case 11: {
                // Types 11 and 6 build the same class and differ only in the second argument, 1
                // here and 0 below.
                AdCardView view = new AdCardView(activity, 1, 3);
                View mView = view.getRootView();
                mView.setTag(view);
                mHolder = new CardHolderG(mView);
                break;
            }
            case 6: {
                AdCardView view = new AdCardView(activity, 0, 3);
                View mView = view.getRootView();
                mView.setTag(view);
                mHolder = new CardHolderH(mView);
                break;
            }
            case 8: {
                PostCardView view = new PostCardView(activity, 3);
                View mView = view.getRootView();
                mView.setTag(view);
                mHolder = new CardHolderI(mView);
                break;
            }
            case 21: {
                FeedAdView view = new FeedAdView(activity, 3);
                View mView = view.getRootView();
                mView.setTag(view);
                mHolder = new CardHolderJ(mView);
                break;
            }
            case 7: {
                LifeAdItemView view = new LifeAdItemView(activity, 3);
                View mView = view.getRootView();
                mView.setTag(view);
                mHolder = new CardHolderK(mView);
                break;
            }
        }
        return mHolder;
    }

    /**
     * Calls each card's image or media release hook as the row leaves the screen. The header,
     * content and loading holders have no branch and are left as they are.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof CardHolderK) {
            LifeAdItemView view = (LifeAdItemView) ((CardHolderK) holder).itemView.getTag();
            view.refreshAdView();
        } else if (holder instanceof CardHolderJ) {
            FeedAdView view = (FeedAdView) ((CardHolderJ) holder).itemView.getTag();
            view.reportExposure2();
        } else if (holder instanceof CardHolderI) {
            PostCardView view = (PostCardView) ((CardHolderI) holder).itemView.getTag();
            view.refreshImages();
        } else if (holder instanceof CardHolderH) {
            AdCardView view = (AdCardView) (holder).itemView.getTag();
            view.releaseImage();

        } else if (holder instanceof CardHolderG) {
            AdCardView view = (AdCardView) (holder).itemView.getTag();
            view.releaseImage();
        } else if (holder instanceof PageCardHolder) {
            ReminderCardView view = (ReminderCardView) holder.itemView.getTag();
            view.releaseImage();
        } else if (holder instanceof CardHolderF) {
            LifeAdCardView view = (LifeAdCardView) ((CardHolderF) holder).itemView.getTag();
            view.releaseImages();
        } else if (holder instanceof CardHolderE) {
            AdItemViewHolder view = (AdItemViewHolder) ((CardHolderE) holder).itemView.getTag();
            view.releaseImage();

        } else if (holder instanceof CardHolderD) {
            LifeAdCardView2 view = (LifeAdCardView2) ((CardHolderD) holder).itemView.getTag();
            view.reloadImage();
        } else if (holder instanceof CardHolderC) {
            LifePostItem view = (LifePostItem) ((CardHolderC) holder).itemView.getTag();
            view.pauseImages();
        } else if (holder instanceof CardHolderB) {
            AdItemViewHolder view = (AdItemViewHolder) ((CardHolderB) holder).itemView.getTag();
            view.releaseImage();

        } else if (holder instanceof VideoCardHolder) {
            LifeRecVideoCard mView = (LifeRecVideoCard) ((VideoCardHolder) holder).itemView.getTag();
            // Video playback pauses when its row is recycled and is not resumed by this adapter;
            // the next bind only calls setBindData.
            mView.pauseVideo();
        }
    }

    /**
     * Holds a LifeRecVideoCard, which is both the item view and its tag.
     */
    private class VideoCardHolder extends BaseCardHolder {
        public VideoCardHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds an AdItemViewHolder built with the extra true argument (mapped type 20).
     */
    private class CardHolderB extends BaseCardHolder {

        public CardHolderB(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Declares its own public itemView, set to the same view passed to super, so it hides
     * RecyclerView.ViewHolder.itemView; the bind and recycle paths read card tags through it.
     */
    private class BaseCardHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public BaseCardHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Wraps the loading footer; nothing is bound or released for it.
     */
    private class LoadingHolder extends RecyclerView.ViewHolder {
        public LoadingHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Wraps the header TextView; its text and height change only through setEmptyCount and
     * animateEmptyView.
     */
    private class HeaderTextHolder extends RecyclerView.ViewHolder {
        public HeaderTextHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Wraps the almanac, astro or fortune content view; the adapter updates these through the
     * controller fields rather than through binding.
     */
    private class ContentHolder extends RecyclerView.ViewHolder {
        public ContentHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds a ReminderCardView (mapped type 9), the only card that also receives a date style when
     * bound.
     */
    private class PageCardHolder extends BaseCardHolder {

        public PageCardHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds a LifeAdItemView (mapped type 7); on recycle it calls refreshAdView.
     */
    private class CardHolderK extends BaseCardHolder {

        public CardHolderK(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds a FeedAdView (mapped type 21); on recycle it calls reportExposure2.
     */
    private class CardHolderJ extends BaseCardHolder {

        public CardHolderJ(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds a PostCardView (mapped type 8); on recycle it calls refreshImages.
     */
    private class CardHolderI extends BaseCardHolder {

        public CardHolderI(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds a LifeAdCardView (mapped type 17); on recycle it calls releaseImages.
     */
    private class CardHolderF extends BaseCardHolder {

        public CardHolderF(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds an AdItemViewHolder built without the extra argument (mapped type 15).
     */
    private class CardHolderE extends BaseCardHolder {

        public CardHolderE(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds a LifeAdCardView2 (mapped type 10); on recycle it calls reloadImage.
     */
    private class CardHolderD extends BaseCardHolder {

        public CardHolderD(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds a LifePostItem (mapped type 18); on recycle it calls pauseImages.
     */
    private class CardHolderC extends BaseCardHolder {

        public CardHolderC(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds an AdCardView built with 0 as its second argument (mapped type 6).
     */
    private class CardHolderH extends BaseCardHolder {

        public CardHolderH(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds an AdCardView built with 1 as its second argument (mapped type 11); it binds and
     * recycles the same way as CardHolderH.
     */
    private class CardHolderG extends BaseCardHolder {

        public CardHolderG(@NonNull View itemView) {
            super(itemView);
        }
    }


}

/*
 * Binds a list of dated gallery items to rows that show a banner image, title, date label, lunar
 * date, like and comment counts, and an optional ad badge, and sends row taps to detail, comment,
 * share, ad and today screens. getView fills a recycled ViewHolder, and each holder's single
 * ItemClickListener is re-pointed at the current bean and position on every bind, so one listener
 * serves five clickable views and tells them apart by identity. Like taps run LikeToggleTask on a
 * background executor, which updates the bean at once and rolls back when the server reply lacks
 * status 1000. The adapter-wide currentAd is set while ad badges are bound and read when a badge
 * is tapped. setBeans and setGalleryBean only swap references and trigger no redraw.
 */
package cn.zenrilia.calendar.google.tools.life.cycle;

import app.support.StringUtils;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.fenvilix.sdk.ADEventBean;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.TodayActivity;
import cn.zenrilia.calendar.google.tools.almanac.ETAlmanacTextView;
import cn.zenrilia.calendar.google.tools.almanac.IconGlyphs;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.LifeCache;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;
import cn.zenrilia.calendar.google.tools.share.ShareGalleryActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeTimeListAdapter extends BaseAdapter {
    /**
     * Set in bindAdBadge whenever the first ad is inside its time window, and shared by all rows,
     * so tapping any non-first row's badge acts on the ad stored most recently; it stays null
     * until such a row is bound.
     */
    private AdDexBean currentAd;
    private AdItemList adItemList;
    /**
     * Public and replaceable through setBeans; getCount treats a null list as zero rows.
     */
    public ArrayList<LifeTimeMainBgBean> beans = new ArrayList<>();
    /**
     * Filled in the constructor from the comment_not string and shown on the like button when the
     * count is below 1.
     */
    private String emptyText = "";
    /**
     * Holds circle_id 27 and is passed as stat info to every row's ad layout.
     */
    private JSONObject circleParams = new JSONObject();
    /**
     * Year, one-based month and day are captured once at construction, so the Today and Tomorrow
     * labels refer to the day this adapter was created.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Reused by formatDateLabel, which overwrites its time on every call; bindLunarDate uses its
     * own instance instead.
     */
    private Calendar calendar;
    Activity activity;

    public LifeTimeListAdapter(Activity activity) {
        this.activity = activity;
        this.emptyText = activity.getString(R.string.comment_not);
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // JSONObject.put declares a checked exception, so the call is wrapped; if it failed,
        // circleParams would stay empty.
        try {
            circleParams.put("circle_id", 27);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bind ad badge visibility, text and click-target ad for a gallery item.
     * Position 0 is always treated as the official-ad card (ViewUtils.isAdEnabled controls its visibility).
     * Other positions show the first ad of adItemList while both the item and the ad are within their time ranges.
     */
    private void bindAdBadge(LifeTimeMainBgBean bean, LifeTimeListAdapter.ViewHolder holder, int position) {
        // Position 0 never reads adItemList and leaves currentAd unchanged.
        if (position == 0) {
            if (ViewUtils.isAdEnabled()) {
                holder.adContainer.setVisibility(View.VISIBLE);
                holder.adLabel.setText(R.string.box_official);
            } else {
                holder.adContainer.setVisibility(View.GONE);
            }
        } else if (adItemList != null && adItemList.items.size() > 0) {
            AdDexBean ad = adItemList.items.get(0);
            long time = System.currentTimeMillis();
            // Both windows include their ends: when now equals bean.stopTime or ad.endTime, the
            // badge can still show.
            if (bean != null && bean.startTime <= time && time <= bean.stopTime) {
                if (ad != null && ad.endTime >= time && ad.startTime <= time) {
                    // Stored before the actionUrl check, so an in-window ad with an empty URL
                    // still becomes currentAd while its badge is hidden; the click handler guards
                    // this by checking visibility.
                    this.currentAd = ad;
                    if (!TextUtils.isEmpty(ad.actionUrl)) {
                        holder.adContainer.setVisibility(View.VISIBLE);
                        // An empty title falls back to the advertising_new string.
                        if (TextUtils.isEmpty(ad.title)) {
                            holder.adLabel.setText(R.string.advertising_new);
                        } else {
                            holder.adLabel.setText(ad.title);
                        }
                    } else {
                        holder.adContainer.setVisibility(View.GONE);
                    }
                } else {
                    holder.adContainer.setVisibility(View.GONE);
                }
            } else {
                holder.adContainer.setVisibility(View.GONE);
            }
        } else {
            holder.adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Optimistically toggle the like state, call the API on a background thread,
     * and roll back the UI on failure.
     */
    private void toggleLike(LifeTimeMainBgBean bean, TextView likeButton) {
        JSONObject params = new JSONObject();
        try {
            // The item id goes into the logged event's extra params under c_id.
            params.put("c_id", bean.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged before the toggle starts, so the click is recorded even when the server call
        // later fails.
        AdEventLogger.logEventDetailed("click", -314L, 7, 0, "", params.toString());

        // Bean changes and the network call run off the UI thread; the task posts its view updates
        // back itself.
        ApplicationManager.getInstance().executeBackground(new LikeToggleTask(bean, likeButton));
    }


    /**
     * Returns the today string when timeMillis falls on the construction day, the tomorrow string
     * when the day before it is the construction day, and otherwise month and day passed through
     * padTwo and joined by a hyphen. Example: built on day 5 of a month, an item on day 6 steps
     * back to day 5 and is labelled tomorrow, while an item on day 4 gets its month-day text.
     */
    private String formatDateLabel(long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (currentYear == year && currentMonth == month && currentDay == day) {
            return activity.getString(R.string.today);
        }

        // Calendar.add rolls over month and year limits, so an item on the first of a month steps
        // back to the last day of the previous month before being compared.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        int prevYear = calendar.get(Calendar.YEAR);
        int prevMonth = calendar.get(Calendar.MONTH) + 1;
        int prevDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (prevYear == currentYear && prevMonth == currentMonth && prevDay == currentDay) {
            return activity.getString(R.string.tomorrow);
        }

        return StringUtils.padTwo(month) + "-" + StringUtils.padTwo(day);
    }

    /**
     * Converts the item's start date with calGongliToNongli, then uses elements 1 and 2 minus one
     * as indexes into glyphSetC and glyphSetD, so a value of 1 selects index 0; when element 6
     * equals 1, an extra glyph is put before the month part.
     */
    private void bindLunarDate(LifeTimeMainBgBean bean, LifeTimeListAdapter.ViewHolder holder) {
        // A fresh Calendar keeps the shared calendar field untouched here.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(bean.startTime);
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.get(Calendar.DAY_OF_WEEK);

        CnNongLiManager cnNongLiManager = new CnNongLiManager();
        long[] lunarArray = cnNongLiManager.calGongliToNongli(year, month, day);

        String lunarMonth = (lunarArray[6] == 1 ? "\uE699" : "") + IconGlyphs.glyphSetC[(int) (lunarArray[1] - 1)];
        String lunarDay = IconGlyphs.glyphSetD[(int) (lunarArray[2] - 1)];
        holder.lunarText.setText(lunarMonth + "\uE685" + lunarDay);
    }

    /**
     * Safe to call from LikeToggleTask's background thread because the toast is posted to the UI
     * thread.
     */
    final void showToastOnUi(final String text) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ViewUtils.showToast(activity, text);
            }
        });
    }

    public ArrayList<LifeTimeMainBgBean> getBeans() {
        return beans;
    }

    public void setBeans(ArrayList<LifeTimeMainBgBean> beans) {
        this.beans = beans;
    }

    /**
     * Example: like 0 shows emptyText, like 12 shows formatCount(12); the left icon is like_normal
     * when isLike is 0 and like_press for any other value.
     */
    void bindLikeButton(TextView likeButton, LifeTimeMainBgBean bean) {
        int like = bean.like;
        likeButton.setText(like < 1 ? emptyText : ViewUtils.formatCount(like));
        likeButton.setCompoundDrawablesWithIntrinsicBounds(bean.isLike == 0 ? R.drawable.like_normal : R.drawable.like_press, 0, 0, 0);
    }

    /**
     * Only the first item of this list is ever read, in bindAdBadge.
     */
    public void setGalleryBean(AdItemList detailBean) {
        this.adItemList = detailBean;
    }


    @Override
    public int getCount() {
        if (beans != null) {
            // One row per bean.
            return beans.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // Positions at or past the end get no view.
        if (position >= getCount()) {
            return null;
        }

        LifeTimeMainBgBean bean = beans.get(position);

        ViewHolder holder;
        // A view without a tag is inflated anew, because the tag is the only place its holder is
        // kept.
        if (v == null || v.getTag() == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.lifetimeimagecell, null);

            holder = new ViewHolder();
            holder.galleryContainer = (ViewGroup) v.findViewById(R.id.rl_recommend);
            holder.adLayout = (ETADLayout) v.findViewById(R.id.ad_layout);
            holder.image = (ETNetworkImageView) v.findViewById(R.id.iv_image);
            holder.titleText = (TextView) v.findViewById(R.id.title);
            holder.dateText = (TextView) v.findViewById(R.id.tv_date);
            holder.likeButton = (TextView) v.findViewById(R.id.tv_like);
            holder.shareButton = (ImageView) v.findViewById(R.id.iv_life_share);
            holder.commentButton = (TextView) v.findViewById(R.id.tv_leave_comment_count);
            holder.adContainer = (ViewGroup) v.findViewById(R.id.ibox_official_ad_layout);
            holder.adLabel = (TextView) v.findViewById(R.id.iv_official_ad);
            holder.lunarText = (ETAlmanacTextView) v.findViewById(R.id.tv_lunar);
            v.setTag(holder);
        }

        holder = (ViewHolder) v.getTag();

        // Stored on the holder so bindListener can copy them into the reused click listener.
        holder.position = position;
        holder.bean = bean;
        // Uses the same 7 and 0 values that toggleLike sends with like-click events.
        holder.adLayout.setAdBase(bean.id, 7, 0);
        // The stat path uses a one-based position, so row 2 reports "-31.3.3".
        holder.adLayout.setTongjiInfo("", "-31.3." + (position + 1), circleParams.toString());

        String banner = bean.banner;
        holder.image.loadUrl(banner, -1);
        holder.titleText.setText(bean.title);
        holder.dateText.setText(formatDateLabel(bean.startTime));
        bindLikeButton(holder.likeButton, bean);

        int comment = bean.comments;
        // Zero or negative comment counts show a fixed label instead of a number.
        holder.commentButton.setText(comment <= 0 ? "评论" : ViewUtils.formatCount(comment));

        bindLunarDate(bean, holder);
        bindAdBadge(bean, holder, position);

        // Created once per holder and reused every time the row is recycled.
        if (holder.clickListener == null) {
            holder.clickListener = new ItemClickListener();
        }

        // Must run on every bind and after the listener exists; otherwise a recycled row would act
        // on the bean and position it showed before.
        holder.bindListener();
        holder.galleryContainer.setOnClickListener(holder.clickListener);
        holder.likeButton.setOnClickListener(holder.clickListener);
        holder.commentButton.setOnClickListener(holder.clickListener);
        holder.shareButton.setOnClickListener(holder.clickListener);
        holder.adContainer.setOnClickListener(holder.clickListener);

        return v;
    }

    /**
     * Carries the bean and the like button of the row that was tapped; it changes the bean's like
     * fields directly.
     */
    class LikeToggleTask implements Runnable {
        final LifeTimeMainBgBean bean;
        final TextView view;

        LikeToggleTask(LifeTimeMainBgBean bean, TextView view) {
            this.bean = bean;
            this.view = view;
        }

        @Override
        public void run() {
            // Compute original state before optimistic update
            boolean wasNotLiked = (bean.isLike == 0);

            if (wasNotLiked) {
                bean.isLike = 1;
                bean.like = bean.like + 1;
                // Called only when liking, not when unliking.
                VotePromptHelper.clearPostUnDoneFlag();
            } else {
                bean.isLike = 0;
                bean.like = bean.like - 1;
            }

            // Rebinding right away lets the button show the new state before the server replies.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bean == null) {
                        return;
                    }
                    bindLikeButton(view, bean);
                }
            });

            boolean success = false;
            try {
                // The flag is true when liking and false when unliking; the id is sent as a
                // string.
                String result = LifeCache.getInstance().favoriteItemWithFlag(
                        activity, "" + bean.id, wasNotLiked, 0L, true);
                // An empty reply leaves success false and leads to rollback.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status", 0);
                    // Only status 1000 counts as success; a missing status defaults to 0, and a
                    // parse exception is caught, so both are treated as failure.
                    success = (status == 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reverses the local change. Example: like 4 went to 5 with isLike 1; on failure it
            // returns to 4 with isLike 0, and the favorite_fail_title toast is shown.
            if (!success) {
                if (wasNotLiked) {
                    showToastOnUi(activity.getString(R.string.favorite_fail_title));
                    bean.isLike = 0;
                    bean.like = bean.like - 1;
                } else {
                    showToastOnUi(activity.getString(R.string.unfavorite_fail));
                    bean.isLike = 1;
                    bean.like = bean.like + 1;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bean == null) {
                            return;
                        }
                        bindLikeButton(view, bean);
                    }
                });
            }
        }
    }


    /**
     * Only ever obtains its bean, position and holder through bindHolder, and picks its action by
     * comparing the tapped view with the holder's views.
     */
    class ItemClickListener implements View.OnClickListener {
        LifeTimeMainBgBean bean;
        int position;
        LifeTimeListAdapter.ViewHolder holder;

        public void bindHolder(LifeTimeListAdapter.ViewHolder holder) {
            this.bean = holder.bean;
            this.position = holder.position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Taps before the first bindHolder are ignored.
            if (holder == null) {
                return;
            }

            if (v == holder.galleryContainer) {
                if (bean == null) {
                    return;
                }

                // The pending ad-layout event is reported before leaving for the detail screen.
                holder.adLayout.reportPendingEvent();

                Intent intent = new Intent(activity, LifeTimeGalleryDetailActivity.class);
                JSONArray array = new JSONArray();
                // Beans are sent in reverse, so the index is mirrored: with 5 beans, position 1
                // becomes array index 3, which is beans[1].
                for (int i = beans.size() - 1; i >= 0; i--) {
                    array.put(beans.get(i).toJson());
                }
                intent.putExtra("array", array.toString());
                intent.putExtra("position", beans.size() - 1 - position);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_up_in, 0);
            } else if (v == holder.likeButton) {
                toggleLike(bean, holder.likeButton);
            } else if (v == holder.commentButton) {
                Intent intent = new Intent(activity, LifeDetailsActivity.class);
                intent.putExtra("tid", "" + bean.id);
                intent.putExtra("isFromLifeCircle", true);
                intent.putExtra("extra_life_from", 1);
                activity.startActivity(intent);
            } else if (v == holder.shareButton) {
                if (bean != null && activity != null) {
                    ShareGalleryActivity.launch(activity, bean, false);
                }
            } else if (v == holder.adContainer) {
                // The first row's badge always opens TodayActivity and ignores currentAd.
                if (holder.position == 0 && activity != null) {
                    activity.startActivity(new Intent(activity, TodayActivity.class));
                    activity.overridePendingTransition(R.anim.push_up_in, 0);
                } else if (currentAd != null && holder.adContainer.getVisibility() == View.VISIBLE) {
                    UmengLogger.logHomeEvent(activity.getApplicationContext(), "fullPic", "clickImage");
                    ADEventBean adEventBean = new ADEventBean("click", System.currentTimeMillis(), currentAd.id, 10, currentAd.extraInfo);
                    adEventBean.tongji_type = 1;
                    adEventBean.tongji_url = "";
                    AdEventLogger.logAdEventBean(adEventBean);

                    // Try opening the link natively first; fall back to the in-app WebView.
                    if (!ViewUtils.handleUrl(activity, currentAd.actionUrl)) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("fromLoadingView", true);
                        intent.putExtra("webUrl", currentAd.actionUrl);
                        intent.putExtra("webTitle", currentAd.title);
                        intent.putExtra("ad_item_id", currentAd.id);
                        activity.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Kept as the row view's tag and refilled on each getView call; its click listener lives as
     * long as the holder.
     */
    class ViewHolder {
        private ViewGroup adContainer;
        private int position;
        private LifeTimeMainBgBean bean;
        private ETADLayout adLayout;
        private ETNetworkImageView image;
        private TextView likeButton;
        private TextView dateText;
        private ImageView shareButton;
        private TextView commentButton;
        private TextView adLabel;
        private TextView titleText;
        private ETAlmanacTextView lunarText;
        private ItemClickListener clickListener;
        private ViewGroup galleryContainer;

        /**
         * Does nothing until getView has created the listener.
         */
        void bindListener() {
            if (clickListener != null) {
                clickListener.bindHolder(this);
            }
        }
    }

}

/*
 * Renders a feed card for a life-service item that may carry a schedule, and lets the user add
 * that schedule to the calendar as a reminder or remove it again. bind() fills the views from a
 * LifeCard and keeps it in reminderInfo, which every click handler, onInitViews and saveReminder
 * read, so bind must run before any of them. Adding builds a record in saveReminder, inserts it
 * through CalendarDatabase, refreshes notices, raises collectCount and posts a TimedValue on the
 * default EventBus. Removing deletes by remindId and posts startMillis -1. When
 * flyAnimationEnabled is set, the save waits until a dot has flown across a translucent mask over
 * the window.
 */
package cn.zenrilia.calendar.google.tools.life;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvilix.sdk.ADEventBean;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.data.holder.TimedValue;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.PlaceItem;
import cn.zenrilia.calendar.google.refactoring.bean.data.ReferItem;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReminderCardView extends BaseNewsItem implements View.OnClickListener {

    /**
     * Obtained once in initViews; receives the "remind" and "remind_cancel" event beans from
     * onClick.
     */
    private PeacockManager peacockManager;

    private TextView titleText;
    private ETNetworkImageView picImage;
    private TextView timeText;
    private TextView placeText;
    private ETADLayout adLayout;
    private Button addButton;
    private Button removeButton;
    private TextView extraText;

    private TextView countText;
    private RelativeLayout clickLayout;

    private View rootView;

    /**
     * Created lazily by the first playFlyAnimation and reused afterwards; emptied and hidden at
     * the end of each animation.
     */
    private LinearLayout flyLayer;

    /**
     * Assigned in bind and null before it; saveReminder, getRemindResult, reportFocus, onInitViews
     * and onClick all dereference it.
     */
    private LifeCard reminderInfo;
    /**
     * Replaced by setDateFormatType; bind uses it to format notice.startTime, so a change shows
     * from the next bind on.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

    /**
     * Compared with 1 in bind and onClick: with 1 the time drawable is cleared, place icons are
     * skipped and the non-animated add hides the count.
     */
    private int styleType;
    /**
     * Set by the constructor (0 from the one-argument form); mode 3 greys read titles and logs a
     * "close" event in onInitViews.
     */
    private int pageMode;

    /**
     * -1 means no remembered colours. Both values are set only by updateRemindButton with is9Flyer
     * false. Color.WHITE is also -1, so remembering white counts as nothing remembered.
     */
    private int normalTextColor = -1;
    private int normalStrokeColor = -1;
    /**
     * When true, the add button defers the save to the end of playFlyAnimation; when false, it
     * saves at once in onClick.
     */
    private boolean flyAnimationEnabled = false;

    private int itemSize;
    /**
     * Last StoragePaths.minCount used for sizing; updateImageSize recomputes only when minCount
     * differs from it.
     */
    private int lastScreenWidth;

    public ReminderCardView(Activity activity) {
        this(activity, 0);
    }

    /**
     * The layout is inflated with a null parent and then wired by initViews; the caller takes it
     * from getRootView and attaches it.
     */
    public ReminderCardView(Activity activity, int pageMode) {
        super(activity);
        this.pageMode = pageMode;

        rootView = inflater.inflate(R.layout.item_common_style, null);
        initViews();
    }

    /**
     * Builds the flying dot: the image over an oval GradientDrawable filled with
     * StoragePaths.secondaryColor. setBackground is used above API 16, and setBackgroundDrawable
     * on 16 and lower.
     */
    private ImageView createDotView() {
        ImageView balle = new ImageView(activity);
        balle.setImageResource(R.drawable.balle);
        GradientDrawable balleDrawable = new GradientDrawable();
        balleDrawable.setColor(StoragePaths.secondaryColor);
        balleDrawable.setShape(GradientDrawable.OVAL);
        if (Build.VERSION.SDK_INT > 16) {
            balle.setBackground(balleDrawable);
        } else {
            balle.setBackgroundDrawable(balleDrawable);
        }
        balle.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return balle;
    }

    /**
     * Adds a full-screen view tinted with #44000000 to the window's decor view using FrameLayout
     * params. Its click listener is this card, but no onClick branch matches it, so taps on the
     * mask are consumed during the animation.
     */
    private LinearLayout addMaskView(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout mask = new LinearLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mask.setBackgroundColor(Color.parseColor("#44000000"));
        mask.setOnClickListener(this);
        contentView.addView(mask, lp);
        return mask;
    }

    private int getRemindResult() {
        // remindId is narrowed to int for the delete; onClick treats a result above 0 as a
        // successful removal.
        int result = CalendarDatabase.getInstance(activity).deleteById((int) reminderInfo.remindId);
        return result;
    }

    /**
     * Looks up every view from rootView, so it must run after the inflate in the constructor.
     */
    private void initViews() {
        peacockManager = PeacockManager.getInstance(activity, StoragePaths.exitPageDir);
        adLayout = (ETADLayout) rootView.findViewById(R.id.news_ad_layout);
        titleText = (TextView) rootView.findViewById(R.id.newsTitle);
        picImage = (ETNetworkImageView) rootView.findViewById(R.id.newsImage1);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        placeText = (TextView) rootView.findViewById(R.id.tv_place);
        extraText = (TextView) rootView.findViewById(R.id.tv_extra);
        countText = (TextView) rootView.findViewById(R.id.tv_count);

        clickLayout = (RelativeLayout) rootView.findViewById(R.id.layout_click_remind);
        addButton = (Button) rootView.findViewById(R.id.btn_add);
        removeButton = (Button) rootView.findViewById(R.id.btn_remove);

        // lastScreenWidth starts at 0, so this first call sizes the image unless minCount is also
        // 0.
        updateImageSize();
        adLayout.setOnClickListener(this);
        clickLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);

        // INVISIBLE keeps the layout's space but it takes no clicks, so the popup branch in
        // onClick only fires once the layout is shown.
        clickLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a calendar record from the card's schedule and inserts it.
     *
     * @return the inserted record id, or -1 when there is no schedule
     */
    private long saveReminder() {
        // Without a card or schedule it returns -1; both callers treat any result at or below 0 as
        // failure and show a toast.
        if (reminderInfo == null || reminderInfo.notice == null) return -1;
        EcalendarTableDataRecordBean recordBean = new EcalendarTableDataRecordBean();
        DataRecordBean dataRecordBean = new DataRecordBean();
        CalendarDatabase database = CalendarDatabase.getInstance(activity);

        Calendar calendar = Calendar.getInstance();
        // These type and category codes match the 8 and 8001 that callers pass to
        // NoticeManager.updateNotice after the insert.
        recordBean.lineType = 8;
        recordBean.serverId = "";
        recordBean.categoryId = -1;
        recordBean.subCatId = 8001;
        recordBean.title = reminderInfo.notice.title;
        recordBean.ringFlag = 2;
        // advance must be a numeric string; otherwise parseLong throws NumberFormatException out
        // of the click or animation callback.
        recordBean.advanceTime = Long.parseLong(reminderInfo.notice.advance);
        JSONObject objExtra = new JSONObject();
        // If a put fails, the exception is dropped and otherData is still written from whatever
        // the object holds.
        try {
            objExtra.put("uuid", reminderInfo.itemId);
            objExtra.put("url", reminderInfo.notice.url);
        } catch (JSONException ignored) {
        }
        recordBean.otherData = objExtra.toString();
        // Start fields use the default time zone; Calendar months are 0-based, hence the +1.
        calendar.setTimeInMillis(reminderInfo.notice.startTime);
        recordBean.startYear = calendar.get(Calendar.YEAR);
        recordBean.startMonth = calendar.get(Calendar.MONTH) + 1;
        recordBean.startDay = calendar.get(Calendar.DATE);
        recordBean.startHour = calendar.get(Calendar.HOUR_OF_DAY);
        recordBean.startMinute = calendar.get(Calendar.MINUTE);
        calendar.setTimeInMillis(reminderInfo.notice.startTime);
        // the advance is given in seconds
        calendar.setTimeInMillis(calendar.getTimeInMillis() - recordBean.advanceTime * 1000);
        recordBean.notifyYear = calendar.get(Calendar.YEAR);
        recordBean.notifyMonth = calendar.get(Calendar.MONTH) + 1;
        recordBean.notifyDay = calendar.get(Calendar.DATE);
        recordBean.notifyHour = calendar.get(Calendar.HOUR_OF_DAY);
        recordBean.notifyMinute = calendar.get(Calendar.MINUTE);
        // cycle is parsed the same way as advance and throws on a non-numeric string.
        recordBean.cycle = Integer.parseInt(reminderInfo.notice.cycle);
        recordBean.cycleWeek = reminderInfo.notice.cycleWeek;

        dataRecordBean.end_date = reminderInfo.notice.endTime;
        dataRecordBean.is_allday = 0;
        dataRecordBean.medias = null;
        dataRecordBean.peoples = null;

        PlaceItem placeBean = new PlaceItem();
        placeBean.x = "";
        placeBean.y = "";
        placeBean.name = reminderInfo.notice.addr;
        placeBean.address = "";
        dataRecordBean.place = placeBean;

        ReferItem referItem = new ReferItem();
        referItem.name = reminderInfo.title;
        // The reference link prefers the schedule's own url and falls back to the card's clickUrl
        // when that is empty.
        if (TextUtils.isEmpty(reminderInfo.notice.url)) {
            referItem.url = reminderInfo.clickUrl;
        } else {
            referItem.url = reminderInfo.notice.url;
        }
        referItem.postid = reminderInfo.postId + "";
        // The picture is chosen in order: schedule picUrl, then the first card image, otherwise
        // left unset.
        if (!TextUtils.isEmpty(reminderInfo.notice.picUrl)) {
            referItem.picurl = reminderInfo.notice.picUrl;
        } else if (reminderInfo.imgs != null && reminderInfo.imgs.size() > 0) {
            referItem.picurl = reminderInfo.imgs.get(0);
        }
        dataRecordBean.refer = referItem;
        recordBean.recordData = dataRecordBean;

        // The last trigger date is computed through RepeatCalculator only when a stop date is set
        // on the record data.
        if (dataRecordBean.stop_date != 0) {
            recordBean.recordData.last_happen_date = RepeatCalculator.computeTriggerMillis(recordBean);
        }
        // data is taken from getRecordData only after every recordData field, including the
        // cleared advances, has been set.
        recordBean.recordData.advances = null;
        recordBean.data = recordBean.getRecordData();
        recordBean.updateTime = System.currentTimeMillis();
        // This set call does not touch seconds or milliseconds, so time keeps those of the notify
        // instant computed above.
        calendar.set(recordBean.startYear, recordBean.startMonth - 1, recordBean.startDay, recordBean.startHour, recordBean.startMinute);
        recordBean.time = calendar.getTimeInMillis();
        recordBean.syncState = 0;
        recordBean.flag = 5;

        // Returns the id from insertEvent; callers store it as remindId and pass it, narrowed to
        // int, to updateNotice.
        return database.insertEvent(recordBean);
    }

    /**
     * Sends is_focus, 1 on add and 0 on remove, to itemFocusUrl on a new thread so the UI thread
     * is not blocked. Any exception is printed and dropped, with no retry, and the response is
     * ignored. accountInfo and versionCode come from the base class.
     */
    private void reportFocus(final int isFocus) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Hashtable<String, String> ht = new Hashtable<String, String>();
                    ht.put("app_key", "YOUR_APP_KEY");
                    ht.put("app_ts", System.currentTimeMillis() + "");
                    ht.put("uid", accountInfo.getUid());
                    ht.put("acctk", accountInfo.getAccessToken());
                    ht.put("up", "android");
                    ht.put("auth_token", ViewUtils.getAuthToken());
                    ht.put("device", accountInfo.getDeviceId());
                    ht.put("item_id", reminderInfo.itemId + "");
                    ht.put("is_focus", isFocus + "");
                    ht.put("local_svc_version", versionCode);
                    // Shared request parameters are merged into the same table before sending.
                    NetworkManager.addCommonParams(ApplicationManager.appContext, ht);
                    NetworkManager.getInstance().request(ApiUrls.itemFocusUrl, ht);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Restyles the remove button with a light grey fill, a 1px grey stroke and 2dp corners; bind
     * runs it each time, because views are reused.
     */
    private void styleCancelButton() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#f5f5f5"));
        drawable.setStroke(1, Color.parseColor("#cccccc"));
        removeButton.setTextColor(activity.getResources().getColor(R.color.color_666666));
        drawable.setCornerRadius(ViewUtils.dip2px(activity, 2.0f));
        if (Build.VERSION.SDK_INT > 16) {
            removeButton.setBackground(drawable);
        } else {
            removeButton.setBackgroundDrawable(drawable);
        }
    }

    /**
     * remindId above 0 means the item is already saved, so exactly one of the two buttons is
     * shown.
     */
    private void updateButtonVisibility() {
        if (reminderInfo.remindId > 0) {
            addButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fits three images across the screen after 36dp of margins, with a 113:74 aspect. Example:
     * minCount 1080 at density 3 gives (1080-108)/3 = 324 wide and 324*74/113 = 212 high (integer
     * division). The params object is changed in place and takes effect on the next layout pass.
     */
    private void updateImageSize() {
        if (StoragePaths.minCount != lastScreenWidth) {
            lastScreenWidth = StoragePaths.minCount;
            itemSize = (lastScreenWidth - ViewUtils.dip2px(activity, 36.0f)) / 3;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize * 74 / 113;
        }
    }

    @Override
    protected void onInitViews() {
        if (pageMode == 3) {
            AdEventLogger.logEventDetailed("close", reminderInfo.itemId, 25, 0, adLayout.getPos(), "");
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Failures while recycling the image are printed and ignored.
     */
    public void releaseImage() {
        try {
            picImage.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTrackingParams(String channelId, String inModule, String logPrefix) {
        adLayout.setTongjiInfo(channelId, inModule, logPrefix);
    }

    /**
     * position is kept for the base class, while pos goes to adLayout for its statistics. Title
     * colour is reset first, because a reused view may still carry the grey from a previous item.
     */
    public void bind(LifeCard reminderInfo, int position, int pos) {
        updateImageSize();

        titleText.setTextColor(activity.getResources().getColor(R.color.new_black2));
        // In mode 3, items seen recently get the grey "read" colour.
        if (pageMode == 3 && isRecentlyShown("" + reminderInfo.itemId)) {
            titleText.setTextColor(activity.getResources().getColor(R.color.message_grey_unread));
        }

        this.position = position;
        this.reminderInfo = reminderInfo;

        adLayout.setAdBase(reminderInfo.itemId, pos, reminderInfo.isAnchor);
        adLayout.setThirdUrls(reminderInfo.thirdStatsView, reminderInfo.thirdStatsClick);
        picImage.setIsRecyclerView(tracked);

        titleText.setText(reminderInfo.title);
        // With no images the slot becomes INVISIBLE, not GONE, so the text layout does not shift.
        if (reminderInfo.imgs != null && reminderInfo.imgs.size() > 0) {
            picImage.setVisibility(View.VISIBLE);
            String photoUrl = reminderInfo.imgs.get(0);
            picImage.loadUrl(photoUrl, -1);
        } else {
            picImage.setVisibility(View.INVISIBLE);
        }

        if (reminderInfo.notice != null) {
            timeText.setVisibility(View.VISIBLE);
            if (styleType == 1) {
                timeText.setCompoundDrawables(null, null, null, null);
            }
            timeText.setText(dateFormat.format(new Date(reminderInfo.notice.startTime)));
            timeText.setTextColor(StoragePaths.primaryColor);
            // The second line shows the address with a place icon, else the subtitle with a
            // weather icon, else it is hidden. Style 1 shows the text without icons.
            if (!TextUtils.isEmpty(reminderInfo.notice.addr)) {
                placeText.setVisibility(View.VISIBLE);
                if (styleType != 1) {
                    Drawable leftPlaceDrawable = activity.getResources().getDrawable(R.drawable.reminder_img);
                    placeText.setCompoundDrawablesWithIntrinsicBounds(leftPlaceDrawable, null, null, null);
                    placeText.setCompoundDrawablePadding(ViewUtils.dip2px(activity, 6));
                }
                placeText.setText(reminderInfo.notice.addr);
            } else if (!TextUtils.isEmpty(reminderInfo.notice.subtitle)) {
                placeText.setVisibility(View.VISIBLE);
                if (styleType != 1) {
                    Drawable leftPlaceDrawable = activity.getResources().getDrawable(R.drawable.reminder_weather);
                    placeText.setCompoundDrawablesWithIntrinsicBounds(leftPlaceDrawable, null, null, null);
                    placeText.setCompoundDrawablePadding(ViewUtils.dip2px(activity, 6));
                }
                placeText.setText(reminderInfo.notice.subtitle);
            } else {
                placeText.setVisibility(View.INVISIBLE);
            }
        } else {
            timeText.setVisibility(View.GONE);
            placeText.setVisibility(View.INVISIBLE);
        }

        extraText.setVisibility(View.GONE);

        // A server-provided label wins over the computed count, and a count of 0 or less hides the
        // view.
        if (!TextUtils.isEmpty(reminderInfo.countLabel)) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(reminderInfo.countLabel);
        } else if (reminderInfo.collectCount > 0) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(activity.getString(R.string.life_item_reminder_count, ViewUtils.formatCount(reminderInfo.collectCount)));
        } else {
            countText.setVisibility(View.GONE);
        }

        // Colours remembered from an earlier updateRemindButton(..., false) override the theme.
        // The theme call passes true, so it does not overwrite them.
        if (normalTextColor != -1 && normalStrokeColor != -1) {
            updateRemindButton(normalTextColor, normalStrokeColor, false);
        } else {
            updateRemindButton(StoragePaths.primaryColor, StoragePaths.secondaryColor, true);
        }

        styleCancelButton();
        updateButtonVisibility();
    }

    /**
     * location is the start point on screen. screenWidth and screenHeight are used as end
     * coordinates, not sizes, and both are applied as translations inside the mask.
     */
    public void playFlyAnimation(Activity activity, int[] location, float screenWidth, float screenHeight) {
        if (flyLayer == null) {
            flyLayer = addMaskView(activity);
        }
        flyLayer.setVisibility(View.VISIBLE);

        final ImageView balle = createDotView();
        flyLayer.addView(balle);
        int[] pos = location;
        int startLocationX = pos[0];
        int startLocationY = pos[1];
        float endLocationX = screenWidth;
        float endLocationY = screenHeight;

        // Linear X with accelerating Y makes the dot fall along a curve toward the end point.
        ValueAnimator xPoint = ObjectAnimator.ofFloat(balle, "translationX", startLocationX, endLocationX);
        xPoint.setInterpolator(new LinearInterpolator());
        ValueAnimator yPoint = ObjectAnimator.ofFloat(balle, "translationY", startLocationY, endLocationY);
        yPoint.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator viewScaleX = ObjectAnimator.ofFloat(balle, "scaleX", 1.0f, 0.4f);
        ObjectAnimator viewScaleY = ObjectAnimator.ofFloat(balle, "scaleY", 1.0f, 0.4f);
        ObjectAnimator viewAlpha = ObjectAnimator.ofFloat(balle, "alpha", 1.0f, 0.5f);
        ObjectAnimator viewRotation = ObjectAnimator.ofFloat(balle, "rotation", 360.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(xPoint, yPoint, viewScaleX, viewScaleY, viewAlpha, viewRotation);
        animatorSet.setDuration(1000);
        animatorSet.start();

        // The listener is attached after start; it still fires, because the set ends about 1000 ms
        // later on a later frame.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The mask is cleaned up before saving, so it is empty and hidden for the next run
                // whether the save succeeds or not.
                flyLayer.removeAllViews();
                flyLayer.setVisibility(View.GONE);

                // Same save path as the non-animated branch in onClick, except that here the count
                // is shown whenever it is positive, whatever styleType is.
                long saveResult = saveReminder();
                if (saveResult > 0) {
                    reminderInfo.remindId = saveResult;
                    NoticeManager.getInstance(ReminderCardView.this.activity).updateNotice((int) saveResult, 5, 8, 8001);

                    updateButtonVisibility();
                    reminderInfo.collectCount = reminderInfo.collectCount + 1;
                    if (reminderInfo.collectCount > 0) {
                        countText.setVisibility(View.VISIBLE);
                        countText.setText(ReminderCardView.this.activity.getString(R.string.life_item_reminder_count, ViewUtils.formatCount(reminderInfo.collectCount)));
                    } else {
                        countText.setVisibility(View.GONE);
                    }
                    // startMillis carries the new record id and endMillis the item id; subscribers
                    // of the default EventBus receive it.
                    TimedValue timedValue = new TimedValue();
                    timedValue.startMillis = saveResult;
                    timedValue.endMillis = reminderInfo.itemId;
                    org.greenrobot.eventbus.EventBus.getDefault().post(timedValue);
                } else {
                    ViewUtils.showToast(ReminderCardView.this.activity, "未保存成功，请重试");
                }
            }
        });
    }

    /**
     * @param dateFormatType {0:"HH:mm", 1:"MM-dd HH:mm", 2:"yyyy-MM-dd HH:mm"}
     */
    public void setDateFormatType(int dateFormatType) {
        // Values other than 0, 1 and 2 keep the current format.
        if (dateFormatType == 0) {
            dateFormat = new SimpleDateFormat("HH:mm");
        } else if (dateFormatType == 1) {
            dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        } else if (dateFormatType == 2) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    }

    public void setNeedTongji(boolean isNeedTongji) {
        adLayout.setIsNeedTongji(isNeedTongji);
    }

    public void setItemPvAddType(int adPvAddType) {
        adLayout.setItemPvAddType(adPvAddType);
    }

    /**
     * With is9Flyer false the colours are remembered, so later binds reuse them; with true the
     * button is only styled. The fill is always white with a 1px stroke and 2dp corners.
     */
    public void updateRemindButton(int textColor, int strokeColor, boolean is9Flyer) {
        if (!is9Flyer) {
            this.normalTextColor = textColor;
            this.normalStrokeColor = strokeColor;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setStroke(1, strokeColor);
        addButton.setTextColor(textColor);
        drawable.setCornerRadius(ViewUtils.dip2px(activity, 2.0f));
        if (Build.VERSION.SDK_INT > 16) {
            addButton.setBackground(drawable);
        } else {
            addButton.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        // Opening the item marks it shown, greys the title in mode 3, logs the read, then opens it
        // through adLayout and records the list position.
        if (v == adLayout) {
            if (pageMode == 3) {
                titleText.setTextColor(activity.getResources().getColor(R.color.message_grey_unread));
            }
            markShown("" + reminderInfo.itemId);

            UmengLogger.logFeedInfiniteEvent(activity, "read", "reminderClick");

            adLayout.openItemWithListener(reminderInfo, extraWriter);

            recordPosition();
        } else if (v == clickLayout) {
            showPopup(
                    clickLayout,
                    reminderInfo.itemId,
                    reminderInfo.sourceName,
                    reminderInfo.tags);
        } else if (v == addButton) {
            // The event bean and the focus report go out before the save, so they are sent even
            // when the save later fails.
            UmengLogger.logFeedInfiniteEvent(activity, "read", "addReminder");

            ADEventBean eventBean = new ADEventBean("remind", System.currentTimeMillis(), reminderInfo.itemId, 1, reminderInfo.isAnchor);
            peacockManager.addAdEventUGC(ApplicationManager.appContext, eventBean);
            reportFocus(1);

            if (flyAnimationEnabled) {
                int[] location = new int[2];
                addButton.getLocationOnScreen(location);
                // The dot flies to near the bottom centre: half the short screen side minus 10dp
                // across, and the long side minus 50dp down.
                playFlyAnimation(activity,
                        location,
                        (float) StoragePaths.minCount / 2f - ViewUtils.dip2px(activity, 10),
                        (float) StoragePaths.maxCount - ViewUtils.dip2px(activity, 50));
            } else {
                long saveResult = saveReminder();
                if (saveResult > 0) {
                    reminderInfo.remindId = saveResult;
                    NoticeManager.getInstance(activity).updateNotice((int) saveResult, 5, 8, 8001);

                    updateButtonVisibility();
                    reminderInfo.collectCount = reminderInfo.collectCount + 1;
                    // Style 1 hides the count even when it is positive.
                    if (reminderInfo.collectCount > 0 && styleType != 1) {
                        countText.setVisibility(View.VISIBLE);
                        countText.setText(activity.getString(R.string.life_item_reminder_count, ViewUtils.formatCount(reminderInfo.collectCount)));
                    } else {
                        countText.setVisibility(View.GONE);
                    }
                    TimedValue timedValue = new TimedValue();
                    timedValue.startMillis = saveResult;
                    timedValue.endMillis = reminderInfo.itemId;
                    org.greenrobot.eventbus.EventBus.getDefault().post(timedValue);
                } else {
                    ViewUtils.showToast(activity, "未保存成功，请重试");
                }
            }
        } else if (v == removeButton) {
            UmengLogger.logFeedInfiniteEvent(activity, "read", "removeReminder");

            ADEventBean eventBean = new ADEventBean("remind_cancel", System.currentTimeMillis(), reminderInfo.itemId, 1, reminderInfo.isAnchor);
            peacockManager.addAdEventUGC(ApplicationManager.appContext, eventBean);
            reportFocus(0);

            // remindId is reset and the buttons are swapped even when the delete returns 0. Only a
            // successful delete updates notices and posts the event.
            int result = getRemindResult();
            reminderInfo.remindId = -1;
            updateButtonVisibility();
            if (result > 0) {
                NoticeManager.getInstance(activity).updateNotice(
                        -1, 7, 8, 8001);
                TimedValue timedValue = new TimedValue();
                // startMillis -1 tells subscribers that the reminder for this item was removed.
                timedValue.startMillis = -1;
                timedValue.endMillis = reminderInfo.itemId;
                org.greenrobot.eventbus.EventBus.getDefault().post(timedValue);
            }

            // The count drops whatever the delete result; at 0 or below the view is hidden.
            reminderInfo.collectCount = reminderInfo.collectCount - 1;
            if (reminderInfo.collectCount > 0) {
                countText.setVisibility(View.VISIBLE);
                countText.setText(activity.getString(R.string.life_item_reminder_count, ViewUtils.formatCount(reminderInfo.collectCount)));
            } else {
                countText.setVisibility(View.GONE);
            }
        }
    }
}

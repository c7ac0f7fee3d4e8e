/*
 * Shows a calendar card listing activity reminders, one row per LifeCard payload in a
 * CalendarCardBean, and lets the user turn each reminder on or off. setBindData binds a bean once,
 * sets the header texts and calls setViewData, which inflates the rows, reports the card exposure
 * and wires the clicks. Turning a reminder on saves a calendar record through saveRemindEvent and
 * posts a TimedValue; turning it off deletes that record. Both directions log an ad event and
 * upload the new state on a background thread. statusViews keeps each row's time and status
 * TextViews so refreshRemindStyles can recolor them after a theme change.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import app.core.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenvilix.sdk.ADEventBean;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardActivityBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.data.holder.TimedValue;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.PlaceItem;
import cn.zenrilia.calendar.google.refactoring.bean.data.ReferItem;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.life.ValueHolder;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历页面 活动提醒 卡片
 */

public class CalendarActivityRemindCard extends ETADLayout {
    /**
     * Holds the row subviews; setViewData empties it and refills it on every bind.
     */
    @BindView(R.id.calendar_remind_parent)
    LinearLayout calendarRemindParent;
    @BindView(R.id.constraint_activity_remind_title)
    TextView mConstraintActivityRemindTitle;
    @BindView(R.id.calendar_more_tv)
    TextView mCalendarMoreTv;
    /**
     * Set by setBindData; reportCardExposure reads its module_type.
     */
    private CalendarCardBean cardBean;
    @BindView(R.id.calendar_remind_layout)
    ConstraintLayout mConstraintLayout;
    /**
     * Two entries per row, time first and then status, in row order. It is cleared together with
     * calendarRemindParent so it only ever holds views of the current rows.
     */
    private ArrayList<TextView> statusViews = new ArrayList<>();
    private Context mContext;
    private PeacockManager peacockManager;
    private SyncSettings syncAccount;
    /**
     * versionCode as a decimal string, sent as local_svc_version; stays null if the package lookup
     * throws.
     */
    protected String localVersion;

    public CalendarActivityRemindCard(Context context) {
        this(context, null);
    }

    public CalendarActivityRemindCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarActivityRemindCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View parent = inflate(context, R.layout.layout_calendar_activity_remind_card, this);
        ButterKnife.bind(this, parent);
        this.mContext = context;
        // Used by toggleRemind to record the remind and remind_cancel ad events.
        peacockManager = PeacockManager.getInstance(context, StoragePaths.exitPageDir);
        syncAccount = SyncSettings.getInstance(mContext);
        try {
            localVersion = "" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;//本地服务版本号
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshRemindStyles();
    }

    /**
     * 点击提醒事件
     *
     * @param item
     * @param textView
     */
    private void toggleRemind(final LifeCard item, final TextView textView, View mView) {
        // collectFlag is flipped before saving and before the status upload, so the upload reports the
        // new state.
        if (item.collectFlag == 0) {
            item.collectFlag = 1;
            ADEventBean adEventBean = new ADEventBean("remind", System.currentTimeMillis(), item.itemId, 1, item.isAnchor);
            peacockManager.addAdEventUGC(ApplicationManager.appContext, adEventBean);
            uploadRemindStatus(item);
            //保存提醒记录
            long remindId = saveRemindEvent(item);
            // A positive insert id means the record was saved. It is stored in remindId, so the
            // next setViewData shows the row as reminded and a later cancel can delete the record.
            if (remindId > 0) {
                item.remindId = remindId;
                //刷新节日提醒通知
                NoticeManager.getInstance(mContext).updateNotice((int) remindId, 5, 8, 8001);
                item.collectCount++;
                //发送关注消息
                TimedValue mMessageEvent = new TimedValue();
                // TimedValue is reused as a message: startMillis carries the saved record id (or
                // -1 on cancel) and endMillis carries the itemId.
                mMessageEvent.startMillis = remindId;
                mMessageEvent.endMillis = item.itemId;
                EventBus.getDefault().post(mMessageEvent);
                textView.setText(mContext.getResources().getString(R.string.calendar_have_remind));
                textView.setTextColor(mContext.getResources().getColor(R.color.content_secondary_color));
            } else {
                // Roll the flag back when the save fails, so the next tap tries to save again; the
                // status text is left unchanged.
                item.collectFlag = 0;
                ViewUtils.showToast(mContext, "未保存成功，请重试");
            }
        } else {
            item.collectFlag = 0;
            ADEventBean adEventBean = new ADEventBean("remind_cancel", System.currentTimeMillis(),
                    item.itemId, 1, item.isAnchor);
            peacockManager.addAdEventUGC(ApplicationManager.appContext, adEventBean);
            uploadRemindStatus(item);
            // Deletes the stored record using the current remindId, so it must run before remindId
            // is reset to -1 below.
            int id = findLocalRemindId(item);
            textView.setText(mContext.getResources().getString(R.string.calendar_remind_activity));
            textView.setTextColor(StoragePaths.primaryColor);
            item.remindId = -1;
            // The notice refresh and the cancel message run only when the deletion reports a
            // positive result. The text, color and remindId are reset either way.
            if (id > 0) {
                //刷新节日提醒通知
                NoticeManager.getInstance(mContext).updateNotice(-1, 7, 8, 8001);
                //发送取消关注消息
                TimedValue mMessageEvent = new TimedValue();
                mMessageEvent.startMillis = -1;
                mMessageEvent.endMillis = item.itemId;
                EventBus.getDefault().post(mMessageEvent);
            }
        }

    }

    /**
     * 查找关联日历节日提醒的id
     *
     * @param item
     * @return
     */
    private int findLocalRemindId(LifeCard item) {
        CalendarDatabase helper = CalendarDatabase.getInstance(mContext);
        // Despite the method's name, this deletes the record with that id. The long remindId is
        // cast to int, and the caller treats a positive result as success.
        int id = helper.deleteById((int) item.remindId);
        return id;
    }

    /**
     * 点击提醒卡片事件
     *
     * @param item
     * @param view
     */
    private void onItemClick(LifeCard item, View view) {
        // Opens the item through the inherited openItemWithListener with no listener; the clicked
        // view is not used.
        openItemWithListener(item, null);
    }


    /**
     * 上报提醒状态
     *
     * @param item
     */
    private void uploadRemindStatus(final LifeCard item) {
        // The request runs off the UI thread. Exceptions are only printed: there is no retry and
        // the UI is not reverted.
        new Thread() {
            @Override
            public void run() {
                try {
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    params.put("app_key", "YOUR_APP_KEY");
                    params.put("app_ts", System.currentTimeMillis() + "");
                    params.put("uid", syncAccount.getUid());
                    params.put("acctk", syncAccount.getAccessToken());
                    params.put("up", "android");
                    params.put("auth_token", ViewUtils.getAuthToken());
                    params.put("device", syncAccount.getDeviceId());
                    params.put("item_id", "" + item.itemId);
                    // Sends collectFlag as read when the thread runs: 1 after turning a reminder
                    // on, 0 after turning it off.
                    params.put("is_focus", "" + item.collectFlag);
                    params.put("local_svc_version", localVersion);
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    NetworkManager.getInstance().request(ApiUrls.itemFocusUrl, params);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * 保存提醒事件
     *
     * @param item
     * @return
     */
    private long saveRemindEvent(LifeCard item) {

        // -1 is what toggleRemind treats as a failed save.
        if (item == null || item.notice == null) {
            return -1;
        }
        EcalendarTableDataRecordBean record = new EcalendarTableDataRecordBean();
        DataRecordBean data = new DataRecordBean();
        CalendarDatabase helper = CalendarDatabase.getInstance(mContext);
        Calendar calendar = Calendar.getInstance();
        record.lineType = 8;
        record.note = "";
        record.categoryId = -1;
        record.subCatId = 8001;
        record.title = item.notice.title;
        record.ringFlag = 2;
        // advance is a count of seconds held as a string. A non-numeric value throws
        // NumberFormatException, which escapes toggleRemind.
        record.advanceTime = Long.parseLong(item.notice.advance);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", item.itemId);
            jsonObject.put("url", item.notice.url);
        } catch (JSONException e) {
            Logger.e(e.getMessage());
        }
        record.otherData = jsonObject.toString();

        // Start fields come from startTime in the device's default time zone; the month gets +1
        // because Calendar.MONTH is zero-based.
        calendar.setTimeInMillis(item.notice.startTime);
        record.startYear = calendar.get(Calendar.YEAR);
        record.startMonth = calendar.get(Calendar.MONTH) + 1;
        record.startDay = calendar.get(Calendar.DAY_OF_MONTH);
        record.startHour = calendar.get(Calendar.HOUR_OF_DAY);
        record.startMinute = calendar.get(Calendar.MINUTE);
        //  提前提醒时间，单位；秒
        calendar.setTimeInMillis(item.notice.startTime);
        // The notify time is the start minus advance seconds. Example: a start of 10:00 with
        // advance "900" gives 900 × 1000 ms = 15 minutes, so the notify time is 09:45. Crossing
        // midnight rolls the date back automatically.
        calendar.setTimeInMillis(calendar.getTimeInMillis() - record.advanceTime * 1000);
        //设置提醒时间
        record.notifyYear = calendar.get(Calendar.YEAR);
        record.notifyMonth = calendar.get(Calendar.MONTH) + 1;
        record.notifyDay = calendar.get(Calendar.DAY_OF_MONTH);
        record.notifyHour = calendar.get(Calendar.HOUR_OF_DAY);
        record.notifyMinute = calendar.get(Calendar.MINUTE);
        // A non-numeric cycle string throws NumberFormatException, as with advance.
        record.cycle = Integer.parseInt(item.notice.cycle);
        record.cycleWeek = item.notice.cycleWeek;//是按周期循环的时候可以使用

        data.end_date = item.notice.endTime;//结束日期时间戳，循环提醒可以设置
        //活动是否是全天日程
        data.is_allday = 0;
        //活动的资源图片，类型：JSONArray
        data.medias = null;
        //活动的参与人，类型：JSONArray
        data.peoples = null;
        //活动的位置，地理位置
        PlaceItem place = new PlaceItem();
        place.x = "";//经度
        place.y = "";//纬度
        place.name = item.notice.addr;//位置名称
        place.address = "";//位置地址
        data.place = place;
        //活动的来源
        ReferItem refer = new ReferItem();
        refer.name = item.title;
        // The source url prefers notice.url and falls back to clickUrl. The picture prefers
        // notice.picUrl, then the first image, and is otherwise left unset.
        if (TextUtils.isEmpty(item.notice.url)) {
            refer.url = item.clickUrl;//url
        } else {
            refer.url = item.notice.url;//url
        }
        refer.postid = item.postId + "";
        if (!TextUtils.isEmpty(item.notice.picUrl)) {
            refer.picurl = item.notice.picUrl;//活动的图片页面地址
        } else if (item.imgs != null && item.imgs.size() > 0) {
            refer.picurl = item.imgs.get(0);//活动的图片页面地址
        }
        data.refer = refer;

        record.recordData = data;
        // last_happen_date is filled only when stop_date is non-zero.
        if (data.stop_date != 0) {
            record.recordData.last_happen_date = RepeatCalculator.computeTriggerMillis(record);
        }
        record.recordData.advances = null;//提前提醒时间
        // advances is cleared before record.data is built from recordData.
        record.data = record.getRecordData();
        record.createTime = System.currentTimeMillis();
        //注意特别要重新设定下时间
        calendar.set(record.startYear, record.startMonth - 1, record.startDay, record.startHour, record.startMinute);
        record.time = calendar.getTimeInMillis();
        record.syncState = 0;
        record.flag = 5;

        // The insert id is returned unchanged; toggleRemind treats values above zero as success.
        long insertId = helper.insertEvent(record);
        return insertId;
    }


    /**
     * 上报卡片曝光
     */
    private void reportCardExposure() {
        // With a bound bean, the exposure carries a JSON object holding its module_type as "task";
        // without one, only the base exposure is sent.
        JSONObject jsb = null;
        try {
            if (cardBean != null) {
                jsb = new JSONObject();
                jsb.put("task", cardBean.module_type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsb != null) {
            setAdInfo(-1L, 88, 0, jsb.toString());
        } else {
            setAdBase(-1L, 88, 0);
        }
    }

    private void setViewData(final CalendarCardBean cardBean) {
        // Without a context nothing is drawn, and the previous rows stay.
        if (mContext == null) {
            return;
        }
        // Only CalendarCardActivityBean data is rendered. An empty or null list returns before the
        // exposure report and before the layout is made visible.
        if (cardBean.data instanceof CalendarCardActivityBean) {
            CalendarCardActivityBean bean = (CalendarCardActivityBean) cardBean.data;
            if (bean.activity_list == null || bean.activity_list.size() <= 0) {
                return;
            }
            reportCardExposure();
            mConstraintLayout.setVisibility(View.VISIBLE);
            // Uses the default locale and time zone; for example, 18:30 on 7 March is shown as
            // "03-07 18:30".
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
            calendarRemindParent.removeAllViews();
            statusViews.clear();

            for (int i = 0; i < bean.activity_list.size(); i++) {
                final ValueHolder holder = bean.activity_list.get(i);
                // Rows are built only when the context is an Activity; otherwise the card stays
                // empty after the clear.
                if (mContext instanceof Activity) {
                    if (holder.payload instanceof LifeCard) {
                        final LifeCard item = (LifeCard) holder.payload;
                        //开始绘制提醒卡片
                        View subView = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_remind_card_subview, calendarRemindParent, false);
                        TextView title = (TextView) subView.findViewById(R.id.item_calendar_remind_title);
                        TextView promot = (TextView) subView.findViewById(R.id.item_calendar_remind_promot);
                        TextView time = (TextView) subView.findViewById(R.id.item_calendar_remind_time);
                        RoundedImageView imageView = (RoundedImageView) subView.findViewById(R.id.item_calendar_remind_imageview);
                        final TextView status = (TextView) subView.findViewById(R.id.item_calendar_remind_status);
                        title.setText(item.title);
                        // Shows the address when present, otherwise the subtitle.
                        if (!TextUtils.isEmpty(item.notice.addr)) {
                            promot.setText(item.notice.addr);
                        } else {
                            promot.setText(item.notice.subtitle);
                        }
                        /**
                         * 动态设置样式
                         */
                        int color = ContextCompat.getColor(mContext, R.color.white);
                        ViewUtils.setShapeBackground(status, 1, color, color, color, color, mContext.getResources().getDimensionPixelSize(R.dimen.line_thin_width));
                        // collectFlag is recomputed from remindId on every bind, so a stored
                        // record id decides whether the row shows as reminded.
                        if (item.remindId > 0) {
                            item.collectFlag = 1;
                            status.setTextColor(mContext.getResources().getColor(R.color.content_secondary_color));
                        } else {
                            item.collectFlag = 0;
                            status.setTextColor(StoragePaths.primaryColor);
                        }
                        // The status view handles its own clicks and toggles the reminder; taps
                        // elsewhere on the row open the item.
                        status.setOnClickListener(v -> toggleRemind(item, status, v));
                        //加载网络图片
                        ImageLoaderHolder.getInstance().displayDefault(mContext, imageView, (item.imgs != null && item.imgs.size() > 0) ? item.imgs.get(0) : "");
                        time.setText(dateFormat.format(new Date(item.notice.startTime)));
                        time.setTextColor(StoragePaths.primaryColor);
                        statusViews.add(time);
                        statusViews.add(status);
                        subView.setOnClickListener(v -> onItemClick(item, v));
                        calendarRemindParent.addView(subView);
                    }

                }
            }
        }

    }

    /**
     * 切换日历皮肤时刷新卡片样式
     */
    public void refreshRemindStyles() {
        // No context means there are no rows to restyle.
        if (mContext == null) {
            return;
        }
        //重新设置提醒状态颜色
        for (int i = 0; i < statusViews.size(); i++) {
            TextView tv = statusViews.get(i);
            // Only status views still showing the "remind" prompt get the bordered background.
            // Time views and already-reminded statuses just get the primary text color.
            if (StringUtils.equalsContent(tv.getText().toString(), mContext.getResources().getString(R.string.calendar_remind_activity))) {
                ViewUtils.setShapeBackground(tv, mContext.getResources().getDimensionPixelSize(R.dimen.line_bold_width), StoragePaths.secondaryColor, StoragePaths.secondaryColor, mContext.getResources().getColor(R.color.background_color_red), mContext.getResources().getColor(R.color.background_color_red), mContext.getResources().getDimensionPixelSize(R.dimen.space_28px));
                tv.setTextColor(StoragePaths.primaryColor);
            } else {
                tv.setTextColor(StoragePaths.primaryColor);
            }
        }
    }

    @OnClick(R.id.calendar_more_tv)
    public void onViewClicked() {
        // Logs the "more" click before opening the page.
        AdEventLogger.logEventDetailed("click", -111, 88, 0, "", "");
        Intent intent = new Intent();
        ViewUtils.startActivity(mContext, intent);
    }

    public void setBindData(CalendarCardBean cardBean) {
        // Binding the same bean twice does nothing, because hasBindData is set only after
        // setViewData returns.
        if (cardBean == null || cardBean.hasBindData) return;
        this.cardBean = cardBean;
        // Blank names keep the layout's default header texts.
        if (!StringUtils.isBlank(cardBean.module_name)) {
            mConstraintActivityRemindTitle.setText(cardBean.module_name);
        }
        if (!StringUtils.isBlank(cardBean.action_name)) {
            mCalendarMoreTv.setText(cardBean.action_name);
        }
        setViewData(cardBean);
        cardBean.hasBindData = true;
    }

}

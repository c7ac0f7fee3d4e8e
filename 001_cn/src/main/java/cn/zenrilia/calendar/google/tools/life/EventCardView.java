/*
 * Builds a card for one event item and lets the user save it as a calendar record. The constructor
 * first queries the database with the event's uuid to set the saved flag. It then inflates the
 * card layout, fills in the title, time range, repeat text and address, and adds the layout to
 * itself. Tapping add runs saveRecord to build and insert the record, refreshes its reminder,
 * shows a dialog and sets the saved flag. Tapping the link opens the event's url. The constructor,
 * updateButtonState and onClick share the saved flag, which decides which of the two buttons
 * shows.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.PlaceItem;
import cn.zenrilia.calendar.google.refactoring.bean.data.ReferItem;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCardView extends LinearLayout implements View.OnClickListener {

    private View rootView;
    private TextView titleView;
    private TextView timeView;
    private LinearLayout remindLayout;
    private TextView remindText;
    private LinearLayout locationLayout;
    private TextView locationText;
    private Button addButton;
    private Button savedButton;

    private LayoutInflater inflater2;
    private TextView linkView;

    private Context context;
    private CalendarDatabase dataManager;
    private EcalendarTableDataRecordBean recordBean = new EcalendarTableDataRecordBean();
    private DataRecordBean dataRecord = new DataRecordBean();
    private EventItem eventData;
    private boolean saved = false;
    private String url = "";

    public EventCardView(Context context, EventItem eventData, String url){
        super(context);
        this.dataManager = CalendarDatabase.getInstance(context);
        this.context = context;
        this.eventData = eventData;
        this.url = url;

        // Any row returned marks the event as saved. Only emptiness matters, so the cursor is
        // closed at once, and a null cursor leaves saved false.
        Cursor cursor = dataManager.searchOtherData(eventData.uuid);
        if(cursor != null){
            saved = cursor.moveToFirst();
            cursor.close();
        }

        // 初始化布局
        inflater2 = LayoutInflater.from(context);
        rootView = inflater2.inflate(R.layout.life_card_event, null);
        titleView=  rootView.findViewById(R.id.life_card_event_title);
        timeView=  rootView.findViewById(R.id.life_card_event_time);
        remindLayout=  rootView.findViewById(R.id.life_card_event_remind_layout);
        remindText=  rootView.findViewById(R.id.life_card_event_remind_text);
        locationLayout=  rootView.findViewById(R.id.life_card_event_location_layout);
        locationText=  rootView.findViewById(R.id.life_card_event_location_text);
        addButton=  rootView.findViewById(R.id.life_card_event_add_button);
        savedButton=  rootView.findViewById(R.id.life_card_event_saved_button);
        linkView = rootView.findViewById(R.id.life_card_event_link);

        // Both calls use the views looked up above, so they must stay after the findViewById
        // block.
        updateTextSizes();
        updateButtonState();

        addButton.setOnClickListener(this);
        savedButton.setOnClickListener(this);
        // Only visibility depends on the url; the click listener is attached either way.
        if(TextUtils.isEmpty(eventData.url)){
            linkView.setVisibility(GONE);
        }
        linkView.setOnClickListener(this);

        // 设置数据
        titleView.setText(eventData.title);

        // An endTime of zero or less means no end, so only the start is shown; otherwise start and
        // end are joined by a tilde.
        String timeText = formatDateTime(eventData.startTime);
        if(eventData.endTime > 0){
            timeText += "~" + formatDateTime(eventData.endTime);
        }
        timeView.setText(timeText);

        // 只有设置了循环参数才进行显示
        if(eventData.cycle != 0 || eventData.cycleWeek != 0){
            remindLayout.setVisibility(VISIBLE);
            remindText.setText(ViewUtils.getCycleText(eventData.cycle, eventData.cycleWeek));
        } else {
            remindLayout.setVisibility(GONE);
        }

        if(TextUtils.isEmpty(eventData.address)){
            locationLayout.setVisibility(GONE);
        } else {
            locationLayout.setVisibility(VISIBLE);
            locationText.setText(eventData.address);
        }


        // The layout was inflated without a parent, so its size is set here: the full width of the
        // card, with height wrapped to content.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
    }

    /**
     * Reads the millis in the default time zone. Calendar.MONTH is zero-based, hence the +1, and
     * hour and minute are formatted by ViewUtils.formatTime.
     */
    private String formatDateTime(long time){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        return "" + c.get(Calendar.YEAR) +"年" + (c.get(Calendar.MONTH) + 1)
                + "月" + c.get(Calendar.DATE) + "日" + " "
                + ViewUtils.formatTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /**
     * Fills the recordBean and dataRecord fields from the event and inserts the record, returning
     * the insert result. onClick treats a value above zero as success and then reads the same
     * recordBean to update the reminder.
     */
    private long saveRecord(){
        Calendar c = Calendar.getInstance();
        recordBean.lineType = 8;
        recordBean.location = "";
        recordBean.categoryId = -1;
        recordBean.subCatId = 8001;
        recordBean.title = eventData.title;
        recordBean.ringFlag = 2;
        recordBean.advanceTime = eventData.advance;

        // otherData holds a JSON object with the event's uuid; a failed put is ignored, which
        // leaves an empty object.
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", eventData.uuid);
        } catch (JSONException e) {
        }
        recordBean.otherData = json.toString();

        c.setTimeInMillis(eventData.startTime);
        recordBean.startYear = c.get(Calendar.YEAR);
        recordBean.startMonth = c.get(Calendar.MONTH) + 1;
        recordBean.startDay = c.get(Calendar.DATE);
        recordBean.startHour = c.get(Calendar.HOUR_OF_DAY);
        recordBean.startMinute = c.get(Calendar.MINUTE);

        c.setTimeInMillis(eventData.startTime);
        // advance is in seconds: an advance of 600 moves a 09:00 start back to 08:50, and a large
        // enough advance also moves the notify day, month or year.
        c.setTimeInMillis(c.getTimeInMillis() - recordBean.advanceTime * 1000L);
        recordBean.notifyYear = c.get(Calendar.YEAR);
        recordBean.notifyMonth = c.get(Calendar.MONTH) + 1;
        recordBean.notifyDay = c.get(Calendar.DATE);
        recordBean.notifyHour = c.get(Calendar.HOUR_OF_DAY);
        recordBean.notifyMinute = c.get(Calendar.MINUTE);

        recordBean.cycle = eventData.cycle;
        recordBean.cycleWeek = eventData.cycleWeek;

        dataRecord.end_date = eventData.endTime;
        dataRecord.is_allday = 0;
        dataRecord.medias = null;
        dataRecord.peoples = null;
        PlaceItem place = new PlaceItem();
        place.x = "";
        place.y = "";
        place.name = eventData.address;
        place.address = "";
        dataRecord.place = place;
        ReferItem refer = new ReferItem();
        refer.name = eventData.title;
        refer.url = url;
        refer.postid = eventData.postId;
        refer.picurl = eventData.picUrl;
        dataRecord.refer = refer;
        recordBean.recordData = dataRecord;

        if(dataRecord.stop_date != 0){
            // 有截止日期时，计算最近一次发生的日期
            long triggerTime = RepeatCalculator.computeTriggerMillis(recordBean);
            dataRecord.last_happen_date = triggerTime;
        }

        // 真地去掉advance
        recordBean.recordData.advances = null;

        // Assigned only after recordData is complete and its advances are cleared, so data comes
        // from that final state.
        recordBean.data = recordBean.getRecordData();
        recordBean.createTime = System.currentTimeMillis();
        // set leaves the seconds and milliseconds unchanged, so they keep the values from the
        // notify-time computation above.
        c.set(recordBean.startYear, recordBean.startMonth - 1, recordBean.startDay,
                recordBean.startHour, recordBean.startMinute);
        recordBean.time = c.getTimeInMillis();
        recordBean.syncState = 0;
        recordBean.flag = 5;

        return dataManager.insertEvent(recordBean);
    }

    /**
     * Exactly one of the add and saved buttons is visible at a time, chosen by saved.
     */
    private void updateButtonState(){
        if(saved){
            addButton.setVisibility(View.GONE);
            savedButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            savedButton.setVisibility(View.GONE);
        }
    }
    /**
     * count / 480 is integer division, so factor is a whole number. A minCount of 1560 gives 960 /
     * 480 = 2, which makes the title 16 and the other texts 14. Values from 121 to 1079 give 0,
     * and 120 or less gives a negative factor.
     */
    private void updateTextSizes() {
        int count = StoragePaths.minCount - 600;
        float factor = count / 480;
        titleView.setTextSize(14 + factor);
        timeView.setTextSize(12 + factor);
        locationText.setTextSize(12 + factor);
        linkView.setTextSize(12 + factor);
    }

    @Override
    public void onClick(View v) {
        if(v == addButton){
            // The saved check keeps repeated taps from inserting the event again.
            if(!saved){
                long nid = saveRecord();
                // A result of zero or less counts as failure; saved stays false so the user can
                // tap add again.
                if(nid > 0){
                    // 更新闹钟
                    NoticeManager noticeManager = NoticeManager.getInstance(context);
                    noticeManager.updateNotice(recordBean.eventId,
                            recordBean.flag,
                            recordBean.lineType,
                            recordBean.subCatId);

                    MessageDialog dialog = new MessageDialog(context);
                    dialog.setMessage(context.getString(R.string.life_card_saved_success));
                    dialog.setFirstButton(context.getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.show();

                    // saved is set only after a successful insert, and the button swap then hides
                    // add.
                    saved = true;
                    updateButtonState();
                }else{
                    ViewUtils.showToast(context, "未保存成功，请重试");
                }
            }
        } else if(v == savedButton){
            ViewUtils.showToast(context, getResources().getString(R.string.life_card_had_saved));
        } else if(v == linkView) {
            // When ViewUtils.handleUrl returns true nothing more is done; otherwise the url opens
            // in WebViewActivity with the event title.
            if (ViewUtils.handleUrl(context, eventData.url)){
                return;
            }
            Intent intent = new Intent(context,  WebViewActivity.class);
            intent.putExtra("webTitle", eventData.title);
            intent.putExtra("webUrl", eventData.url);
            context.startActivity(intent);
        }
    }
}

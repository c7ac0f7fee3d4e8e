/*
 * A screen for quickly creating birthday reminders in four preset slots: oneself, mother, father
 * and friend. initBirthdays builds one in-memory event bean per slot. selectItem loads the chosen
 * bean into the name field, the phone field and the date picker. Saving reads the inputs back into
 * that bean and writes it through CalendarDatabase and NoticeManager. The slot is then marked done
 * and the next unsaved slot is selected, and the activity finishes once all four are saved.
 * selectedIndex, itemChecked and birthdays are the shared state that the click handlers, the
 * dialog callbacks and the contact result all read and change.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataFestivalBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataFestival4BirBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.PeopleItem;
import cn.zenrilia.calendar.google.tools.lunar.CalendarDatePicker;
import anim.view.helper.PageTransformUtils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayQuickAddActivity extends EFragmentActivity implements View.OnClickListener {
    private Activity activity;
    private Context context;

    private EditText nameInput;
    private EditText phoneInput;
    private TextView backButton;
    private Button saveButton;
    private ImageView contactIcon;
    private ImageView bannerImage;

    /**
     * One flag per slot, set to true once that slot's event has been saved; a saved slot can no
     * longer be selected.
     */
    private Boolean[] itemChecked = new Boolean[]{false,false,false,false};
    private TextView[] nameViews = new TextView[4];
    private RelativeLayout[] itemLayouts = new RelativeLayout[4];
    private ImageView[] checkIcons = new ImageView[4];

    /**
     * These three id arrays are parallel and share the slot index order self, mother, father,
     * friend; initViews looks up each row's views by the same i.
     */
    private int[] titleResIds = new int[]{R.id.title_myself,R.id.title_mother,R.id.title_father, R.id.title_friend };
    private int[] itemLayoutIds = new int[]{R.id.item_myself,R.id.item_mother,R.id.item_father, R.id.item_friends };
    private int[] iconResIds = new int[]{R.id.check_myself,R.id.check_mother,R.id.check_father, R.id.check_friends };


    /**
     * Draft events, one per slot, held in memory; edits stay here until a save writes them to the
     * database.
     */
    private EcalendarTableDataFestivalBean[] birthdays = new EcalendarTableDataFestivalBean[4];
    private String[] defaultNames = new String[]{"我的生日","妈妈的生日","爸爸的生日","朋友的生日"};
    /**
     * Index of the slot currently shown in the inputs; every save, switch and contact result acts
     * on birthdays[selectedIndex].
     */
    private int selectedIndex = 0;

    private MessageDialog contactDialog;
    private FrameLayout datePanelContainer;
    private CalendarDatePicker datePanel;

    private MessageDialog confirmDialog;

    /**
     * Copies a bean's title and role phone into the inputs and puts the cursor at the end of each;
     * both strings must be non-null because their length() is read.
     */
    private void showBirthday(EcalendarTableDataFestivalBean data){
        nameInput.setText(data.title);
        nameInput.setSelection(data.title.length());

        phoneInput.setText(data.birthdayData.role.phone);
        phoneInput.setSelection(data.birthdayData.role.phone.length());
    }
    private void initViews() {
        ViewGroup contentPanel = (ViewGroup) findViewById(R.id.contentPanel);
        setThemeAttr(contentPanel);
        // The listener returns false, so touches are not consumed and still reach the panel's
        // children and default handling.
        contentPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        nameInput = (EditText) findViewById(R.id.title);
        phoneInput = (EditText) findViewById(R.id.phone);
        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        bannerImage = (ImageView) findViewById(R.id.banner);
        // Banner height is width * 7 / 15 in integer math; for example a value of 1080 gives 504.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(StoragePaths.minCount, StoragePaths.minCount * 7 / 15);
        bannerImage.setLayoutParams(layoutParams);

        saveButton = (Button) findViewById(R.id.saveAs);
        saveButton.setOnClickListener(this);
        ViewUtils.setShapeBackground(saveButton, 1, StoragePaths.secondaryColor, StoragePaths.secondaryColor, StoragePaths.secondaryColor, StoragePaths.secondaryColor, ViewUtils.dip2px(context, 4.0F));
        saveButton.setTextColor(Color.WHITE);

        for (int i=0;i<itemLayoutIds.length;i++){
            nameViews[i] = (TextView) findViewById(titleResIds[i]);
            checkIcons[i] = (ImageView) findViewById(iconResIds[i]);
            itemLayouts[i] = (RelativeLayout) findViewById(itemLayoutIds[i]);
            // The slot index is stored as the row's tag so that the shared click code can recover
            // which row was tapped.
            itemLayouts[i].setTag(i);
            itemLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    final int index  = (int)v.getTag();
                    // Taps on the row already shown, or on a row already saved, are ignored, so a
                    // saved slot is never reopened.
                    if(index == selectedIndex){
                        return;
                    }
                    if(itemChecked[index]){
                        //已经生成的日历，不可以点击
                        return;
                    }
                    // Compares the inputs with the current slot's bean; a switch only prompts when
                    // the user has typed or picked something different.
                    if(hasBirthdayChanged(birthdays[selectedIndex])){
                        //已经编辑过，弹出警告，未保存的生日是否需要继续
                        if(confirmDialog == null){
                            // The dialog is built once, but both buttons are set again on every
                            // tap so that their callbacks capture this tap's index.
                            confirmDialog = new MessageDialog(activity);
                            confirmDialog.setTitleText(context.getString(R.string.pop_charge_hasnotsave));
                            confirmDialog.setMessage(context.getString(R.string.txt_not_need_to_save));
                        }

                        // Keeps the edits in the current slot's bean without writing them to the
                        // database, then moves to the tapped slot.
                        confirmDialog.setSecondButton(context.getString(R.string.calendar_selectcolor_confirm_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readInputsInto(birthdays[selectedIndex]);
                                selectedIndex = index;
                                selectItem(selectedIndex);
                            }
                        });
                        // Same save path as the save button: read the inputs, swap a default title
                        // for the short label, insert the event and mark the slot done.
                        confirmDialog.setFirstButton(context.getString(R.string.txt_save_and_switch), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readInputsInto(birthdays[selectedIndex]);
                                //保存结束关闭窗口，自动切换到下一个可选
                                //处于默认名称，依然要恢复默认名称
                                restoreDefaultName();
                                saveBirthdayEvent(birthdays[selectedIndex]);
                                itemChecked[selectedIndex] = true;
                                PageTransformUtils.setAlpha(itemLayouts[selectedIndex],0.4f);
                                //查找[1,2,3]下一个，可用的日历
                                int nextAvailable = -1;
                                // Searches the other three slots in wrap-around order; with
                                // selectedIndex 2 it checks 3, then 0, then 1.
                                for(int i=1;i<4;i++){
                                    int search = (selectedIndex+i)%4;
                                    if(!itemChecked[search]){
                                        nextAvailable = search;
                                        break;
                                    }
                                }
                                if(nextAvailable>=0){//存在可以保存的日历
                                    selectedIndex = nextAvailable;
                                    selectItem(selectedIndex);
                                }else{//不存在可以保存的日历
                                    activity.finish();
                                }
                                selectedIndex = index;
                                selectItem(selectedIndex);
                            }
                        });
                        confirmDialog.show();
                    }else{
                        //直接切换
                        selectedIndex = index;
                        selectItem(selectedIndex);
                    }
                }
            });
        }

        // The picker's view is placed into the select_date_type container below, and its values
        // are read through getDateValues.
        datePanel = new CalendarDatePicker(activity,false,true,false,true,2000,1,1);

        datePanelContainer = (FrameLayout) findViewById(R.id.select_date_type);
        datePanelContainer.addView(datePanel.getView());

        contactIcon = (ImageView) findViewById(R.id.choose_number);
        // The contact drawable is converted to a bitmap so it can be tinted with the theme's
        // secondary color.
        Bitmap fromImage = ViewUtils.drawableToBitmap(activity.getResources().getDrawable(R.drawable.iconf_contact));
        Bitmap contactBitmap = ViewUtils.tintBitmap(fromImage, StoragePaths.secondaryColor);
        contactIcon.setImageBitmap(contactBitmap);
        contactIcon.setOnClickListener(this);

        // Shows slot 0 first, which needs birthdays to be filled already; onCreate therefore calls
        // initBirthdays before initViews.
        selectItem(0);
    }

    /**
     * Each slot starts on today's month and day at the current hour, minute 0, with calendarType
     * 1. Only the year is then overridden, per slot.
     */
    private void initBirthdays() {
        for (int i=0;i<4;i++){
            birthdays[i] = new EcalendarTableDataFestivalBean();
            birthdays[i].birthdayData = new DataFestival4BirBean();

            birthdays[i].calendarType = 1;
            Calendar calendar = Calendar.getInstance();
            birthdays[i].startYear = calendar.get(Calendar.YEAR);
            birthdays[i].startMonth = calendar.get(Calendar.MONTH) + 1;
            birthdays[i].startDay = calendar.get(Calendar.DAY_OF_MONTH);
            birthdays[i].startHour = calendar.get(Calendar.HOUR_OF_DAY);
            birthdays[i].startMinute = 0;

            //默认是提前0分钟
            birthdays[i].advanceTime = 0;
            // Two advance values in seconds: 0 and 86400 (24 * 60 * 60), one full day.
            birthdays[i].birthdayData.advances = new long[]{0, 24 * 60 * 60L};
        }

        birthdays[0].title = defaultNames[0];
        birthdays[0].startYear = 1987;
        birthdays[0].birthdayData.role.relation_desc = "自己";

        birthdays[1].title = defaultNames[1];
        birthdays[1].startYear = 1960;
        birthdays[1].birthdayData.role.relation_desc = "妈妈";
        birthdays[1].birthdayData.role.sex = 0;

        birthdays[2].title = defaultNames[2];
        birthdays[2].startYear = 1960;
        birthdays[2].birthdayData.role.relation_desc = "爸爸";
        birthdays[2].birthdayData.role.sex = 1;

        birthdays[3].title = defaultNames[3];
        birthdays[3].startYear = 1987;
        birthdays[3].birthdayData.role.relation_desc = "朋友";
    }
    /**
     * Returns true at the first difference found. Text is compared after trimming, so extra spaces
     * alone do not count as an edit.
     */
    private boolean hasBirthdayChanged(EcalendarTableDataFestivalBean data){
        if(!data.title.equals(nameInput.getText().toString().trim())){
            //名称已经改变
            return true;
        }
        if(!data.birthdayData.role.phone.equals(phoneInput.getText().toString().trim())){
            //电话已经改变
            return true;
        }
        int[] dateVals = datePanel.getDateValues();//[calendarType,year, month, day]
        if(data.calendarType != dateVals[0]){
            //历法类型已经改变
            return true;
        }
        if(data.startYear != dateVals[1]){
            //历法年份已经改变
            return true;
        }
        if(data.startMonth != dateVals[2]){
            //历法月份已经改变
            return true;
        }
        if(data.startDay != dateVals[3]){
            //历法日子已经改变
            return true;
        }
        return false;
    }

    /**
     * Acts only on selectedIndex, so it must run after readInputsInto has copied the typed title.
     * A title that was edited is kept as typed.
     */
    private void restoreDefaultName(){
        //处于默认名称，依然要恢复默认名称
        switch (selectedIndex){
            case 0:
                if(birthdays[0].title.equals(defaultNames[0]))
                    birthdays[0].title = "我";
                break;
            case 1:
                if(birthdays[1].title.equals(defaultNames[1]))
                    birthdays[1].title = "妈妈";
                break;
            case 2:
                if(birthdays[2].title.equals(defaultNames[2]))
                    birthdays[2].title = "爸爸";
                break;
            case 3:
                if(birthdays[3].title.equals(defaultNames[3]))
                    birthdays[3].title = "朋友";
                break;
        }
    }

    /**
     * Writes the trimmed inputs and the picker's date into the bean, overwriting its title, role
     * phone, calendar type and date. If a contact phone exists and differs from the typed phone,
     * the contact phone is replaced by its normalized form.
     */
    private void readInputsInto(EcalendarTableDataFestivalBean data){
        data.title = nameInput.getText().toString().trim();
        data.birthdayData.role.phone = phoneInput.getText().toString().trim();
        if(!TextUtils.isEmpty(data.birthdayData.peoples.phone)&&!data.birthdayData.role.phone.equals(ViewUtils.normalizePhone(data.birthdayData.peoples.phone)))
        {
            data.birthdayData.peoples.phone = ViewUtils.normalizePhone(data.birthdayData.peoples.phone);
        }
        int[] dateVals = datePanel.getDateValues();//[calendarType,year, month, day]
        data.calendarType = dateVals[0];
        data.startYear = dateVals[1];
        data.startMonth = dateVals[2];
        data.startDay = dateVals[3];
    }
    /**
     * Highlights the chosen row and resets the others. Saved rows that are not selected get alpha
     * 0.6 and the rest get 1.0, so an alpha of 0.4 set at save time is raised to 0.6 on the next
     * call.
     */
    private void selectItem(int selectedItem){
        selectedIndex = selectedItem;
        for(int i=0;i<itemLayouts.length;i++){
            RelativeLayout item = itemLayouts[i];
            TextView titleView = nameViews[i];
            ImageView checkView = checkIcons[i];
            if(selectedIndex == i){
                titleView.setTextColor(context.getResources().getColor(R.color.pop_dialog_text));
                checkView.setImageResource(R.drawable.time_sellect);
            }else{
                titleView.setTextColor(context.getResources().getColor(R.color.txt_item_black));
                checkView.setImageResource(R.drawable.time_select_no);
                if(itemChecked[i])
                    PageTransformUtils.setAlpha(item,0.6f);
                else
                    PageTransformUtils.setAlpha(item,1.0f);
            }
        }
        // Guards the array reads below. The save button text joins a localized prefix with the
        // slot's default name, and the picker is loaded from the slot's bean.
        if(selectedIndex<4){
            saveButton.setText(activity.getString(R.string.save_and_use)+defaultNames[selectedIndex]);
            showBirthday(birthdays[selectedIndex]);
            datePanel.setData(birthdays[selectedIndex]);
        }
        if(selectedIndex ==0){//只有添加自己的时候，才需要显示通信簿图标
            contactIcon.setVisibility(View.VISIBLE);
        }else{
            contactIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isImmersiveStatusBarEnabled() {
        return true;
    }

    /**
     * Derives the stored fields from the bean's start date, then inserts it and registers its
     * reminder. The notify time is the start time minus advanceTime seconds. With advanceTime 0
     * the notify fields equal the start fields, for example 1987-05-03 14:00.
     */
    public long saveBirthdayEvent(EcalendarTableDataFestivalBean balanceEvent) {
        //保存数据库最终要使用调整后的数据
        Calendar cal = Calendar.getInstance();

        balanceEvent.createTime = System.currentTimeMillis();
        balanceEvent.syncState = 0;
        balanceEvent.lineType = 2;
        balanceEvent.flag = 5;

        // Calendar months are zero-based, so startMonth 5 is passed as 4; the notify month adds 1
        // back.
        cal.set(balanceEvent.startYear, balanceEvent.startMonth-1, balanceEvent.startDay,
                balanceEvent.startHour,balanceEvent.startMinute);

        balanceEvent.time = cal.getTimeInMillis();
        cal.setTimeInMillis(cal.getTimeInMillis()-(balanceEvent.advanceTime*1000L));

        balanceEvent.notifyYear = cal.get(Calendar.YEAR);
        balanceEvent.notifyMonth = cal.get(Calendar.MONTH) + 1;
        balanceEvent.notifyDay = cal.get(Calendar.DAY_OF_MONTH);
        balanceEvent.notifyHour = cal.get(Calendar.HOUR_OF_DAY);
        balanceEvent.notifyMinute = cal.get(Calendar.MINUTE);
        balanceEvent.cycle = 1;
        balanceEvent.cycleWeek = 0;

        balanceEvent.subCatId = 1003;
        // data must be filled after all other fields are set, because getDisplayData reads the
        // bean as it is at this point.
        balanceEvent.data = balanceEvent.getDisplayData();

        // The row id returned here is what the method returns to callers.
        long eventId = CalendarDatabase.getInstance(context).insertEvent(balanceEvent);

        //保存提醒时间
        NoticeManager.getInstance(activity).updateNotice(balanceEvent.eventId,balanceEvent.flag,balanceEvent.lineType,balanceEvent.subCatId);
        return eventId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the result for request code 2001, whose "contacts" extra is expected to be
        // a JSON array string.
        if(resultCode== RESULT_OK && requestCode == 2001){
            String contactPeoples = data.getStringExtra("contacts");
            try {
                JSONArray peoples = new JSONArray(contactPeoples);

                // Checked before any array access so that an out-of-range index cannot throw.
                if(selectedIndex>=4){
                    return;
                }
                EcalendarTableDataFestivalBean birthdayData = birthdays[selectedIndex];
                // Any contact picked earlier is discarded, and only the first entry of the array
                // is used.
                birthdayData.birthdayData.peoples = new PeopleItem();
                JSONObject val;
                if(peoples.length()>0){
                    try {
                        val = peoples.getJSONObject(0);
                        if(val.has("icon")){
                            birthdayData.birthdayData.peoples.icon = val.optString("icon");
                        }
                        if(val.has("phone")){
                            birthdayData.birthdayData.peoples.phone = val.optString("phone");
                            // The role phone, which the phone field shows, gets the normalized
                            // form, while the contact keeps the raw value.
                            birthdayData.birthdayData.role.phone = ViewUtils.normalizePhone(birthdayData.birthdayData.peoples.phone);
                        }
                        if(val.has("name")){
                            birthdayData.birthdayData.peoples.name = val.optString("name");
                        }
                    }catch (JSONException e1){
                        e1.printStackTrace();
                    }
                }else{
                    // An empty selection clears the phone that the input will show.
                    birthdayData.birthdayData.role.phone = "";
                }

                // Refreshes the inputs from the bean. The title field also gets the bean's title,
                // so unsaved title edits are replaced.
                showBirthday(birthdayData);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.saveAs:
            {
                String phoneValue = phoneInput.getText().toString().trim();
                // An empty phone is accepted. A non-empty one that fails isPhoneNumber stops the
                // save, refocuses the field and shows a toast.
                if(!TextUtils.isEmpty(phoneValue) && !ViewUtils.isPhoneNumber(phoneValue)){
                    ViewUtils.showKeyboard(phoneInput);
                    phoneInput.setSelection(phoneValue.length());
                    ViewUtils.showToast(context, R.string.phone_format_error);
                    break;
                }
                readInputsInto(birthdays[selectedIndex]);
                //保存结束关闭窗口，自动切换到下一个可选
                //处于默认名称，依然要恢复默认名称
                restoreDefaultName();

                saveBirthdayEvent(birthdays[selectedIndex]);
                itemChecked[selectedIndex] = true;
                PageTransformUtils.setAlpha(itemLayouts[selectedIndex],0.4f);
                //查找[1,2,3]下一个，可用的日历
                int nextAvailable = -1;
                // Wrap-around search for the next unsaved slot, the same as in the confirm dialog.
                // If none is left, all four are saved and the screen closes.
                for(int i=1;i<4;i++){
                    int search = (selectedIndex+i)%4;
                    if(!itemChecked[search]){
                        nextAvailable = search;
                        break;
                    }
                }
                if(nextAvailable>=0){//存在可以保存的日历
                    selectedIndex = nextAvailable;
                    selectItem(selectedIndex);
                }else{//不存在可以保存的日历
                    activity.finish();
                }

                break;
            }
            case R.id.choose_number:
            {
                // Built once and reused; its single button has a null listener.
                if(contactDialog == null){
                    contactDialog = new MessageDialog(activity);
                    contactDialog.setTitleText(context.getString(R.string.cloud_helper_magic_solutions_path));
                    contactDialog.setMessage(context.getString(R.string.cloud_helper_magic_solutions_tips));
                    contactDialog.setFirstButton(context.getString(R.string.ok), null);
                }
                contactDialog.show();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this.getApplicationContext();
        setContentView(R.layout.activity_quick_birthday_add_layout);
        // Must run before initViews, whose final selectItem(0) reads birthdays[0].
        initBirthdays();
        initViews();
    }
}

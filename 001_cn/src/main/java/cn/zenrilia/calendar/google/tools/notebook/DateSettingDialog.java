/*
 * Shows a dialog for choosing how an entry repeats and, optionally, the day the repetition ends.
 * bindData reads the entry's repeat cycle, its start date and any stored end date into fields.
 * refreshPicker then shows the repeat-type page, and a tap on the end-date tab makes the handler
 * swap in a calendar date picker. The select listeners and the date listener write repeatType,
 * repeatValue and the selected day into fields that confirm reads back. confirm checks the end day
 * against startMillis and passes the encoded result to the DialogCallback. startMillis and the
 * start date stay at 0 until bindData runs, so the end-date check only has meaning after it.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataRecordBean;
import cn.zenrilia.calendar.google.tools.lunar.CalendarDatePicker;
import cn.zenrilia.calendar.google.common.component.ui.BaseDialog;

import java.util.Calendar;
import cn.zenrilia.calendar.google.R;

public class DateSettingDialog extends BaseDialog implements View.OnClickListener {
   private View contentView;
   private Context context;
   private LinearLayout closeLayout;
   private LinearLayout cancelLayout;
   private LinearLayout confirmLayout;
   private TextView cancelLabel;
   private TextView confirmLabel;
   private TextView clearText;
   private TextView saveText;
   private LinearLayout pickerContainer;
   private RelativeLayout repeatRow;
   private CheckBox repeatCheckBox;
   private ImageView dividerImage;
   private LinearLayout repeatOptionsLayout;
   private RepeatPickerView datePicker;
   private CalendarDatePicker calendarPicker;
   private DialogCallback listener;
   private CnNongLiManager lunarManager;
   /**
    * 1 means Gregorian. Any other value is treated as lunar, and those dates go through
    * lunarManager's conversions before they become millis.
    */
   private int calendarType = 1;
   /**
    * Internal repeat code. 0 means no repeat, and 7 here stands for what the repeat picker reports
    * as option 3.
    */
   private int repeatType;
   private int repeatValue;
   /**
    * Start date in the entry's own calendar, with a 1-based month.
    */
   private int startYear;
   private int startMonth;
   private int startDay;
   /**
    * Chosen end date, in the calendar given by calendarType, with a 1-based month.
    */
   private int selectedYear;
   private int selectedMonth;
   private int selectedDay;
   /**
    * Local midnight of the start day as Gregorian epoch millis. It is 0 until bindData sets it.
    */
   private long startMillis = 0L;
   /**
    * confirm computes a stop time only when this is true. When it is false, onConfirm receives 0.
    */
   private boolean repeatChecked = false;
   /**
    * Holds repeatChecked as it was at bind time. The first tap on the end-date tab sets it to
    * true.
    */
   private boolean initialChecked = false;
   /**
    * Used when the calendar is lunar. It keeps the picked type but always resets repeatValue to 0,
    * so a lunar repeat carries no sub-value. Type 0 clears repeatChecked and makes the end-date
    * tab unclickable with a muted colour.
    */
   private RepeatPickerView.OnSelectListener lunarListener = new RepeatPickerView.OnSelectListener() {
      @Override
      public void onSelected(int type, int value) {
         DateSettingDialog.this.repeatType = type;
         if(DateSettingDialog.this.repeatType == 0) {
            DateSettingDialog.this.repeatChecked = false;
            DateSettingDialog.this.saveText.setClickable(false);
            DateSettingDialog.this.saveText.setTextColor(DateSettingDialog.this.context.getResources().getColor(2131100172));
         } else {
            DateSettingDialog.this.saveText.setClickable(true);
            DateSettingDialog.this.saveText.setTextColor(StoragePaths.primaryColor);
         }

         DateSettingDialog.this.repeatValue = 0;
      }
   };
   /**
    * Used for Gregorian entries. Picker option 3 is stored as internal code 7, which is the
    * reverse of the mapping in refreshPicker, and the picker's value is kept as given.
    */
   private RepeatPickerView.OnSelectListener repeatListener = new RepeatPickerView.OnSelectListener() {
      @Override
      public void onSelected(int type, int value) {
         if(type == 3) {
            DateSettingDialog.this.repeatType = 7;
         } else {
            DateSettingDialog.this.repeatType = type;
         }

         DateSettingDialog.this.repeatValue = value;
         if(DateSettingDialog.this.repeatType == 0) {
            DateSettingDialog.this.repeatChecked = false;
            DateSettingDialog.this.saveText.setClickable(false);
            DateSettingDialog.this.saveText.setTextColor(DateSettingDialog.this.context.getResources().getColor(2131100172));
         } else {
            DateSettingDialog.this.saveText.setClickable(true);
            DateSettingDialog.this.saveText.setTextColor(StoragePaths.primaryColor);
         }

      }
   };
   /**
    * Message 1000 is posted by the end-date tab. It restyles both tabs so the end tab looks
    * selected, builds a new date picker and shows the repeat row.
    */
   Handler updateHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         if(msg.what == 1000) {
            ViewUtils.setShapeBackground(DateSettingDialog.this.clearText, 1, StoragePaths.primaryColor, StoragePaths.primaryColor, DateSettingDialog.this.context.getResources().getColor(2131100857), DateSettingDialog.this.context.getResources().getColor(2131100857), ViewUtils.dip2px(DateSettingDialog.this.context, 2.0F), 0.0F, 0.0F, ViewUtils.dip2px(DateSettingDialog.this.context, 2.0F));
            DateSettingDialog.this.clearText.setTextColor(StoragePaths.primaryColor);
            ViewUtils.setShapeBackground(DateSettingDialog.this.saveText, 1, StoragePaths.primaryColor, StoragePaths.primaryColor, StoragePaths.primaryColor, StoragePaths.primaryColor, 0.0F, ViewUtils.dip2px(DateSettingDialog.this.context, 2.0F), ViewUtils.dip2px(DateSettingDialog.this.context, 2.0F), 0.0F);
            DateSettingDialog.this.saveText.setTextColor(DateSettingDialog.this.context.getResources().getColor(2131100857));
            // A fresh picker is built on each message. It opens in Gregorian mode only when
            // calendarType is 1, positioned on the currently selected end date.
            DateSettingDialog.this.calendarPicker = new CalendarDatePicker(DateSettingDialog.this.context, DateSettingDialog.this.calendarType == 1, false, false, false, DateSettingDialog.this.selectedYear, DateSettingDialog.this.selectedMonth, DateSettingDialog.this.selectedDay, 0, false);
            DateSettingDialog.this.calendarPicker.setDateListener(new CalendarDatePicker.CalendarDateListener() {
               @Override
               public void onDateSelected(int year, int month, int day, boolean isSolar, boolean isLeapMonth, int monthDays) {
                  DateSettingDialog.this.selectedYear = year;
                  DateSettingDialog.this.selectedMonth = month;
                  DateSettingDialog.this.selectedDay = day;
                  // Turns the picked day into local-midnight millis so it can be compared with
                  // startMillis. A lunar pick is first converted to Gregorian, with the month
                  // 1-based going in and coming out.
                  Calendar dayBegin = Calendar.getInstance();
                  dayBegin.set(Calendar.MILLISECOND, 0);
                  if(DateSettingDialog.this.calendarType == 1) {
                     dayBegin.set(DateSettingDialog.this.selectedYear, DateSettingDialog.this.selectedMonth - 1, DateSettingDialog.this.selectedDay, 0, 0, 0);
                  } else {
                     long[] gongli = DateSettingDialog.this.lunarManager.nongliToGongli(DateSettingDialog.this.selectedYear, DateSettingDialog.this.selectedMonth, DateSettingDialog.this.selectedDay, false);
                     dayBegin.set((int)gongli[0], (int)gongli[1] - 1, (int)gongli[2], 0, 0, 0);
                  }

                  // calendarType is updated only after the conversion above, so the picked date is
                  // read under the previous mode.
                  DateSettingDialog.this.calendarType = isSolar?1:0;
                  // An end day before the start day gets the muted colour, and the same or a later
                  // day gets the other colour. For example, a start on the 10th and a pick on the
                  // 9th of the same month gives the muted colour.
                  if(DateSettingDialog.this.startMillis > dayBegin.getTimeInMillis()) {
                     DateSettingDialog.this.saveText.setTextColor(DateSettingDialog.this.context.getResources().getColor(2131100172));
                  } else {
                     DateSettingDialog.this.saveText.setTextColor(DateSettingDialog.this.context.getResources().getColor(2131100857));
                  }

               }

               @Override
               public void onDisplayChanged(String displayDate) {
               }
            });
            // Replaces the repeat-type page in the container with the date picker.
            DateSettingDialog.this.pickerContainer.removeAllViews();
            DateSettingDialog.this.pickerContainer.addView(DateSettingDialog.this.calendarPicker.getView());
            DateSettingDialog.this.repeatRow.setVisibility(View.VISIBLE);
         }

      }
   };

   /**
    * Views are looked up in initViews before setContentView attaches the inflated layout.
    */
   public DateSettingDialog(Context context) {
      super(context, 2131821647);
      this.context = context;
      this.lunarManager = new CnNongLiManager();
      this.contentView = LayoutInflater.from(context).inflate(2131493883, null);
      this.initViews();
      this.setContentView(this.contentView);
   }

   /**
    * Tells the callback onCancel, then dismisses. confirm(true) also closes through here, so a
    * caller sees onConfirm followed by onCancel.
    */
   private void dismissWithCancel() {
      if(this.listener != null) {
         this.listener.onCancel();
      }

      this.dismiss();
   }

   /**
    * Caches the views and registers this dialog as the click listener for each tap target. onClick
    * dispatches on the view id.
    */
   private void initViews() {
      this.context.getResources().getStringArray(R.array.date_setting_calendar_types);
      this.setContainerLayout((LinearLayout)this.contentView.findViewById(R.id.ll_root));
      this.closeLayout = (LinearLayout)this.contentView.findViewById(R.id.ll_skip);
      this.closeLayout.setOnClickListener(this);
      this.cancelLayout = (LinearLayout)this.contentView.findViewById(2131298944);
      this.cancelLabel = (TextView)this.contentView.findViewById(2131296942);
      this.cancelLayout.setOnClickListener(this);
      this.confirmLayout = (LinearLayout)this.contentView.findViewById(R.id.ll_submit_repeat);
      this.confirmLabel = (TextView)this.contentView.findViewById(2131296943);
      this.confirmLayout.setOnClickListener(this);
      this.cancelLabel.setBackgroundColor(StoragePaths.secondaryColor);
      this.confirmLabel.setBackgroundColor(StoragePaths.secondaryColor);
      this.clearText = (TextView)this.contentView.findViewById(R.id.tv_repeat);
      this.clearText.setOnClickListener(this);
      this.pickerContainer = (LinearLayout)this.contentView.findViewById(2131298965);
      this.saveText = (TextView)this.contentView.findViewById(R.id.tv_stop);
      this.saveText.setOnClickListener(this);
      this.repeatRow = (RelativeLayout)this.contentView.findViewById(2131300117);
      this.repeatRow.setOnClickListener(this);
      this.repeatCheckBox = (CheckBox)this.contentView.findViewById(2131297158);
      this.dividerImage = (ImageView)this.contentView.findViewById(2131297147);
      this.dividerImage.setBackgroundColor(StoragePaths.secondaryColor);
      this.repeatOptionsLayout = (LinearLayout)this.contentView.findViewById(2131298919);
      this.repeatOptionsLayout.setOnClickListener(this);
   }

   /**
    * Shows the repeat-type page. The repeat tab is drawn filled and the end tab outlined. The end
    * tab's text colour follows whatever clickable state bindData or a select listener last set.
    */
   private void refreshPicker() {
      this.pickerContainer.removeAllViews();
      ViewUtils.setShapeBackground(this.clearText, 1, StoragePaths.primaryColor, StoragePaths.primaryColor, StoragePaths.primaryColor, StoragePaths.primaryColor, ViewUtils.dip2px(this.context, 2.0F), 0.0F, 0.0F, ViewUtils.dip2px(this.context, 2.0F));
      this.clearText.setTextColor(this.context.getResources().getColor(2131100857));
      ViewUtils.setShapeBackground(this.saveText, 1, StoragePaths.primaryColor, StoragePaths.primaryColor, this.context.getResources().getColor(2131100857), this.context.getResources().getColor(2131100857), 0.0F, ViewUtils.dip2px(this.context, 2.0F), ViewUtils.dip2px(this.context, 2.0F), 0.0F);
      if(this.saveText.isClickable()) {
         this.saveText.setTextColor(StoragePaths.primaryColor);
      } else {
         this.saveText.setTextColor(this.context.getResources().getColor(2131100172));
      }

      // A single RepeatPickerView is created once and reused on later calls.
      if(this.datePicker == null) {
         this.datePicker = new RepeatPickerView(this.context);
      }

      RepeatPickerView picker = this.datePicker;
      RepeatPickerView.OnSelectListener selectListener;
      if(this.calendarType == 1) {
         selectListener = this.repeatListener;
      } else {
         selectListener = this.lunarListener;
      }

      picker.setOnSelectListener(selectListener);
      RepeatPickerView repeatPicker = this.datePicker;
      // Picker modes are the reverse of calendarType: Gregorian (1) becomes mode 0, and anything
      // else becomes mode 1.
      int calendarType = this.calendarType == 1?0:1;
      int repeat = this.repeatType;
      // Internal code 7 goes back to picker option 3. For example, a stored 7 with value 5 is
      // shown as option 3 with value 5.
      if(repeat == 7) {
         repeat = 3;
      }

      repeatPicker.showOptions(calendarType, repeat, this.repeatValue);
      this.pickerContainer.addView(this.datePicker.getRootView());
   }

   /**
    * The message is a fixed string resource followed by the start date text. The single button
    * only closes this message dialog.
    */
   private void showErrorDialog(String dateText) {
      final MessageDialog dialog = new MessageDialog(this.context);
      dialog.setTitle(2131756365);
      dialog.setMessage(this.context.getResources().getString(2131756582) + dateText);
      dialog.setFirstButton(2131755081, new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.cancel();
         }
      });
      dialog.show();
   }

   /**
    * ReminderUtils.previousRepeatState decodes the stored cycle into {type, value}. The end-date
    * tab is clickable only for a type other than 0.
    */
   public void bindData(EcalendarTableDataBean info, DataRecordBean record) {
      int[] repeatState = ReminderUtils.previousRepeatState(info.cycle, info.cycleWeek);
      this.repeatType = repeatState[0];
      this.repeatValue = repeatState[1];
      if(this.repeatType == 0) {
         this.saveText.setClickable(false);
         ViewUtils.setShapeBackground(this.saveText, 1, StoragePaths.primaryColor, StoragePaths.primaryColor, this.context.getResources().getColor(2131100857), this.context.getResources().getColor(2131100857), 0.0F, ViewUtils.dip2px(this.context, 2.0F), ViewUtils.dip2px(this.context, 2.0F), 0.0F);
         this.saveText.setTextColor(this.context.getResources().getColor(2131100172));
      } else {
         this.saveText.setClickable(true);
         ViewUtils.setShapeBackground(this.saveText, 1, StoragePaths.primaryColor, StoragePaths.primaryColor, this.context.getResources().getColor(2131100857), this.context.getResources().getColor(2131100857), 0.0F, ViewUtils.dip2px(this.context, 2.0F), ViewUtils.dip2px(this.context, 2.0F), 0.0F);
         this.saveText.setTextColor(StoragePaths.primaryColor);
      }

      this.calendarType = info.calendarType;
      // A positive stop_date means the entry already has an end date.
      this.repeatChecked = record.stop_date > 0L;
      this.initialChecked = this.repeatChecked;
      this.startYear = info.startYear;
      this.startMonth = info.startMonth;
      this.startDay = info.startDay;
      Calendar dateVal = Calendar.getInstance();
      dateVal.set(Calendar.MILLISECOND, 0);
      long[] nongli;
      // Gregorian case. If there is no stored end, the default end is the start plus 86,400,000 ms
      // (one day). Calendar rolls over, so a start on the 31st of a 31-day month gives the 1st of
      // the next month.
      if(this.calendarType == 1) {
         dateVal.set(this.startYear, this.startMonth - 1, this.startDay, 0, 0, 0);
         this.startMillis = dateVal.getTimeInMillis();
         long stopMillis = record.stop_date;
         if(stopMillis == 0L) {
            dateVal.setTimeInMillis(this.startMillis + 86400000L);
            this.selectedYear = dateVal.get(Calendar.YEAR);
            this.selectedMonth = dateVal.get(Calendar.MONTH) + 1;
            this.selectedDay = dateVal.get(Calendar.DAY_OF_MONTH);
         } else {
            dateVal.setTimeInMillis(stopMillis);
            this.selectedYear = dateVal.get(Calendar.YEAR);
            this.selectedMonth = dateVal.get(Calendar.MONTH) + 1;
            this.selectedDay = dateVal.get(Calendar.DAY_OF_MONTH);
         }
      } else {
         // Lunar case. The start is converted to Gregorian to get millis. The default or stored
         // end is then converted back to lunar, so the selected fields stay in lunar terms.
         nongli = this.lunarManager.nongliToGongli(this.startYear, this.startMonth, this.startDay, false);
         dateVal.set((int)nongli[0], (int)nongli[1] - 1, (int)nongli[2], 0, 0, 0);
         this.startMillis = dateVal.getTimeInMillis();
         long stopMillis = record.stop_date;
         if(stopMillis == 0L) {
            dateVal.setTimeInMillis(this.startMillis + 86400000L);
            nongli = this.lunarManager.calGongliToNongli(dateVal.get(Calendar.YEAR), dateVal.get(Calendar.MONTH) + 1, dateVal.get(Calendar.DAY_OF_MONTH));
            this.selectedYear = (int)nongli[0];
            this.selectedMonth = (int)nongli[1];
            this.selectedDay = (int)nongli[2];
         } else {
            dateVal.setTimeInMillis(stopMillis);
            nongli = this.lunarManager.calGongliToNongli(dateVal.get(Calendar.YEAR), dateVal.get(Calendar.MONTH) + 1, dateVal.get(Calendar.DAY_OF_MONTH));
            this.selectedYear = (int)nongli[0];
            this.selectedMonth = (int)nongli[1];
            this.selectedDay = (int)nongli[2];
         }
      }

      // Shows the repeat-type page with the state just loaded.
      this.refreshPicker();
   }

   public void setListener(DialogCallback listener) {
      this.listener = listener;
   }

   /**
    * When an end date applies, its millis come from the selected day, converted from lunar first
    * when needed. An end before the start shows the error dialog and returns without calling the
    * listener or dismissing. With no end date, stopTime stays 0.
    */
   public void confirm(boolean isDismiss) {
      long stopTime = 0L;
      if(this.repeatChecked) {
         Calendar dateArr = Calendar.getInstance();
         long[] repeatConfig;
         if(this.calendarType == 1) {
            dateArr.set(this.selectedYear, this.selectedMonth - 1, this.selectedDay, 0, 0, 0);
         } else {
            repeatConfig = this.lunarManager.nongliToGongli(this.selectedYear, this.selectedMonth, this.selectedDay, false);
            dateArr.set((int)repeatConfig[0], (int)repeatConfig[1] - 1, (int)repeatConfig[2], 0, 0, 0);
         }

         stopTime = dateArr.getTimeInMillis();
         // The end date must not lie before the start date
         if(this.startMillis > stopTime) {
            boolean isSolar = this.calendarType == 1;
            // The message shows the start date, formatted in the entry's own calendar.
            String dateText = ReminderUtils.getDateDisplayDefault(this.startYear, this.startMonth, this.startDay, isSolar);
            this.showErrorDialog(dateText);
            return;
         }
      }

      // ReminderUtils.nextRepeatState turns the internal type, value and calendar into the {type,
      // value} pair passed to onConfirm.
      int[] repeatState = ReminderUtils.nextRepeatState(this.repeatType, this.repeatValue, this.calendarType);
      if(this.listener != null) {
         this.listener.onConfirm(stopTime, repeatState[0], repeatState[1]);
      }

      if(isDismiss) {
         this.dismissWithCancel();
         return;
      }

   }

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      case 2131298944:
         this.dismissWithCancel();
         break;
      case R.id.ll_submit_repeat:
         this.confirm(true);
         break;
      // repeatChecked takes the checkbox's value from before the flip. A checked box sets it to
      // true, clears the box and hides the options. An unchecked box sets it to false, checks the
      // box and shows the options.
      case 2131300117:
         if(this.repeatCheckBox.isChecked()) {
            this.repeatChecked = true;
            this.repeatCheckBox.setChecked(false);
            this.repeatOptionsLayout.setVisibility(View.GONE);
         } else {
            this.repeatChecked = false;
            this.repeatCheckBox.setChecked(true);
            this.repeatOptionsLayout.setVisibility(View.VISIBLE);
         }
         break;
      // Returns to the repeat-type page: it hides the end-date row and options, then rebuilds the
      // repeat picker.
      case R.id.tv_repeat:
         this.repeatRow.setVisibility(View.GONE);
         this.repeatOptionsLayout.setVisibility(View.GONE);
         this.refreshPicker();
         break;
      case R.id.tv_stop:
         if(!this.initialChecked) {
            this.initialChecked = true;
         }

         // repeatChecked is set opposite to the checkbox. The date picker is then built when the
         // handler processes message 1000 on a later pass of the message loop.
         if(this.repeatCheckBox.isChecked()) {
            this.repeatChecked = false;
            this.repeatOptionsLayout.setVisibility(View.VISIBLE);
         } else {
            this.repeatChecked = true;
            this.repeatOptionsLayout.setVisibility(View.GONE);
         }

         this.updateHandler.sendEmptyMessage(1000);
         break;
      case R.id.ll_skip:
         this.dismiss();
         break;
      }

   }

   /**
    * onConfirm receives stopTime 0 when no end date applies, otherwise the end day's
    * local-midnight millis. The repeat pair is the output of nextRepeatState.
    */
   public interface DialogCallback {
      void onConfirm(long stopTime, int repeatType, int repeatValue);

      void onCancel();
   }
}

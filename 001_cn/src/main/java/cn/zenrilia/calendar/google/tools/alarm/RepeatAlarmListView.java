/*
 * A vertical list that builds one row per PollAlarmBean, each showing a 1-based numbered title and
 * a detail line made of a type label and an HH:MM time. setData throws away the old rows and
 * inflates new ones. Each row's click listener keeps that row's bean, index and views. When the
 * time dialog reports a choice, its callback writes the new type and minutes into that same bean
 * and refreshes only that row's texts. The beans are changed in place, so whoever holds the list
 * sees the edits.
 */
package cn.zenrilia.calendar.google.tools.alarm;

import app.support.StringUtils;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

public class RepeatAlarmListView extends LinearLayout
{
   
   private Activity activity;
   /**
    * Indexed by pollType, which is clamped to 0..3 first, so this array needs at least four
    * entries.
    */
   private String[] itemLabels ;
   
   public RepeatAlarmListView(final Activity activity)
   {
      super(activity);
      this.activity = activity;
      this.itemLabels = activity.getResources().getStringArray(R.array.date_time_position);
      setOrientation(LinearLayout.VERTICAL);
   }
   
   /**
    * Returns the view itself, for callers that expect a root view to add to a layout.
    */
   public View getRoot() {
      return RepeatAlarmListView.this;
   }
   
   /**
    * Keeps references to one inflated row's views, so a dialog callback can update that row
    * without looking the views up again.
    */
   class RowHolder
   {
      TextView titleView;
      TextView detailView;
      LinearLayout container;
      ImageView separator;
      
   }
   
   /*
    * 每一行的点击监听,用于打开时间选择对话框
    */
   class RowClickListener implements OnClickListener
   {
      /**
       * The bean, its index and its holder are captured when setData builds the row; the dialog
       * edits this exact bean.
       */
      PollAlarmBean item;
      int position;
      RowHolder holder;
      
      
      public RowClickListener(PollAlarmBean item, int position,
            RowHolder holder)
      {
         super();
         this.item = item;
         this.position = position;
         this.holder = holder;
      }
      
      @Override
      public void onClick(View v)
      {
         if(holder == null || item == null) return ;
         
         // Only the listener set on the container opens the dialog; clicks on other views are
         // ignored.
         if(v == holder.container)
         {//整行点击 打开时间选择对话框
           showTimePicker(item, position, holder);
         }
      }
   
   }

   /**
    * 打开时间选择对话框
    */
   private void showTimePicker(final PollAlarmBean item, final int position,
         final RowHolder holder)
   {
      AlarmTimeDialog dialog = new AlarmTimeDialog(activity);
      // The title gets position + 1, so the first row reads as item 1.
      dialog.setTimeText(String.format(activity.getResources().getString(R.string.alarm_polling_item_label),position + 1));
      dialog.setTime(item.pollType, item.pollTime);
      dialog.setListener(new AlarmTimeDialog.TimeSetListener()
      {
         
         @Override
         public void onTimeSet(int pollType, int minutes)
         {
            // Writes the result into the shared bean before redrawing, so later opens of the
            // dialog start from the new values.
            item.pollType = pollType;
            item.pollTime = minutes;
            
            holder.titleView.setText(activity.getResources()
                  .getString(R.string.alarm_polling_item_label, position + 1));
            
            StringBuilder sb = new StringBuilder();
            // An out-of-range type is reset to 0 on the bean itself, so itemLabels is never
            // indexed out of bounds; a pollType of 5, for example, becomes 0.
            if(item.pollType < 0 || item.pollType > 3){
               item.pollType = 0;
            }
            sb.append(itemLabels[item.pollType]);
            sb.append("   ");
            // A negative pollTime stands for no time set and shows the date_time_null text instead
            // of a clock value.
            if(item.pollTime < 0){
               sb.append(activity.getResources().getString(R.string.date_time_null));
            }else{ 
               // pollTime is a count of minutes: 545 gives hour 9 and minute 5, each padded by
               // StringUtils.padTwo and joined with a colon.
               int hour = item.pollTime / 60;
               sb.append(StringUtils.padTwo(hour));
               sb.append(":");
               sb.append(StringUtils.padTwo(item.pollTime % 60));
            }
            
            holder.detailView.setText(sb.toString());
         }
         
      });
      
      dialog.show();
   }
   
   /**
    * 重新设置 数据集合,将会展开重新绘制数据
    */
   public void setData(ArrayList<PollAlarmBean> items){
       // A null or empty list returns early and leaves the rows already shown in place.
       if(items == null || items.size() <= 0) return ;
       
       // Clears the old rows first, so calling this again replaces the list instead of adding to
       // it.
       removeAllViews();
       
       for(int i = 0; i < items.size(); i++){
          RowHolder holder = new RowHolder();
          View view = LayoutInflater.from(activity).inflate(R.layout.new_alarm_dialog_item, null);
          holder.titleView = (TextView) view.findViewById(R.id.new_alarm_dialog_item_title);
          holder.detailView = (TextView) view.findViewById(R.id.new_alarm_dialog_item_time_detail);
          holder.container = (LinearLayout) view.findViewById(R.id.new_alarm_dialog_item_container);
          holder.separator = (ImageView) view.findViewById(R.id.new_alarm_dialog_item_separator);
          
          PollAlarmBean item = items.get(i);
          holder.container.setOnClickListener(new RowClickListener(item, i, holder));
          holder.titleView.setText(activity.getResources().getString(R.string.alarm_polling_item_label, i+1));
          
          StringBuilder sb = new StringBuilder();
          if(item.pollType < 0 || item.pollType > 3){
             item.pollType = 0;
          }
          sb.append(itemLabels[item.pollType]);
          sb.append("   ");
          if(item.pollTime < 0){
             sb.append(activity.getResources().getString(R.string.date_time_null));
          }else{ 
             int hour = item.pollTime / 60;
             sb.append(StringUtils.padTwo(hour));
             sb.append(":");
             sb.append(StringUtils.padTwo(item.pollTime % 60));
          }
          
          holder.detailView.setText(sb.toString());
          
          // The last row hides its separator, so no divider is drawn below the final item.
          if(i == items.size() - 1)
             holder.separator.setVisibility(View.GONE);
          else 
             holder.separator.setVisibility(View.VISIBLE);
          
          addView(view);
       }
       
       
   }
   
}

/*
 * Offers three push times, drawn from a morning or an evening string array, and lets the user pick
 * one by tapping its row. The setters return the dialog for chaining and must run before it is
 * shown, because the rows are filled and marked in onAttachedToWindow. Row taps change only the
 * shared selectedIndex and the rows' selected state. Confirm saves that index under a morning or
 * evening settings key and passes the index and its time text to the listener; close and confirm
 * both dismiss.
 */
package cn.zenrilia.calendar.google.module.health.component.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * 推送时间选择
 */
public class SelectPushTimeDialog extends WidthScaledDialog {

   /**
    * Both arrays are filled during binding; the fill loop reads as many entries as there are text
    * views, three, so each array needs at least three items.
    */
   @BindArray(R.array.morning_time)
   String[] mMorningTimeArray;
   @BindArray(R.array.evening_time)
   String[] mEveningTimeArray;

   @BindViews({R.id.time_one_layout, R.id.time_two_layout, R.id.time_three_layout})
   LinearLayout[] mTimesArrayLayout;
   @BindViews({R.id.time_one_txt, R.id.time_two_txt, R.id.time_three_txt})
   TextView[] mTimesArrayTxt;

   @BindView(R.id.dialog_close_txt)
   TextView mDialogCloseTxt;
   @BindView(R.id.dialog_confirm_txt)
   TextView mDialogConfirmTxt;
   private final Context dialogContext;

   /**
    * Only this exact value selects the morning array and key; any other timeType means evening.
    */
   private static final int TIME_TYPE_MORNING = 1001;

   private int timeType = TIME_TYPE_MORNING;
   /**
    * Defaults to 0, the first row. If it is set outside 0 to 2, no row shows as selected when the
    * dialog opens.
    */
   private int selectedIndex;

   private OnTimeSelectedListener listener;

   public interface OnTimeSelectedListener {
      void onTimeSelected(int selectedIndex, String selectedTime);
   }

   public SelectPushTimeDialog(Context context) {
      super(context);
      Window window = getWindow();
      if (window != null) {
         window.setWindowAnimations(R.style.DialogAnimationFromCenter);
      }
      dialogContext = context;
      // Inflated without a parent and bound to that view before setContentView, so the fields
      // exist when applyColors runs below.
      View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_select_push_time, null, false);

      ButterKnife.bind(this, itemView);

      setContentView(itemView);
      applyColors();
   }

   private void applyColors() {
      mDialogCloseTxt.setBackgroundColor(StoragePaths.primaryColor);
      mDialogConfirmTxt.setBackgroundColor(StoragePaths.primaryColor);
   }

   private void applyRoundBorder(View view) {
      // The two dp sizes are converted to pixels with the stored context, and the colors come from
      // a resource and the app's primary color.
      ViewUtils.setShapeBackground(view, ViewUtils.dip2px(dialogContext, 1F),
            ContextCompat.getColor(dialogContext, R.color.boxShadowColor),
            StoragePaths.primaryColor, 0, 0, ViewUtils.dip2px(dialogContext, 2F));
   }

   /**
    * 设置时间选择的类型
    *
    * @param timeType TIME_TYPE_MORNING 为早间时间，其他值为晚间时间
    */
   public SelectPushTimeDialog setTimeType(int timeType) {
      this.timeType = timeType;
      return this;
   }

   public SelectPushTimeDialog setOnTimeSelectedListener(OnTimeSelectedListener listener) {
      this.listener = listener;
      return this;
   }

   public SelectPushTimeDialog setSelectedIndex(int selectedIndex) {
      this.selectedIndex = selectedIndex;
      return this;
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();

      // 获取当前弹窗所在的窗体
      Window dialogWindow = getWindow();
      if (dialogWindow != null) {
         // 获取屏幕宽、高
         WindowManager wm = dialogWindow.getWindowManager();
         Display d = wm.getDefaultDisplay();
         WindowManager.LayoutParams lp = dialogWindow.getAttributes();
         // The window spans the full display width and sits at the bottom; its height is left as
         // it is.
         lp.width = d.getWidth();
         lp.gravity = Gravity.BOTTOM;
         dialogWindow.setAttributes(lp);
      }

      // The timeType set before showing picks which array fills the three rows.
      String[] txtArray = timeType == TIME_TYPE_MORNING ? mMorningTimeArray : mEveningTimeArray;

      for (int i = 0; i < mTimesArrayTxt.length; i++) {
         mTimesArrayTxt[i].setText(txtArray[i]);
      }

      for (int i = 0; i < mTimesArrayLayout.length; i++) {
         mTimesArrayLayout[i].setSelected(i == selectedIndex);
         // A new listener is set on each attach, replacing any listener set earlier on that row.
         mTimesArrayLayout[i].setOnClickListener(new TimeItemClickListener(i));
         applyRoundBorder(mTimesArrayLayout[i]);
      }
   }

   @OnClick({R.id.dialog_close_layout, R.id.dialog_confirm_layout})
   public void onClick(View v) {
      // 点击确认时保存并回调所选时间，任何点击都会关闭弹窗
      if (v.getId() == R.id.dialog_confirm_layout) {
         // The index is stored only on confirm, under the key that matches timeType; tapping a row
         // alone changes nothing in settings.
         AppSettings.getInstance(dialogContext)
               .setIntByKey(timeType == TIME_TYPE_MORNING ? "morning_push_time_index" : "evening_push_time_index", selectedIndex);
         if (null != listener) {
            // The time text comes from the same array that labelled the rows, so index and text
            // match what the user saw.
            listener.onTimeSelected(selectedIndex, timeType == TIME_TYPE_MORNING ? mMorningTimeArray[selectedIndex] : mEveningTimeArray[selectedIndex]);
         }
      }
      dismiss();
   }

   private class TimeItemClickListener implements View.OnClickListener {

      private final int index;

      public TimeItemClickListener(int index) {
         this.index = index;
      }

      @Override
      public void onClick(View v) {
         // Tapping the third row sets selectedIndex to 2, marks that row selected and clears the
         // other two.
         selectedIndex = index;
         for (int i = 0; i < mTimesArrayLayout.length; i++) {
            mTimesArrayLayout[i].setSelected(i == selectedIndex);
         }
      }
   }
}

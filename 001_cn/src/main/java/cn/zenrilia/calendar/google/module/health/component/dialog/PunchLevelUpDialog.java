/*
 * Shows a level-up popup filled from a PunchPopBean and logs a view event each time it attaches.
 * setData and setOnConfirmListener return the dialog for chaining and must be called before it is
 * shown, because the views are filled in onAttachedToWindow. Tapping the more-rule text logs a
 * click, dismisses, then notifies the listener. The confirm button and close image only dismiss.
 */
package cn.zenrilia.calendar.google.module.health.component.dialog;

import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.life.PunchPopBean;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.common.AdEventLogger;

/**
 * 打卡晋级弹窗
 */
public class PunchLevelUpDialog extends WidthScaledDialog {

   @BindView(R.id.rank_level_img)
   ImageView mRankLevelImg;
   @BindView(R.id.title_txt)
   TextView mTitleTxt;
   @BindView(R.id.sub_title_txt)
   TextView mSubTitleTxt;
   @BindView(R.id.description_txt)
   TextView mDescriptionTxt;
   @BindView(R.id.more_rule_txt)
   TextView mMoreRuleTxt;
   @BindView(R.id.confirm_btn)
   TextView mConfirmBtn;

   /**
    * May stay null; then the texts keep their layout values and no image is loaded.
    */
   private PunchPopBean popBean;
   private OnConfirmListener listener;

   public PunchLevelUpDialog(Context context) {
      super(context);
      Window window = getWindow();
      if (window != null) {
         window.setWindowAnimations(R.style.DialogAnimationFromCenter);
      }
      this.context = context;
      setContentView(R.layout.dialog_punch_level_up);
      ButterKnife.bind(this);
      setCancelable(true);
      setCanceledOnTouchOutside(true);
   }

   public PunchLevelUpDialog setOnConfirmListener(OnConfirmListener listener) {
      this.listener = listener;
      return this;
   }

   public PunchLevelUpDialog setData(PunchPopBean popBean) {
      this.popBean = popBean;
      return this;
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      if (null != popBean) {
         mTitleTxt.setText(popBean.title);
         mSubTitleTxt.setText(popBean.sub_title);
         mDescriptionTxt.setText(popBean.desc);
         mMoreRuleTxt.setText(popBean.bottom);
         mConfirmBtn.setText(popBean.button);
         // The icon is loaded into the image view through the shared loader, using the context
         // stored in the constructor.
         ImageLoaderHolder.getInstance().displayDefault(context, mRankLevelImg, popBean.icon);
      }
      // This is logged on every attach, whether or not data was set.
      AdEventLogger.logEvent("view", -3101L, 10);
   }

   @OnClick({R.id.more_rule_txt, R.id.confirm_btn, R.id.dialog_close_img})
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.more_rule_txt:
            AdEventLogger.logEvent("click", -3102L, 10);
            // The dialog is dismissed before the callback, so the listener runs with the dialog
            // already closing.
            dismiss();
            if (null != listener) {
               listener.onConfirm();
            }
            break;
         // These two ids share one branch: they close the dialog without logging or notifying the
         // listener.
         case R.id.confirm_btn:
         case R.id.dialog_close_img:
            dismiss();
            break;
      }
   }

   public interface OnConfirmListener {
      void onConfirm();
   }
}

/*
 * A dialog that offers a coin bet on a daily task. On each attach it picks one of three matching
 * themes at random, shows the coin count and logs a view. Confirm reports true and close reports
 * false to the optional listener, and both then dismiss.
 */
package cn.zenrilia.calendar.google.module.fortune.component.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

import java.util.Random;

public class FortuneTaskBetDialog extends WidthScaledDialog {

    /**
     * The three arrays are indexed together: index i picks the image, button background and coin
     * colour of one theme, so they must keep the same length and order.
     */
    private static final int[] taskImageIds = new int[]{
        R.drawable.ad_fortune_task_daily_question_1,
        R.drawable.ad_fortune_task_daily_question_2,
        R.drawable.ad_fortune_task_daily_question_3,
    };

    private static final int[] confirmBackgroundIds = new int[]{
        R.drawable.ad_bg_fortune_task_btn_ffb84b,
        R.drawable.ad_bg_fortune_task_btn_ff897b,
        R.drawable.ad_bg_fortune_task_btn_9ad8ff,
    };

    private static final int[] coinColorIds = new int[]{
        R.color.color_ffb426,
        R.color.color_9f00c9,
        R.color.color_50bef8,
    };

    @BindView(R.id.iv_bet_task)
    ImageView mBetTaskImg;
    @BindView(R.id.tv_task_coin)
    TextView mTaskCoinTxt;
    @BindView(R.id.tv_bet_confirm)
    TextView mBetConfirmTxt;

    private int coins;
    private OnBetResultListener resultListener;

    public FortuneTaskBetDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (null != window) {
            window.setWindowAnimations(R.style.default_dialog_window_animation);
        }
        setContentView(R.layout.dialog_fortune_task_bet);
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public FortuneTaskBetDialog setResultListener(
        OnBetResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public FortuneTaskBetDialog setCoins(int coins) {
        this.coins = coins;
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Random random = new Random();
        // This yields 0, 1 or 2. The check keeps the index inside taskImageIds, and the other two
        // arrays have the same size.
        int nextInt = random.nextInt(3);
        if (nextInt < taskImageIds.length) {
            mBetTaskImg.setImageResource(taskImageIds[nextInt]);
            mBetConfirmTxt.setBackgroundResource(confirmBackgroundIds[nextInt]);
            mTaskCoinTxt.setTextColor(ContextCompat.getColor(context, coinColorIds[nextInt]));
        }

        // Set even when setCoins was never called, in which case it shows 0.
        mTaskCoinTxt.setText(String.valueOf(coins));
        AdEventLogger.logEvent("view", -1210L,69);
    }

    /**
     * Bound to the close icon; it reports false so the caller knows no bet was placed.
     */
    @OnClick
    public void onCancelClick(View view) {
        if (null != resultListener) {
            resultListener.onResult(false);
        }
        dismiss();
    }

    @OnClick
    public void onConfirmClick(View view) {
        // The listener is told before dismiss, so it runs while the dialog is still showing.
        if (null != resultListener) {
            resultListener.onResult(true);
        }
        AdEventLogger.logEvent("click", -1211L,69);
        dismiss();
    }

    /**
     * Callback for the user's choice; needBet is true only from the confirm button.
     */
    public interface OnBetResultListener {

        void onResult(boolean needBet);
    }
}

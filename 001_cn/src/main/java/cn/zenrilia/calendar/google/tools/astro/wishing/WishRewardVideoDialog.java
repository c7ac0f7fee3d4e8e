/*
 * A dialog that offers the user a reward video. It has no title and a transparent background, dims
 * the content behind it, and is sized to 84% of the display width once attached. Cancel only
 * closes it, while reward closes it, logs a click event and calls the optional listener. Every
 * show logs a view event. Clicks are wired by ButterKnife.bind, which runs after setContentView so
 * that the views already exist.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.R;

public class WishRewardVideoDialog extends Dialog {
    private RewardListener rewardListener;

    public WishRewardVideoDialog(Activity context) {
        super(context);
        setupWindow();
        setContentView(R.layout.layout_wish_reward_video);
        ButterKnife.bind(this);
    }

    /**
     * requestWindowFeature has to come before setContentView, which is why the constructor runs
     * this first.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a display 1080 px wide gives a dialog 907 px wide after truncation.
            params.width = (int) (display.getWidth() * 0.84f);
            window.setAttributes(params);
        }
    }

    @OnClick(R.id.cancel)
    public void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.reward)
    public void onRewardClick() {
        // The dialog is closed and the click is logged before the optional listener runs.
        dismiss();
        AdEventLogger.logEventDetailed("click", -2501L, 5, 0, "", "");

        if (rewardListener != null) {
            rewardListener.onReward();
        }
    }

    @Override
    public void show() {
        super.show();
        // The view event is logged only after the dialog has been shown.
        AdEventLogger.logEventDetailed("view", -2501L, 5, 0, "", "");
    }

    public interface RewardListener {
        void onReward();
    }
}

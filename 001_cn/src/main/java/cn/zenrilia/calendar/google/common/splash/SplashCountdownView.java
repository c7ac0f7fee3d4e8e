/*
 * Runs the once-a-second skip countdown shared by splash ads and routes skip clicks. setup stores
 * the skip layout, the starting milliseconds and the callback, and must come before
 * startCountdown. Each handler tick shows the remaining seconds on the skip button when it is
 * visible, otherwise on the skip layout, then either schedules the next tick or calls onTimeout.
 * Clicks on either skip control call onSkip and report an ad-skip event with the seconds left.
 */
package cn.zenrilia.calendar.google.common.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrilia.calendar.google.R;

public abstract class SplashCountdownView extends SplashAdBase implements View.OnClickListener {

    private LinearLayout skipLayout;
    private TextView countdownText;
    private SkipCallback skipCallback;
    /**
     * This is decremented by 1000 right after each display, so between ticks it holds one second
     * less than the number on screen.
     */
    private long remainingMillis = 3000L;
    private TextView skipButton;

    public SplashCountdownView(Activity activity, ViewGroup container, SplashListener listener) {
        super(activity, container, listener);
    }

    protected void setup(LinearLayout skipLayout, long time, SkipCallback skipCallback) {
        this.skipLayout = skipLayout;
        this.remainingMillis = time;
        this.skipCallback = skipCallback;
        countdownText = skipLayout.findViewById(R.id.skip_countdown_tv);
        skipLayout.setOnClickListener(this);
    }

    public void setSkipButton(TextView btnText) {
        if (btnText != null) {
            this.skipButton = btnText;
            skipButton.setOnClickListener(this);
        }
    }

    protected void startCountdown() {
        countdownHandler.sendEmptyMessage(1);
    }

    protected void stopCountdown() {
        // Removing the pending tick ends the chain, so no onTimeout follows.
        countdownHandler.removeMessages(1);
    }

    /**
     * 倒计时 handler
     */
    protected Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example with 3000: ticks show 3, 2 and 1 one second apart, and the fourth tick,
            // about three seconds in, calls onTimeout; 2500 shows 2, 1 and 0 before timing out.
            final int param = 1000;
            int what = 1;

            if (msg.what == what) {
                // The skip button takes over only while it is visible, as set up for fullscreen
                // ads; otherwise the skip layout is made visible on every tick.
                if (skipButton == null || skipButton.getVisibility() != View.VISIBLE) {
                    skipLayout.setVisibility(View.VISIBLE);
                    if (remainingMillis > 0) {
                        countdownText.setText(remainingMillis / param + "");
                    }

                    if (remainingMillis <= 0) {
                        if (skipCallback != null) skipCallback.onTimeout();
                    } else {
                        remainingMillis -= param;
                        countdownHandler.sendEmptyMessageDelayed(what, param);
                    }
                } else {
                    // 扩展用于全屏广告操作
                    if (remainingMillis > 0) {
                        skipButton.setText(activity.getString(R.string.skip_x_s, String.valueOf(remainingMillis / param)));
                    }

                    if (remainingMillis <= 0) {
                        if (skipCallback != null) skipCallback.onTimeout();
                    } else {
                        remainingMillis -= param;
                        countdownHandler.sendEmptyMessageDelayed(what, param);
                    }
                }
            }
        }
    };

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.skip_layout || id == R.id.skip_all_tv) {
            // on skip
            if (skipCallback != null) skipCallback.onSkip();
            // peacock logging
            JSONObject skipObject = new JSONObject();
            try {
                skipObject.put("c_id", adData.id);
                // This reports the seconds as the user saw them: after 2 is displayed
                // remainingMillis is 1000, giving 1 + 1 = 2.
                skipObject.put("t_remain", (int) (remainingMillis / 1000) + 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            peacockManager.onEvent(activity, "ad-skip", skipObject);
        }
    }

    // interface for callback of skip & countdown action
    protected interface SkipCallback {
        void onTimeout();

        void onSkip();
    }
}

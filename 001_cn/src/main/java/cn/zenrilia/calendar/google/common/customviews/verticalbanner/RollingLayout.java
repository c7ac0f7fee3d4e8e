/*
 * A banner that flips through adapter-built children with direction-specific slide animations and
 * reports flips and taps to listeners. It is driven by its own handler: startRolling posts a
 * message that shows the next child and reposts itself after the pause time. The loop runs until
 * stopRolling or detaching removes the pending messages.
 */
package cn.zenrilia.calendar.google.common.customviews.verticalbanner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

import lib.android.support.os.handler.delay.DelayedHandler;

import cn.zenrilia.calendar.google.R;

/**
 * <pre>
 *     desc   : 翻页广告项控件
 * </pre>
 */
public class RollingLayout extends ViewFlipper implements View.OnClickListener {

    private int rollingOrientation;
    private int animationDuration;
    /**
     * The pause between flips, in milliseconds, used both as the handler delay and as the
     * ViewFlipper flip interval.
     */
    private int rollingPauseTime;

    private OnRollingItemClickListener itemClickListener;
    private OnRollingChangedListener rollingListener;

    private DelayedHandler rollingHandler = new DelayedHandler(
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    showNext();
                    // Reposting from the callback keeps the loop going; with a 1000 ms pause, a
                    // new child starts sliding in about every 1000 ms.
                    rollingHandler.sendEmptyMessageDelayed(0, rollingPauseTime);
                    return false;
                }
            });

    public RollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private Animation loadAnimation(int resId) {
        Animation result = AnimationUtils.loadAnimation(getContext(), resId);
        result.setDuration(animationDuration);
        return result;
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RollingLayout);
        rollingOrientation = typedArray.getInt(1, 1002);
        animationDuration = typedArray.getInteger(0, 500);
        rollingPauseTime = typedArray.getInteger(2, 1000);
        typedArray.recycle();
        setRollingPauseTime(rollingPauseTime);
        // The duration is stored before setRollingOrientation loads the animations, because each
        // animation takes the duration when it is loaded.
        setRollingEachTime(animationDuration);
        setRollingOrientation(rollingOrientation);
    }

    /**
     * 停止翻页
     */
    public void stopRolling() {
        stopFlipping();
        if (rollingHandler != null) {
            // A null token removes every pending flip message, which ends the handler loop.
            rollingHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 开始翻页
     */
    public void startRolling() {
        if (rollingHandler != null) {
            // Clearing first keeps repeated calls from running two interleaved loops.
            rollingHandler.removeCallbacksAndMessages(null);
            rollingHandler.sendEmptyMessageDelayed(0, rollingPauseTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Attaching does not start rolling; a caller must call startRolling.
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The click is set on the whole layout, so it reports whichever child is shown and
            // that child's index.
            itemClickListener.onItemClick(getChildAt(getDisplayedChild()), this, getDisplayedChild());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop before detaching so that no queued message calls showNext afterwards.
        stopRolling();
        super.onDetachedFromWindow();
    }

    /**
     * 设置适配器
     *
     * @param adapter 适配器
     */
    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View contentView = adapter.getView(i, null, this);
            addView(contentView);
        }
        requestLayout();
    }

    /**
     * 设置广告项点击回调监听
     *
     * @param listener 点击事件监听器
     */
    public void setOnRollingItemClickListener(
            OnRollingItemClickListener listener) {
        itemClickListener = listener;
        // The layout itself becomes the click target, which routes taps to onClick above.
        setOnClickListener(this);
    }

    /**
     * 设置单条滚动动画时间
     *
     * @param msec 每条滚动动画的时间
     */
    public void setRollingEachTime(int msec) {
        // Only animations loaded by a later setRollingOrientation call use the new length.
        animationDuration = msec;
    }

    /**
     * 设置滚动方向
     *
     * @param networkOrientation
     *            方向取值：1001、1002、2001、2002
     */
    public void setRollingOrientation(int networkOrientation) {
        switch (rollingOrientation = networkOrientation) {
            case 1001:
                setInAnimation(loadAnimation(R.anim.rolling_down_in));
                setOutAnimation(loadAnimation(R.anim.rolling_down_out));
                break;
            case 1002:
                setInAnimation(loadAnimation(R.anim.rolling_up_in));
                setOutAnimation(loadAnimation(R.anim.rolling_up_out));
                break;
            case 2001:
                setInAnimation(loadAnimation(R.anim.rolling_left_in));
                setOutAnimation(loadAnimation(R.anim.rolling_left_out));
                break;
            case 2002:
                setInAnimation(loadAnimation(R.anim.rolling_right_in));
                setOutAnimation(loadAnimation(R.anim.rolling_right_out));
                break;
        }
    }

    /**
     * 设置广告停留间隔
     *
     * @param pauseTimeMsec 每条广告项停留时长
     */
    public void setRollingPauseTime(int pauseTimeMsec) {
        rollingPauseTime = pauseTimeMsec;
        // Also sets the built-in flip interval so that startFlipping uses the same pause.
        setFlipInterval(pauseTimeMsec);
    }

    @Override
    public void showNext() {
        super.showNext();
        // Fires after the flip, so it reports the new child: with three children and index 2
        // shown, showNext wraps to 0 and reports 0 and 3.
        if (rollingListener != null) {
            rollingListener.onRollingChanged(this,
                    getDisplayedChild(), getChildCount());
        }
    }

}

/*
 * Shows the time left to a target timestamp as two number-and-unit pairs plus a status line, and
 * counts upward with an expired status once the target has passed. setTime stores the target and
 * starts a once-per-second loop of message 2 on a main-looper handler. Each tick calls
 * getRemainTime, which computes the texts into fields and posts message 1 only when the shown
 * values change. Message 1 then copies those fields into the views. The loop ends through
 * stopCountDown, which is called on detach, when the target is not positive, or by the owner.
 */
package cn.zenrilia.calendar.google.tools.notice;

import app.support.StringUtils;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Calendar;
import cn.zenrilia.calendar.google.R;

public class NoticeCountDownView extends LinearLayout {

    private boolean running = false;    //计时器是否在运行
    private long targetTime;            //目标时刻
    private LinearLayout rootLayout;    //底版
    private TextView titleView;         //标题
    private TextView statusView;         //状态
    private TextView firstUnitView;      //距离第一单位
    private TextView secondUnitView;     //距离第二单位
    private CountDownNumberView firstNumberView;  //距离的第一个数字
    private CountDownNumberView secondNumberView; //距离的第二个数字

    private String statusText;       //状态文字
    private String firstNumberText;  //距离的第一个数字text
    private String secondNumberText; //距离的第二个数字text
    private String shownFirstNumber = "";   //已显示的第一个数字
    private String shownSecondNumber = "";  //已显示的第二个数字
    private String shownStatusText = "";    //已显示的状态文字
    private String shownFirstUnit = "";     //已显示的第一单位
    private String firstUnitText;    //距离第一单位text
    private String secondUnitText;   //距离第二单位text

    private String activeStatusText;   //活动中的状态文本
    private String expiredStatusText;  //过期的状态文本
    private String dayUnitText;        //天
    private String hourUnitText;       //小时
    private String minuteUnitText;     //分
    private String secondUnitLabelText; //秒

    /**
     * Message 2 requeues itself only while running is true; message 1 writes the most recently
     * computed strings into the views.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (running) {
                        getRemainTime();
                        sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 1:
                    statusView.setText(statusText);
                    firstNumberView.setText(firstNumberText);
                    firstUnitView.setText(firstUnitText);
                    secondNumberView.setText(secondNumberText);
                    secondUnitView.setText(secondUnitText);
                    break;
            }
        }
    };

    public NoticeCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(11)
    public NoticeCountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    //开始计时
    private void startCountDown() {
        if (!running) {
            running = true;
        }

        // Each call posts an immediate tick, so a new target is shown without waiting a second.
        handler.sendEmptyMessage(2);
    }

    //初始化视图
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131493825, null);

        titleView = (TextView) rootView.findViewById(R.id.tv_notice_all_title);
        statusView = (TextView) rootView.findViewById(2131301249);

        firstUnitView = (TextView) rootView.findViewById(2131301286);
        secondUnitView = (TextView) rootView.findViewById(R.id.tv_rightTitle);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
        firstNumberView = (CountDownNumberView) rootView.findViewById(2131297092);
        secondNumberView = (CountDownNumberView) rootView.findViewById(2131297093);

        // The views found above are used by every setter, so the constructors call this before any
        // setter can run.
        addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The status and unit strings are read once here and reused on every tick.
        activeStatusText = context.getString(2131755148);
        expiredStatusText = context.getString(2131755144);

        dayUnitText = context.getString(2131755484);
        hourUnitText = context.getString(2131755895);
        minuteUnitText = context.getString(2131756183);
        secondUnitLabelText = context.getString(2131756641);
    }

    //计算剩余时间
    private void getRemainTime() {
        Calendar c = Calendar.getInstance();

        statusText = activeStatusText;
        // A target of zero or less stops the loop and returns before any number text is computed,
        // so the views keep their earlier content.
        if (targetTime <= 0) {
            stopCountDown();
            return;
        }

        long remainTime = targetTime - c.getTimeInMillis();
        // Past the target, the absolute difference is shown with the expired status, so the
        // display counts up.
        if (remainTime < 0) {
            remainTime = -remainTime;
            statusText = expiredStatusText;
        }

        // Example: remainTime 90,061,000 ms gives day 1 (one 86,400,000 ms day), hour 1 from the
        // 3,661,000 ms remainder, min 1 and sec 1 from the 61,000 ms left within the hour.
        int day = (int) ((remainTime / 24 / 60 / 60 / 1000));
        int hour = (int) ((remainTime % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
        int min = (int) ((remainTime % (60 * 60 * 1000)) / (60 * 1000));
        int sec = (int) (((remainTime % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

        // The largest non-zero unit picks the pair: days with hours, hours with minutes, otherwise
        // minutes with seconds. Each number goes through StringUtils.padTwo.
        if (day > 0) {
            firstNumberText = StringUtils.padTwo(day);
            firstUnitText = dayUnitText;
            secondNumberText = StringUtils.padTwo(hour);
            secondUnitText = hourUnitText;
        }
        else if (hour > 0) {
            firstNumberText = StringUtils.padTwo(hour);
            firstUnitText = hourUnitText;
            secondNumberText = StringUtils.padTwo(min);
            secondUnitText = minuteUnitText;
        }
        else {
            firstNumberText = StringUtils.padTwo(min);
            firstUnitText = minuteUnitText;
            secondNumberText = StringUtils.padTwo(sec);
            secondUnitText = secondUnitLabelText;
        }

        // The views are refreshed only when a shown number, unit or status changes, so most ticks
        // post nothing while days and hours are shown.
        if (!shownFirstNumber.equals(firstNumberText) || !shownSecondNumber.equals(secondNumberText)
                || !shownStatusText.equals(statusText) || !shownFirstUnit.equals(firstUnitText)) {
            shownFirstNumber = firstNumberText;
            shownSecondNumber = secondNumberText;
            shownStatusText = statusText;
            shownFirstUnit = firstUnitText;

            // The view update is posted as message 1, so the text fields are written to the views
            // on the main looper.
            handler.sendEmptyMessage(1);
        }
    }

    //停止计时
    public void stopCountDown() {
        if (running) {
            running = false;
        }
        // Removing the queued tick ends the loop; clearing running also stops a tick that is
        // already being handled from queuing another.
        handler.removeMessages(2);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps the handler from ticking for a view that is no longer shown.
        stopCountDown();
    }

    //设置根版背景
    public void setRootBackground(int resId) {
        rootLayout.setBackgroundResource(resId);
    }

    //设置计时的时间
    public void setTime(long targetTime) {
        // A value of zero or less still starts the loop, but the first tick stops it again.
        this.targetTime = targetTime;
        startCountDown();
    }

    //设置标题
    public void setTitle(String title) {
        titleView.setText(title);
    }
}

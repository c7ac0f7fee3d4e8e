package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

/**
 * Birthday picker of the fortune guide: four wheels (year, month, day, hour), a solar/lunar switch,
 * a skip button and an OK button. OK reports the picked birthday through onPickChanged and then
 * onPickFinished; skip reports onPickFinished alone.
 */
public class FortuneGuidePickView extends FrameLayout {
    TextView mSkipTxt;
    WheelView wv_year;
    WheelView wv_month;
    WheelView wv_day;
    WheelView wv_hour;
    RelativeLayout mChangeLayout;
    TextView mGongLiTxt;
    TextView mNongLiTxt;
    TextView mOkTxt;

    private final BirthdayWheels wheels;
    private OnPickListener pickListener;

    public FortuneGuidePickView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(padding, padding, padding, padding);

        TextView skip = BirthdayWheels.newText(context, "跳过", 0xFF999999);
        skip.setId(R.id.mSkipTxt);
        LinearLayout.LayoutParams skipParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        skipParams.gravity = Gravity.END;
        panel.addView(skip, skipParams);

        RelativeLayout change = new RelativeLayout(context);
        change.setId(R.id.mChangeLayout);
        TextView gongLi = BirthdayWheels.newText(context, "公历", 0xFF333333);
        gongLi.setId(R.id.mGongLiTxt);
        TextView nongLi = BirthdayWheels.newText(context, "农历", 0xFF999999);
        nongLi.setId(R.id.mNongLiTxt);
        RelativeLayout.LayoutParams gongLiParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        gongLiParams.addRule(RelativeLayout.CENTER_VERTICAL);
        change.addView(gongLi, gongLiParams);
        RelativeLayout.LayoutParams nongLiParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nongLiParams.addRule(RelativeLayout.RIGHT_OF, R.id.mGongLiTxt);
        nongLiParams.leftMargin = padding;
        change.addView(nongLi, nongLiParams);
        panel.addView(change);

        panel.addView(BirthdayWheels.newWheelRow(context));

        TextView ok = BirthdayWheels.newText(context, "确定", Color.WHITE);
        ok.setId(R.id.mOkTxt);
        ok.setGravity(Gravity.CENTER);
        ok.setBackgroundColor(0xFFE0414E);
        ok.setPadding(0, padding / 2, 0, padding / 2);
        panel.addView(ok, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        ButterKnife.bind(this, this);

        wheels = new BirthdayWheels(wv_year, wv_month, wv_day, wv_hour);
        wheels.setToday();
        mGongLiTxt.setOnClickListener(v -> wheels.setSolar(true, mGongLiTxt, mNongLiTxt));
        mNongLiTxt.setOnClickListener(v -> wheels.setSolar(false, mGongLiTxt, mNongLiTxt));
        mSkipTxt.setOnClickListener(v -> {
            if (pickListener != null) {
                pickListener.onPickFinished();
            }
        });
        mOkTxt.setOnClickListener(v -> {
            if (pickListener != null) {
                pickListener.onPickChanged(wheels.year, wheels.month, wheels.day, wheels.hour,
                        wheels.normal, wheels.leapMonth);
                pickListener.onPickFinished();
            }
        });
    }

    public void setPickListener(OnPickListener pickListener) {
        this.pickListener = pickListener;
    }

    /** Rolls the year wheel from this year back to 1990, the usual starting point of a birthday. */
    public void startPickAnimation() {
        ValueAnimator animator = ValueAnimator.ofInt(wheels.year, 1990);
        animator.setDuration(1000L);
        animator.addUpdateListener(animation -> wheels.setDate(wheels.normal, (int) animation.getAnimatedValue(),
                wheels.month, wheels.day, wheels.hour, wheels.leapMonth));
        animator.start();
    }

    public interface OnPickListener {
        /** The picked birthday: hour -1 when unknown, normal 1 for solar, leapMonth 1 for a leap month. */
        void onPickChanged(int year, int month, int day, int hour, int normal, int leapMonth);

        void onPickFinished();
    }
}

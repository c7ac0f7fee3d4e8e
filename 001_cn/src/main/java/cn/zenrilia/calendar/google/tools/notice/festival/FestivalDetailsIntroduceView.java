/*
 * Shows a card's detail paragraphs as one block of text that is either held at five lines or grows
 * to its full line count, moving between the two with a 500 ms height animation. setSummary joins
 * the paragraphs, stores the card and sizes the text from the card's expanded flag. A check posted
 * to run after layout shows the toggle button only when the text has more than five lines. Tapping
 * the button flips the card's flag, updates the label and icon, and animates from the current
 * height to the new target. The state lives on the card, so recycled list rows restore it.
 */
package cn.zenrilia.calendar.google.tools.notice.festival;

import app.core.log.Logger;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;

/**
 * 详情内容控件
 */
public class FestivalDetailsIntroduceView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private TextView summaryText;// 概要
    private LinearLayout expandButton;// 展开关闭按钮区域
    private TextView toggleText;// 展开关闭文字提示
    private ImageView toggleIcon;//展开关闭图标
    /**
     * The card whose expanded flag is read and written; while it is null, taps on the toggle do
     * nothing.
     */
    private FestivalCard festival;
    /**
     * Created when the view is constructed, so it posts to the thread that built the view.
     */
    private Handler handler = new Handler();

    public FestivalDetailsIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_festival_detail_summary, this);
        summaryText = (TextView) view.findViewById(R.id.summary_text);
        toggleText = (TextView) view.findViewById(R.id.toggle_text);
        expandButton = (LinearLayout) view.findViewById(R.id.expand_button);
        expandButton.setOnClickListener(this);
        toggleIcon = (ImageView) view.findViewById(R.id.toggle_icon);
    }

    /**
     * Set by toggleExpand before each run; the animation reads them on every frame.
     */
    private int startHeight;
    private int heightDelta;

    private Animation expandAnimation = new Animation() {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation: with startHeight 100 and heightDelta 150, halfway (0.5) gives
            // 175 px.
            int height = (int) (startHeight + heightDelta * interpolatedTime);
            summaryText.setHeight(height);
        }
    };

    private void toggleExpand() {
        // Stops any running animation so that startHeight is the height reached so far, and a tap
        // in mid-animation continues from there.
        summaryText.clearAnimation();
        startHeight = summaryText.getHeight();
        // Runs after onClick has flipped the flag, so false here targets the full text: line
        // height times line count, for example 40 * 12 = 480 px.
        if (!festival.expanded) {
            heightDelta = summaryText.getLineHeight() * summaryText.getLineCount() - startHeight;
            toggleIcon.setImageResource(R.drawable.notice_ic_more);
        } else {
            // A true flag targets five lines; with a line height of 40, that is 200 px.
            heightDelta = summaryText.getLineHeight() * 5 - startHeight;
            toggleIcon.setImageResource(R.drawable.notice_ic_close);
        }
        expandAnimation.setDuration(500);
        summaryText.startAnimation(expandAnimation);
    }

    @Override
    public void onClick(View v) {
        if (expandButton == v) {
            if (festival != null) {
                festival.expanded = !festival.expanded;
                toggleText.setText(festival.expanded ? R.string.notice_str_packup : R.string.notice_str_more);
                toggleExpand();
            }
        }
    }

    public void setSummary(FestivalCard festival) {
        try {
            String summary;
            // A null card or null details gives the fixed placeholder text, and the stored card
            // becomes null.
            if (festival == null || festival.details == null) {
                summary = "暂无";
            } else {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < festival.details.size(); i++) {
                    builder.append(festival.details.get(i).trim());
                    if (i != festival.details.size() - 1) {
                        // Paragraphs are separated by a blank line, with no separator after the
                        // last one.
                        builder.append("\n").append("\n");
                    }
                }
                summary = builder.toString();
            }
            summaryText.setText(summary);
            this.festival = festival;
            if (this.festival != null) {
                if (festival.expanded) {
                    // A fixed height of five lines, matching the target that toggleExpand uses for
                    // a true flag.
                    summaryText.setHeight(summaryText.getLineHeight() * 5);
                    toggleText.setText(R.string.notice_str_packup);
                    toggleIcon.setImageResource(R.drawable.notice_ic_close);
                } else {
                    // Unbounded height wraps the full text once it is laid out, before the line count is known.
                    summaryText.setMinHeight(0);
                    summaryText.setMaxHeight(Integer.MAX_VALUE);
                    toggleText.setText(R.string.notice_str_more);
                    toggleIcon.setImageResource(R.drawable.notice_ic_more);
                }
            }
            // The line count is only valid after layout, so the check runs on a later pass of the
            // message loop.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (summaryText.getLineCount() > 5) {
                        expandButton.setVisibility(View.VISIBLE);
                    } else {
                        expandButton.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while binding is only logged, which can leave the view partly updated.
            Logger.e(e.getMessage());
        }
    }
}

/*
 * Gives a plain string the same collapsible five-line behaviour as the detail view, but keeps the
 * expanded flag in the view itself instead of on a card. setSummary sets the text and, once layout
 * is done, shows the toggle button only when the text runs past five lines. Each tap flips the
 * flag, updates the label and icon, and animates the text height over 500 ms from its current
 * value.
 */
package cn.zenrilia.calendar.google.tools.notice.festival;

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
 * 概要内容控件
 */
public class FestivalHeaderIntroduceView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private TextView summaryText;// 概要
    private LinearLayout expandButton;// 展开关闭按钮区域
    private TextView toggleText;// 展开关闭文字提示
    private ImageView toggleIcon;//展开关闭图标
    private Handler handler = new Handler();
    /**
     * Starts true and is not reset by setSummary, so it carries over when new text is set.
     */
    private boolean expanded = true;

    public FestivalHeaderIntroduceView(Context context, AttributeSet attrs) {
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

    private int startHeight;
    private int heightDelta;

    private Animation expandAnimation = new Animation() {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The int cast rounds toward zero; for example, a start of 200 and a delta of -100 at
            // 0.25 give 175.
            int height = (int) (startHeight + heightDelta * interpolatedTime);
            summaryText.setHeight(height);
        }
    };

    private void toggleExpand() {
        // Clearing first means a tap in mid-animation starts from the height already reached.
        summaryText.clearAnimation();
        startHeight = summaryText.getHeight();
        // After the flip, false targets the full text height (line height times line count) and
        // true targets five lines.
        if (!expanded) {
            heightDelta = summaryText.getLineHeight() * summaryText.getLineCount() - startHeight;
            toggleIcon.setImageResource(R.drawable.notice_ic_more);
        } else {
            heightDelta = summaryText.getLineHeight() * 5 - startHeight;
            toggleIcon.setImageResource(R.drawable.notice_ic_close);
        }
        expandAnimation.setDuration(500);
        summaryText.startAnimation(expandAnimation);
    }

    @Override
    public void onClick(View v) {
        if (expandButton == v) {
            expanded = !expanded;
            toggleText.setText(expanded ? R.string.notice_str_packup : R.string.notice_str_more);
            toggleExpand();
        }
    }

    public void setSummary(String summary) {
        summaryText.setText(summary);
        // Deferred because the line count is only known once the new text has been laid out.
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
    }

}

package cn.zenrilia.calendar.google.tools.pull;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * The header above a PullToRefreshRelativeLayout: a spinner while refreshing and one line of text
 * for each state (pull, release, refreshing). Text colour type 1 is white for dark backgrounds,
 * any other type dark grey.
 */
public class PullRefreshHeaderView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;
    private String releaseText;
    private String pullText;
    private String refreshingText;

    public PullRefreshHeaderView(Context context, int colorType, String releaseText, String pullText,
                                 String refreshingText) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = ViewUtils.dip2px(context, 20.0f);
        progressBar = new ProgressBar(context);
        LayoutParams barParams = new LayoutParams(size, size);
        barParams.rightMargin = ViewUtils.dip2px(context, 8.0f);
        addView(progressBar, barParams);
        textView = new TextView(context);
        textView.setTextSize(13);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setTexts(releaseText, pullText, refreshingText);
        setTextColorType(colorType);
        reset();
    }

    public void setTexts(String releaseText, String pullText, String refreshingText) {
        this.releaseText = releaseText;
        this.pullText = pullText;
        this.refreshingText = refreshingText;
    }

    public void setTextColorType(int colorType) {
        textView.setTextColor(colorType == 1 ? Color.WHITE : Color.parseColor("#666666"));
    }

    public void showPullToRefresh() {
        progressBar.setVisibility(View.GONE);
        textView.setText(pullText);
    }

    public void showReleaseToRefresh() {
        progressBar.setVisibility(View.GONE);
        textView.setText(releaseText);
    }

    public void showRefreshing() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(refreshingText);
    }

    /** Back to the idle state, which reads like the pull state. */
    public void reset() {
        showPullToRefresh();
    }
}

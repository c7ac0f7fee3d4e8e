package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * List footer that shows "loading more": a small spinner and text in one row. The row's
 * visibility is set through setLoadingVisibility; the footer itself stays in the list.
 */
public class LoadingViewBottom extends LinearLayout {
    private final LinearLayout row;
    private final TextView text;

    public LoadingViewBottom(Context context) {
        this(context, null);
    }

    public LoadingViewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setText("…");
        row.addView(progressBar);
        row.addView(text);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** View.VISIBLE, INVISIBLE or GONE for the loading row. */
    public void setLoadingVisibility(int visibility) {
        row.setVisibility(visibility);
    }

    public void setText(String value) {
        text.setText(value);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    /** The loading row, for callers that show and hide it themselves. */
    public ViewGroup getControlVisiableVG() {
        return row;
    }
}

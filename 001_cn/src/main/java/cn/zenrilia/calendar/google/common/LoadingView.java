package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;

/**
 * Full-area state view laid over content: a loading spinner with text, an empty state (image and
 * one or two lines of text) and an error state that retries on tap through the
 * LoadingRetryListener. An optional button replaces the tap-to-retry.
 */
public class LoadingView extends RelativeLayout {

    /** Called when the user taps the view in its empty or error state. */
    public interface LoadingRetryListener {
        void onRetry();
    }

    private final ProgressBar progressBar;
    private final ImageView emptyImage;
    private final TextView textView;
    private final TextView secondTextView;
    private final Button button;
    private final LinearLayout content;
    private LoadingRetryListener retryListener;
    private String emptyText;
    private String loadingText;
    private boolean loading;
    private boolean autoAnim = true;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyText = context.getString(R.string.empty_text);
        loadingText = context.getString(R.string.et_loading_msg);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        emptyImage = new ImageView(context);
        emptyImage.setVisibility(GONE);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.GRAY);
        secondTextView = new TextView(context);
        secondTextView.setGravity(Gravity.CENTER);
        secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        secondTextView.setTextColor(Color.GRAY);
        secondTextView.setVisibility(GONE);
        button = new Button(context);
        button.setVisibility(GONE);
        content.addView(progressBar);
        content.addView(emptyImage);
        content.addView(textView);
        content.addView(secondTextView);
        content.addView(button);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(content, params);
        setOnClickListener(v -> {
            // Taps retry only in the empty or error state, and only without a button.
            if (!loading && retryListener != null && button.getVisibility() != VISIBLE) {
                showLoading();
                retryListener.onRetry();
            }
        });
    }

    public void setClicklistener(LoadingRetryListener listener) {
        this.retryListener = listener;
    }

    public void showLoading() {
        loading = true;
        setVisibility(VISIBLE);
        progressBar.setVisibility(autoAnim ? VISIBLE : INVISIBLE);
        emptyImage.setVisibility(GONE);
        secondTextView.setVisibility(GONE);
        button.setVisibility(GONE);
        textView.setText(loadingText);
    }

    public void hideLoading() {
        loading = false;
        setVisibility(GONE);
    }

    public void showOrHideLoading() {
        if (getVisibility() == VISIBLE && loading) {
            hideLoading();
        } else {
            showLoading();
        }
    }

    public boolean isLoading() {
        return loading && getVisibility() == VISIBLE;
    }

    public void showEmpty() {
        loading = false;
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        emptyImage.setVisibility(emptyImage.getDrawable() != null ? VISIBLE : GONE);
        button.setVisibility(button.getText().length() > 0 ? VISIBLE : GONE);
        textView.setText(emptyText);
        secondTextView.setVisibility(secondTextView.getText().length() > 0 ? VISIBLE : GONE);
    }

    public void showEmptyImage(int resId) {
        setEmptyErrorImg(resId);
        showEmpty();
    }

    public void showError() {
        showEmpty();
    }

    public void setEmptyText(String text) {
        emptyText = text == null ? "" : text;
        secondTextView.setText("");
        if (!loading) {
            textView.setText(emptyText);
        }
    }

    public void setEmptyTexts(String first, String second) {
        setEmptyText(first);
        secondTextView.setText(second == null ? "" : second);
    }

    /** The text shown under the spinner while loading. */
    public void setText(String text) {
        loadingText = text == null ? "" : text;
        if (loading) {
            textView.setText(loadingText);
        }
    }

    public void setText(int resId) {
        setText(getContext().getString(resId));
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setButtonText(String text) {
        button.setText(text);
        button.setVisibility(VISIBLE);
    }

    public void setButtonClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setEmptyErrorImg(int resId) {
        emptyImage.setImageResource(resId);
        emptyImage.setVisibility(VISIBLE);
    }

    public void setEmptyErrorTxtColor(int color) {
        textView.setTextColor(color);
        secondTextView.setTextColor(color);
    }

    public void setEmptyErrorTopMargin(int margin) {
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.removeRule(CENTER_IN_PARENT);
        params.addRule(CENTER_HORIZONTAL);
        params.topMargin = margin;
        content.setLayoutParams(params);
    }

    /** With false the spinner stays hidden while loading. */
    public void setAutoAnim(boolean autoAnim) {
        this.autoAnim = autoAnim;
    }
}

/*
 * Shows text cut to a set number of lines with a clickable expand tip, and switches to the full
 * text with a collapse tip when the tip is clicked. setText chooses between plain, expanded and
 * truncated output. Truncation needs the width of the text area, so the first call waits for a
 * layout pass and caches that width in maxWidth. The tip is one shared ClickableSpan, reached
 * through LinkMovementMethod; its click flips the state, tells the collapse listener and runs
 * setText again on the stored full text. The ignoreNextClick flag links the span to the view's own
 * onClick, so a tip click is not also passed to the caller's click listener.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;

public class CollapsedTextView extends AppCompatTextView implements View.OnClickListener {

    // When true the full text is shown together with the collapse tip
    private boolean collapsed;
    private View.OnClickListener userClickListener;
    /**
     * Number of lines kept while truncated; 0 makes setText show the text unchanged with no tip.
     */
    private int collapsedLines = 4;
    /**
     * Width in pixels of the text area without horizontal padding; 0 means it has not been
     * measured yet.
     */
    private int maxWidth;
    /**
     * The text with its end trimmed; a tip click shows this again instead of the span-decorated
     * text on screen.
     */
    private CharSequence fullText;
    private String collapsedText;
    private String expandedText;
    private Drawable collapsedDrawable;
    private Drawable expandedDrawable;
    private int tipsColor;
    /**
     * 0 places the tip on the same line after a space; any other value places it on a new line.
     */
    private int tipsGravity = 0;
    private boolean tipsUnderline = false;
    private boolean tipsClickable = true;
    /**
     * A single instance is reused, so setting it on a new builder moves it there and only the
     * latest text carries it.
     */
    private CollapseSpan span = new CollapseSpan();
    // Set to false by a tip click so that the view's own click listener skips that click
    private boolean ignoreNextClick = true;
    private OnCollapseListener collapseListener;

    public CollapsedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults(context);
        // Without a movement method the ClickableSpan tip would not receive touches.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Lays out the trimmed text first to learn its line count, reusing the current layout when it
     * already holds the same text. With 10 lines and collapsedLines 4, the output keeps text up to
     * the end of the fourth line, shortened to make room, followed by "..." and the expand tip.
     * With 4 or fewer lines the full text is shown without a tip. Any exception is logged and
     * leaves whatever text was set last.
     */
    private void setTruncatedText(BufferType bufferType, CharSequence text) {
        try {
            fullText = StringUtils.trimEnd(text);
            Layout layout = getLayout();
            if (layout == null || !layout.getText().equals(fullText)) {
                super.setText(fullText, bufferType);
                layout = getLayout();
            }
            if (layout == null) {
                return;
            }

            TextPaint textPaint = getPaint();

            int availableLines = layout.getLineCount();
            if (availableLines <= collapsedLines) {
                super.setText(fullText, bufferType);
                return;
            }

            // Line indexes start at zero, so for collapsedLines 4 these are the start and the
            // visible end of the fourth line.
            int cutOffIndex = layout.getLineStart(collapsedLines - 1);
            int lastVisibleIndex = layout.getLineVisibleEnd(collapsedLines - 1);

            // Make room on the last visible line for the ellipsis and, if inline, the tip text
            int tipsRegionSize = (int) (tipsGravity == 0 ? textPaint.measureText("... " + expandedText) : textPaint.measureText("... "));
            float tipsHolderOffset = layout.getLineWidth(collapsedLines - 1) + tipsRegionSize;
            if (tipsHolderOffset > maxWidth) {
                lastVisibleIndex -= textPaint.breakText(fullText, cutOffIndex, lastVisibleIndex, false, tipsRegionSize, null);
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // The extra -1 drops one more character before the "...".
            spannableStringBuilder.append(fullText.subSequence(0, lastVisibleIndex - 1));
            spannableStringBuilder.append("...");

            setSpan(spannableStringBuilder);
            super.setText(spannableStringBuilder, bufferType);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * The default tip texts go through the setters, which fall back to the same defaults for empty
     * input.
     */
    private void initDefaults(Context context) {
        setExpandedText("\u5c55\u5f00\u5168\u6587");
        setCollapsedText("\u6536\u8d77");
        tipsColor = ContextCompat.getColor(context, R.color.NC005);
        tipsClickable = true;
    }

    private void setSpannedText(BufferType bufferType) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);

        setSpan(spannableStringBuilder);
        super.setText(spannableStringBuilder, bufferType);
    }

    /**
     * Appends the separator and the tip text for the current state, then marks the tip range with
     * the click span. When a drawable is set, an ImageSpan over the same range draws the image in
     * place of the tip's characters, and a trailing space follows it.
     */
    private void setSpan(SpannableStringBuilder spannableStringBuilder) {
        if (tipsGravity == 0) {
            spannableStringBuilder.append(" ");
        } else {
            spannableStringBuilder.append("\n");
        }
        Drawable drawable = collapsed ? collapsedDrawable : expandedDrawable;
        int length;
        if (collapsed) {
            length = collapsedText.length();
            spannableStringBuilder.append(collapsedText);
        } else {
            length = expandedText.length();
            spannableStringBuilder.append(expandedText);
        }
        spannableStringBuilder.setSpan(span, spannableStringBuilder.length() - length, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (drawable != null) {
            spannableStringBuilder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), spannableStringBuilder.length() - length, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(" ");
        }
    }

    /**
     * Receives every click on the view, because setOnClickListener registers this object. If a tip
     * click has cleared ignoreNextClick, this click is swallowed and the flag is set back;
     * otherwise the caller's listener runs, if there is one.
     */
    @Override
    public void onClick(View v) {
        boolean ignored = ignoreNextClick;
        if (!ignored) {
            ignoreNextClick = true;
        } else if (userClickListener != null) {
            userClickListener.onClick(v);
        }
    }

    public void setCollapsedDrawable(Drawable collapsedDrawable) {
        if (collapsedDrawable != null) {
            this.collapsedDrawable = collapsedDrawable;
            this.collapsedDrawable.setBounds(0, 0, this.collapsedDrawable.getIntrinsicWidth(), this.collapsedDrawable.getIntrinsicHeight());
        }
    }

    public void setCollapsedDrawableRes(int collapsedDrawableRes) {
        setCollapsedDrawable(ContextCompat.getDrawable(getContext(), collapsedDrawableRes));
    }

    public void setCollapsedLines(int collapsedLines) {
        this.collapsedLines = collapsedLines;
    }

    public void setCollapsedText(String collapsedText) {
        this.collapsedText = TextUtils.isEmpty(collapsedText) ? "\u6536\u8d77" : collapsedText;
    }

    public void setExpandedDrawable(Drawable expandedDrawable) {
        if (expandedDrawable != null) {
            this.expandedDrawable = expandedDrawable;
            this.expandedDrawable.setBounds(0, 0, this.expandedDrawable.getIntrinsicWidth(), this.expandedDrawable.getIntrinsicHeight());
        }
    }

    public void setExpandedDrawableRes(int expandedDrawableRes) {
        setExpandedDrawable(ContextCompat.getDrawable(getContext(), expandedDrawableRes));
    }

    public void setExpandedText(String expandedText) {
        this.expandedText = TextUtils.isEmpty(expandedText) ? "\u5c55\u5f00\u5168\u6587" : expandedText;
    }

    /**
     * Keeps the caller's listener and registers this view in its place, so onClick can filter out
     * tip clicks.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        userClickListener = l;
        super.setOnClickListener(this);
    }

    public void setOnCollapseListener(OnCollapseListener onExpandListener) {
        this.collapseListener = onExpandListener;
    }

    /**
     * Empty text or collapsedLines of 0 skips all tip handling. While expanded, the full text is
     * shown with the collapse tip and nothing is measured. Otherwise truncation runs at once, or
     * after the first global layout if maxWidth is still 0.
     */
    @Override
    public void setText(final CharSequence text, final BufferType type) {
        if (TextUtils.isEmpty(text) || collapsedLines == 0) {
            super.setText(text, type);
            return;
        }
        if (collapsed) {
            fullText = StringUtils.trimEnd(text);
            setSpannedText(type);
            return;
        }
        if (maxWidth == 0) {
            // The available width is only known after the first layout pass
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so this listener runs only once.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                    setTruncatedText(type, text);
                }
            });
        } else {
            setTruncatedText(type, text);
        }
    }

    public void setTipsClickable(boolean clickable) {
        tipsClickable = clickable;
    }

    public void setTipsColor(int tipsColor) {
        this.tipsColor = tipsColor;
    }

    public void setTipsGravity(int tipsGravity) {
        this.tipsGravity = tipsGravity;
    }

    public void setTipsUnderline(boolean tipsUnderline) {
        this.tipsUnderline = tipsUnderline;
    }

    private class CollapseSpan extends ClickableSpan {

        /**
         * Does nothing when tips are not clickable. Otherwise it clears ignoreNextClick, flips the
         * state, notifies the listener and calls setText(fullText), which reaches the overridden
         * setText above.
         */
        @Override
        public void onClick(View widget) {
            if (!tipsClickable) {
                return;
            }
            ignoreNextClick = false;
            collapsed = !collapsed;
            if (collapseListener != null) {
                collapseListener.onCollapsedChanged(collapsed);
            }
            setText(fullText);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A tipsColor of 0 falls back to the paint's link color.
            ds.setColor(tipsColor == 0 ? ds.linkColor : tipsColor);
            ds.setUnderlineText(tipsUnderline);
        }
    }

    public interface OnCollapseListener {
        public void onCollapsedChanged(boolean collapsed);
    }
}

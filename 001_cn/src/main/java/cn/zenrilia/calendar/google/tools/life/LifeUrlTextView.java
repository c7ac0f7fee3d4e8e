/*
 * TextView that handles taps on LinkSpan ranges inside its own text. On press it finds the span
 * under the finger, highlights it and selects its range; moving off the span cancels the press,
 * and release over a still-pressed span attaches the listener from setCustomClickListener and
 * calls the span's onClick. On devices whose lowercased Build.BRAND is not "smartisan", it also
 * loads the icomoon.ttf asset as its typeface. setText(ArrayList) rebuilds the text by appending
 * each piece in order.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 正文中链接的点击处理
 */
public class LifeUrlTextView extends TextView {

    /**
     * Set on ACTION_DOWN and returned for every event of the gesture; it is true only when the
     * press began on a LinkSpan.
     */
    private boolean touchHandled = false;

    public LifeUrlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LifeUrlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The brand is compared in lowercase, so any casing of "smartisan" skips the asset font
        // and keeps the default typeface.
        if (!Build.BRAND.toLowerCase().equals("smartisan")) {
            Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "icomoon.ttf");
            setTypeface(typeface);
        }
    }

    /**
     * The span under the current press, or null when the press did not start on a span or has
     * moved off it.
     */
    public LinkSpan pressedSpan;

    /**
     * Maps the touch point to a character offset and returns the first LinkSpan covering it, or
     * null if there is none.
     */
    private LinkSpan findSpanAt(TextView textView, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Removing the total padding and adding the scroll turns view coordinates into layout
        // coordinates; for example, x 120 with 20 px of left padding and no scroll becomes 100.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // With start and end both equal to off, any LinkSpan whose range includes that offset is
        // returned, and index 0 wins when spans overlap.
        LinkSpan[] span = buffer.getSpans(off, off, LinkSpan.class);
        if (span.length > 0) {
            return span[0];
        }
        return null;
    }

    /**
     * 处理链接的按下、移出和点击
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With ignoreTouch set, link handling is skipped entirely and the default TextView touch
        // handling applies.
        if (ignoreTouch) {
            return super.onTouchEvent(event);
        }
        TextView textView = this;
        Spannable text = Spannable.Factory.getInstance().newSpannable(
                textView.getText());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LinkSpan span = findSpanAt(textView, text, event);
                // The pressed span is chosen only here, so a gesture that starts outside any span
                // can never click one.
                pressedSpan = span;
                if (pressedSpan != null) {
                    pressedSpan.setHighlighted(true);
                    Selection.setSelection(text, text.getSpanStart(pressedSpan),
                            text.getSpanEnd(pressedSpan));
                    touchHandled = true;
                } else {
                    touchHandled = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                span = findSpanAt(textView, text, event);
                // Leaving the pressed span drops it for the rest of the gesture; moving back onto
                // it does not highlight it again.
                if ((pressedSpan) != null && span != (pressedSpan)) {
                    (pressedSpan).setHighlighted(false);
                    pressedSpan = null;
                    Selection.removeSelection(text);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if ((pressedSpan) != null) {
                    (pressedSpan).setHighlighted(false);
                    // Only ACTION_UP clicks; ACTION_CANCEL just removes the highlight. The
                    // listener is attached right before onClick so the span always uses the most
                    // recently set listener.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        (pressedSpan).setClickListener(clickListener);
                        (pressedSpan).onClick(textView);
                    }
                }
                pressedSpan = null;
                Selection.removeSelection(text);
                break;
        }
        // Returning false on ACTION_DOWN makes Android stop sending this gesture's later events
        // here, so only presses that start on a link are tracked. super.onTouchEvent is not called
        // on this path, so the default TextView click handling does not run.
        return touchHandled;
    }

    private boolean ignoreTouch = false;

    private LinkSpan.LinkClickListener clickListener;

    /**
     * 设置链接被点击时的自定义监听
     */
    public void setCustomClickListener(LinkSpan.LinkClickListener mclickListener) {
        this.clickListener = mclickListener;
    }

    /**
     * 清空文字后依次追加各段内容
     */
    public void setText(ArrayList<CharSequence> weiboContent) {
        // The text is cleared first, so a null list leaves the view empty and each list element is
        // appended in index order.
        this.setText("");
        if (weiboContent != null) {
            final int SIZE = weiboContent.size();
            for (int i = 0; i < SIZE; ++i)
                this.append(weiboContent.get(i));
        }
    }
}

/*
 * Text view that builds its content from a list of styled character sequences, can cut it to a
 * line limit with an ellipsis and a clickable link, and sends taps to link spans. setTextList
 * replaces the text and then posts truncateToMaxLines so that it runs once the layout exists.
 * onTouchEvent finds the span under the finger on press, keeps it in pressedSpan with highlight
 * and selection, and clears it when the finger moves off or lifts. It calls the span's onClick
 * only on release. Three span types are searched in a fixed priority: LinkSpan, ClickableLinkSpan,
 * then LifeLinkSpan.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.content.FeedPost;

import java.util.ArrayList;

public class TopicAndUrlTextView
        extends TextView {
    /**
     * Span under the current press; set on ACTION_DOWN and cleared on release, on cancel, or when
     * the finger moves off it.
     */
    public ClickableSpan pressedSpan;
    /**
     * Result of the last ACTION_DOWN; later events of the same gesture return it, so the view
     * consumes a gesture only if it began on a span.
     */
    private boolean touchHandled = false;
    private LinkSpan.LinkClickListener customClickListener;
    private String topicName = "";
    /**
     * When true, every touch event goes straight to the plain TextView handling and skips span
     * handling.
     */
    private boolean passThrough = false;
    /**
     * Pixel width of the ellipsis plus the link label, measured once in init with the paint as it
     * is at that point.
     */
    private int ellipsisWidth;
    /**
     * Line limit used for truncation; 0 or less turns truncation off.
     */
    public int ownMaxLine = 0;

    public TopicAndUrlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicAndUrlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Loads the icon font from assets for every device brand except one, matched
        // case-insensitively.
        if (!Build.BRAND.toLowerCase().equals("smartisan")) {
            setTypeface(Typeface.createFromAsset(getResources().getAssets(), "icomoon.ttf"));
        }
        // Measured after the typeface is set, so the width matches the font the text is drawn
        // with.
        this.ellipsisWidth = ViewUtils.getTextWidth(getPaint(), "...全文");
    }

    /**
     * Acts only when ownMaxLine > 0, a post is given and the layout has more lines than the limit.
     * If the last kept line plus the ellipsis width reaches the layout width, it cuts 5 characters
     * before that line's end and lays the text out again. If the line is still too wide, it cuts 4
     * characters before the new line end; otherwise the line is kept whole. A trailing newline is
     * dropped before the ellipsis and link are appended.
     */
    private void truncateToMaxLines(FeedPost post) {
        if (ownMaxLine > 0 && post != null) {
            if (getLineCount() > ownMaxLine) {
                try {
                    CharSequence truncatedText;
                    if (getLayout().getLineRight(ownMaxLine - 1) + ellipsisWidth >= getLayout().getWidth()) {
                        truncatedText = getText().subSequence(0, getLayout().getLineEnd(ownMaxLine - 1) - 5);
                        setText(truncatedText);
                        if (getLayout().getLineRight(ownMaxLine - 1) + ellipsisWidth >= getLayout().getWidth()) {
                            truncatedText = getText().subSequence(0, getLayout().getLineEnd(ownMaxLine - 1) - 4);
                            setText(truncatedText);
                        }
                    } else {
                        truncatedText = getText().subSequence(0, getLayout().getLineEnd(ownMaxLine - 1));
                        setText(truncatedText);
                    }
                    if (getText().toString().endsWith("\n") && getText().length() >= 1) {
                        truncatedText = getText().subSequence(0, getText().length() - 1);
                        setText(truncatedText);
                    }
                    append("...");
                    SpannableString fullTextLink = new SpannableString("全文");
                    // The span covers the whole link label and carries the post, so a tap on the
                    // label reaches LifeLinkSpan with that post.
                    fullTextLink.setSpan(new LifeLinkSpan(getContext(), post), 0, fullTextLink.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    append(fullTextLink);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Moves the touch point into layout coordinates by subtracting the total padding and adding
     * the scroll offset, then finds the character offset. It returns the first span there,
     * preferring LinkSpan, then ClickableLinkSpan, then LifeLinkSpan, and returns null if there is
     * none.
     */
    private ClickableSpan findClickableSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        LinkSpan[] linkSpans = (LinkSpan[]) buffer.getSpans(off, off, LinkSpan.class);
        if (linkSpans.length > 0) {
            return linkSpans[0];
        }
        ClickableLinkSpan[] foregroundColorSpans = (ClickableLinkSpan[]) buffer.getSpans(off, off,
                ClickableLinkSpan.class);
        if (foregroundColorSpans.length > 0) {
            return foregroundColorSpans[0];
        }
        LifeLinkSpan[] lifeLinkSpans = (LifeLinkSpan[]) buffer.getSpans(off, off, LifeLinkSpan.class);
        if (lifeLinkSpans.length > 0) {
            return lifeLinkSpans[0];
        }
        return null;
    }

    /**
     * A null list just clears the text. Truncation is posted so it runs after this call, when
     * getLineCount and getLayout reflect the new text.
     */
    public void setTextList(ArrayList<CharSequence> charSequenceList, FeedPost post) {
        super.setText("");
        int size = charSequenceList != null ? charSequenceList.size() : 0;
        for (int i = 0; i < size; i++) {
            super.append(charSequenceList.get(i));
        }
        post(new Runnable() {
            public void run() {
                TopicAndUrlTextView.this.truncateToMaxLines(post);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.passThrough) {
            return super.onTouchEvent(event);
        }
        CharSequence text = getText();
        Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                // Move: if the finger has left the pressed span, it is unhighlighted and
                // forgotten, so lifting later does not click it.
                if (action == MotionEvent.ACTION_MOVE) {
                    ClickableSpan span = findClickableSpan(this, stext, event);
                    if (!(this.pressedSpan == null || span == this.pressedSpan)) {
                        if (this.pressedSpan instanceof LinkSpan) {
                            ((LinkSpan) this.pressedSpan).setHighlighted(false);
                        } else if (this.pressedSpan instanceof ClickableLinkSpan) {
                            ((ClickableLinkSpan) this.pressedSpan).setPressed(false);
                        } else if (this.pressedSpan instanceof LifeLinkSpan) {
                            ((LifeLinkSpan) this.pressedSpan).setHighlighted(false);
                        }
                        this.pressedSpan = null;
                        Selection.removeSelection(stext);
                    }
                    return this.touchHandled;
                }
                // Any action other than down, up, move and cancel returns the earlier result
                // unchanged.
                if (action != MotionEvent.ACTION_CANCEL) {
                    return this.touchHandled;
                }
            }
            // Release or cancel: clear the pressed state, and click on release
            if (this.pressedSpan != null) {
                if (this.pressedSpan instanceof LinkSpan) {
                    ((LinkSpan) this.pressedSpan).setHighlighted(false);
                } else if (this.pressedSpan instanceof ClickableLinkSpan) {
                    ((ClickableLinkSpan) this.pressedSpan).setPressed(false);
                } else if (this.pressedSpan instanceof LifeLinkSpan) {
                    ((LifeLinkSpan) this.pressedSpan).setHighlighted(false);
                }
                // The click happens only on ACTION_UP; just before it, a LinkSpan receives the
                // custom listener set on this view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (this.pressedSpan instanceof LinkSpan) {
                        ((LinkSpan) this.pressedSpan).setClickListener(this.customClickListener);
                    } else if (this.pressedSpan instanceof ClickableLinkSpan) {

                    }
                    this.pressedSpan.onClick(this);
                }
            }
            this.pressedSpan = null;
            Selection.removeSelection(stext);
        } else {
            // Press: a ClickableLinkSpan also receives the topic name before it is marked pressed,
            // and the span's text range becomes the selection.
            this.pressedSpan = findClickableSpan(this, stext, event);
            if (this.pressedSpan != null) {
                if (this.pressedSpan instanceof LinkSpan) {
                    ((LinkSpan) this.pressedSpan).setHighlighted(true);
                } else if (this.pressedSpan instanceof ClickableLinkSpan) {
                    ((ClickableLinkSpan) this.pressedSpan).onLinkSelected(this.topicName);
                    ((ClickableLinkSpan) this.pressedSpan).setPressed(true);
                } else if (this.pressedSpan instanceof LifeLinkSpan) {
                    ((LifeLinkSpan) this.pressedSpan).setHighlighted(true);
                }
                Selection.setSelection(stext, stext.getSpanStart(this.pressedSpan), stext.getSpanEnd(this.pressedSpan));
                this.touchHandled = true;
            } else {
                this.touchHandled = false;
            }
        }
        return this.touchHandled;
    }

    public void setCustomClickListener(LinkSpan.LinkClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    /**
     * A positive limit also sets the view's max lines; 0 or less only turns truncation off and
     * leaves max lines as they were.
     */
    public void setOwnMaxLine(int maxLine) {
        this.ownMaxLine = maxLine;
        if (maxLine > 0) {
            setMaxLines(maxLine);
        }
    }

    /**
     * Passes no post, so truncateToMaxLines never cuts text set through this method.
     */
    public void setText(ArrayList<CharSequence> charSequenceList) {
        setTextList(charSequenceList, null);
    }


}

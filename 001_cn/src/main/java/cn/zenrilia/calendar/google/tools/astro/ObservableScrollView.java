/*
 * Extends ScrollView to report every scroll change and a scroll-idle event to an optional
 * ScrollViewListener, and to move its first child during drags at an edge. onTouchEvent records
 * the drag direction. On release it starts handler polling of getScrollY every 5 ms until two
 * readings match, then calls onScrollIdle. dispatchTouchEvent notes at touch-down whether the
 * content is at the top or bottom. It lays the child out again on drags past that edge, and on
 * release animates it back to originalRect, which onLayout captures. With no child, touches pass
 * straight to ScrollView.
 */
package cn.zenrilia.calendar.google.tools.astro;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    /**
     * May be null; each callback checks it first.
     */
    private ScrollViewListener listener;
    private View contentView;
    private float touchStartY;
    /**
     * The scroll offset at the last poll; a poll that reads the same value again means scrolling
     * has stopped.
     */
    private int lastScrollY;
    /**
     * True when the last move was downward from the touch-down point; passed to onScrollIdle.
     */
    private boolean pullingDown = false;
    // Polls the scroll position until it stops changing, then reports the idle state
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int currentScrollY = getScrollY();
                // For example, readings of 340 then 352 mean the view is still flinging, so
                // another poll is queued. Reading 352 twice ends polling.
                if (lastScrollY != currentScrollY) {
                    lastScrollY = currentScrollY;
                    scrollHandler.sendEmptyMessageDelayed(1, 5);
                } else {
                    // Drops any extra poll messages, for example ones queued by a second release,
                    // so idle is reported once per stop.
                    scrollHandler.removeMessages(1);
                    if (listener != null) {
                        listener.onScrollIdle(pullingDown, currentScrollY);
                    }
                }
            }
        }
    };

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float lastTouchY;
    private Rect originalRect = new Rect();
    private boolean atTop = false;
    private boolean atBottom = false;
    private boolean hasMoved = false;

    private boolean isAtTop() {
        // Also true whenever content plus scroll is taller than the view. For example, content 500
        // px tall in an 800 px view counts as at top at any scroll.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    private boolean isAtBottom() {
        // For example, content 2000 px, view 800 px, scrollY 1200 gives 2000 <= 2000, so it counts
        // as at bottom.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Set only when a move pulls past an edge the gesture is at.
        boolean flag = false;
        int touchAction = ev.getAction();
        switch (touchAction) {
            case MotionEvent.ACTION_DOWN:
                // Edge state is sampled at touch-down so a drag is judged against where the
                // content was when the finger landed.
                atTop = isAtTop();
                atBottom = isAtBottom();
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (hasMoved) {
                    // The animation runs from the child's current top to originalRect.top over 300
                    // ms, while layout() puts the child back at once. The flags are then cleared
                    // for the next gesture.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
                    animation.setDuration(300);
                    contentView.startAnimation(animation);
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                    atTop = false;
                    atBottom = false;
                    hasMoved = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // When the gesture did not start at an edge, the baseline Y and edge state are
                // re-sampled on each move, so reaching an edge mid-drag starts a fresh pull.
                if (atTop || atBottom) {
                    float currentY = ev.getY();
                    int dy = (int) (currentY - lastTouchY);
                    // Qualifies as a pull down at the top, a pull up at the bottom, or any move
                    // when both hold because the content fits. For example, atTop with dy = +30
                    // qualifies, and atTop with dy = -30 does not.
                    if ((atTop && dy > 0) || (atBottom && dy < 0) || (atTop && atBottom)) {
                        flag = true;
                    }
                    if (flag) {
                        // The child is laid out at its saved rectangle shifted by this offset, and
                        // hasMoved tells ACTION_UP to restore it.
                        int offset = (int) (dy * 0.0f);
                        contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right,
                                originalRect.bottom + offset);
                        hasMoved = true;
                    }
                } else {
                    lastTouchY = ev.getY();
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                }
                break;
            default:
                break;
        }

        // Every event still goes to ScrollView, so normal scrolling continues alongside the edge
        // handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is tracked, and only if it exists when inflation finishes; views
        // added later are not picked up.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }
        // Captured on each layout pass as the child's rest position, which ACTION_UP restores.
        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                contentView.getBottom());
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) {
            listener.onScrolled(this, x, y, oldX, oldY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive means the finger is now below where it touched down, which is a pull
                // downward.
                if (ev.getY() - touchStartY > 0) {
                    pullingDown = true;
                    break;
                }
                pullingDown = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When both the last polled value and the current scroll are 0, no poll starts, so
                // a release at the top without scrolling reports no idle event.
                if (lastScrollY != 0 || getScrollY() != 0) {
                    scrollHandler.sendEmptyMessageDelayed(1, 5);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    public interface ScrollViewListener {

        void onScrolled(View view, int currentX, int currentY, int oldX, int oldY);

        /**
         * Called once scrolling settles, with the last drag direction and the final vertical
         * scroll offset.
         */
        void onScrollIdle(boolean pullingDown, int scrollY);
    }

}

/*
 * A RecyclerView that holds its touches against its parent and releases them back when the drag is
 * mainly vertical or the list is already at the end it is being pulled toward. It records the last
 * horizontal swipe direction, and on lift or cancel it sends a "scr-swipe" event with the
 * configured path and components through the event manager. The event is sent only when a path is
 * set.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherRecyclerView extends RecyclerView {

    private int paddingLeftStart = 0;
    private int paddingRight = 0;
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float touchDownX;
    private float touchDownY;
    /**
     * Finger direction of the latest accepted swipe: 2 for moving right, 1 for moving left, 0 for
     * none; it is cleared at the end of every gesture.
     */
    private int             swipeOrient = 0;
    private String          path = "";
    private String          components = "";

    public WeatherRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The block is set again on every dispatched event. A release made in onTouchEvent
        // therefore lasts until the next event, and the parent checks its intercept before this
        // call runs.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public void setPeacockArgs(String path, String components) {
        this.path = path;
        this.components = components;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            // Paddings are recorded at down and compared later with child edges to detect that the
            // list is flush against either end.
            paddingLeftStart = getPaddingLeft();
            paddingRight = getPaddingRight();
            //按下时先阻止父布局拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final float offsetX = Math.abs(event.getX() - touchDownX);
            final float offsetY = Math.abs(event.getY() - touchDownY);
            boolean isSwipe = true;
            //竖向滑动时，交给父布局处理
            if (offsetY > touchSlop && offsetX < touchSlop) {
                // A drag past the slop vertically but within it horizontally is handed to the
                // parent, for example for vertical scrolling.
                getParent().requestDisallowInterceptTouchEvent(false);
                isSwipe = false;
            }
            //滑动到尽头时，交给父布局处理
            if (getChildCount() > 0) {
                final int childLeftStart = getChildAt(0).getLeft();
                final int childRightEnd = getChildAt(getChildCount() - 1).getRight();
                //左滑到底
                if (paddingLeftStart == childLeftStart && event.getX() > touchDownX) {
                    // At the left end: the first child touches the left padding, the finger moves
                    // right and that child is adapter position 0.
                    if (getChildPosition(getChildAt(0)) == 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        isSwipe = false;
                    }
                }
                //右滑到底
                if (paddingRight == (getWidth() - childRightEnd) && event.getX() < touchDownX
                        && getChildPosition(getChildAt(getChildCount() - 1)) == getAdapter().getItemCount() - 1) {
                    // At the right end: the gap after the last child equals the right padding, the
                    // finger moves left and that child is the adapter's last item.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    isSwipe = false;
                }

            }

            if (isSwipe) {
                final float offset = event.getX() - touchDownX;
                if (offset > 0) {
                    // Only moves that are not handed to the parent count as swipes, so an
                    // end-of-list pull leaves the earlier direction in place.
                    swipeOrient = 2;
                } else if (offset < 0) {
                    swipeOrient = 1;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The orientation is sent as the string "1" or "2", together with path and components;
            // a gesture with no accepted swipe or an empty path sends nothing.
            if (swipeOrient != 0 && !TextUtils.isEmpty(path)) {
                JSONObject args = new JSONObject();
                try {
                    args.put("path", path);
                    if (swipeOrient == 1) {
                        args.put("orient", "1");
                    } else {
                        args.put("orient", "2");
                    }
                    args.put("components", components);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ViewUtils.log("peacock---->args:" + args);
                PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir)
                        .onEvent(ApplicationManager.appContext, "scr-swipe", args);
            }
            // The direction is cleared even when no event was sent, so each gesture reports on its
            // own.
            swipeOrient = 0;

        }
        return super.onTouchEvent(event);
    }


}

/*
 * Scrolls horizontally and, on each draw, feeds its scroll offset and scrollable length to a bound
 * Today24HourView. During a drag it decides whether the parent may take over the touch stream, and
 * it reports finished horizontal swipes as events. onInterceptTouchEvent records the down point
 * and claims the gesture. onTouchEvent compares later moves against that point and the touch slop,
 * hands edge-outward and mostly vertical drags back to the parent, and otherwise remembers the
 * swipe direction. On up or cancel it sends a "scr-swipe" event with path, orient and components
 * through PeacockManager, but only once setEventParams has supplied a non-empty path.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.weather.Today24HourView;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomHorizontalScrollView extends HorizontalScrollView {


    private float downX;
    private float downY;
    private int touchSlop;
    private int delaWidth;
    private Today24HourView weatherView;
    private LinearLayout contentLayout;
    //横スワイプ方向（1:左、2:右）
    private int mTouchDirection = 0;
    private String mPath = "";
    private String mComponents = "";

    public void setEventParams(String path, String components) {
        this.mPath = path;
        this.mComponents = components;
    }


    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Until this is called, onDraw skips the position update and the vertical-drag rule in
     * onTouchEvent does not apply.
     */
    public void bindWeatherViews(Today24HourView weatherView, LinearLayout contentLayout) {
        this.weatherView = weatherView;
        this.contentLayout = contentLayout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (weatherView != null) {
            //当前滑动的有效距离
            int currentScrollDistance = computeHorizontalScrollOffset();
            //除去左右边框尺寸
            int leftRightControlWidth = ViewUtils.dip2px(getContext(), 80F);
            if (contentLayout != null) {
                leftRightControlWidth = contentLayout.getWidth() + ViewUtils.dip2px(getContext(), 20F);
            }
            //当前可滑动的总距离
            int currentScrollTotalDistance = computeHorizontalScrollRange() - (StoragePaths.minCount - leftRightControlWidth);
            weatherView.setScrollPosition(currentScrollDistance, currentScrollTotalDistance);
        }
    }


    /**
     * 横向スクロールイベントをTouch
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // The gesture is claimed at touch-down, and the move checks below release it only for
            // drags that are mostly vertical.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float moveX = Math.abs(ev.getX() - downX);
            float moveY = Math.abs(ev.getY() - downY);
            //为确保垂直事件传递，此时只有水平事件不执行相应的情况屏蔽父View的点击事件，其他情况向父视图传递事件。
            if ((moveY > moveX && moveY > touchSlop && moveX > touchSlop)) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else if (moveY > touchSlop && moveX < touchSlop) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        ViewUtils.log("onInterceptTouchEvent", "super.onInterceptTouchEvent(ev):" + super.onInterceptTouchEvent(ev));
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * 横向スクロールイベントをTouch、親View等への事件を下げないの制御
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            boolean isNeed2ParentTouch = true;

            // downX and downY are set by onInterceptTouchEvent on ACTION_DOWN.
            final float moveX = Math.abs(ev.getX() - downX);
            final float moveY = Math.abs(ev.getY() - downY);
            final int curScrollX = getScrollX();
            final int lastChildWidth = getWidth();
            final int contentWidth = getChildAt(0).getMeasuredWidth();
            // A drag counts as horizontal when it passes the slop on the x axis and either stays
            // within the slop vertically or moves further horizontally than vertically.
            if (curScrollX == 0 && ((moveX > moveY && moveY > touchSlop && moveX > touchSlop) || (moveX > touchSlop && moveY < touchSlop))) {
                //当前为初始状态，向右滑动的情况下，不拦截touch事件
                if (ev.getX() - downX > 0) {
                    isNeed2ParentTouch = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            // The end is reached when the visible right edge equals the child width plus
            // delaWidth. For example, with a width of 360, content of 1000 and delaWidth 0, this
            // matches at scrollX 640.
            if (curScrollX + lastChildWidth == contentWidth + delaWidth && ((moveX > moveY && moveY > touchSlop && moveX > touchSlop) || (moveX > touchSlop && moveY < touchSlop))) {
                //当前为末状态，向左滑动的情况下，不拦截touch事件
                if (ev.getX() - downX < 0) {
                    isNeed2ParentTouch = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            // When a weather view is bound, vertical drags go to the parent and are not recorded
            // as swipes.
            if (weatherView != null) {
                if ((moveY > moveX && moveY > touchSlop && moveX > touchSlop)) {
                    isNeed2ParentTouch = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (moveY > touchSlop && moveX < touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    isNeed2ParentTouch = false;
                }
            }
            // This is reached only when no edge or vertical rule released the gesture. A positive
            // offset means the finger moved right and is stored as 2, a negative one as 1, and
            // zero keeps the earlier value.
            if (isNeed2ParentTouch) {
                float offx = ev.getX() - downX;
                if (offx > 0) {
                    mTouchDirection = 2;
                } else if (offx < 0) {
                    mTouchDirection = 1;
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Nothing is sent for taps, for drags handed to the parent, or before setEventParams
            // gives a path.
            if (mTouchDirection != 0 && !TextUtils.isEmpty(mPath)) {

                JSONObject json = new JSONObject();
                try {
                    json.put("path", mPath);
                    if (mTouchDirection == 1) {
                        //横滑
                        json.put("orient", "1");
                    } else {
                        //横滑
                        json.put("orient", "2");
                    }

                    json.put("components", mComponents);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ViewUtils.log("peacock---->args:"+json);
                PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).onEvent(ApplicationManager.appContext, "scr-swipe", json);

            }
            // Cleared on every up or cancel so that the next gesture does not report a stale
            // direction.
            mTouchDirection = 0;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Added to the child's measured width when testing for the end of the scroll.
     */
    public void setDelaWidth(int delaWidth) {
        this.delaWidth = delaWidth;
    }
}

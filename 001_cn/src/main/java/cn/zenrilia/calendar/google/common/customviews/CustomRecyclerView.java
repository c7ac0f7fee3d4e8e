/*
 * Keeps the parent from intercepting its touches, and releases that hold only at its horizontal
 * edges or for moves that are not horizontal. dispatchTouchEvent reasserts the hold on every
 * event, so each release made in onInterceptTouchEvent or onTouchEvent gives the parent one chance
 * to intercept the next event. The down position and paddings captured at ACTION_DOWN are the
 * reference for every later move.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {


    private float downX;
    private float downY;
    private int touchSlop;
    private int paddingLeft =0;
    private int paddingRight =0;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // The paddings are snapshotted here, so the edge tests in onTouchEvent compare child
            // bounds against their values at touch-down.
            paddingLeft =getPaddingLeft();
            paddingRight =getPaddingRight();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float moveX = Math.abs(ev.getX() - downX);
            // Any move still within the horizontal slop is left to the parent, and this includes a
            // purely vertical drag.
            if (!(moveX > touchSlop)) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            float moveX = Math.abs(ev.getX() - downX);
            float moveY = Math.abs(ev.getY() - downY);
            if(moveX>touchSlop){
                if(getChildCount()>0){
                    int startLeft =getChildAt(0).getLeft();
                    int endRight =getChildAt(getChildCount()-1).getRight();
                    // The list is at its start when the first visible child's left edge sits
                    // exactly on the left padding. A rightward drag from there goes to the parent.
                    if(paddingLeft==(startLeft)){
                        //first
                        if(ev.getX() > downX){
                            int firstPosition = getChildPosition(getChildAt(0));
                            // getChildPosition must return 0 and vertical drift must stay under
                            // twice the slop.
                            if(firstPosition==0 && moveY<touchSlop*2){
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                    // The list is at its end when the gap to the right of the last child equals
                    // the right padding. Unlike the start test, this one checks no adapter
                    // position.
                    if(paddingRight==(getWidth()-endRight)){
                        //end
                        if(ev.getX() < downX){
                            if( moveY<touchSlop*2){
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                }
            }else{
                // Moves within the horizontal slop release the parent whatever their vertical
                // distance.
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(ev);
    }

}

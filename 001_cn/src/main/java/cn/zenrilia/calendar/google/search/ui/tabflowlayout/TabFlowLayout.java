/*
 * Fills the flow layout with one view per adapter item and reports which child a tap landed on.
 * onTouchEvent stores the position of each ACTION_UP before the default handling runs, and that
 * handling then calls performClick. performClick looks up the child under the stored point and
 * passes its index to the listener. setOnSelectListener makes the layout clickable so that the
 * default touch handling reaches performClick.
 */
package cn.zenrilia.calendar.google.search.ui.tabflowlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TabFlowLayout extends FlowLayout{

    private TagAdapter adapter;
    private OnSelectListener onSelectListener;
    private int touchX;
    private int touchY;

    public TabFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the first child, in index order, whose hit rectangle in this layout's coordinates
     * contains the point; a point in a gap gives null.
     */
    private View findChildAt(int x, int y) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            Rect rect = new Rect();
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    private int childIndexOf(View view){
        for (int i =0; i<getChildCount(); i++){
            if (view == getChildAt(i)) return i;
        }
        return -1;
    }


    /**
     * An adapter must be set first. All child views are discarded and the adapter is asked for a
     * new view for each index.
     */
    public void refreshViews(){
        removeAllViews();
        for (int i = 0; i<adapter.getCount(); i++){
            addView(adapter.getView(i,adapter.getItem(i)));
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {

        // (0,0) is taken to mean no stored tap, so a click with no earlier touch, or a tap on the
        // top-left pixel, reaches no listener. The stored point is not cleared after a click.
        if(touchX==0 && touchY==0){
            return super.performClick();
        }else{
            View touchView = findChildAt(touchX,touchY);
            if (touchView != null && onSelectListener != null){
                onSelectListener.onSelected(childIndexOf(touchView));
            }
            return super.performClick();
        }
    }

    public void setAdapter(TagAdapter adapter){
        this.adapter = adapter;
        refreshViews();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
        // Passing null leaves clickability as it was.
        if (onSelectListener != null){
            setClickable(true);
        }
    }

    public interface OnSelectListener{
        void onSelected(int index);
    }
}

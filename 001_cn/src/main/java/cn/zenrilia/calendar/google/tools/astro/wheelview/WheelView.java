/*
 * A FrameLayout that stacks a WheelListView and a selection view inflated from a layout resource.
 * That resource must come from the first WheelView styleable attribute, or construction fails.
 * Both children are centered, so the list measures its rows against the overlay's screen position.
 * The public methods only forward to the list.
 */
package cn.zenrilia.calendar.google.tools.astro.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class WheelView extends FrameLayout {

    /**
     * WheelList
     */
    private WheelListView listView;
    /**
     * Static, so every WheelView shares one value. Each construction overwrites it with 100dp in
     * pixels, which the list uses as its selection offset.
     */
    public static int itemHeight;

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.WheelView);

        // Index 0 of the WheelView styleable; the -1 default marks a missing attribute.
        int resId = t.getResourceId(0, -1);
        t.recycle();


        if (-1 == resId)
            throw new IllegalArgumentException("resId is invalid");
        itemHeight = ViewUtils.dip2px(context, 100.0F);
        listView = new WheelListView(context);
        listView.setSelector(R.color.transparent);
        listView.setCacheColorHint(context.getResources().getColor(R.color.transparent));
        FrameLayout.LayoutParams mainParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainParams.gravity = Gravity.CENTER;
        addView(listView, mainParams);

        // Inflated without a parent, so its root layout params are ignored and replaced by
        // selectParams below.
        View vSelect = LayoutInflater.from(context).inflate(resId, null);
        FrameLayout.LayoutParams selectParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectParams.gravity = Gravity.CENTER;
        addView(vSelect, selectParams);
        // Hands the overlay to the list, which reads its location and height on every scroll
        // update.
        listView.setSelectView(vSelect);
    }

    public void setWheelAdapter(final WheelAdapter adapter, int itemCount) {
        listView.setWheelAdapter(adapter, itemCount);
    }

    public int getCurrentItem() {
        return listView.getCurrentItem();
    }

    public void setCurrentItem(int position) {
        listView.setCurrentItem(position);
    }

}

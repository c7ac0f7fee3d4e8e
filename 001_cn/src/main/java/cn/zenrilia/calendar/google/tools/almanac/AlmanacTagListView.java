/*
 * Builds a vertical column of fixed-size text tags inside a LinearLayout that the host gets from
 * getContainer. setTags rebuilds the column and selects the first tag. Each tag keeps its index as
 * its view tag, so one shared click listener can report that index to the registered
 * OnTagClickListener. A click does not move the highlight here; highlightItem must be called for
 * that.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

/**
 * 竖向排列的tag列表视图
 */

public class AlmanacTagListView {
    private Activity activity;
    private LinearLayout container;


    public AlmanacTagListView(Activity activity) {
        this.activity = activity;
        initContainer();
    }

    /**
     * The container is created once, and setTags only replaces its children.
     */
    private void initContainer() {
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 获取容器布局
     *
     * @return 容器布局
     */
    public LinearLayout getContainer() {
        return container;
    }

    public void setTags(ArrayList<String> tags) {
        container.removeAllViews();
        // Each tag is 25 by 40 dp with 5 dp below it, so n tags take 45n dp of height.
        int marginBottom = ViewUtils.dip2px(activity, 5);
        int tagWidth = ViewUtils.dip2px(activity, 25);
        int tagHeight = ViewUtils.dip2px(activity, 40);
        for (int i = 0; i < tags.size(); i++) {
            TextView tagV = new TextView(activity);
            tagV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tagV.setEms(1);
            tagV.setTextColor(activity.getResources().getColor(R.color.title_black));
            tagV.setText(tags.get(i));
            tagV.setGravity(Gravity.CENTER);
            // The boxed index is read back by the cast in itemClickListener.
            tagV.setTag(i);
            tagV.setOnClickListener(itemClickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tagWidth, tagHeight);
            params.bottomMargin = marginBottom;
            container.addView(tagV, params);
        }
        // With an empty list, highlightItem(0) returns at once, because 0 is not below a child
        // count of 0.
        highlightItem(0);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int idx = (Integer) v.getTag();
            // Clicks are dropped while no listener is set.
            if (listener != null) {
                listener.onTagClick(idx);
            }
        }
    };

    /**
     * 高亮指定tag
     *
     * @param idx 要高亮的位置
     */
    public void highlightItem(int idx) {
        int size = container.getChildCount();
        // A negative idx passes this check but matches no child, so every tag gets the normal
        // background.
        if (idx >= size) {
            return;
        }
        for (int i = 0; i < size; i++) {
            // The cast relies on the container holding only the TextViews added by setTags.
            TextView tagV = (TextView) container.getChildAt(i);
            if (i == idx) {
                tagV.setBackgroundResource(R.drawable.shape_post_tag_bg_selected);
            } else {
                tagV.setBackgroundResource(R.drawable.shape_post_tag_bg_normal);
            }
        }
    }

    //Begin ----------------------------- listener -----------------------

    private OnTagClickListener listener;

    public void setOnTagClickListener(OnTagClickListener value) {
        listener = value;
    }

    //点击监听器接口
    public interface OnTagClickListener {
        void onTagClick(int idx);
    }

    //End ----------------------------- listener -----------------------
}

/*
 * A two-tab header that inflates its layout, sends clicks on both tab areas to itself, and styles
 * the selected tab. currentPosition is its only state. onClick sets it, calls the optional
 * listener, then restyles. setCurrentPositon restyles only when the value changes and never calls
 * the listener. updateTabStyles gives the selected tab the primary color, 18sp text and a
 * primary-colored indicator, and gives the other tab 16sp text with the secondary colors.
 */
package cn.zenrilia.calendar.google.know.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;

public class KnowTopicDetailTabHeadView extends LinearLayout implements View.OnClickListener {
    /**
     * Starts at 0, so the first styling pass shows tab one as selected.
     */
    private int currentPosition = 0;

    public KnowTopicDetailTabHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before initViews, which inflates the layout through this context.
        this.context = context;
        initViews();
    }

    private Context context;
    private View contentView;
    private RelativeLayout tabOneLayout;
    private TextView tabOneTitle;
    private ImageView tabOneIndicator;
    private RelativeLayout tabTwoLayout;
    private TextView tabTwoTitle;
    private ImageView tabTwoIndicator;

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        contentView = LayoutInflater.from(context).inflate(R.layout.view_know_topic_artical_type_list, null);
        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.tabOneLayout = (RelativeLayout) contentView.findViewById(R.id.tab_one_layout);
        this.tabOneLayout.setOnClickListener(this);
        this.tabOneTitle = ((TextView) contentView.findViewById(R.id.tab_one_title));
        this.tabOneIndicator = ((ImageView) contentView.findViewById(R.id.tab_one_indicator));
        this.tabTwoLayout = ((RelativeLayout) contentView.findViewById(R.id.tab_two_layout));
        this.tabTwoLayout.setOnClickListener(this);
        this.tabTwoTitle = ((TextView) contentView.findViewById(R.id.tab_two_title));
        this.tabTwoIndicator = ((ImageView) contentView.findViewById(R.id.tab_two_indicator));
        // Styles the tabs once here, so the initial selection shows before any click.
        this.updateTabStyles();
    }

    /**
     * Any position other than 0 styles tab two as selected, so setCurrentPositon(5) looks the same
     * as 1.
     */
    private void updateTabStyles() {
        if(currentPosition == 0){
            tabOneTitle.setTextColor(StoragePaths.primaryColor);
            tabOneTitle.setTextSize(18);
            tabOneIndicator.setBackgroundColor(StoragePaths.primaryColor);
            tabTwoTitle.setTextColor(getResources().getColor(R.color.text_primary));
            tabTwoTitle.setTextSize(16);
            tabTwoIndicator.setBackgroundColor(getResources().getColor(R.color.text_primary_2a));
        }else{
            tabOneTitle.setTextColor(getResources().getColor(R.color.text_primary));
            tabOneTitle.setTextSize(16);
            tabOneIndicator.setBackgroundColor(getResources().getColor(R.color.text_primary_2a));
            tabTwoTitle.setTextColor(StoragePaths.primaryColor);
            tabTwoTitle.setTextSize(18);
            tabTwoIndicator.setBackgroundColor(StoragePaths.primaryColor);
        }
    }

    public View getRoot() {
        // Returns this header itself, not the inflated child view.
        return this;
    }

    private OnTabClickListener tabClickListener;
    public void onClick(View view) {
        if(view == this.tabOneLayout){
            this.currentPosition = 0;
            // The listener runs before restyling, and clicking the tab that is already selected
            // still calls it.
            if (this.tabClickListener != null) {
                this.tabClickListener.onTabClick(0);
            }
            updateTabStyles();
        }else if(view == this.tabTwoLayout){
            this.currentPosition = 1;
            if (this.tabClickListener != null) {
                this.tabClickListener.onTabClick(1);
            }
            updateTabStyles();
        }

    }

    /**
     * 设置选中 不出发回调事件
     */
    public void setCurrentPositon(int position) {
        // Setting the current value again returns without restyling.
        if (currentPosition != position) {
            currentPosition = position;
            updateTabStyles();
        }
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}

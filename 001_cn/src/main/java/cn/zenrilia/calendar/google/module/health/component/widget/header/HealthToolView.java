/*
 * Lays out tool entries in a four-column grid that is itself the RecyclerView. setToolData hands
 * the first non-empty list to the adapter. A row tap launches the matching bean through the row
 * view when that view is an ETADLayout.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthToolAdapter;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;

public class HealthToolView extends RecyclerView implements BaseRecyclerAdapter.OnItemClickListener {

    private Context mContext;
    private HealthToolAdapter mAdapter;
    /**
     * Set after the first successful bind and never reset here, so every later list is ignored.
     */
    private boolean mDataLoaded;

    public HealthToolView(Context context) {
        this(context, null);
    }

    public HealthToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The vertical padding comes from the dp_16 and dp_10 dimension resources, with no
        // horizontal padding.
        setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.dp_16), 0, mContext.getResources().getDimensionPixelSize(R.dimen.dp_10));
        // Four columns per row, so 6 tools fill one row of 4 and a second row of 2.
        setLayoutManager(new GridLayoutManager(context, 4));
        setOverScrollMode(OVER_SCROLL_NEVER);
        mAdapter = new HealthToolAdapter(context);
        mAdapter.setItemClickListener(this);
        setAdapter(mAdapter);
    }

    @Override
    public void onRecyclerItemClick(View view, int position) {
        if (mAdapter != null && position >= 0 && position < mAdapter.getData().size()) {
            // Only an ETADLayout row can launch its bean. Taps on any other row view do nothing.
            if (view instanceof ETADLayout) {
                ((ETADLayout)view).launch(mAdapter.getData().get(position));
            }
        }
    }


    public void setToolData(ArrayList<AdDexBean> hs) {
        // This check comes before the loaded flag. A later null or empty list therefore still
        // hides the view, and a non-empty list after that returns early without showing it again.
        if (hs == null || hs.isEmpty() || mAdapter == null) {
            setVisibility(View.GONE);
        } else {
            // Tool data is bound only once
            if (mDataLoaded) {
                // Returning here keeps the first list and the current visibility.
                return;
            }
            mAdapter.setData(hs);
            setVisibility(View.VISIBLE);
            mDataLoaded = true;
        }
    }


}

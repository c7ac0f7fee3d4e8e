/*
 * Shows a titled, four-column grid of ad-backed tool entries with a "more" link. setTools passes
 * the list to a MineVipAdapter, or hides the whole view when the list is null or empty. Tapping an
 * item hands that item's AdDexBean to its holder's launcher layout. Tapping the more link opens
 * ToolsActivity and logs a click event. Views are injected through ButterKnife in the constructor,
 * before any of them is used.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.ToolsActivity;
import cn.zenrilia.calendar.google.module.mine.component.adapter.MineVipAdapter;

import java.util.List;

public class MineToolRecyclerView extends RelativeLayout implements BaseRecyclerAdapter.OnItemClickListener{

    /**
     * Injected fields stay package-visible because MineToolRecyclerView_ViewBinding assigns them
     * directly.
     */
    @BindView(2131300943)
    TextView mToolsTxt;
    @BindView(2131300935)
    TextView mToolsMoreTxt;
    @BindView(2131300940)
    RecyclerView mToolsRecyclerView;

    private Context mContext;
    private MineVipAdapter mToolsAdapter;

    public MineToolRecyclerView(Context context) {
        this(context, null);
    }

    public MineToolRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineToolRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with attachToRoot true adds the layout under this widget, and binding must
        // follow before any injected field is touched.
        View view = LayoutInflater.from(context).inflate(2131493619, this, true);
        ButterKnife.bind(this, view);

        mToolsRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Fixed at four columns; returning false from canScrollVertically stops the grid from
        // scrolling vertically on its own.
        GridLayoutManager manager = new GridLayoutManager(context, 4){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mToolsRecyclerView.setLayoutManager(manager);
        mToolsAdapter = new MineVipAdapter(context);
        // Item taps from the adapter come back to onRecyclerItemClick.
        mToolsAdapter.setItemClickListener(this);
        mToolsRecyclerView.setAdapter(mToolsAdapter);
    }

    @Override
    public void onRecyclerItemClick(View view, int position) {
        // The holder is null when the position has no laid-out view, and an unexpected holder or
        // item type fails a cast; each such failure is logged and the tap is dropped.
        try {
            MineVipAdapter.MineAdHolder holder = (MineVipAdapter.MineAdHolder) mToolsRecyclerView.findViewHolderForAdapterPosition(position);
            holder.mFucAdLayout.launch((AdDexBean) mToolsAdapter.getData().get(position));
        }catch (Exception e){
            Logger.e(e.getMessage());
        }
    }

    @OnClick(2131300935)
    public void onViewClicked() {
        ViewUtils.startActivity(mContext, new Intent(mContext, ToolsActivity.class));
        AdEventLogger.logEventDetailed("click", -201L, 2, 0, "", "");
    }

    public void setTools(List<AdDexBean> tools){
        // An empty list hides the section instead of showing an empty grid.
        if (tools == null || tools.isEmpty()){
            setVisibility(GONE);

        }else{
            // The header takes the first tool's title and falls back to a string resource when
            // that title is blank.
            mToolsTxt.setText(StringUtils.isBlank(tools.get(0).title) ? mContext.getString(2131756242) : tools.get(0).title);
            mToolsAdapter.setData(tools);
            setVisibility(VISIBLE);
        }
    }
}

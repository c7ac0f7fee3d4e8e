/*
 * Shows a four-column grid of tool entries under a clickable header. It stays hidden until
 * setFuncData supplies a non-empty list with inReview set to true. Item clicks come back through
 * onRecyclerItemClick, which passes the matching AdDexBean to the clicked ETADLayout's launch
 * method. Header clicks start an activity through ViewUtils and log a click event.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthToolAdapter;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;

public class FortuneFuncView extends FrameLayout implements BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.mFuncRecyclerView)
    RecyclerView mFuncRecyclerView;

    private HealthToolAdapter adapter;
    private Context context;

    public FortuneFuncView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneFuncView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.fs_view_fortune_func, this, true));
        // Vertical scrolling is turned off, so the grid never scrolls on its own and its rows are
        // laid out within the surrounding page.
        mFuncRecyclerView.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
        adapter = new HealthToolAdapter(context);
        adapter.setItemClickListener(this);
        adapter.setShowTag(true);
        mFuncRecyclerView.setAdapter(adapter);
        // Starts hidden, so nothing shows until setFuncData decides.
        setVisibility(GONE);
    }

    public void setFuncData(ArrayList<AdDexBean> tools, boolean inReview) {
        // Any of the three conditions hides the view and leaves the adapter's old data in place;
        // for example, a non-empty list with inReview false still hides it.
        if (tools == null || tools.isEmpty() || !inReview) {
            setVisibility(GONE);
            return;
        }
        adapter.setData(tools);
        setVisibility(VISIBLE);
    }

    @Override
    public void onRecyclerItemClick(View view, int position) {
        // Ignores positions outside the current data, such as -1.
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        // Only item views that are an ETADLayout can launch their entry; other item views ignore
        // the click.
        if (view instanceof ETADLayout) {
            ((ETADLayout) view).launch(adapter.getData().get(position));
        }
    }

    @OnClick(R.id.mFortuneFuncHeadLayout)
    public void onViewClicked() {
        Intent intent = new Intent();
        ViewUtils.startActivity(context, intent);
        AdEventLogger.logEvent("click", -1049, 69);
    }
}

/*
 * Shows a media catalog as two linked lists: months in a vertical list and daily sections in a
 * two-column grid, both filled through MediaCatalogPresenter. onCreate binds the views, sets up
 * the adapters and asks the presenter for all daily data. The presenter answers through the
 * MediaCatalogView callbacks showMonths and showCatalogs. Tapping a month, or scrolling a section
 * header into view, asks the presenter to look up the matching position in the other list, and
 * selectMonth and scrollToCatalog move the lists to it. An optional "extra_date" string in
 * yyyyMMdd form sets which month is located first.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.component.widget.recyclerview.SnappingGridLayoutManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.MediaDailySection;
import cn.zenrilia.calendar.google.bean.TextItem;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.CusMediaCatalogAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.CusMediaMonthAdapter;
import cn.zenrilia.calendar.google.today.presenter.MediaCatalogPresenter;
import cn.zenrilia.calendar.google.ui.fragment.view.MediaCatalogView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CusMediaCatalogActivity extends BaseActivity<MediaCatalogPresenter, MediaCatalogView> implements MediaCatalogView {

    @BindView(R.id.tv_title)
    TextView mTitleTxt;
    @BindView(R.id.rv_date)
    RecyclerView mDateRv;
    @BindView(R.id.rv_catalog)
    RecyclerView mCatalogRv;

    private String date;

    private SnappingGridLayoutManager layoutManager;
    private CusMediaMonthAdapter monthAdapter;
    private CusMediaCatalogAdapter catalogAdapter;

    /**
     * The date passed here is the yyyyMMdd string that showMonths and showCatalogs convert to a
     * month.
     */
    public static void start(Context context, String date) {
        Intent intent = new Intent(context, CusMediaCatalogActivity.class);
        intent.putExtra("extra_date", date);
        context.startActivity(intent);
    }

    @Override
    protected Class<MediaCatalogView> getModelClass() {
        return MediaCatalogView.class;
    }

    @Override
    protected Class<MediaCatalogPresenter> getPresenterClass() {
        return MediaCatalogPresenter.class;
    }

    private void onMonthItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only TextItem rows start a lookup; other entity types in the month list are ignored.
        MultiItemEntity entity = monthAdapter.getItem(position);
        if (entity instanceof TextItem) {
            selectMonth(position);
            // The month row's text is the key the presenter searches for in the catalog data.
            presenter.findCatalogPositionByDate(catalogAdapter.getData(), ((TextItem) entity).text);
        }
    }

    private void onCatalogItemClick(BaseQuickAdapter adapter, View view, int position) {
        MediaDailySection item = catalogAdapter.getItem(position);
        // Header rows and rows with no daily data are not playable, so they are ignored.
        if (item != null && !item.isHeader && item.t != null) {
            TodayVideoDailyPlayActivity.start(this, item.t.date);
        }
    }

    private void initViews() {
        StatusBarUtil.setStatusBarColor(this
                , androidx.core.content.ContextCompat.getColor(this, 2131100853), true);
        setTitleText(2131756170);
        monthAdapter = new CusMediaMonthAdapter();
        monthAdapter.setOnItemClickListener(this::onMonthItemClick);
        mDateRv.setLayoutManager(new LinearLayoutManager(this));
        mDateRv.setAdapter(monthAdapter);

        catalogAdapter = new CusMediaCatalogAdapter();
        catalogAdapter.setOnItemClickListener(this::onCatalogItemClick);
        layoutManager = new SnappingGridLayoutManager(this, 2);
        // Keeps the month list in sync with the section header visible in the catalog
        mCatalogRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int topPos = layoutManager.findFirstVisibleItemPosition();
                int bottomPos = layoutManager.findLastVisibleItemPosition();

                // getItem may return null here, for example for position -1 when the grid is
                // empty, which the null checks below cover.
                MediaDailySection topData = catalogAdapter.getItem(topPos);
                MediaDailySection bottomData = catalogAdapter.getItem(bottomPos);
                // The top visible row wins; the bottom one is used only when the top is not a
                // header, and if neither is a header the month selection stays as it is.
                if (topData != null && topData.isHeader) {
                    presenter.findMonthPositionByCatalog(monthAdapter.getData(), topData.header);
                } else if (bottomData != null && bottomData.isHeader) {
                    presenter.findMonthPositionByCatalog(monthAdapter.getData(), bottomData.header);
                }
            }
        });
        mCatalogRv.setLayoutManager(layoutManager);
        mCatalogRv.setAdapter(catalogAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492925);
        ButterKnife.bind(this);

        initViews();
        Bundle bundle = getIntent().getExtras();
        presenter.getMediaAllDailyData();

        if (bundle != null) {
            date = bundle.getString("extra_date");
        }
    }

    @Override
    public void selectMonth(int position) {
        // Positions past the end of the month list are ignored.
        if (position < monthAdapter.getItemCount()) {
            monthAdapter.setSelectedPosition(position);
        }
    }

    @Override
    public void scrollToCatalog(int position) {
        if (position < catalogAdapter.getItemCount()) {
            int topPos = layoutManager.findFirstVisibleItemPosition();
            View topView = layoutManager.findViewByPosition(topPos);
            // The offset keeps the current top row's distance below the padding, minus 14dp. For
            // example, a top view at 100px with 20px padding and 14dp equal to 42px gives 38, so
            // the target row lands 38px below the padding.
            int top = topView == null ? 0 : topView.getTop() - layoutManager.getPaddingTop() - ViewUtils.dip2px(this, 14);
            layoutManager.scrollToPositionWithOffset(position, top);
        }
    }

    @Override
    public void showMonths(List<? extends MultiItemEntity> months) {
        if (months != null) {
            monthAdapter.replaceData(months);
            // Expanding every group makes all child rows part of getData(), so month lookups can
            // reach them.
            monthAdapter.expandAll();
            if (!StringUtils.isBlank(date)) {
                presenter.findMonthPositionByCatalog(monthAdapter.getData(), presenter.convertMonthStr(date, "yyyyMMdd"));
            }
        }
    }

    @Override
    public void showCatalogs(List<MediaDailySection> catalogs) {
        if (catalogs != null) {
            catalogAdapter.replaceData(catalogs);
            if (!StringUtils.isBlank(date)) {
                // Both lists locate the same month from the extra date, so the month list and the
                // grid open at the same point.
                presenter.findCatalogPositionByDate(catalogAdapter.getData(), presenter.convertMonthStr(date, "yyyyMMdd"));
            }
        }
    }

    @OnClick({
            R.id.iv_back,
    })
    public void onViewClicked() {
        closeActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view is logged on every resume, including a return from the playback screen.
        AdEventLogger.logEventDetailed("page_view", -101L, 63, 0, "", "");
    }
}

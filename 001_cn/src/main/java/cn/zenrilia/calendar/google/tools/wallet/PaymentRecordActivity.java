/*
 * Shows a paged list of wallet payment records. onCreate builds the views, creates a
 * PaymentRecordLoader over the shared recordList bean and requests page 1. The loader fills
 * recordList.data in place and reports each outcome through ExtendedListener callbacks, which
 * switch between the full-screen LoadingView, the list and the footer spinner. Scrolling to the
 * end while idle, when hasMore is set and no request is running, advances pageIndex and loads the
 * next page. The loading flag is raised by onNext before each request and cleared by onComplete,
 * so scrolling does not start a second page request while one is running.
 */
package cn.zenrilia.calendar.google.tools.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.WalletPaymentRecordListBean;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;

import java.text.SimpleDateFormat;

public class PaymentRecordActivity extends EFragmentActivity implements View.OnClickListener {

    private ETBaseListView listView;
    private RecordAdapter adapter;
    /**
     * Shared with the loader, which keeps this reference and writes page results into it, and read
     * directly by the adapter; it must exist before initLoader runs.
     */
    private WalletPaymentRecordListBean recordList = new WalletPaymentRecordListBean();
    /**
     * Page number of the latest request. It starts at 1, which the loader treats as a full reload,
     * and it is stepped back when a later page fails.
     */
    private int pageIndex = 1;
    private LoadingView loadingView;
    private PaymentRecordLoader recordLoader;
    private LoadingViewBottom bottomLoading;
    /**
     * True from the loader's onNext until its onComplete; the scroll listener does not load while
     * this is set.
     */
    private boolean loading = false;
    /**
     * Updated on every scroll to the first visible position plus the visible row count, and
     * compared with the record count to detect the end of the list. Example: first 5 and visible 6
     * give 11.
     */
    private int lastVisibleIndex;

    /**
     * Maps loader outcomes to the UI. For each request the loader calls onNext first, then exactly
     * one outcome callback, then onComplete.
     */
    private void initLoader() {
        recordLoader = new PaymentRecordLoader(this, recordList, new BaseCallbacks.ExtendedListener() {
            @Override
            public void onSkip(Object extra) {
                loadingView.showEmpty();
                loadingView.setClicklistener(null);
            }

            @Override
            public void onNext(Object extra) {
                loading = true;
            }

            @Override
            public void onStart(Object extra) {
                loadingView.hideLoading();
                listView.setVisibility(View.VISIBLE);
                refreshAdapter();
                bottomLoading.setLoadingVisibility(recordList.data.hasMore == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPause(Object extra) {
                bottomLoading.setLoadingVisibility(View.GONE);
            }

            @Override
            public void onResume(Object extra) {
                loadingView.showError();
                loadingView.setClicklistener(new LoadingView.LoadingRetryListener() {
                    @Override
                    public void onRetry() {
                        loadingView.showLoading();
                        // Retry restarts from page 1 so that the loader replaces the list instead
                        // of appending to it.
                        pageIndex = 1;
                        loadPage();
                    }
                });
            }

            @Override
            public void onComplete() {
                loading = false;
            }

            @Override
            public void onFinish(Object extra) {
                refreshAdapter();
                bottomLoading.setLoadingVisibility(recordList.data.hasMore == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRetry(Object extra) {

            }

            @Override
            public void onProgress(Object extra) {
                pageIndex--;
                bottomLoading.setLoadingVisibility(View.GONE);
            }
        });
    }

    private void loadPage() {
        recordLoader.loadPage(pageIndex);
    }

    /**
     * Must run before initLoader and loadPage, because the callbacks use listView, bottomLoading
     * and loadingView.
     */
    private void initViews() {
        ViewGroup titleBar = findViewById(R.id.title_bar);
        setTheme(titleBar);
        View closeBtn = findViewById(R.id.close);
        closeBtn.setOnClickListener(this);
        listView = findViewById(R.id.list);
        bottomLoading = new LoadingViewBottom(this);
        // The footer is added here, before refreshAdapter sets the adapter, and it stays hidden
        // until a page reports hasMore.
        listView.addFooterView(bottomLoading);
        bottomLoading.setLoadingVisibility(View.GONE);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The next page loads only when scrolling stops, more pages exist, no request is
                // in flight and lastVisibleIndex reaches the last record index. With 10 records,
                // lastVisibleIndex must be at least 9.
                if (scrollState == SCROLL_STATE_IDLE && recordList.data.hasMore == 1 && !loading &&
                        lastVisibleIndex >= recordList.data.list.size() - 1) {
                    pageIndex += 1;
                    loadPage();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }
        });
        loadingView = findViewById(R.id.loading);
        loadingView.showLoading();
    }

    /**
     * The first call creates and attaches the adapter; later calls only notify it. No data is
     * passed because the adapter reads recordList itself.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new RecordAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_record);
        initViews();
        initLoader();
        loadPage();
    }

    /**
     * Rows are read straight from recordList.data.list, so they show whatever the loader has
     * written there.
     */
    private class RecordAdapter extends BaseAdapter {

        /**
         * Formats create_time as year.month.day hour:minute, and this one instance is reused for
         * every row.
         */
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");

        @Override
        public int getCount() {
            return recordList == null ? 0 : recordList.data.list.size();
        }

        @Override
        public Object getItem(int position) {
            return recordList.data.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // On first use the row is inflated and its four TextViews are cached in the tag;
            // recycled rows take them from the tag instead.
            if (convertView == null) {
                convertView = LayoutInflater.from(PaymentRecordActivity.this).inflate(R.layout.item_payment_record, null);
                viewHolder = new ViewHolder();
                viewHolder.tradeNoView = convertView.findViewById(R.id.trade_no);
                viewHolder.timeView = convertView.findViewById(R.id.time);
                viewHolder.titleView = convertView.findViewById(R.id.title);
                viewHolder.amountView = convertView.findViewById(R.id.amount);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            WalletPaymentRecordListBean.List record = (WalletPaymentRecordListBean.List) getItem(position);
            viewHolder.tradeNoView.setText(getString(R.string.wallet_record_trade_no, record.trade_no));
            viewHolder.timeView.setText(format.format(record.create_time));
            viewHolder.titleView.setText(record.title);
            // Status 1 shows the amount in green with a plus sign. Otherwise a zero amount shows
            // the free label in gray, and any other amount is shown in red with a minus sign.
            // Example: "0.00" parses to 0 and shows the free label, while "abc" keeps the default
            // 1 and shows "-abc".
            if (record.status == 1) {
                viewHolder.amountView.setTextColor(getResources().getColor(R.color.EC_Green));
                viewHolder.amountView.setText("+" + record.amount);
            } else {
                float amount = 1;
                try {
                    amount = Float.parseFloat(record.amount);
                } catch (Exception ex) {
                    // an unparsable amount keeps the non-zero default
                }
                if (amount == 0) {
                    viewHolder.amountView.setTextColor(getResources().getColor(R.color.EC_Gray_Dark1));
                    viewHolder.amountView.setText(R.string.time_tutorial_free);
                } else {
                    viewHolder.amountView.setTextColor(getResources().getColor(R.color.EC_Red));
                    viewHolder.amountView.setText("-" + record.amount);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView tradeNoView;
            TextView timeView;
            TextView titleView;
            TextView amountView;
        }
    }
}

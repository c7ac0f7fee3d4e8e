/*
 * Lists saved draw results in pages read from CalendarDatabase on one background thread. Each page
 * is added to the list as the user scrolls to the bottom, while a pull-to-refresh or the first
 * load replaces the list. loadPage sends the query to the executor, and the worker reports back
 * through a WeakHandler message that handlerMessage turns into updates of the list, footer and
 * loading view. The isLoading and hasMore flags link these steps, so scrolling never starts a
 * second load while one is pending. Tapping a row opens ResultActivity for that record.
 */
package cn.zenrilia.calendar.google.tools.wongtaisin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.manager.MessageHandler;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import cn.zenrilia.calendar.google.R;

public class WongTaiSinRecordActivity extends EFragmentActivity implements View.OnClickListener,
        MessageHandler {

    private Activity                  activity;
    private Executor                  executor;
    private RecordAdapter             adapter;
    /**
     * This list object is handed to the adapter by setRecords, so the adapter and the activity
     * share it. Clearing it or adding to it changes what the adapter shows.
     */
    private ArrayList<FortuneResult>  records           = new ArrayList<FortuneResult>();
    /**
     * Page number of the last requested load. Scrolling increases it, and a refresh sets it back
     * to 1. A result with arg1 of 1 replaces the list instead of adding to it.
     */
    private int                       page;
    private int                       offSet            = 0;
    /**
     * Set from the last result: true only when that page held at least 20 rows. Scrolling loads
     * another page only while it is true.
     */
    private boolean                   hasMore           = false;
    private boolean                   isLoading         = false;
    /**
     * One past the last visible adapter position. The header and footer are counted in it, which
     * the scroll check below has to allow for.
     */
    private int                       lastVisibleIndex;

    private ListView                  listView;
    private LoadingView               loadingView;
    private LoadingViewBottom         loadingViewBottom;
    private PullToRefreshRelativeLayout pullToRefresh;

    private String                    title;

    private WeakHandler               messageHandler    = new WeakHandler( this );

    private void loadPage( final int p ) {
        // Only one load runs at a time. The flag is cleared on the main thread when the result
        // message is handled.
        if ( isLoading ) {
            return;
        }
        isLoading = true;
        executor.execute( new Runnable() {

            @Override
            public void run() {
                // Runs on the executor's single thread, so queued loads run one after another in
                // the order they were sent.
                ArrayList<FortuneResult> rs = CalendarDatabase.getInstance( activity )
                        .getWongTaiSinList( p, offSet );
                Message msg = messageHandler.obtainMessage();
                msg.arg1 = p;
                // arg2 is 1 when a full page of 20 or more rows came back, so more may follow.
                msg.arg2 = rs.size() >= 20 ? 1 : 0;
                // An empty page is reported as message 101 with no payload. A non-empty page is
                // reported as message 100 and carries the rows.
                if ( rs.size() > 0 ) {
                    msg.what = 100;
                    msg.obj = rs;
                } else {
                    msg.what = 101;
                }
                msg.sendToTarget();
            }
        } );
    }

    private void initViews() {
        LinearLayout container = ( LinearLayout ) findViewById( R.id.ll_root );
        setTheme( container );

        ETIconButtonTextView backView = ( ETIconButtonTextView ) findViewById( 2131301073 );
        backView.setOnClickListener( this );

        pullToRefresh = ( PullToRefreshRelativeLayout ) findViewById( R.id.pull_to_refresh_layout );
        pullToRefresh.setOnRefreshListener( new PullToRefreshRelativeLayout.PullToRefreshListener() {

            @Override
            public void onRefreshCancel() {
            }

            @Override
            public void onRefresh() {
                // A refresh starts again from page 1, whose result clears the shared list before
                // the new rows are added.
                page = 1;
                offSet = 0;
                // The refresh is queued even while another page is loading; the single worker
                // runs it after that page.
                isLoading = false;
                loadPage( page );
            }
        } );

        listView = ( ListView ) findViewById( R.id.lv_record );
        pullToRefresh.setListView( listView );

        loadingView = ( LoadingView ) findViewById( R.id.loadingView );

        loadingViewBottom = new LoadingViewBottom( this );
        loadingViewBottom.setLoadingVisibility( View.GONE );

        // A 1-pixel header puts every record one adapter position lower, which the click handler
        // has to take off.
        TextView headerHolder = new TextView( this );
        headerHolder.setHeight( 1 );

        listView.addHeaderView( headerHolder );
        listView.addFooterView( loadingViewBottom );

        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // Example: with one header, position 1 becomes record 0. A click on the header
                // (-1) or the footer (records.size()) fails the range check and does nothing.
                int p = position - listView.getHeaderViewsCount();
                if ( p >= 0 && p < records.size() ) {
                    FortuneResult record = records.get( p );
                    Intent i = new Intent( activity, ResultActivity.class );
                    i.putExtra( "qianId", record.qianId );
                    i.putExtra( "time", record.timestamp );
                    i.putExtra( "is_need_share", 1 );
                    if ( !TextUtils.isEmpty( title ) ) {
                        i.putExtra( "title", title );
                    }
                    startActivity( i );
                }
            }
        } );

        listView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id ) {
                // Returning true consumes every long press, so nothing else reacts to it.
                return true;
            }
        } );

        listView.setOnScrollListener( new AbsListView.OnScrollListener() {

            @Override
            public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount ) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged( AbsListView view, int scrollState ) {
                // The next page is loaded once scrolling stops with the end of the records in
                // view. Example: with 20 records, 1 header and 1 footer, a view of positions 12 to
                // 21 gives 12 + 10 = 22 ≥ 20, so page 2 is requested.
                if ( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleIndex >= records.size() && hasMore && !isLoading ) {
                    page++;
                    loadPage( page );
                }
            }
        } );

        adapter = new RecordAdapter();
        listView.setAdapter( adapter );

        ViewUtils.applyIconButtonTheme( backView, this );
        ViewUtils.applyTitleTheme( ( TextView ) findViewById( R.id.tv_title ), this );

        // The first page is loaded as soon as the views and the adapter are ready.
        loadPage( 1 );
    }

    @Override
    public void handlerMessage( Message msg ) {
        switch ( msg.what ) {
        case 100:
            // Whether more pages follow comes from the worker's arg2, and clearing isLoading lets
            // the next scroll or load start.
            hasMore = msg.arg2 == 1;
            isLoading = false;
            int p = msg.arg1;
            ArrayList<FortuneResult> retRecords = ( ArrayList<FortuneResult> ) msg.obj;
            // A page-1 result replaces the list: the old rows are cleared, the list is shown in
            // place of the loading view, and any refresh header is closed.
            if ( p == 1 ) {
                records.clear();
                listView.setVisibility( View.VISIBLE );
                loadingView.hideLoading();
                if ( pullToRefresh.isRefreshing() ) {
                    pullToRefresh.hideRefreshHeader();
                }
            }
            records.addAll( retRecords );
            // The bottom loading footer is shown only while more pages may follow.
            loadingViewBottom.setLoadingVisibility( hasMore ?
                    View.VISIBLE : View.GONE );
            // Passing the same shared list calls notifyDataSetChanged, which redraws the rows.
            adapter.setRecords( records );
            break;
        case 101:
            hasMore = false;
            isLoading = false;
            // With no rows on page 1, the empty state is shown. With no rows on a later page, only
            // the footer is hidden, because nothing more is left to load.
            if ( msg.arg1 == 1 ) {
                loadingView.showEmpty();
                if ( pullToRefresh.isRefreshing() ) {
                    pullToRefresh.hideRefreshHeader();
                }
            } else {
                loadingViewBottom.setLoadingVisibility( View.GONE );
            }
            break;
        }
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
        case 2131301073:
            close();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( 2131493058 );
        activity = this;
        title = this.getIntent().getStringExtra( "title" );
        // A single-thread executor keeps the database reads in order and off the UI thread.
        // onDestroy shuts it down.
        executor = Executors.newSingleThreadExecutor();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEventDetailed( "page_view", -1513L, 2, 0, "", "" );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( executor instanceof ExecutorService ) {
            ( ( ExecutorService ) executor ).shutdown();
        }
    }

    private class RecordAdapter extends BaseAdapter {

        private ViewHolder                  holder;

        private ArrayList<FortuneResult>    records = new ArrayList<FortuneResult>();

        /**
         * Stores the caller's list itself, not a copy, and refreshes the view.
         */
        public void setRecords( ArrayList<FortuneResult> records ) {
            this.records = records;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return records == null ? 0 : records.size();
        }

        @Override
        public Object getItem( int position ) {
            return records.get( position );
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            // Rows are reused: a new row is inflated and its holder is stored as the tag only when
            // no recycled view is given. Otherwise the holder is read back from the tag.
            if ( convertView == null ) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from( WongTaiSinRecordActivity.this ).inflate(
                        2131493988, null );
                holder.titleView = ( TextView ) convertView.findViewById( R.id.tv_number );
                holder.dateView = ( TextView ) convertView.findViewById( R.id.tv_time );
                holder.countView = ( TextView ) convertView.findViewById( 2131301277 );
                convertView.setTag( holder );
            } else {
                holder = ( ViewHolder ) convertView.getTag();
            }
            FortuneResult record = ( FortuneResult ) getItem( position );
            // The title goes into a formatted string resource, and the poem value gets a fixed
            // one-character suffix.
            holder.titleView.setText( getString( 2131756502, record.title ) );
            holder.dateView.setText( record.detail );
            holder.countView.setText( record.poem + "\u7b7e" );
            return convertView;
        }

        class ViewHolder {

            TextView titleView;

            TextView dateView;

            TextView countView;
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of users, each with avatar, name, fan and post counts and a
 * button that switches a per-user shield flag after a confirmation dialog. onCreate builds the
 * views, then a PrivateMessageShieldRequest that fills the shared shieldBean and reports back
 * through an ExtendedListener, while the list adapter reads shieldBean.data.list directly. Paging
 * is driven by the page, previousPage and loading fields: loadPage refuses to start while loading
 * is set, and only the presenter's onComplete clears it. A toggle flows from ShieldClickListener
 * to the dialog, then ShieldToggleListener, the presenter and finally ShieldToggleCallback, which
 * updates the row's flag and button.
 */
package cn.zenrilia.calendar.google.tools.life.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.PrivateMessageShieldBean;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.sync.MessageDialog;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

/**
 * 私信屏蔽页
 */
public class PrivateMsgShieldActivity extends EFragmentActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and used as the Context for inflating rows, dialogs, toasts and
     * starting the image viewer.
     */
    Activity activity;
    private LoadingView loadingView;
    private PullToRefreshRelativeLayout refreshLayout;
    private ListView listView;
    /**
     * Created in initPresenter, so it is null until then; loadPage and ShieldToggleListener both
     * call it.
     */
    PrivateMessageShieldRequest presenter;
    /**
     * Shared with the presenter through setShieldBean; the adapter, the scroll listener and the
     * presenter callbacks all read its data field.
     */
    private PrivateMessageShieldBean shieldBean = new PrivateMessageShieldBean();
    private MessageShieldAdapter adapter;
    private TextView tipView;
    private LoadingViewBottom footerView;
    /**
     * Becomes true on the first onStart and stays true; it decides whether a failure shows the
     * full error view or keeps the existing rows.
     */
    private boolean dataLoaded = false;
    /**
     * Page number of the latest request; starts at 1 and is reset to 1 on refresh.
     */
    private int page = 1;
    /**
     * Copy of page taken before each change, so onRetry can roll page back after a failed request.
     */
    private int previousPage;
    /**
     * Updated on every scroll as firstVisibleItem + visibleItemCount, so it counts header and
     * footer positions too.
     */
    private int lastVisibleItem;
    /**
     * Guard against overlapping page requests; set in loadPage and cleared only in the presenter's
     * onComplete.
     */
    private boolean loading = false;

    /**
     * Binds each entry of the list given to setItems; getCount treats a null list as empty, but
     * getItem and getView index it directly.
     */
    public class MessageShieldAdapter extends BaseAdapter {
        private ArrayList<PrivateMessageShieldBean.List> items = new ArrayList<>();

        /**
         * Keeps the reference rather than a copy, so rows later added to that same list appear
         * after notifyDataSetChanged.
         */
        public void setItems(ArrayList<PrivateMessageShieldBean.List> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Holder pattern: children are looked up once on inflate, stored in the tag and reused
            // when the row is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_message_shield, null);
                viewHolder = new ViewHolder();
                viewHolder.avatar = (ETNetworkImageView) convertView.findViewById(R.id.avatar);
                viewHolder.avatar.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.fansCountView = (TextView) convertView.findViewById(R.id.fansCount);
                viewHolder.postCountView = (TextView) convertView.findViewById(R.id.postCount);
                viewHolder.shieldButton = (TextView) convertView.findViewById(R.id.shield_btn);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.shield_loading);
                // Registering a listener makes the spinner clickable, so taps on it while a toggle
                // is pending are consumed by it.
                viewHolder.progressBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });


                // Rows start with the spinner hidden; ShieldToggleListener shows it and showButton
                // hides it again.
                viewHolder.progressBar.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final PrivateMessageShieldBean.List item = items.get(position);
            viewHolder.avatar.loadUrl(item.avatar, R.drawable.default_avatar);
            // A new listener is set on every bind so the captured item matches the row's current
            // position after recycling.
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a non-empty avatar URL opens the viewer, passed as a one-element
                    // pic_paths array starting at index 0; a failure to start it is only printed.
                    if (!TextUtils.isEmpty(item.avatar)) {
                        try {
                            Intent i = new Intent(activity, ImageViewer.class);
                            String[] m = new String[1];
                            m[0] = item.avatar;
                            i.putExtra("pic_paths", m);
                            i.putExtra("position", 0);

                            activity.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            viewHolder.nameView.setText(item.name);

            // Counts above zero go through ViewUtils.formatCount; zero or negative counts show as
            // "0", and either way the fans1 suffix follows.
            String fansCount = "0";
            if (item.fansCount > 0) {
                fansCount = ViewUtils.formatCount(item.fansCount) + getString(R.string.fans1);
            } else {
                fansCount = fansCount + getString(R.string.fans1);
            }
            viewHolder.fansCountView.setText(fansCount);

            // Unlike the fans count, a positive post count is appended as the raw number; zero or
            // negative shows "0".
            String postCount = "0";
            if (item.postCount > 0) {
                postCount = item.postCount + getString(R.string.post_str);
            } else {
                postCount = postCount + getString(R.string.post_str);
            }
            viewHolder.postCountView.setText(postCount);

            // Restyles the button from the item's current flag on each bind, which is how a flag
            // change becomes visible after refreshAdapter.
            bindShieldState(item.isShield, viewHolder);

            // Captures this position and holder; the item itself is looked up again when the
            // button is clicked.
            viewHolder.shieldButton.setOnClickListener(new ShieldClickListener(position, viewHolder));

            return convertView;
        }

        /**
         * Opens the confirmation dialog for one row and, through showButton, lets the toggle
         * callbacks restore that row's button.
         */
        class ShieldClickListener implements View.OnClickListener {
            private int position;
            ViewHolder holder;

            ShieldClickListener(int position, ViewHolder holder) {
                this.position = position;
                this.holder = holder;
            }

            void showButton(ViewHolder holder) {
                holder.progressBar.setVisibility(View.GONE);
                holder.shieldButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClick(View v) {

                // Read at click time, so the dialog reflects the flag as it is now, not as it was
                // when the row was bound.
                final PrivateMessageShieldBean.List list = items.get(position);

                MessageDialog dialog = new MessageDialog(activity);
                dialog.setTitleText(getString(R.string.sixin_shezhi));
                // The dialog text depends on direction: one message for removing an existing
                // shield, another for adding one.
                int message = list.isShield ? R.string.cancel_pingbi_content : R.string.pingbi_content;
                dialog.setMessageText(getString(message));
                // Cancel is given no listener; only confirm starts a request, through
                // ShieldToggleListener.
                dialog.setNegativeButton(getString(R.string.cancel), null);
                dialog.setPositiveButton(getString(R.string.confirm), new ShieldToggleListener(this, list));
                dialog.show();
            }

        }

        /**
         * 根据状态， 绑定按钮样式
         */
        private void bindShieldState(boolean isShield, ViewHolder viewHolder) {
            // Shielded rows get the secondary theme color for the outline colors and text with the
            // cancel label, others get grey with the pingbi label; both pass white as the
            // remaining two colors and a 4dp radius converted to pixels.
            if (isShield) {

                int radius = ViewUtils.dip2px(activity, 4);

                ViewUtils.setShapeBackground(viewHolder.shieldButton, 1, StoragePaths.secondaryColor,
                        StoragePaths.secondaryColor, getResources().getColor(R.color.color_white),
                        getResources().getColor(R.color.color_white), radius);

                viewHolder.shieldButton.setText(R.string.cancel);
                viewHolder.shieldButton.setTextColor(StoragePaths.secondaryColor);

            } else {

                int radius = ViewUtils.dip2px(activity, 4);

                ViewUtils.setShapeBackground(viewHolder.shieldButton, 1, getResources().getColor(R.color.text_grey),
                        getResources().getColor(R.color.text_grey), getResources().getColor(R.color.color_white),
                        getResources().getColor(R.color.color_white), radius);
                viewHolder.shieldButton.setText(R.string.pingbi);
                viewHolder.shieldButton.setTextColor(getResources().getColor(R.color.text_grey));
            }
        }

        /**
         * 列表元素 view, 用于保存列表项的视图引用
         */
        class ViewHolder {
            private ETNetworkImageView avatar;
            private TextView nameView;
            private TextView postCountView;
            private TextView fansCountView;
            /**
             * Package-visible, like progressBar, so the toggle listener and callback can switch
             * between button and spinner.
             */
            TextView shieldButton;
            ProgressBar progressBar;
        }


    }

    class ShieldToggleListener implements View.OnClickListener {
        final MessageShieldAdapter.ShieldClickListener clickListener;
        final PrivateMessageShieldBean.List list;

        ShieldToggleListener(MessageShieldAdapter.ShieldClickListener clickListener, PrivateMessageShieldBean.List list) {
            this.clickListener = clickListener;
            this.list = list;
        }

        @Override
        public void onClick(View v) {

            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift while the spinner shows.
            clickListener.holder.progressBar.setVisibility(View.VISIBLE);
            clickListener.holder.shieldButton.setVisibility(View.INVISIBLE);

            // Requests the opposite of the current flag; the flag itself is not changed here but
            // only in ShieldToggleCallback.onError. The uid becomes a String by concatenation.
            presenter.changeShieldStatus("" + list.uid, !list.isShield,
                    new ShieldToggleCallback(this));
        }
    }

    /**
     * Ends a toggle for one row: onError and onCancel both bring back the button, while onNext and
     * onComplete do nothing.
     */
    class ShieldToggleCallback implements BaseCallbacks.SimpleListener {
        final ShieldToggleListener toggleListener;

        ShieldToggleCallback(ShieldToggleListener toggleListener) {
            this.toggleListener = toggleListener;
        }

        @Override
        public void onNext(Object o) {

        }

        @Override
        public void onError(Object o) {
            // Flips the local flag, for example false to true, then refreshAdapter rebinds rows so
            // bindShieldState shows the new label and colors.
            toggleListener.list.isShield = !toggleListener.list.isShield;
            toggleListener.clickListener.showButton(toggleListener.clickListener.holder);
            refreshAdapter();
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onCancel(Object o) {
            // The toast is skipped when the activity is finishing, but the button is restored
            // either way.
            if (!activity.isFinishing()) {
                String message = null;
                // The toast text is chosen by the flag, which onCancel leaves unchanged.
                if (toggleListener.list.isShield) {
                    message = getString(R.string.caozuo_failed);
                } else {
                    message = getString(R.string.failed);
                }
                ViewUtils.showToast(activity, message);
            }
            toggleListener.clickListener.showButton(toggleListener.clickListener.holder);
        }
    }


    /**
     * A call made while loading is set returns at once; callers change page before calling, and
     * that change stays even when the call is skipped.
     */
    private void loadPage(int page, boolean isRefreshPage) {
        if (loading) {
            return;
        }

        loading = true;
        presenter.loadShieldPage(page, isRefreshPage);
    }

    /**
     * Must run before initPresenter and the first loadPage, since the presenter callbacks use
     * footerView, tipView, loadingView and listView set here.
     */
    private void initViews() {
        RelativeLayout mainView = (RelativeLayout) findViewById(R.id.main_container);

        setTheme(mainView);
        ETIconButtonTextView backButton = (ETIconButtonTextView) findViewById(R.id.backbtn);
        backButton.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.titletext);

        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.refresh_layout);
        loadingView = (LoadingView) findViewById(R.id.listloading);
        listView = (ListView) findViewById(R.id.listview);

        refreshLayout.setListView(listView);

        // A one-pixel header is added before the tip, so the tip is the second header and ListView
        // positions run two ahead of adapter positions.
        TextView tempHeaderView = new TextView(activity);
        tempHeaderView.setHeight(1);
        listView.addHeaderView(tempHeaderView);
        tipView = new TextView(activity);
        tipView.setText(R.string.shield_tip);
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        tipView.setHeight(ViewUtils.dip2px(activity, 35));
        tipView.setTextColor(getResources().getColor(R.color.text_orange));
        tipView.setPadding(ViewUtils.dip2px(activity, 13), 0, 0, 0);
        tipView.setTextSize(15);
        tipView.setMaxLines(1);
        // The tip stays hidden until the callbacks report data to show.
        tipView.setVisibility(View.GONE);
        listView.addHeaderView(tipView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!loading) {
                        if (shieldBean.data.hasMore == 1) {
                            // Loads the next page once the visible end reaches two less than the
                            // loaded count. Example: 20 rows loaded, first visible 12 and 8
                            // visible gives 20, which is at least 18, so page goes from 1 to 2.
                            // Headers and footer are included in lastVisibleItem, so this fires
                            // earlier than the row count alone suggests.
                            if ((lastVisibleItem) >= shieldBean.data.list.size() - 2) {
                                previousPage = page;
                                page++;
                                loadPage(page, false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh always restarts at page 1, keeping the old page in previousPage for
                // onRetry.
                previousPage = page;
                page = 1;
                loadPage(page, true);
            }

            @Override
            public void onRefreshCancel() {

            }
        });

        footerView = new LoadingViewBottom(activity);

        // Footer spinner starts hidden; the callbacks show it only while data.hasMore equals 1.
        footerView.setLoadingVisibility( View.GONE);

        listView.addFooterView(footerView);

        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme(titleView, this);
    }

    /**
     * Creates the presenter on the shared shieldBean and maps its callbacks onto the loading view,
     * tip, footer and list; it must run before loadPage, which calls presenter.
     */
    private void initPresenter() {
        presenter = new PrivateMessageShieldRequest(activity);
        presenter.setShieldBean(this.shieldBean);
        presenter.setCallback(new BaseCallbacks.ExtendedListener() {
            @Override
            public void onStart(Object o) {
                // Marks that data has arrived, so later failures keep the list instead of showing
                // the error view.
                dataLoaded = true;
                refreshAdapter();

                if (shieldBean.data.hasMore == 1) {
                    footerView.setLoadingVisibility( View.VISIBLE);
                } else {
                    footerView.setLoadingVisibility( View.GONE);
                }

                // The desc from the loaded data replaces the tip text when present; otherwise the
                // default shield_tip string is restored.
                if (!TextUtils.isEmpty(shieldBean.data.desc)) {
                    tipView.setText(shieldBean.data.desc);
                } else {
                    tipView.setText(R.string.shield_tip);
                }
                loadingView.hideLoading();
                tipView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onComplete() {
                // The only place loading is cleared, so every request has to end here before
                // another page can load.
                loading = false;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.hideRefreshHeader();
                }
            }

            @Override
            public void onProgress(Object o) {

                footerView.setLoadingVisibility( View.GONE);
            }

            @Override
            public void onRetry(Object o) {

                // Before any data a failure replaces the list with the error view; afterwards the
                // existing rows stay.
                if (!dataLoaded) {
                    loadingView.showError();
                    tipView.setVisibility(View.GONE);
                }
                // Goes back to the page saved before the last pull-to-refresh or next-page
                // request.
                page = previousPage;
            }

            @Override
            public void onSkip(Object o) {
                // A zero-length list shows the empty view and hides the tip; otherwise the rows
                // and tip are shown.
                if (shieldBean.data.list.size() == 0) {
                    loadingView.showEmpty();
                    tipView.setVisibility(View.GONE);
                } else {
                    loadingView.hideLoading();
                    tipView.setVisibility(View.VISIBLE);
                }
                refreshAdapter();
            }

            @Override
            public void onPause(Object o) {

                footerView.setLoadingVisibility( View.GONE);
            }

            @Override
            public void onResume(Object o) {
                if (!dataLoaded) {
                    loadingView.showError();
                    tipView.setVisibility(View.GONE);
                } else {
                    loadingView.hideLoading();
                    tipView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(Object o) {
                // Same footer rule as onStart, applied after the list has changed.
                refreshAdapter();
                if (shieldBean.data.hasMore == 1) {
                    footerView.setLoadingVisibility( View.VISIBLE);
                } else {
                    footerView.setLoadingVisibility( View.GONE);
                }
            }


        });
    }

    /**
     * The first call creates the adapter bound to the current shieldBean.data.list reference;
     * later calls only notify, so new rows appear only if they are in that same list object.
     */
    final void refreshAdapter() {

        if (adapter == null) {
            adapter = new MessageShieldAdapter();
            adapter.setItems(shieldBean.data.list);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.backbtn:
                close();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_shield);
        activity = this;
        initViews();
        initPresenter();
        // First request is page 1 as a non-refresh load, made only after the views and presenter
        // exist.
        loadPage(page, false);
    }


}

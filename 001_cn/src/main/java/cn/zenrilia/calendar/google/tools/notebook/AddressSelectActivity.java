/*
 * Lets the user pick an address and returns it to the calling screen as an activity result. On
 * creation it asks CityLocator for a location. The callback stores the city key, coordinates and
 * address, then posts a code to the main-thread handler, which starts a paged nearby search.
 * loadAddresses runs each request on a background thread and posts the outcome back, where
 * numbered handler messages replace or extend the shared pageData list, drive the full-screen and
 * footer spinners, and advance currentPage. Typing schedules a delayed re-search, the search key
 * searches at once, and scrolling to the end loads the next page; choosing a row, the current
 * location, the typed text or the option row ends the activity with extras.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import app.support.Md5Utils;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.bean.LocationBean;
import cn.zenrilia.calendar.google.bean.LocationListBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CityLocator;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.data.PoiSearchService;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Hashtable;
import java.util.List;

/**
 * Also serves as the click listener for the back button, clear button, header rows, search
 * suggestion row and settings row; onClick tells them apart by comparing view identity.
 */
public class AddressSelectActivity extends EFragmentActivity implements View.OnClickListener {
    private ETIconButtonTextView backButton;
    private EditText searchEditText;
    private TextView currentLocationText;
    private Button clearButton;
    private LinearLayout locationLayout;
    private LinearLayout addressOptionLayout;
    private LinearLayout searchItemLayout;
    private TextView searchResultText;
    private LinearLayout emptyLayout;
    private LinearLayout settingsLayout;

    private LoadingView loadingView;
    private LoadingViewBottom bottomLoadingView;

    private ListView listView;
    private AddressAdapter adapter;

    private Context context;

    /**
     * The single list model shared by the adapter, the handler and the response callbacks; its
     * locations list is cleared and refilled in place for page one and appended to for later
     * pages, and its total caps paging.
     */
    private LocationListBean pageData = new LocationListBean();
    /**
     * Read from the life_flag extra; 0 shows the current-location header row, the location text
     * and the animated search suggestion row, while any other value shows the address option row
     * instead.
     */
    private int lifeFlag = 0;
    /**
     * The next page to request. It starts at 1 and moves forward after each non-empty page
     * arrives, so it passes total once the last page is in.
     */
    private int currentPage = 1;
    /**
     * One past the last visible list position as reported by onScroll, counting the header and
     * footer rows, which pageData does not contain.
     */
    private int lastVisibleItem = 0;
    /**
     * Stops a second scroll-triggered load from starting before the first response is parsed. It
     * is cleared on the main thread when the response is handled.
     */
    private boolean loadingMore = false;
    /**
     * Counts started loads. A response is applied only when it belongs to the latest load.
     */
    private int requestCount = 0;
    /**
     * Read from the address_flag extra; 0 and 2 give the select-POI label and make the option row
     * return flag 1, while other values give the additional-address label and return 0.
     */
    private int addressFlag = 0;

    /**
     * Built once on first use and reused afterwards; see hideView and showView.
     */
    private Animation expandAnimation;
    private Animation collapseAnimation;

    /**
     * Filled by the location callback and empty until then; sent as the lat and lon request
     * parameters and returned in every result intent.
     */
    private String latitude = "";
    private String longitude = "";
    private String locationName = "";
    private String cityKey = "";

    /**
     * Set false only when the settings row opens the system app settings, so the next onResume, on
     * return, locates again and reloads; otherwise onResume does nothing.
     */
    private boolean needsReload = true;

    private void initViews() {
        setTheme((RelativeLayout) findViewById(R.id.rootLayout));

        // Inflated without a parent because addHeaderView attaches it later; its rows must be
        // looked up in headerView, not in the activity layout.
        View headerView = LayoutInflater.from(context).inflate(R.layout.dialog_address_header, null);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Retry after an error shows the spinner and asks CityLocator again, which restarts the
        // whole locate-then-search chain.
        loadingView.setClicklistener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading();
                CityLocator.getInstance(context).addCallback(getClass().getName(), locationCallback);
            }
        });

        backButton = (ETIconButtonTextView) findViewById(R.id.memo_add_back_button);
        backButton.setOnClickListener(this);

        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(textWatcher);

        currentLocationText = (TextView) headerView.findViewById(R.id.address_text);

        clearButton = (Button) findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);

        locationLayout = (LinearLayout) headerView.findViewById(R.id.add_location_layout);
        locationLayout.setOnClickListener(this);

        addressOptionLayout = (LinearLayout) headerView.findViewById(R.id.address_option_layout);
        addressOptionLayout.setOnClickListener(this);
        TextView addressOptionText = (TextView) headerView.findViewById(R.id.address_option_text_view);
        if (addressFlag == 0 || addressFlag == 2) {
            addressOptionText.setText(R.string.select_poi);
        } else {
            addressOptionText.setText(R.string.add_additional_address);
        }

        searchItemLayout = (LinearLayout) findViewById(R.id.search_layout);
        searchItemLayout.setOnClickListener(this);
        // Hidden until text is typed; the text watcher animates it in and out.
        searchItemLayout.setVisibility(View.GONE);
        searchResultText = (TextView) findViewById(R.id.search_result_text);

        bottomLoadingView = new LoadingViewBottom(this);
        bottomLoadingView.setLoadingVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.list_view);
        listView.addHeaderView(headerView);
        // The footer spinner is a list item, so positions past the data exist; the click handler
        // and the adapter both guard for them.
        listView.addFooterView(bottomLoadingView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewUtils.hideKeyboard(searchEditText);

                // Header rows shift positions, so position 1 is the first location; the header and
                // the footer fall outside 0..size-1 and are ignored.
                int realIndex = position - listView.getHeaderViewsCount();
                if (realIndex < 0 || realIndex >= pageData.locations.size()) {
                    return;
                }

                LocationBean location = pageData.locations.get(realIndex);

                Intent i = new Intent();
                i.putExtra("address_flag", 2);
                i.putExtra("name", location.name);
                i.putExtra("address", location.address);
                i.putExtra("cityKey", cityKey);
                // A zero coordinate in the result counts as unknown and is replaced by the located
                // coordinates, which are already strings.
                i.putExtra("lat", (location.latitude == 0 ? latitude : location.latitude + ""));
                i.putExtra("lon", (location.longitude == 0 ? longitude : location.longitude + ""));

                setResult(RESULT_OK, i);
                close();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Example with 20 locations: positions are header 0, rows 1..20 and footer 21,
                    // so showing positions 10..19 gives 20, which already meets size 20 and loads
                    // the next page while the last row is still off screen. currentPage <= total
                    // stops loading after the final page.
                    if (lastVisibleItem >= pageData.locations.size() && !loadingMore && currentPage <= pageData.total) {
                        loadingMore = true;
                        // The current query is reused so that later pages continue the same
                        // search.
                        loadAddresses(searchEditText.getText().toString().trim());
                    }
                }
            }
        });

        adapter = new AddressAdapter();
        adapter.setData(pageData);
        listView.setAdapter(adapter);

        if (lifeFlag == 0) {
            locationLayout.setVisibility(View.VISIBLE);
            addressOptionLayout.setVisibility(View.GONE);
        } else {
            locationLayout.setVisibility(View.GONE);
            addressOptionLayout.setVisibility(View.VISIBLE);
        }

        emptyLayout = (LinearLayout) findViewById(R.id.empty_view_layout);
        settingsLayout = (LinearLayout) findViewById(R.id.settings_layout);
        settingsLayout.setOnClickListener(this);

        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.memo_add_save_button), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_address);

        context = this;
        lifeFlag = getIntent().getIntExtra("life_flag", 0);
        addressFlag = getIntent().getIntExtra("address_flag", 0);
        initViews();

        // The first onResume after this sees needsReload true and does not locate a second time.
        needsReload = true;
        emptyLayout.setVisibility(View.GONE);
        loadingView.showLoading();
        // Registers under this class name; the result arrives in locationCallback, which posts
        // code 2 or 3.
        CityLocator.getInstance(context).addCallback(getClass().getName(), locationCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!needsReload) {
            needsReload = true;
            emptyLayout.setVisibility(View.GONE);
            loadingView.showLoading();
            CityLocator.getInstance(context).addCallback(getClass().getName(), locationCallback);
        }
    }

    /**
     * Main-thread dispatcher for numbered UI steps: 2 location ready, 1000 replace list, 3
     * location failure, 4 stop spinners, 5 append page, 6 show loading, 7 hide footer, 8 restart
     * search after typing, 9 show footer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    ViewUtils.hideKeyboard(searchEditText);
                    if (lifeFlag == 0) {
                        currentLocationText.setText(locationName);
                    }
                    // The first load after locating sends no keywords, listing places around the
                    // stored coordinates for whatever page currentPage holds.
                    loadAddresses("");
                    break;
                case 1000:
                    loadingView.hideLoading();
                    bottomLoadingView.setLoadingVisibility(View.GONE);

                    // The list is cleared and refilled rather than replaced, since the adapter
                    // keeps a reference to pageData.
                    pageData.locations.clear();
                    List<LocationBean> list = (List<LocationBean>) msg.obj;
                    pageData.locations.addAll(list);
                    if (adapter == null) {
                        adapter = new AddressAdapter();
                        adapter.setData(pageData);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setData(pageData);
                        adapter.notifyDataSetChanged();
                    }
                    // A new first page always brings the list back to the top.
                    listView.smoothScrollToPosition(0);
                    break;
                case 3:
                    if (lifeFlag == 0) {
                        currentLocationText.setText(R.string.get_location_failed);
                    }
                    loadingView.setEmptyText(getResources().getString(R.string.load_data_failed));
                    loadingView.showError();
                    bottomLoadingView.setLoadingVisibility(View.GONE);
                    break;
                case 4:
                    loadingView.hideLoading();
                    bottomLoadingView.setLoadingVisibility(View.GONE);
                    break;
                case 5:
                    List<LocationBean> list2 = (List<LocationBean>) msg.obj;
                    pageData.locations.addAll(list2);
                    // Appends to the same list the adapter reads, so a notify is enough to show
                    // the new rows.
                    adapter.notifyDataSetChanged();
                    break;
                case 6:
                    loadingView.showLoading();
                    break;
                case 7:
                    bottomLoadingView.setLoadingVisibility(View.GONE);
                    break;
                case 8:
                    // Debounced search from the text watcher: paging restarts at 1, and the queued
                    // 7 and 6 messages run after loadAddresses has already started its request.
                    currentPage = 1;
                    this.sendEmptyMessage(7);
                    this.sendEmptyMessage(6);
                    loadAddresses(searchEditText.getText().toString().trim());
                    break;
                case 9:
                    bottomLoadingView.setLoadingVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    CityLocator.LocationCallback locationCallback = new CityLocator.LocationCallback() {
        @Override
        public void onResult(String province, String city, String district, String cityKey, String latitude, String longitude, String address) {
            // The values are stored before posting so that the handler and later requests read
            // them; an empty cityKey counts as a failure.
            AddressSelectActivity.this.cityKey = cityKey;
            AddressSelectActivity.this.locationName = address;
            AddressSelectActivity.this.latitude = latitude;
            AddressSelectActivity.this.longitude = longitude;
            if (!TextUtils.isEmpty(AddressSelectActivity.this.cityKey)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(3);
            }
        }

        @Override
        public void onFailure() {
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onCitySelected(CityInfo city) {
        }
    };

    /**
     * Fetches page currentPage for the keywords on a background thread. When offline it shows a
     * toast, stops the loading views and starts no request. pageData.total and loadingMore are
     * written on the main thread once the response arrives.
     */
    private void loadAddresses(final String keywords) {
        // Because the counter moves before the network check, even the offline path invalidates
        // any load still in flight, and that response is then dropped.
        final int request = ++requestCount;
        // The page is captured now; currentPage itself only moves when a response is applied on
        // the main thread.
        final int page = currentPage;
        if (!NetworkManager.isNetworkAvailable(this)) {
            ViewUtils.showToast(this, R.string.network_disconnected);
            // Cleared here because no response will arrive to clear it.
            loadingMore = false;
            handler.sendEmptyMessage(4);
            return;
        }

        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, String> hashtable = new Hashtable<String, String>();
                    String localVersion = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    String theme = themeManager.getPrimaryDeviceId() + themeManager.getSecondaryDeviceId() + themeManager.getTertiaryDeviceId();
                    // devid is Md5Utils.md5Hex of the three device ids joined into one string.
                    String devid = Md5Utils.md5Hex(theme.getBytes());
                    hashtable.put("app_key", "YOUR_APP_KEY");
                    hashtable.put("app_ts", "" + System.currentTimeMillis());
                    hashtable.put("devid", devid);
                    hashtable.put("local_svc_version", localVersion);
                    hashtable.put("page", String.valueOf(page));
                    hashtable.put("keywords", keywords);
                    hashtable.put("lat", latitude);
                    hashtable.put("lon", longitude);
                    // Shared parameters from NetworkManager join the same table before the call.
                    // Hashtable rejects null values, so a null parameter throws and takes the
                    // catch path.
                    NetworkManager.addCommonParams(ApplicationManager.appContext, hashtable);
                    PoiSearchService manager = new PoiSearchService(getApplicationContext());
                    // A blocking call on this background thread; a null bean or any thrown
                    // exception also ends in the catch branch.
                    final LocationListBean bean = manager.searchPois(null, ApiUrls.poiAroundUrl, hashtable);
                    final int total = bean.total;
                    // Applied on the main thread; a response to an older load is dropped.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a scroll load for page 3 is in flight when typing starts a
                            // new search; requestCount moves on, so the page 3 reply is ignored
                            // and cannot append to the new list.
                            if (request != requestCount) {
                                return;
                            }
                            // total is taken from every applied response, so a new query can raise
                            // or lower the page limit.
                            pageData.total = total;
                            loadingMore = false;
                            // An empty later page leaves the current list untouched and only stops
                            // the spinners.
                            if (bean.locations.size() > 0 || currentPage == 1) {
                                // The currentPage value checked here is the one at apply time.
                                // Page one replaces the list and later pages append, both through
                                // the handler so that their order with other queued messages is
                                // kept.
                                if (currentPage == 1) {
                                    handler.obtainMessage(1000, bean.locations).sendToTarget();
                                } else {
                                    handler.obtainMessage(5, bean.locations).sendToTarget();
                                }
                                // Example: with total 3, page 1 shows and currentPage becomes 2
                                // with the footer visible. After page 3 arrives, currentPage
                                // becomes 4 and the footer hides.
                                currentPage++;
                                if (currentPage <= pageData.total) {
                                    handler.sendEmptyMessage(9);
                                } else {
                                    handler.sendEmptyMessage(7);
                                }
                            } else {
                                handler.sendEmptyMessage(4);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request != requestCount) {
                                return;
                            }
                            // Uses the same staleness check as the success path: only the latest
                            // load stops the spinners and shows the failure toast.
                            loadingMore = false;
                            handler.sendEmptyMessage(4);
                            ViewUtils.showToast(context, R.string.load_data_failed);
                        }
                    });
                }
            }
        });
    }

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // The search key searches at once from page one; returning true consumes the action,
            // and any other action is left to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ViewUtils.hideKeyboard(searchEditText);
                currentPage = 1;
                // 6 shows the full loading view and 7 hides the footer before the request starts.
                handler.sendEmptyMessage(6);
                handler.sendEmptyMessage(7);
                loadAddresses(searchEditText.getText().toString().trim());
                return true;
            }
            return false;
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Each keystroke cancels the pending restart and schedules a new one 1500 ms later:
            // typing a then b 300 ms apart yields one search, 1500 ms after b.
            handler.removeMessages(8);
            // The suggestion row is used only for lifeFlag 0; it collapses when the text becomes
            // empty and expands when text appears, showing the quoted text.
            if (TextUtils.isEmpty(charSequence) && searchItemLayout.getVisibility() == View.VISIBLE && lifeFlag == 0) {
                hideView(searchItemLayout);
            } else if (!TextUtils.isEmpty(charSequence)) {
                searchResultText.setText(getString(R.string.search_for) + "“" + charSequence + "”");
                if (searchItemLayout.getVisibility() == View.GONE && lifeFlag == 0) {
                    showView(searchItemLayout);
                }
            }
            if (charSequence.length() <= 0) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
            // search again once typing has paused
            handler.sendEmptyMessageDelayed(8, 1500);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Caches a row's two text views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView nameView;
        TextView addressView;
    }

    /**
     * Reads locations straight from the shared pageData, so changes show after
     * notifyDataSetChanged.
     */
    class AddressAdapter extends BaseAdapter {
        ViewHolder holder;
        private LocationListBean data;

        public void setData(LocationListBean data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.locations.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the LocationBean; the click handler reads pageData
            // directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.dialog_address_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.address_text_top);
                holder.addressView = (TextView) view.findViewById(R.id.address_text_bottom);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (i >= data.locations.size()) {
                return view;
            }
            LocationBean location = data.locations.get(i);
            holder.nameView.setText(location.name);
            // An empty address hides the second line, and it is shown again explicitly because a
            // recycled row may have hidden it.
            if (TextUtils.isEmpty(location.address)) {
                holder.addressView.setVisibility(View.GONE);
            } else {
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText(location.address);
            }
            return view;
        }
    }

    @Override
    public void onClick(View view) {
        // Every click hides the keyboard first.
        ViewUtils.hideKeyboard(searchEditText);
        if (view == backButton) {
            close();
        } else if (view == locationLayout) {
            // With a located name, returns it as the chosen place with an empty address; otherwise
            // asks CityLocator again, which on success reloads the list.
            if (!TextUtils.isEmpty(locationName)) {
                Intent i = new Intent();
                i.putExtra("address_flag", 2);
                i.putExtra("name", locationName);
                i.putExtra("address", "");
                i.putExtra("cityKey", cityKey);
                i.putExtra("lat", latitude);
                i.putExtra("lon", longitude);
                setResult(RESULT_OK, i);
                close();
            } else {
                CityLocator.getInstance(context).addCallback(getClass().getName(), locationCallback);
            }
        } else if (view == clearButton) {
            // Setting empty text runs the text watcher, which hides the clear button and the
            // suggestion row and schedules a search with no keywords.
            searchEditText.setText("");
        } else if (view == addressOptionLayout) {
            Intent i = new Intent();
            // Flips the flag, so 0 or 2 becomes 1 and anything else 0, matching the label set in
            // initViews; no name or address is sent.
            if (addressFlag == 0 || addressFlag == 2) {
                i.putExtra("address_flag", 1);
            } else {
                i.putExtra("address_flag", 0);
            }
            i.putExtra("cityKey", cityKey);
            i.putExtra("lat", latitude);
            i.putExtra("lon", longitude);
            setResult(RESULT_OK, i);
            close();
        } else if (view == searchItemLayout) {
            // Returns the typed text as the place name with the located coordinates and no
            // address.
            Intent i = new Intent();
            i.putExtra("name", searchEditText.getText().toString().trim());
            i.putExtra("address_flag", 2);
            i.putExtra("cityKey", cityKey);
            i.putExtra("lat", latitude);
            i.putExtra("lon", longitude);
            setResult(RESULT_OK, i);
            close();
        } else if (view == settingsLayout) {
            needsReload = false;
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // API 9 and above open the app details screen by action and package URI; older
            // releases use the legacy settings component and its package-name extra.
            if (Build.VERSION.SDK_INT >= 9) {
                i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                i.setData(Uri.fromParts("package", getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                i.setAction(Intent.ACTION_VIEW);
                i.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                i.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
            }
            startActivity(i);
        }
    }

    private void hideView(final View view) {
        // Collapses from 42 dp to gone over 400 ms: halfway through, the height is half of 42 dp
        // in pixels, and at time 1 the view is hidden instead of being sized to 0.
        final int initialHeight = ViewUtils.dip2px(context, 42.0F);
        // The animation is built on the first call and captures that call's view and height, so
        // later calls animate the same view; only searchItemLayout is passed here.
        if (collapseAnimation == null) {
            collapseAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.getLayoutParams().height = (int) (initialHeight - initialHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            collapseAnimation.setDuration(400);
        }

        view.startAnimation(collapseAnimation);
    }

    private void showView(final View view) {
        // Expands from 0 to 42 dp over 400 ms; at time 0 the height is reset to 0 and the view
        // made visible, undoing the GONE state and the small height left by the collapse.
        final int targetHeight = ViewUtils.dip2px(context, 42.0F);
        if (expandAnimation == null) {
            expandAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 0) {
                        view.getLayoutParams().height = 0;
                        view.setVisibility(View.VISIBLE);
                        view.requestLayout();
                    } else {
                        view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            expandAnimation.setDuration(400);
        }

        view.startAnimation(expandAnimation);
    }
}

/*
 * Lets the user pick a city in one of three ways: from a hot-city panel, from the located current
 * city, or by typing a query that is searched off the main thread. Each text change reposts worker
 * on the handler with an 800 ms delay, so a search starts only after the user pauses.
 * performSearch then runs CityLocator.searchCity on a pool thread. The search and location
 * callbacks store their data in aux_result or currentCityBean, then send a handler message, and
 * handleMessage switches between the search pane and the default pane. A chosen city either
 * restarts the main activity with extras or is returned as the activity result, and then the
 * screen closes.
 */
package cn.zenrilia.calendar.google.tools.weather;

import app.support.ThreadPoolManager;
import app.support.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CityLocator;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.widget.ClearEditText;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.WeatherCityManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.data.holder.SlotIndex;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import cn.zenrilia.calendar.google.R;

public class ChooseCityActivity extends EFragmentActivity implements View.OnClickListener {
    private LinearLayout defaultLayout;
    private ETIconButtonTextView ett_city_back;
    private ClearEditText ll_search;
    private LinearLayout ll_search_result;
    private LinearLayout city_content_ll;
    private ConstraintLayout location_city_layout;
    private CheckBox mAutoLocationBox;
    private CityListAdapter mCityAdapter;
    private HotCityPanel mCityPicker;
    private SettingsStore mLocationUtil;
    private TextView mTextViewCityTitleCurrentCity;
    private TextView noResultTextView;
    /**
     * Read from the is_record_history extra, default true. When false, picking a city that is
     * already saved is allowed instead of showing a toast. It is also passed to the hot-city
     * panel's setHighlightSelected.
     */
    private boolean recordHistory;
    /**
     * Key that the located city is compared with when tapped. It comes from the intent, or from
     * the city marked selected in loadCityKeys.
     */
    private String locationCityKey;
    private ProgressBar rb_search_loading;
    private ListView searchResultList;
    private LayoutInflater layoutInflater = null;
    /**
     * Backs the result ListView, and item clicks index into it, so it must stay in step with the
     * adapter rows. It is only changed inside handleMessage.
     */
    private ArrayList<CityInfo> mSearchResults = new ArrayList<>();
    /**
     * Hands results from the search callback to the handler. It is assigned before the message is
     * sent so that case 2 finds it filled, and it is cleared there after copying.
     */
    private ArrayList<CityInfo> aux_result = null;
    /**
     * Keys of saved cities other than the selected one, used for the duplicate check. When null,
     * isCitySelected reports false for non-GPS picks.
     */
    private ArrayList<String> cityKeyList = null;
    private CityInfo currentCityBean = null;
    /**
     * From the isNeedRestartActivity extra. When true, a pick starts the main activity instead of
     * returning a result.
     */
    private boolean needRestartActivity = false;
    /**
     * From the fromType extra, default 0. Value 0 enables the duplicate check and passes the key
     * list to the panel. Values 0 and 2 set the title and the last searchCity flag. Any value but
     * 2 posts a SlotIndex event after a pick.
     */
    private int fromType = 0;
    // Runs the search once typing has paused
    private Runnable worker = new Runnable() {
        @Override
        public void run() {
            // false keeps the keyboard open, since this run comes from typing rather than from
            // Done or Enter.
            ChooseCityActivity.this.performSearch(false);
        }
    };
    private CityLocator.SearchCallback searchCallback = new CityLocator.SearchCallback() {
        @Override
        public void onSuccess(ArrayList<CityInfo> results) {
            // Only the data and a message are prepared here. All view changes wait for
            // handleMessage.
            Message msg = ChooseCityActivity.this.handler.obtainMessage();
            msg.what = 2;
            ChooseCityActivity.this.aux_result = results;
            ChooseCityActivity.this.handler.sendMessage(msg);
        }

        @Override
        public void onFailure() {
            // sendStatusMessage maps the locator's current searchType to a handler code. The value
            // "search" gives the empty-result state 3.
            ChooseCityActivity.this.sendStatusMessage(CityLocator.searchType);
        }
    };
    // 0: located city, 1: location failed, 2: search results, 3: no search result
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = msg.what;
            if (i == 3) {
                ChooseCityActivity.this.rb_search_loading.setVisibility(View.GONE);
                // The list is emptied and the adapter refreshed so that the hidden ListView holds
                // no rows from an earlier search.
                ChooseCityActivity.this.mSearchResults.clear();
                if (ChooseCityActivity.this.mCityAdapter == null) {
                    ChooseCityActivity chooseCityActivity = ChooseCityActivity.this;
                    chooseCityActivity.mCityAdapter = chooseCityActivity.new CityListAdapter(chooseCityActivity.mSearchResults);
                    ChooseCityActivity.this.searchResultList.setAdapter(ChooseCityActivity.this.mCityAdapter);
                } else {
                    ChooseCityActivity.this.mCityAdapter.updateItems(ChooseCityActivity.this.mSearchResults);
                    ChooseCityActivity.this.mCityAdapter.notifyDataSetChanged();
                }
                ChooseCityActivity.this.ll_search_result.setVisibility(View.VISIBLE);
                ChooseCityActivity.this.defaultLayout.setVisibility(View.GONE);
                ChooseCityActivity.this.searchResultList.setVisibility(View.GONE);
                ChooseCityActivity.this.noResultTextView.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                ChooseCityActivity.this.rb_search_loading.setVisibility(View.GONE);
                ChooseCityActivity.this.ll_search_result.setVisibility(View.VISIBLE);
                ChooseCityActivity.this.defaultLayout.setVisibility(View.GONE);
                ChooseCityActivity.this.mSearchResults.clear();
                // Copying keeps mSearchResults as the same list the adapter and the click handler
                // read. Clearing aux_result afterwards drops the callback's data.
                ChooseCityActivity.this.mSearchResults.addAll(ChooseCityActivity.this.aux_result);
                ChooseCityActivity.this.aux_result.clear();
                ChooseCityActivity.this.searchResultList.setVisibility(View.VISIBLE);
                ChooseCityActivity.this.noResultTextView.setVisibility(View.GONE);
                if (ChooseCityActivity.this.mCityAdapter == null) {
                    ChooseCityActivity chooseCityActivity2 = ChooseCityActivity.this;
                    chooseCityActivity2.mCityAdapter = chooseCityActivity2.new CityListAdapter(chooseCityActivity2.mSearchResults);
                    ChooseCityActivity.this.searchResultList.setAdapter(ChooseCityActivity.this.mCityAdapter);
                } else {
                    ChooseCityActivity.this.mCityAdapter.updateItems(ChooseCityActivity.this.mSearchResults);
                    ChooseCityActivity.this.mCityAdapter.notifyDataSetChanged();
                }
            } else if (i != 1) {
                if (i == 0 && ChooseCityActivity.this.mTextViewCityTitleCurrentCity != null) {
                    // The province is appended only when neither string contains the other.
                    // Example: name A, searchKey B, province C gives "A,B,C". With province "Bx",
                    // which contains "B", the text is "A,B".
                    if (!StringUtils.containsSafe(ChooseCityActivity.this.currentCityBean.searchKey, ChooseCityActivity.this.currentCityBean.province) && !StringUtils.containsSafe(ChooseCityActivity.this.currentCityBean.province, ChooseCityActivity.this.currentCityBean.searchKey)) {
                        ChooseCityActivity.this.mTextViewCityTitleCurrentCity.setText(ChooseCityActivity.this.currentCityBean.name + "," + ChooseCityActivity.this.currentCityBean.searchKey + "," + ChooseCityActivity.this.currentCityBean.province);
                    } else {
                        ChooseCityActivity.this.mTextViewCityTitleCurrentCity.setText(ChooseCityActivity.this.currentCityBean.name + "," + ChooseCityActivity.this.currentCityBean.searchKey);
                    }
                }
            } else if (ChooseCityActivity.this.mTextViewCityTitleCurrentCity != null) {
                // Case 1 shows a fixed string resource in place of the located city.
                ChooseCityActivity.this.mTextViewCityTitleCurrentCity.setText(2131757261);
            }
            super.handleMessage(msg);
        }
    };
    private CityLocator.LocationCallback locationCallback = new CityLocator.LocationCallback() {
        @Override
        public void onCitySelected(CityInfo city) {
            Message msg = ChooseCityActivity.this.handler.obtainMessage();
            msg.what = 0;
            ChooseCityActivity.this.currentCityBean = city;
            ChooseCityActivity.this.handler.sendMessage(msg);
        }

        @Override
        public void onResult(String cityKey, String cityName, String province, String country, String poi, String lon, String lat) {
        }

        @Override
        public void onFailure() {
            ChooseCityActivity.this.handler.sendEmptyMessage(1);
        }
    };

    /**
     * A type other than "search" or "gps" leaves what at the obtained default of 0, which the
     * handler treats as the located-city case.
     */
    private void sendStatusMessage(String type) {
        Message message = this.handler.obtainMessage();
        if (type.equals("search")) {
            message.what = 3;
        } else if (type.equals("gps")) {
            message.what = 1;
        }
        this.handler.sendMessage(message);
    }

    private void performSearch(boolean forceUpdate) {
        // The query is trimmed, so input made only of spaces counts as empty.
        final String text = this.ll_search.getText().toString().trim();
        // Empty input starts no search and restores the default pane.
        if (TextUtils.isEmpty(text)) {
            this.ll_search_result.setVisibility(View.GONE);
            this.rb_search_loading.setVisibility(View.GONE);
            this.defaultLayout.setVisibility(View.VISIBLE);
        } else {
            this.rb_search_loading.setVisibility(View.VISIBLE);
            ThreadPoolManager.getInstance();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare gives the pool thread a looper for searchCity. The check
                    // avoids calling prepare twice on a reused thread, which would throw.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    // Unused parameters get empty strings. The last argument is true only when
                    // fromType is 0 or 2.
                    CityLocator.getInstance(ChooseCityActivity.this).searchCity(CityLocator.searchType, text, "", "", ChooseCityActivity.this.searchCallback, "", ChooseCityActivity.this.fromType == 0 || ChooseCityActivity.this.fromType == 2);
                }
            });
        }
        // Applied even when the query was empty, so Done or Enter on blank input still hides the
        // keyboard.
        if (forceUpdate) {
            ViewUtils.hideKeyboard(this.ll_search);
        }
    }

    @Override
    public int getAsGestureViewScale() {
        return 5;
    }

    @Override
    public boolean isGotoSlideGuide() {
        return false;
    }

    @Override
    protected void onBeforeClose() {
        // Runs the base close handling first, then hides the keyboard tied to the search field's
        // window.
        super.onBeforeClose();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            // The keyboard is hidden before closing so it
            // does not stay over the previous screen.
            inputMethodManager.hideSoftInputFromWindow(this.ll_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must run after onCreate has set mLocationUtil, fromType, recordHistory and cityKeyList,
     * because the checkbox, the hot-city panel and the title read them here.
     */
    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100857), true);
        LinearLayout layout = (LinearLayout) findViewById(2131300121);
        this.rb_search_loading = (ProgressBar) findViewById(R.id.pb_searching);
        ETIconButtonTextView eTIconButtonTextView = (ETIconButtonTextView) findViewById(2131296871);
        this.ett_city_back = eTIconButtonTextView;
        eTIconButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseCityActivity.this.close();
            }
        });
        this.city_content_ll = (LinearLayout) findViewById(R.id.ll_hotCity);
        this.location_city_layout = (ConstraintLayout) findViewById(R.id.ll_gps);
        this.location_city_layout.setOnClickListener(this);
        this.ll_search_result = (LinearLayout) findViewById(R.id.ll_search);
        this.ll_search_result.setVisibility(View.GONE);
        this.defaultLayout = (LinearLayout) findViewById(R.id.main_city_layout);
        this.searchResultList = (ListView) findViewById(R.id.lv_search);
        CheckBox checkBox = (CheckBox) findViewById(2131300307);
        this.mAutoLocationBox = checkBox;
        // The checkbox mirrors the stored weather-alert setting rather than keeping its own state.
        checkBox.setChecked(this.mLocationUtil.isWeatherAlertOn());
        this.mAutoLocationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag is flipped first, and the box is then set from the stored value,
                // so the view matches storage whatever the click toggled. A dialog appears only
                // when the flag turns on, and the broadcast is sent either way.
                ChooseCityActivity.this.mLocationUtil.setWeatherAlertOn(!ChooseCityActivity.this.mLocationUtil.isWeatherAlertOn());
                ChooseCityActivity.this.mAutoLocationBox.setChecked(ChooseCityActivity.this.mLocationUtil.isWeatherAlertOn());
                if (ChooseCityActivity.this.mAutoLocationBox.isChecked()) {
                    MessageDialog messageDialog = new MessageDialog(ChooseCityActivity.this);
                    messageDialog.setTitle(2131756365);
                    messageDialog.setMessage(ChooseCityActivity.this.getResources().getString(2131756723));
                    messageDialog.setFirstButton(2131755289, null);
                    messageDialog.show();
                }
                ChooseCityActivity.this.sendBroadcast(new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.OPEN_OR_CLOSE_AUTO_LOCATION"));
            }
        });
        this.mTextViewCityTitleCurrentCity = (TextView) findViewById(R.id.location_status_txt);
        TextView tv_city_title = (TextView) findViewById(R.id.location_city_txt);
        this.noResultTextView = (TextView) findViewById(R.id.empty_result_txt);
        ClearEditText clearEditText = (ClearEditText) findViewById(R.id.edt_selectCity_input);
        this.ll_search = clearEditText;
        // Clearing the text hides the results at once but leaves any pending worker queued. That
        // worker then sees empty text and only restores the default pane.
        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString().trim();
                if ("".equals(text)) {
                    ChooseCityActivity.this.ll_search_result.setVisibility(View.GONE);
                    ChooseCityActivity.this.defaultLayout.setVisibility(View.VISIBLE);
                } else {
                    // Removing the pending worker first keeps at most one queued. Example: three
                    // letters typed 300 ms apart lead to one search, 800 ms after the last letter.
                    ChooseCityActivity.this.handler.removeCallbacks(ChooseCityActivity.this.worker);
                    ChooseCityActivity.this.handler.postDelayed(ChooseCityActivity.this.worker, 800L);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.ll_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions are left to the default
                // handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                ChooseCityActivity.this.performSearch(true);
                return true;
            }
        });
        this.ll_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key code 66 is KEYCODE_ENTER and action 1 is ACTION_UP, so a search starts on
                // the release of Enter. Key-down events fall through to normal handling.
                if (keyCode != 66 || event.getAction() != 1) {
                    return false;
                }
                ChooseCityActivity.this.performSearch(true);
                return true;
            }
        });
        this.searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The duplicate check applies only when fromType is 0 and recordHistory is true,
                // and it looks the key up in cityKeyList. A duplicate shows a toast and keeps the
                // screen open.
                if (ChooseCityActivity.this.isCitySelected(((CityInfo) ChooseCityActivity.this.mSearchResults.get(position)).cityId, false) && ChooseCityActivity.this.fromType == 0 && ChooseCityActivity.this.recordHistory) {
                    Toast.makeText(ChooseCityActivity.this.getApplicationContext(), ChooseCityActivity.this.getString(2131756418), Toast.LENGTH_SHORT).show();
                    return;
                }
                CityInfo result = (CityInfo) ChooseCityActivity.this.mSearchResults.get(position);
                // Restart path: the extras go to the main activity, and no result is set.
                if (ChooseCityActivity.this.needRestartActivity) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("cityname", result.name);
                    intent2.putExtra("citykey", result.cityId);
                    intent2.putExtra("province", result.province);
                    intent2.putExtra("isNeedRestartActivity", true);
                    ViewUtils.startMainActivity(ChooseCityActivity.this, intent2);
                } else {
                    Intent data = new Intent();
                    data.putExtra("cityname", result.name);
                    data.putExtra("citykey", result.cityId);
                    data.putExtra("province", result.province);
                    ChooseCityActivity.this.setResult(RESULT_OK, data);
                    // When fromType is 2, the city is returned without posting the SlotIndex event
                    // with slot 1.
                    if (ChooseCityActivity.this.fromType != 2) {
                        SlotIndex focusSlotIndex = new SlotIndex();
                        focusSlotIndex.slot = 1;
                        EventBus.getDefault().post(focusSlotIndex);
                    }
                }
                ChooseCityActivity.this.close();
            }
        });
        // The panel receives the saved keys only when fromType is 0, and null otherwise.
        HotCityPanel cityPicker = new HotCityPanel(this, this.fromType == 0 ? this.cityKeyList : null);
        this.mCityPicker = cityPicker;
        cityPicker.setHighlightSelected(this.recordHistory);
        this.city_content_ll.addView(this.mCityPicker.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.mCityPicker.setOnCityClickListener(new HotCityPanel.OnCityClickListener() {
            @Override
            public void onCitySelected(String city, String citykey, String province) {
                ViewUtils.log(city + ":" + citykey);
                // Same duplicate rule as for search results, applied to the key the panel reports.
                if (ChooseCityActivity.this.isCitySelected(citykey, false) && ChooseCityActivity.this.fromType == 0 && ChooseCityActivity.this.recordHistory) {
                    Toast.makeText(ChooseCityActivity.this.getApplicationContext(), ChooseCityActivity.this.getString(2131756418), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ChooseCityActivity.this.needRestartActivity) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("cityname", city);
                    intent2.putExtra("citykey", citykey);
                    intent2.putExtra("province", province);
                    intent2.putExtra("isNeedRestartActivity", true);
                    ViewUtils.startMainActivity(ChooseCityActivity.this, intent2);
                } else {
                    Intent data = new Intent();
                    data.putExtra("cityname", city);
                    data.putExtra("citykey", citykey);
                    data.putExtra("province", province);
                    ChooseCityActivity.this.setResult(RESULT_OK, data);
                    if (ChooseCityActivity.this.fromType != 2) {
                        SlotIndex focusSlotIndex = new SlotIndex();
                        focusSlotIndex.slot = 1;
                        EventBus.getDefault().post(focusSlotIndex);
                    }
                }
                ChooseCityActivity.this.close();
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_title);
        int i = this.fromType;
        // Only fromType 0 and 2 replace the title text. Other values keep the layout's own title.
        if (i == 0) {
            title.setText(2131757228);
        } else if (i == 2) {
            title.setText(2131755419);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on the location row do nothing until the location callback has supplied
        // currentCityBean.
        if (view == this.location_city_layout && this.currentCityBean != null) {
            // For the located city, the check compares only with locationCityKey, not with the
            // saved list.
            if (isCitySelected(this.currentCityBean.cityId, true) && this.fromType == 0 && this.recordHistory) {
                Toast.makeText(getApplicationContext(), getString(2131756418), Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.needRestartActivity) {
                Intent intent2 = new Intent();
                intent2.putExtra("isNeedRestartActivity", true);
                intent2.putExtra("cityname", this.currentCityBean.name);
                intent2.putExtra("citykey", this.currentCityBean.cityId);
                intent2.putExtra("province", this.currentCityBean.province);
                // The poi extra carries the city's pinyin field, and isFromGPS marks this pick as
                // coming from the location row.
                intent2.putExtra("poi", this.currentCityBean.pinyin);
                intent2.putExtra("isFromGPS", true);
                ViewUtils.startMainActivity(this, intent2);
            } else {
                Intent data = new Intent();
                data.putExtra("cityname", this.currentCityBean.name);
                data.putExtra("citykey", this.currentCityBean.cityId);
                data.putExtra("province", this.currentCityBean.province);
                data.putExtra("poi", this.currentCityBean.pinyin);
                data.putExtra("isFromGPS", true);
                setResult(RESULT_OK, data);
                if (this.fromType != 2) {
                    SlotIndex focusSlotIndex = new SlotIndex();
                    focusSlotIndex.slot = 1;
                    EventBus.getDefault().post(focusSlotIndex);
                }
            }
            // The inherited refresh flag is cleared only on this path, before closing.
            this.wallpaperManager.setNeedRefresh(false);
            close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493102);
        // Mode 2 is SOFT_INPUT_STATE_HIDDEN, so the keyboard is not shown when the screen opens.
        getWindow().setSoftInputMode(2);
        this.mLocationUtil = SettingsStore.getInstance(this);
        this.layoutInflater = LayoutInflater.from(this);
        this.needRestartActivity = getIntent().getBooleanExtra("isNeedRestartActivity", false);
        Intent intent = getIntent();
        this.fromType = getIntent().getIntExtra("fromType", 0);
        this.recordHistory = intent.getBooleanExtra("is_record_history", true);
        this.cityKeyList = intent.getStringArrayListExtra("cityKeyList");
        this.locationCityKey = intent.getStringExtra("locationCityKey");
        // Saved keys are loaded only when the caller passed none. In that case, a selected saved
        // city overwrites the locationCityKey that came from the intent.
        if (this.cityKeyList == null) {
            loadCityKeys();
        }
        initViews();
        try {
            // The callback is registered under the class name. A failure is printed and ignored,
            // so the screen still opens without a located city.
            CityLocator.getInstance(ApplicationManager.appContext).addCallback(getClass().getName(), this.locationCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While results are shown, the first Back clears the search and returns
        // to the default list, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.ll_search_result.getVisibility() == View.VISIBLE) {
                this.ll_search.setText("");
                this.ll_search_result.setVisibility(View.GONE);
                this.defaultLayout.setVisibility(View.VISIBLE);
                return true;
            }
            // With no current city code or name stored, Back returns RESULT_CANCELED and closes.
            // The event then still reaches the base handler.
            if (this.mLocationUtil.getCurrentCityCode().equals("") && this.mLocationUtil.getCurrentCityName().equals("")) {
                setResult(RESULT_CANCELED);
                close();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // A page-view event is logged on each resume, before the base onResume.
        AdEventLogger.logEventDetailed("page_view", -102L, 13, 0, "", "");
        super.onResume();
    }

    /**
     * Turns CityInfo entries into rows of a city name plus a detail line joined with ", ". Its
     * rows are rebuilt only through updateItems.
     */
    class CityListAdapter extends BaseAdapter {
        private ArrayList<CityItem> mItems = new ArrayList<>();
        /**
         * A single builder is shared by all items and emptied after each one.
         */
        StringBuilder sb = new StringBuilder();
        private ViewHolder mViewHolder = null;

        class CityItem {
            String cityName = "";
            String detail = "";

            CityItem() {
            }
        }

        class ViewHolder {
            TextView cityName = null;
            TextView detail;

            ViewHolder() {
            }
        }

        public CityListAdapter(ArrayList<CityInfo> citys) {
            updateItems(citys);
        }

        /**
         * Example: searchKey X, province Y, country Z gives "X, Y, Z". Province "X" with searchKey
         * "Xa" gives "Xa, Z". Empty fields give "".
         */
        public void updateItems(ArrayList<CityInfo> citys) {
            this.mItems.clear();
            for (CityInfo city : citys) {
                CityItem item = new CityItem();
                item.cityName = city.name;
                if (!TextUtils.isEmpty(city.searchKey)) {
                    this.sb.append(city.searchKey);
                }
                // The province is skipped when searchKey already contains it, which avoids
                // repeating a name that is already shown.
                if (!TextUtils.isEmpty(city.province) && !city.searchKey.contains(city.province)) {
                    if (this.sb.length() > 0) {
                        this.sb.append(", ");
                    }
                    this.sb.append(city.province);
                }
                if (!TextUtils.isEmpty(city.country)) {
                    if (this.sb.length() > 0) {
                        this.sb.append(", ");
                    }
                    this.sb.append(city.country);
                }
                item.detail = this.sb.toString();
                this.mItems.add(item);
                StringBuilder sb = this.sb;
                // Emptying the builder makes the next city start with a blank detail.
                sb.delete(0, sb.length());
            }
        }

        @Override
        public int getCount() {
            return this.mItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than the city, so click handlers read
            // mSearchResults directly.
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and their holder stored as a tag. Recycled rows reuse the
            // tagged holder, which skips findViewById.
            if (convertView == null) {
                convertView = ChooseCityActivity.this.layoutInflater.inflate(2131493888, (ViewGroup) null);
                ViewHolder viewHolder = new ViewHolder();
                // mViewHolder is a field reused by each getView call. It is only meaningful within
                // the call that set it.
                this.mViewHolder = viewHolder;
                viewHolder.cityName = (TextView) convertView.findViewById(2131297142);
                this.mViewHolder.detail = (TextView) convertView.findViewById(R.id.address_txt);
                convertView.setTag(this.mViewHolder);
            } else {
                this.mViewHolder = (ViewHolder) convertView.getTag();
            }
            CityItem item = this.mItems.get(position);
            this.mViewHolder.cityName.setText(item.cityName);
            this.mViewHolder.detail.setText(item.detail);
            return convertView;
        }
    }

    /**
     * Splits the saved cities. The selected one becomes locationCityKey, and the rest fill
     * cityKeyList. If several are marked selected, the last one wins.
     */
    private void loadCityKeys() {
        WeatherCityManager cityMgr = WeatherCityManager.getInstance(getApplicationContext());
        cityMgr.loadCities();
        ArrayList<CityInfo> cities = cityMgr.getCities();
        this.cityKeyList = new ArrayList<>();
        for (CityInfo city : cities) {
            if (city.selected) {
                this.locationCityKey = city.cityId;
            } else {
                this.cityKeyList.add(city.cityId);
            }
        }
    }

    /**
     * For a GPS pick the key is compared with locationCityKey, and cityKey must not be null for
     * equals. Otherwise the key is looked up in cityKeyList, and a null list gives false.
     */
    private boolean isCitySelected(String cityKey, boolean isGps) {
        if (isGps) {
            return cityKey.equals(this.locationCityKey);
        }
        ArrayList<String> arrayList = this.cityKeyList;
        if (arrayList != null) {
            return arrayList.contains(cityKey);
        }
        return false;
    }
}

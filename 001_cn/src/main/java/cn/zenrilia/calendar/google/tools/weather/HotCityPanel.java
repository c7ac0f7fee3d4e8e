/*
 * Shows two grids of popular cities, national and international, and reports a tap on a city to an
 * OnCityClickListener. The constructor inflates the layout, wires the grids and calls refresh,
 * which first posts any cached server response and then, if the cache is stale or empty, fetches a
 * fresh list on a background thread. Both paths turn the JSON into a CityResult through
 * parseHotCities and hand it to the handler. The handler refills the two shared city lists on the
 * handler's thread and calls updateViews, which rebuilds the adapters and shows or hides each
 * section.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotCityPanel {
    private View rootView;
    private SizedGridView nationalGrid;
    private SizedGridView internationalGrid;
    private LinearLayout nationalSection;
    private LinearLayout internationalSection;
    private HotCityAdapter nationalAdapter;
    private HotCityAdapter internationalAdapter;

    private SettingsStore settingsStore;
    private AppSettings appSettings;
    private Context context;
    /**
     * Filled only by the handler and read by the click listeners and updateViews; they are cleared
     * and refilled in place, so each adapter must be given them again through setCities to see new
     * data.
     */
    private ArrayList<CityInfo> nationalCities = new ArrayList<>();
    private ArrayList<CityInfo> internationalCities = new ArrayList<>();
    /**
     * Compared against each city's cityId, not its name, to mark cities as selected; may be null,
     * in which case no city is marked.
     */
    private ArrayList<String> selectedNames = null;
    /**
     * Built with no Looper argument, so it delivers on the looper of the thread that constructs
     * the panel; this lets the background request hand its result back for view updates.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 0: cached result, 1: fresh result from the server
            if (msg.what == 0 || msg.what == 1) {
                // Both message kinds replace the lists wholesale, so the fresh result (what 1)
                // overwrites the cached one (what 0) when it arrives later.
                CityResult result = (CityResult) msg.obj;
                nationalCities.clear();
                internationalCities.clear();
                if (result != null) {
                    nationalCities.addAll(result.national);
                    internationalCities.addAll(result.international);
                }
                updateViews();
            }
            super.handleMessage(msg);
        }
    };
    private HotCityPanel.OnCityClickListener listener;
    /**
     * Only read in HotCityAdapter.getView, so a change shows on the next time the grid rebinds its
     * rows.
     */
    private boolean highlightSelected;
    private boolean hideInternational = false;

    /**
     * The panel is usable as soon as this returns, but the city lists fill only once the handler
     * processes the posted messages.
     */
    public HotCityPanel(Context context, ArrayList<String> selectedNames) {
        this.context = context;
        this.selectedNames = selectedNames;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.city_list_panel, null);
        this.settingsStore = SettingsStore.getInstance(context);
        appSettings = AppSettings.getInstance(context);
        this.initViews();
        this.refresh();
    }

    /**
     * Reuses the last raw server response kept in the settings store; nothing is posted when the
     * cache is empty or unparsable, leaving the lists empty until the network answers.
     */
    private void loadCachedCities() {
        String cityCache = this.settingsStore.getCustomTag();
        if (!TextUtils.isEmpty(cityCache)) {
            CityResult result = this.parseHotCities(cityCache);
            if (result != null) {
                this.handler.obtainMessage(0, result).sendToTarget();
            }

        }
    }

    private void requestHotCities() {
        // Milliseconds since the last successful request; if the stored time is 0 the difference
        // is the full clock value, so a request is made.
        long time = System.currentTimeMillis() - this.appSettings.getHotCityRequestTime();
        String cityCache = this.settingsStore.getCustomTag();
        // Refresh at most every five minutes unless nothing is cached
        if (time > 300000L || TextUtils.isEmpty(cityCache)) {
            ViewUtils.log("立刻请求");
            // The network call runs off the calling thread; its result reaches the views only
            // through the handler message.
            ApplicationManager.getInstance().executeBackground(new Runnable() {
                public void run() {
                    NetworkManager mgr = NetworkManager.getInstance();
                    Hashtable<String, String> pairs = new Hashtable<>();
                    pairs.put("type", "hotV2");
                    pairs.put("keyword", "");
                    pairs.put("lat", "");
                    pairs.put("lon", "");
                    String result = mgr.request(ApiUrls.signCityUrl, pairs);
                    CityResult hotCityResult = HotCityPanel.this.parseHotCities(result);
                    // The cache and timestamp are updated only when the response parsed, so a
                    // failed request leaves the old cache in place and the next refresh retries at
                    // once.
                    if (hotCityResult != null) {
                        HotCityPanel.this.settingsStore.setCustomTag(result);
                        HotCityPanel.this.appSettings.setHotCityRequestTime(System.currentTimeMillis());
                        HotCityPanel.this.handler.obtainMessage(1, hotCityResult).sendToTarget();
                    }

                }
            });
        }
    }

    /**
     * Cache first so the grid has content while the network request is pending.
     */
    private void refresh() {
        this.loadCachedCities();
        this.requestHotCities();
    }

    private void initViews() {
        this.nationalSection = (LinearLayout) this.rootView.findViewById(R.id.national_section);
        this.nationalGrid = (SizedGridView) this.rootView.findViewById(R.id.national_city_grid);
        this.nationalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position check guards against a tap arriving after the lists were cleared
                // for a new result.
                if (listener != null && position < nationalCities.size()) {
                    CityInfo city = nationalCities.get(position);
                    listener.onCitySelected(city.name, city.cityId, city.province);
                }

            }
        });
        // Rebuilding on each size change lets the grid recompute its rows once it has real
        // dimensions.
        this.nationalGrid.setOnSizeChangedListener(new SizedGridView.OnSizeChangedListener() {
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                HotCityPanel.this.updateViews();
            }
        });
        this.internationalSection = (LinearLayout) this.rootView.findViewById(R.id.international_section);
        this.internationalGrid = (SizedGridView) this.rootView.findViewById(R.id.international_city_grid);
        this.internationalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (listener != null && position < internationalCities.size()) {
                    // For international cities the third argument is the country, passed in the
                    // listener's province slot.
                    listener.onCitySelected(internationalCities.get(position).name,
                            internationalCities.get(position).cityId,
                            internationalCities.get(position).country);
                }

            }
        });
        this.internationalGrid.setOnSizeChangedListener(new SizedGridView.OnSizeChangedListener() {
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                HotCityPanel.this.updateViews();
            }
        });
    }

    /**
     * Returns null when the text is not JSON or the status is not 1000, an empty result when data
     * is missing, and otherwise the national and international lists parsed from data.hot_national
     * and data.hot_international.
     */
    private CityResult parseHotCities(String json) {
        CityResult cityResult = null;
        String dataJson = null;

        try {
            JSONObject root = new JSONObject(json);
            if (root.optInt("status") == 1000) {
                cityResult = new CityResult();
                dataJson = null;
                // Kept in dataJson outside the object parse so the catch block can retry it as an
                // array if it is not a JSON object.
                dataJson = root.optString("data");
                if (!TextUtils.isEmpty(dataJson)) {
                    JSONObject dataObj = new JSONObject(dataJson);
                    String national = dataObj.optString("hot_national");
                    if (!TextUtils.isEmpty(national)) {
                        JSONArray nationalArray = new JSONArray(national);

                        CityInfo city;
                        for (int i = 0; i < nationalArray.length(); ++i) {
                            city = new CityInfo();
                            city.parse(nationalArray.getJSONObject(i));
                            cityResult.national.add(city);
                        }
                    }

                    // The same variable is reused for the international array string.
                    national = dataObj.optString("hot_international");
                    if (!TextUtils.isEmpty(national)) {
                        JSONArray internationalArray = new JSONArray(national);

                        for (int i = 0; i < internationalArray.length(); ++i) {
                            CityInfo city = new CityInfo();
                            city.parse(internationalArray.getJSONObject(i));
                            cityResult.international.add(city);
                        }
                    }
                }
            } else {
                ViewUtils.log("server down");
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // "data" may be a plain array of cities instead of an object
            try {
                if (!TextUtils.isEmpty(dataJson)) {
                    // If data parses neither as an object nor as an array, this fresh empty result
                    // is what gets returned, so callers get an empty list rather than null.
                    cityResult = new CityResult();
                    JSONArray dataArray = new JSONArray(dataJson);

                    for (int i = 0; i < dataArray.length(); ++i) {
                        CityInfo city = new CityInfo();
                        city.parse(dataArray.getJSONObject(i));
                        cityResult.national.add(city);
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return cityResult;
    }

    /**
     * Safe to call repeatedly: the first call creates each adapter with 4 columns, later calls
     * copy the current lists into the existing adapters and redraw.
     */
    private void updateViews() {
        if (this.nationalAdapter == null) {
            this.nationalAdapter = new HotCityAdapter(this.nationalCities);
            this.nationalGrid.setNumColumns(4);
            this.nationalGrid.setAdapter(this.nationalAdapter);
        } else {
            this.nationalAdapter.setCities(this.nationalCities);
            this.nationalAdapter.notifyDataSetChanged();
        }

        // An empty list hides its whole section, title included.
        if (this.nationalCities.size() > 0) {
            this.nationalSection.setVisibility(View.VISIBLE);
        } else {
            this.nationalSection.setVisibility(View.GONE);
        }

        if (this.internationalAdapter == null) {
            this.internationalAdapter = new HotCityAdapter(this.internationalCities);
            this.internationalGrid.setNumColumns(4);
            this.internationalGrid.setAdapter(this.internationalAdapter);
        } else {
            this.internationalAdapter.setCities(this.internationalCities);
            this.internationalAdapter.notifyDataSetChanged();
        }

        // The international section also stays hidden while hideInternational is true.
        if (this.internationalCities.size() > 0 && !this.hideInternational) {
            this.internationalSection.setVisibility(View.VISIBLE);
        } else {
            this.internationalSection.setVisibility(View.GONE);
        }

    }

    public View getView() {
        return this.rootView;
    }

    public void setOnCityClickListener(HotCityPanel.OnCityClickListener listener) {
        this.listener = listener;
    }

    public void setHighlightSelected(boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
    }

    public interface OnCityClickListener {
        void onCitySelected(String cityName, String cityCode, String province);
    }

    /**
     * Copies each CityInfo into a CityItem holding just the name and a selected flag, so later
     * changes to the source list are only seen after setCities.
     */
    class HotCityAdapter extends BaseAdapter {
        private HotCityAdapter.ViewHolder holder;
        private ArrayList<HotCityAdapter.CityItem> items;

        public HotCityAdapter(ArrayList<CityInfo> cities) {
            this.items = new ArrayList<>();
            this.setCities(cities);
        }

        /**
         * Clears the old items first, so calling it with an empty list empties the grid.
         */
        public void setCities(ArrayList<CityInfo> cityInfos) {
            this.items.clear();

            for (int i = 0; i < cityInfos.size(); ++i) {
                HotCityAdapter.CityItem item = new HotCityAdapter.CityItem();
                item.name = cityInfos.get(i).name;
                if (HotCityPanel.this.selectedNames != null) {
                    item.selected = HotCityPanel.this.selectedNames.contains(cityInfos.get(i).cityId);
                }

                this.items.add(item);
            }

        }

        public int getCount() {
            return this.items.size();
        }

        /**
         * Returns the position rather than a city; the panel's click handlers look cities up in
         * their own lists.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored as the view's tag; the holder field
         * is overwritten on each call and only used within it.
         */
        public View getView(int index, View convertView, ViewGroup parentGroup) {
            if (convertView == null) {
                convertView = View.inflate(HotCityPanel.this.context, R.layout.city_list_item, null);
                this.holder = new HotCityAdapter.ViewHolder();
                this.holder.nameText = (TextView) convertView.findViewById(R.id.city_grid_name);
                convertView.setTag(this.holder);
            } else {
                this.holder = (HotCityAdapter.ViewHolder) convertView.getTag();
            }

            // A city is drawn in the primary color only when it is selected and highlighting is
            // on; otherwise the text color resource is set again, so recycled rows never keep a
            // stale highlight.
            if (this.items.get(index).selected && HotCityPanel.this.highlightSelected) {
                this.holder.nameText.setTextColor(StoragePaths.primaryColor);
            } else {
                this.holder.nameText.setTextColor(HotCityPanel.this.context.getResources().getColor(R.color.text_color));
            }

            this.holder.nameText.setText(this.items.get(index).name);
            return convertView;
        }

        class CityItem {
            String name = "";
            boolean selected = false;
        }

        class ViewHolder {
            TextView nameText;
        }
    }

    /**
     * Carries one parse result from parseHotCities to the handler; both lists start empty and are
     * never null.
     */
    private class CityResult {
        private ArrayList<CityInfo> national;
        private ArrayList<CityInfo> international;

        private CityResult() {
            this.national = new ArrayList<>();
            this.international = new ArrayList<>();
        }
    }
}

/*
 * Shows six air-quality metrics (PM2.5, PM10, O3, SO2, NO2, CO) in a three-column RecyclerView
 * grid. The constructor inflates the layout and loads the metric labels and units from
 * string-array resources; setData then builds one MetricItem per metric from an AirQuality object
 * and hands the list to MetricAdapter, which binds value, label, unit and a level indicator into
 * each cell.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AirQuality;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;

import java.util.ArrayList;

public class WeatherForecastView {
    private View rootView;
    private RecyclerView recyclerView;
    private Context context;
    private MetricAdapter adapter;

    public WeatherForecastView(Context context) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.weather_forecast_metric, null);
        this.initViews(this.rootView);
    }

    private void initViews(View rootView) {
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.forecast_metric_list);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        this.adapter = new MetricAdapter();
        this.recyclerView.setAdapter(this.adapter);
        // These resource arrays must hold at least six entries, since setData indexes them 0 to 5;
        // they replace the six-slot placeholders from the field initializers, which run before the
        // constructor body.
        this.labels = this.context.getResources().getStringArray(R.array.weather_air_metric_labels);
        this.units = this.context.getResources().getStringArray(R.array.weather_air_metric_units);
    }

    public View getRoot() {
        return this.rootView;
    }

    /**
     * A null AirQuality is ignored and the grid keeps its previous items.
     */
    public void setData(AirQuality airQuality) {
        if (airQuality != null) {
            String[] metricValues = new String[]{airQuality.pm25, airQuality.pm10, airQuality.o3,
                    airQuality.so2, airQuality.no2, airQuality.co};
            // Parallel to metricValues: index i holds the level for the metric at the same index,
            // and both line up with the label and unit arrays.
            Integer[] uvLevelRes = new Integer[]{airQuality.pm25Level, airQuality.pm10Level,
                    airQuality.o3Level, airQuality.so2Level, airQuality.no2Level,
                    airQuality.coLevel};
            ArrayList<MetricItem> metricItems = new ArrayList<>();

            for (int i = 0; i < 6; ++i) {
                MetricItem metricItem = new MetricItem();
                // Missing or empty values are shown as "--" so every cell has text.
                metricValues[i] = TextUtils.isEmpty(metricValues[i]) ? "--" : metricValues[i];
                metricItem.value = metricValues[i];
                metricItem.levelRes = uvLevelRes[i];
                metricItem.label = this.labels[i];
                metricItem.unit = this.units[i];
                metricItems.add(metricItem);
            }

            // The adapter keeps this list object itself and redraws all cells.
            this.adapter.setItems(metricItems);
        }
    }

    private String[] labels = new String[6];
    private String[] units = new String[6];

    public static class MetricItem {
        public String value = "";
        public String label = "";
        public String unit = "";
        public int levelRes;
    }

    /**
     * Uses the raw adapter type, so onBindViewHolder casts each holder back to MetricHolder; items
     * stays null until the first setData, which makes the count 0.
     */
    public class MetricAdapter extends RecyclerView.Adapter {
        private ArrayList<MetricItem> items;

        public MetricAdapter() {
        }

        public void setItems(ArrayList<MetricItem> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MetricItem item = this.items.get(position);
            MetricHolder metricHolder = (MetricHolder) holder;
            metricHolder.valueText.setText(item.value);
            metricHolder.labelText.setText(item.label);
            metricHolder.unitText.setText(item.unit);
            // The indicator is a background resource chosen from the metric's level by
            // WeatherResourceUtils.
            metricHolder.iconView.setBackgroundResource(WeatherResourceUtils.getUvIndicatorRes(item.levelRes));
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's own layout parameters are not
            // applied against the grid.
            View view = LayoutInflater.from(WeatherForecastView.this.context).inflate(R.layout.weather_forecast_metric_item, null);
            return new MetricHolder(view);
        }

        public class MetricHolder extends RecyclerView.ViewHolder {
            public TextView valueText;
            public TextView labelText;
            public TextView unitText;
            public View iconView;

            public MetricHolder(View itemView) {
                super(itemView);
                this.valueText = (TextView) itemView.findViewById(R.id.item_metric_text);
                this.labelText = (TextView) itemView.findViewById(R.id.item_metric_label);
                this.unitText = (TextView) itemView.findViewById(R.id.item_metric_unit);
                this.iconView = itemView.findViewById(R.id.item_metric_indicator);
            }
        }
    }
}

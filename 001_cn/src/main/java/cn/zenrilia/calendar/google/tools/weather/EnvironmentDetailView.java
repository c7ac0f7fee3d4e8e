/*
 * Shows air-quality detail text for one reading: the constructor inflates a layout, caches its
 * text views and loads six string arrays, one per AQI level, and setData fills the views from an
 * AirQuality. This View draws nothing itself; callers place the inflated tree returned by getRoot.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AirQuality;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * 环境质量详情页面展示View
 */
public class EnvironmentDetailView extends View {

    private Context context;
    private View rootView;
    private TextView descriptionText, labelText, adviceText, effectText;
    private LinearLayout container;
    /**
     * Row i holds the strings for AQI level i, read at indexes 0 to 2 for label, advice and
     * effect, so each array needs at least three entries.
     */
    private String[][] levelTexts;

    public EnvironmentDetailView(Context context) {
        super(context);
        this.context = context;
        // Inflated with no parent, so the tree is not attached to this View and must be added by
        // whoever calls getRoot.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_environment_detail, null);
        initViews();
    }

    private void initViews() {
        descriptionText = (TextView) rootView.findViewById(R.id.text_description);
        labelText = (TextView) rootView.findViewById(R.id.text_label);
        adviceText = (TextView) rootView.findViewById(R.id.text_advice);
        effectText = (TextView) rootView.findViewById(R.id.text_effect);
        container = (LinearLayout) rootView.findViewById(R.id.layout_container);
        levelTexts = new String[][]{
                context.getResources().getStringArray(R.array.air_level_0),
                context.getResources().getStringArray(R.array.air_level_1),
                context.getResources().getStringArray(R.array.air_level_2),
                context.getResources().getStringArray(R.array.air_level_3),
                context.getResources().getStringArray(R.array.air_level_4),
                context.getResources().getStringArray(R.array.air_level_5),};
    }

    /**
     * 返回视图
     */
    public View getRoot() {
        return rootView;
    }

    /**
     * 传入值进行绑定
     * AirQuality aqi - 空气质量指数
     */
    public void setData(AirQuality aqi) {
        if (aqi == null) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        // Only levels 0 to 5 have a row in levelTexts, so any higher level hides the container
        // rather than indexing past the array.
        int level = ViewUtils.getAqiLevel(aqi.aqi);
        if (level < 6) {
            container.setVisibility(View.VISIBLE);
            // A missing or empty suggest sets an empty string, so text from an earlier reading
            // does not stay on screen.
            descriptionText.setText(!TextUtils.isEmpty(aqi.suggest) ? aqi.suggest : "");
            labelText.setText(levelTexts[level][0]);
            adviceText.setText(levelTexts[level][1]);
            effectText.setText(levelTexts[level][2]);

        } else {
            container.setVisibility(View.GONE);
        }
    }
}

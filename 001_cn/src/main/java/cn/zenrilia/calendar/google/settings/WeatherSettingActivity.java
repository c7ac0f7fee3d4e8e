/*
 * Lets the user choose how long weather data stays cached, stored in SettingsStore as a duration
 * in milliseconds. loadSelectedIndex maps the stored duration to one of six list positions, and
 * the dialog listener maps a picked position back to a duration. Those two mappings must stay in
 * step with each other and with the order of frequencyLabels. The current label is shown on
 * creation, and each row click reloads the index from the store before opening a new
 * ListPickerDialog.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * 天气设置界面
 */
public class WeatherSettingActivity extends EFragmentActivity implements View.OnClickListener {

    private LinearLayout frequencyRow;
    private TextView frequencyText;
    private ETIconButtonTextView backButton;
    private LinearLayout rootLayout;

    private SettingsStore settings;
    private String[] frequencyLabels;
    /**
     * Position in frequencyLabels for the stored duration, 0 to 5. It is set only by
     * loadSelectedIndex, never by the dialog listener.
     */
    private int selectedIndex;
    /**
     * Kept as a field so the listener can cancel its own dialog. A new dialog replaces it on each
     * row click.
     */
    private ListPickerDialog choiceDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_setting);

        settings = SettingsStore.getInstance(this);

        // Must hold at least six entries, since positions up to 5 are indexed.
        frequencyLabels = getResources().getStringArray(R.array.weather_cache_time_choices);

        initViews();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        frequencyRow = findViewById(R.id.frequency_row);
        backButton = findViewById(R.id.btn_back);
        frequencyText = findViewById(R.id.scroll_speed_text);

        setTheme(rootLayout);
        loadSelectedIndex();
        frequencyText.setText(frequencyLabels[selectedIndex]);

        frequencyRow.setOnClickListener(this);
        backButton.setOnClickListener(this);

        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.bottomLayout), this);
    }

    /**
     * Any duration other than the five exact values, including the -1 saved for position 0, falls
     * to index 0. For example, 21,600,000 ms (six hours) gives index 3.
     */
    private void loadSelectedIndex() {
        long cacheTime = settings.getCacheDuration();
        if (cacheTime == DateUtils.HOUR_IN_MILLIS) {
            selectedIndex = 1;
        } else if (cacheTime == DateUtils.HOUR_IN_MILLIS * 3) {
            selectedIndex = 2;
        } else if (cacheTime == DateUtils.HOUR_IN_MILLIS * 6) {
            selectedIndex = 3;
        } else if (cacheTime == DateUtils.HOUR_IN_MILLIS * 12) {
            selectedIndex = 4;
        } else if (cacheTime == DateUtils.DAY_IN_MILLIS) {
            selectedIndex = 5;
        } else {
            selectedIndex = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.frequency_row:
                // Reloaded here because picking an item does not update selectedIndex. Reading the
                // store again hands the dialog the saved choice.
                loadSelectedIndex();
                choiceDialog = new ListPickerDialog(this);
                choiceDialog.setItems(frequencyLabels, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        frequencyText.setText(frequencyLabels[position]);
                        // Position 0 leaves -1, which loadSelectedIndex reads back as 0. Position
                        // 2 stores 3 × 3,600,000 = 10,800,000 ms, which reads back as 2.
                        long cacheTime = -1L;
                        switch (position) {
                            case 0:
                                break;
                            case 1:
                                cacheTime = DateUtils.HOUR_IN_MILLIS;
                                break;
                            case 2:
                                cacheTime = DateUtils.HOUR_IN_MILLIS * 3;
                                break;
                            case 3:
                                cacheTime = DateUtils.HOUR_IN_MILLIS * 6;
                                break;
                            case 4:
                                cacheTime = DateUtils.HOUR_IN_MILLIS * 12;
                                break;
                            case 5:
                                cacheTime = DateUtils.DAY_IN_MILLIS;
                                break;
                        }
                        // Saved as soon as an item is picked, with no confirm step; the label was
                        // already updated above.
                        settings.setCacheDuration(cacheTime);
                        choiceDialog.cancel();
                    }
                }, selectedIndex);
                choiceDialog.show();
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view on every resume.
        AdEventLogger.logEventDetailed("page_view",-404L,15,0,"","");

    }

}

/*
 * Hosts an AlmanacDayPanel for one date and one yi or ji item, builds the title from them, and
 * wires the back and share buttons to close and to the panel's share. The date comes from the
 * intent extras when "year" is present, otherwise from today. The panel's releaseShare runs before
 * the screen closes.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Calendar;

public class ChooseDayActivity extends EFragmentActivity implements View.OnClickListener {
    private AlmanacDayPanel dayPicker;

    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
        // The null check covers closing before onCreate created the panel.
        if (dayPicker != null)
            dayPicker.releaseShare();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                close();
                break;
            case R.id.iv_share: {
                if (dayPicker != null)
                    dayPicker.share();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_day);

        RelativeLayout parent = (RelativeLayout) this.findViewById(R.id.parent);
        LinearLayout panelContainer = (LinearLayout) findViewById(R.id.ll_panel_container);
        setTheme(parent);
        int year;
        int month;
        int date;
        // Only "year" is checked; a missing month or date extra reads as 0 from the Bundle.
        if (getIntent().hasExtra("year")) {
            year = getIntent().getExtras().getInt("year");
            month = getIntent().getExtras().getInt("month");
            date = getIntent().getExtras().getInt("date");
        } else {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, so 1 is added to give a 1-based month.
            month = calendar.get(Calendar.MONTH) + 1;
            date = calendar.get(Calendar.DAY_OF_MONTH);
        }
        String selectedYiji = getIntent().getStringExtra("selectedYiji");
        // Defaults to the yi variant when the extra is absent.
        boolean isYi = getIntent().getBooleanExtra("isYi", true);
        dayPicker = new AlmanacDayPanel(this, year, month, date, selectedYiji, isYi);
        panelContainer.addView(dayPicker.getRootView());

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        // The title is the yi or ji prefix string followed by the item; a missing selectedYiji
        // appends the text "null".
        title.setText(new StringBuilder().append(getString(isYi ? R.string.any_yi : R.string.any_ji)).append(selectedYiji).toString());

        // Themes are applied after the views exist and the listeners are set.
        ViewUtils.applyIconButtonTheme((ETIconButtonTextView) this.findViewById(R.id.iv_back), this);
        ViewUtils.applyIconButtonTheme((ETIconButtonTextView) this.findViewById(R.id.iv_share), this);
        ViewUtils.applyTitleTheme(title, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}

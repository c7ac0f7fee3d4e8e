/*
 * Shows the health tip for the current hour's time slot, using the dark layout. setHealthTime maps
 * the device hour to a slot index through HealthTimeLoader and fills three text views from the
 * bean at that index. It hides the view when there is no data. A tap on a shown view opens the
 * health-time screen and logs a click event.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.header;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.health.HealthTimeBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.health.data.HealthTimeLoader;
import cn.zenrilia.calendar.google.module.health.ui.HealthTimeActivity;

import java.util.Calendar;
import java.util.List;

public class HealthTimeDarkView extends FrameLayout {

    private Context mContext;
    @BindView(R.id.time_name_txt)
    TextView mTimeNameTxt;
    @BindView(R.id.time_hour_txt)
    TextView mTimeHourTxt;
    @BindView(R.id.time_title_txt)
    TextView mTimeTitleTxt;

    public HealthTimeDarkView(Context context) {
        this(context, null);
    }

    public HealthTimeDarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthTimeDarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_health_time_dark, this, true);
        ButterKnife.bind(this, rootView);
    }

    /**
     * Shared by the click listener set in setHealthTime. It uses the same event values as the
     * light variant.
     */
    private void openTimeActivity(View view) {
        mContext.startActivity(new Intent(mContext, HealthTimeActivity.class));
        AdEventLogger.logEvent("click", -100L, 68);
    }


    public void setHealthTime(List<HealthTimeBean> healthTimeBeans) {
        // When hidden, the click listener is left as it was.
        if (healthTimeBeans == null || healthTimeBeans.isEmpty()) {
            setVisibility(GONE);
        } else {
            // Calendar.getInstance gives the hour from 0 to 23 in the device's default time zone,
            // and the slot it maps to is used directly as a list index.
            int timeSlot = HealthTimeLoader.getTimeSlot(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            // A slot outside the list, such as slot 5 with 4 beans, leaves the texts as they were,
            // but the view is still shown and made clickable.
            if (timeSlot >= 0 && timeSlot < healthTimeBeans.size()) {
                HealthTimeBean healthTimeBean = healthTimeBeans.get(timeSlot);
                mTimeNameTxt.setText(healthTimeBean.time_name);
                mTimeHourTxt.setText(healthTimeBean.time_range);
                mTimeTitleTxt.setText(healthTimeBean.health_desc);
            }
            setVisibility(VISIBLE);
            // Each call replaces the previous listener, so repeated calls never stack handlers.
            setOnClickListener(view -> {openTimeActivity(view); });
        }
    }

}

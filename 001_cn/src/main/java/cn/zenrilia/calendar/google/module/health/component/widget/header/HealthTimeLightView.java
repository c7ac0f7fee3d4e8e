/*
 * Shows the health tip for the current hour's time slot, using the light layout. setHealthTime
 * turns the device hour into a slot index with HealthTimeLoader, then copies the name, hour range
 * and description of that bean into the bound text views. With no data the view is hidden. When
 * shown, a tap opens the health-time screen and logs a click event.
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

public class HealthTimeLightView extends FrameLayout {

    private Context mContext;
    @BindView(R.id.time_name_txt)
    TextView mTimeNameTxt;
    @BindView(R.id.time_hour_txt)
    TextView mTimeHourTxt;
    @BindView(R.id.time_title_txt)
    TextView mTimeTitleTxt;

    public HealthTimeLightView(Context context) {
        this(context, null);
    }

    public HealthTimeLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthTimeLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Bound fields stay null until ButterKnife.bind runs on the inflated root.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_health_time_light, this, true);
        ButterKnife.bind(this, rootView);
    }

    public void setHealthTime(List<HealthTimeBean> healthTimeBeans) {
        // A null or empty list hides the view and leaves its texts and listener unchanged.
        if (healthTimeBeans == null || healthTimeBeans.isEmpty()) {
            setVisibility(GONE);
        } else {
            // The hour comes from Calendar.getInstance, so it follows the device's default time
            // zone. The slot index depends only on that hour.
            int timeSlot = HealthTimeLoader.getTimeSlot(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            // When the slot is out of range, for example slot 4 with a list of 4, no text is set,
            // yet the view is still shown and clickable.
            if (timeSlot >= 0 && timeSlot < healthTimeBeans.size()) {
                HealthTimeBean healthTimeBean = healthTimeBeans.get(timeSlot);
                mTimeNameTxt.setText(healthTimeBean.time_name);
                mTimeHourTxt.setText(healthTimeBean.time_range);
                mTimeTitleTxt.setText(healthTimeBean.health_desc);
            }
            setVisibility(VISIBLE);
            // Setting the listener again on each call replaces the old one. It also makes the view
            // clickable.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(new Intent(mContext, HealthTimeActivity.class));
                    AdEventLogger.logEvent("click", -100L, 68);
                }
            });
        }
    }

}

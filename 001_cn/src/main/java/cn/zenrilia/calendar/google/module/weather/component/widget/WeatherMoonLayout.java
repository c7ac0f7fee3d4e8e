/*
 * Moon-phase section of the weather screen, inflated from its own layout with the moon views bound
 * by ButterKnife. Taps on the moon icon or its label go through onViewClicked, which shows a moon
 * info dialog filled from mMoonBean and records click and view events. The dialog is built once
 * and reused, so later taps only refresh its data before showing it.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherMoonBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.tools.weather.MoonInfoDialog;

public class WeatherMoonLayout extends LinearLayout {

    private Context mContext;
    /**
     * Created lazily on the first tap that has moon data, then kept for the life of this view.
     */
    private MoonInfoDialog dialog;
    /**
     * Source for the dialog; while it is null, taps open nothing but are still logged.
     */
    private WeatherMoonBean mMoonBean;

    @BindView(R.id.moon_type_txt)
    TextView mMoonTypeTxt;
    @BindView(R.id.moon_type_img)
    ImageView mMoonTypeImg;
    @BindView(R.id.moon_start_time_txt)
    TextView mMoonStartTimeTxt;
    @BindView(R.id.moon_end_time_txt)
    TextView mMoonEndTimeTxt;
    @BindView(R.id.moon_feature_layout)
    LinearLayout mMoonFeatureLayout;
    @BindView(R.id.moon_start_day_txt)
    TextView mMoonStartDayTxt;
    @BindView(R.id.moon_end_day_txt)
    TextView mMoonEndDayTxt;


    public WeatherMoonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherMoonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        ButterKnife.bind(this, LayoutInflater.from(context)
                .inflate(R.layout.layout_weather_moon, this, true));

    }


    @OnClick({R.id.moon_type_img, R.id.moon_type_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.moon_type_img:
            case R.id.moon_type_txt:
                if (mMoonBean != null) {
                    if (dialog == null) {
                        dialog = new MoonInfoDialog(mContext);
                    }
                    // The data is set on every tap before show, so a reused dialog does not keep
                    // the bean from an earlier tap.
                    dialog.setMoonData(mMoonBean);
                    dialog.show();
                }
                // Both events are logged on every tap, including taps made when no moon data is
                // available.
                AdEventLogger.logEventDetailed("click", -12L, 57, 0, "", "");
                AdEventLogger.logEventDetailed("view", -12L, 57, 0, "", "");
                break;
        }
    }
}

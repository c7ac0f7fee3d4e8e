/*
 * List adapter that renders weather alarms as rows, each with an optional image, a text line and a
 * clickable layout. getView reuses row views through a holder kept in the view's tag and fills it
 * from the alarm at that position. It then attaches a fresh click listener that passes that alarm
 * on to whatever AlarmListener is set at click time. The listener can therefore be set or swapped
 * after rows are bound.
 */
package cn.zenrilia.calendar.google.module.weather.component.adapter;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherAlarm;

import java.util.ArrayList;
import java.util.List;

public class WeatherAlarmAdapter extends BaseAdapter {

    private Context context;

    /**
     * The constructor replaces this list with the caller's, which may be null; getCount then
     * reports zero rows.
     */
    private List<WeatherAlarm> alarms = new ArrayList<>();

    private AlarmListener alarmListener;

    public WeatherAlarmAdapter(Context context, List<WeatherAlarm> list) {
        this.context = context;
        this.alarms = list;
    }

    public void setAlarmListener(AlarmListener alarmListener) {
        this.alarmListener = alarmListener;
    }

    @Override
    public int getCount() {
        return alarms == null ? 0 : alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        AlarmHolder alarmHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.page_weather_alarm_item, viewGroup, false);
            alarmHolder = new AlarmHolder(convertView);
            // The holder is kept in the tag so recycled views skip inflation and view lookup.
            convertView.setTag(alarmHolder);
        } else {
            alarmHolder = (AlarmHolder) convertView.getTag();
        }
        // A null alarm leaves the recycled row showing its previous content and click target.
        if (alarms != null && !alarms.isEmpty()) {
            WeatherAlarm alarm = alarms.get(position);
            if (alarm != null) {
                // An empty URL hides the image so a recycled row does not show an earlier alarm's
                // picture.
                if (StringUtils.isEmpty(alarm.imgUrl)) {
                    alarmHolder.mAlarmImg.setVisibility(View.GONE);
                } else {
                    alarmHolder.mAlarmImg.setVisibility(View.VISIBLE);
                    ImageLoaderHolder.getInstance().displayAuto(context, alarmHolder.mAlarmImg, alarm.imgUrl, ImageLoader.LoadOptions.forError());
                }
                String alarmTxt;
                // Type 2 shows the alarm's short description. Every other type joins alarmType,
                // alarmDegree and the part_of_alarm string with no separator.
                if (alarm.anomalyType == 2) {
                    alarmTxt = alarm.shortDesc;
                } else {
                    alarmTxt = alarm.alarmType + alarm.alarmDegree + context.getString(R.string.part_of_alarm);
                }
                alarmHolder.mAlarmTxt.setText(alarmTxt);
                // A new listener is set on every bind, so a recycled row reports the alarm it
                // currently shows rather than the one it was created for.
                alarmHolder.mAlarmLayout.setOnClickListener(new AlarmClickListener(alarm));
            }
        }
        return convertView;
    }

    static class AlarmHolder {

        @BindView(R.id.img_alarm)
        ImageView mAlarmImg;

        @BindView(R.id.txt_alarm)
        TextView mAlarmTxt;

        @BindView(R.id.ll_alarm)
        LinearLayout mAlarmLayout;

        public AlarmHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public class AlarmClickListener implements View.OnClickListener {

        private WeatherAlarm alarm;

        public AlarmClickListener(WeatherAlarm alarm) {
            this.alarm = alarm;
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped while no listener is set.
            if (alarmListener != null) {
                alarmListener.onAlarmClick(alarm);
            }
        }
    }

    public interface AlarmListener {

        void onAlarmClick(WeatherAlarm alarm);
    }
}

/*
 * Shows one weather alarm in a dialog. The constructor inflates the layout, finds the child views
 * once and lets a touch outside cancel the dialog. bind then writes an alarm into those views.
 * bind can be called again on the same instance to show another alarm, and each view is
 * overwritten on each call.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherAlarm;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherAlertDialog extends Dialog {

	private Context context;
	private LayoutInflater inflater;
	private View contentView;

	private ETNetworkImageView image;
	private TextView titleText;
	private TextView typeText;
	private TextView publishTimeText;
	private TextView contentText;

	/**
	 * The theme goes straight to Dialog. The context is kept for the string lookups in bind.
	 */
	public WeatherAlertDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.weather_alert_dialog_layout,
				null);
		setContentView(contentView);
		initViews(contentView);
		setCanceledOnTouchOutside(true);
	}

	private void initViews(View contentView) {
		image = (ETNetworkImageView) contentView.findViewById(R.id.image);
		titleText = (TextView) contentView.findViewById(R.id.top_title_text);
		publishTimeText = (TextView) contentView.findViewById(R.id.publish_time_text);
		typeText = (TextView) contentView.findViewById(R.id.type_text);
		contentText = (TextView) contentView.findViewById(R.id.content_text);


	}

	/**
	 * A null alarm changes nothing, so the views keep whatever the last bind wrote.
	 */
	public void bind(WeatherAlarm alarm) {
		if (alarm != null) {
			image.loadUrl(alarm.imgUrl, R.drawable.image_loading01);
			titleText.setText(alarm.alarmType + alarm.alarmDegree + context.getString(R.string.chinese_jiao));

			try {
			// alarm.time must match the first pattern. The parsed date is printed again as month,
			// day, hour and minute, followed by the release-time string.
			SimpleDateFormat dl=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dl2=new SimpleDateFormat(  "MM月dd日 HH:mm");
				Date d = dl.parse(alarm.time);
				publishTimeText.setVisibility(View.VISIBLE);
				publishTimeText.setText(dl2.format(d)+context.getString(R.string.time_release));
			} catch (Exception e) {
				e.printStackTrace();
				publishTimeText.setVisibility(View.GONE);
			}

			typeText.setText(alarm.detail);
			if (!TextUtils.isEmpty(alarm.desc)) {
				// Turns each literal backslash-r pair in the text into a real line break, so the
				// text "a\rb" shows as two lines.
				String s = alarm.desc.replace("\\r", "\n");
				contentText.setText(s);
			} else {
				// Cleared so that a reused dialog does not keep the previous alarm's text.
				contentText.setText("");
			}
		}
	}
	
	/**
	 * Only forwards to Dialog, so touch handling is unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
}

/*
 * Shows a bottom-anchored dialog for choosing a night-talk timer from a fixed list of minute
 * values. The chosen value is stored through NightTalkApi and announced by broadcast. While a
 * timed option is active, a CountDownTimer writes the remaining mm:ss into that option's row. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, clears the selection when
 * the timer finishes or is cancelled. An optional image URL passed in the arguments is cropped,
 * blurred and dimmed to serve as the background.
 */
package cn.zenrilia.calendar.google.night;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetCustomView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.BitmapUtils;
import anim.view.helper.PageTransformUtils;
import app.core.log.Logger;

import java.util.Locale;

public class NightTimerDialog extends androidx.fragment.app.DialogFragment {
	private CountDownTimer countDownTimer;
	private TimerOptionAdapter adapter;
	private ListView listView;
	/**
	 * List positions index this array directly, so it must match R.array.timerOptions in order and
	 * length. The values -1 (position 0) and 0 (last position) are the two options that never
	 * count down.
	 */
	private final int[] timerOptions = new int[]{-1, 10, 20, 30, 60, 90, 0};
	/**
	 * Stays -1 until syncSelectedIndex finds the stored state among timerOptions, and keeps its
	 * old value if no entry matches.
	 */
	private int selectedIndex = -1;

	private void syncSelectedIndex() {
		for (int i = 0; i < timerOptions.length; i++) {
			if(NightTalkApi.getState() == timerOptions[i]) {
				selectedIndex = i;
				break;
			}
		}
	}

	/**
	 * Truncates to whole seconds. For example, 125500 ms gives 125 s, which prints as "02:05".
	 * Minutes of 100 or more print with more than two digits.
	 */
	private String formatTime(long time) {
		long seconds = time / 1000;
		int minute = (int) (seconds / 60);
		int second = (int) (seconds % 60);
		return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
	}

	private void setCountdownText(CharSequence text) {
		// Only the timed options show a countdown. getChildAt counts visible children, so the
		// position is offset by the first visible position.
		if (null != listView && selectedIndex != -1 && selectedIndex != 0 && selectedIndex != timerOptions.length - 1) {
			View view = listView.getChildAt(selectedIndex - listView.getFirstVisiblePosition());
			if(null == view) return;
			TextView tvCountDown = (TextView) view.findViewById(R.id.tv_count_down);
			if (null != tvCountDown) {
				tvCountDown.setText(text);
			}
		}
	}

	class TimerOptionAdapter extends BaseAdapter {
		String[] options;

		TimerOptionAdapter() {
			options = getResources().getStringArray(R.array.timerOptions);
		}

		@Override
		public String getItem(int position) {
			return options[position];
		}

		@Override
		public int getCount() {
			return options.length;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(null == convertView) {
				convertView = View.inflate(parent.getContext(), R.layout.item_timer_dialog, null);
			}
			TextView title = (TextView)convertView.findViewById(R.id.tv_time);
			title.setText(options[position]);
			TextView tvCountDown = (TextView) convertView.findViewById(R.id.tv_count_down);
			// Position 0 is never highlighted, so after a reset to -1 (index 0) every row shows
			// plain white text with its countdown hidden.
			boolean isSelect = selectedIndex == position && selectedIndex != 0;
			title.setTextColor(isSelect ? androidx.core.content.ContextCompat.getColor(getContext(), R.color.common_color_4e9ada) : Color.WHITE);
			tvCountDown.setVisibility(isSelect ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	private void selectTimer(int timerMinute) {
		// Choosing the option already stored does nothing, so no duplicate broadcast is sent.
		if(timerMinute == NightTalkApi.getState()) return;
		if (null == getContext()) return;
		// The broadcast carries the minute value, and the state is saved only after it is sent.
		Intent intent = new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.TIMER");
		intent.putExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.TIMER", timerMinute);
		getContext().sendBroadcast(intent);
		NightTalkApi.setState(timerMinute);
	}

	private void loadBackground(final ETNetworkCustomView backgroundView, String url) {
		backgroundView.loadUrlWithCallback(url, R.drawable.transparent_bg, new ETNetCustomView.LoadListener() {

			@Override
			public void onLoadSuccess(ETNetCustomView etNetCustomView) {
				try {
					Bitmap bitmap = etNetCustomView.getImageBitmap();
					// Keeps the lower two-thirds of the image, starting at one third of its
					// height, before scaling and blurring. Any failure, such as a missing bitmap,
					// is printed and leaves the placeholder in place.
					bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 3, bitmap.getWidth(), bitmap.getHeight() * 2 / 3);
					bitmap = BitmapUtils.scaleBitmap(bitmap, 10);
					bitmap = BitmapUtils.blurBitmap(bitmap, 8, true);
					backgroundView.setImageBitmap(bitmap);
					PageTransformUtils.setAlpha(backgroundView, 0.2f);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoadFailed(ETNetCustomView etNetCustomView, String url) {

			}
		});
	}

	/**
	 * bgBitmap is a URL passed on to loadUrlWithCallback. Arguments are attached only when it is
	 * non-null; an empty string is skipped later in onCreateView.
	 */
	public static void showDialog(FragmentManager manager, String bgBitmap) {
		Bundle bundle = null;
		NightTimerDialog playDialog = new NightTimerDialog();
		if(null != bgBitmap) {
			bundle = new Bundle();
			bundle.putString("bg_bitmap", bgBitmap);
			playDialog.setArguments(bundle);
		}
		playDialog.show(manager, "NightTimerDialog");
	}

	private void startCountdown() {
		if (NightTalkApi.getState() != 0 && NightTalkApi.getState() != -1) {
			// Counts from the moment the option was chosen. For example, 30 minutes set at reset
			// time T ends at T + 1,800,000 ms; reopening the dialog 10 minutes later starts a
			// 1,200,000 ms countdown that ticks every 200 ms.
			long stopTime = NightTalkApi.getResetTime() + NightTalkApi.getState() * 60 * 1000;
			// The timer is built once per dialog, so later calls restart it with the duration
			// computed at first creation.
			if(null == countDownTimer) {
				countDownTimer = new CountDownTimer(stopTime - System.currentTimeMillis(), 200) {
					@Override
					public void onTick(long millisUntilFinished) {
						String time = formatTime(millisUntilFinished);
						setCountdownText(time);
					}

					@Override
					public void onFinish() {
						setCountdownText("");
					}
				};
			}
			countDownTimer.start();
		}
	}

	@Override
	public void dismiss() {
		// Does nothing when the fragment is detached or the activity is finishing. Otherwise it
		// uses the state-loss variant so it does not throw after state has been saved.
		if (null == getActivity() || !isAdded() || getActivity().isFinishing()) {
			return;
		}
		super.dismissAllowingStateLoss();
	}

	@Override
	public void show(FragmentManager m, String tag) {
		try {
			// An IllegalStateException from showing at the wrong lifecycle moment is logged
			// instead of crashing the caller.
			super.show(m, tag);
		} catch (IllegalStateException e) {
			Logger.d(e.getMessage());
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 2 matches DialogFragment.STYLE_NO_FRAME.
		setStyle(2, R.style.Dialog);
		setCancelable(true);
		// Synced before any view exists, so the adapter's first getView already highlights the
		// stored option.
		syncSelectedIndex();
		if (null != getContext()) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.TIMER.FINISH");
			intentFilter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE");
			getContext().registerReceiver(timerReceiver, intentFilter);
		}
	}

	// Resets the selection when the timer finishes or is cancelled
	private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			switch (action) {
				case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.TIMER.FINISH":
				case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE":
					// Resetting to -1 makes syncSelectedIndex pick index 0, which getView never
					// highlights, so the refresh clears every row.
					NightTalkApi.setState(-1);
					syncSelectedIndex();
					if (null != adapter) {
						adapter.notifyDataSetChanged();
					}
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.dialog_zz, null);
		ETNetworkCustomView backgroundView = (ETNetworkCustomView) view.findViewById(R.id.iv_background);
		listView = (ListView) view.findViewById(R.id.list);
		final TextView close = (TextView) view.findViewById(R.id.tv_close);
		View contain = view.findViewById(R.id.contain);
		adapter = new TimerOptionAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The toast is chosen from the position (0 shows the closed message), and it is
				// shown before the dialog is dismissed.
				ViewUtils.showToast(getActivity(), position == 0 ? R.string.talk_closed : R.string.talk_opened);
				dismiss();
				// Only a change of option moves the reset time, so re-picking the running option
				// keeps its original countdown base.
				if (timerOptions[position] != NightTalkApi.getState()) {
					NightTalkApi.setResetTime(System.currentTimeMillis());
				}
				selectTimer(timerOptions[position]);
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Tapping the outer container behaves like the close button.
		contain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close.performClick();
			}
		});

		Bundle arguments = getArguments();
		if(null != arguments) {
			String bgBitmap = arguments.getString("bg_bitmap");
			if(!TextUtils.isEmpty(bgBitmap)) loadBackground(backgroundView, bgBitmap);
		}
		// Runs last, after listView is assigned, so ticks can find the selected row.
		startCountdown();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != getContext()) {
			// Pairs with the registration in onCreate. Cancelling the timer stops further writes
			// into rows that are being destroyed.
			getContext().unregisterReceiver(timerReceiver);
		}
		if (null != countDownTimer) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Window attributes are applied here because the dialog window exists by this point. They
		// place it full-width at the bottom with a 0.3 dim.
		Dialog dialog = getDialog();
		if (null != dialog && null != dialog.getWindow()) {
			Window window = dialog.getWindow();
			window.setDimAmount(0.3f);
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.BOTTOM;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.windowAnimations = R.style.BottomAnimForTopDialog;
			window.setAttributes(params);
		}
	}
}

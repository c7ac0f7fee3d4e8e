/*
 * Two-tab screen in which tab 0 shows an AlarmEditorView and tab 1 shows an AlarmSettingView. Each
 * panel is created lazily once with the intent's data_id and is swapped into content_container.
 * onCreateView inflates the root once, reads tabId and data_id, binds the tab views and applies
 * the starting tab, hiding the hint when a data_id is given. promptHuaweiPermission saves through
 * the active panel and, on success, either shows a settings prompt or finishes with RESULT_OK.
 * onResume refreshes the ring of the active panel.
 */
package cn.zenrilia.calendar.google.tools.ugc;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.alarm.AlarmEditorView;
import cn.zenrilia.calendar.google.tools.alarm.AlarmSettingView;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;
import app.support.StringUtils;

public class ReminderTabFragment extends Fragment implements View.OnClickListener {

	private View rootView = null;
	private Activity activity = null;
	/**
	 * 0 selects the left tab and the alarm editor; any other value selects the right tab and the
	 * settings panel.
	 */
	private int currentTab = 0;
	private TextView tabLeft;
	private TextView tabRight;

	private ViewGroup hintContainer;

	private LinearLayout contentContainer;

	private AlarmSettingView reminderPanel;

	private AlarmEditorView alarmPanel;

	/**
	 * -1 means the intent carried no data_id.
	 */
	private int dataId = -1;
	

	public static ReminderTabFragment newInstance() {
		return new ReminderTabFragment();
	}

	private void applyTab() {
		selectTab(currentTab);
		if (dataId != -1) {
			hideHint();
		}
		showContent(currentTab);
	}

	/**
	 * Opens the app settings and then closes this screen with RESULT_OK.
	 */
	private void onConfirmClick(View v) {
		ViewUtils.openAppSettings(activity);
		finishWithResult();
	}

	/**
	 * The result is set before close, so the caller receives RESULT_OK; the click event is logged
	 * afterwards.
	 */
	private void finishWithResult() {
		activity.setResult(Activity.RESULT_OK);
		((EFragmentActivity) activity).close();
		AdEventLogger.logEventDetailed("click", -11071L, 22, 0, "", "");
	}

	/**
	 * The container is cleared first, so repeated calls leave exactly one panel in it.
	 */
	private void showContent(int tabId) {
		contentContainer.removeAllViews();
		if (tabId == 0) {
			// Panels are cached, so switching tabs re-adds the same instance and keeps what was
			// entered.
			if(alarmPanel == null){
				alarmPanel = new AlarmEditorView(activity, dataId );
			}
			contentContainer.addView(alarmPanel.getView());
		} else {
			if(reminderPanel == null){
				reminderPanel = new AlarmSettingView(activity, dataId);
			}
			contentContainer.addView(reminderPanel
					.getRootView());
		}
	}

	private void hideHint() {
		hintContainer.setVisibility(View.GONE);

	}

	private void readIntent() {
		// tabId defaults to 0 and data_id defaults to -1.
		currentTab = activity.getIntent().getIntExtra("tabId", 0);
		dataId = activity.getIntent().getIntExtra("data_id", -1);
	}

	private void bindViews() {
		tabLeft = (TextView) rootView.findViewById(R.id.tab_left);
		tabLeft.setOnClickListener(this);
		tabRight = (TextView) rootView.findViewById(R.id.tab_right);
		tabRight.setOnClickListener(this);

		hintContainer = (ViewGroup) rootView
				.findViewById(R.id.hint_container);

		contentContainer = (LinearLayout) rootView
				.findViewById(R.id.content_container);
	}

	private void updateTabStyles() {
		// Before restyling, the panel being left drops its note focus or keyboard. The active tab
		// gets the primary color with a 13 dp radius, and the inactive one gets the light color
		// with square corners.
		if (currentTab == 0) {
			if(null != reminderPanel)
			reminderPanel.clearNoteFocus();
			ViewUtils.setShapeBackground(tabLeft, 0, 0, 0,
					StoragePaths.primaryColor,
					StoragePaths.primaryColor,
					ViewUtils.dip2px(activity, 13.0F));
			tabLeft.setTextColor(getResources().getColor(R.color.c_white));
			ViewUtils.setShapeBackground(tabRight, 0, 0, 0,
					getResources().getColor(R.color.c_primary_color_light_10),
					getResources().getColor(R.color.c_primary_color_light_10),
					0);
			tabRight.setTextColor(getResources().getColor(R.color.c_skin_black));
		} else {
			if(alarmPanel != null)
			alarmPanel.hideKeyboard();
			ViewUtils.setShapeBackground(tabRight, 0, 0, 0,
					StoragePaths.primaryColor,
					StoragePaths.primaryColor,
					ViewUtils.dip2px(activity, 13.0F));
			tabRight.setTextColor(getResources().getColor(R.color.c_white));

			ViewUtils.setShapeBackground(tabLeft, 0, 0, 0,
					getResources().getColor(R.color.c_primary_color_light_10),
					getResources().getColor(R.color.c_primary_color_light_10),
					0);
			tabLeft.setTextColor(getResources().getColor(R.color.c_skin_black));
		}
	}

	@Override
	public void onClick(View v) {

		// Tapping the tab that is already active is ignored.
		if (v == tabLeft) {
			if (currentTab == 0) {
				// no need to change
				return;
			}
			selectTab(0);
		} else if (v == tabRight) {
			if (currentTab == 1) {
				// no need to change
				return;
			}
			selectTab(1);
		}
	}

	private void onDialogCancel(MessageDialog dialog, View v) {
		dialog.dismiss();
		finishWithResult();

	}
	
	/**
	 * Always consumes the back press by closing the host.
	 */
	public boolean onBackPressed() {
		((EFragmentActivity) activity).close();
		return true;
	}

	public void promptHuaweiPermission() {

		// Holds the active panel's save result; without a panel it stays false and nothing further
		// happens.
		boolean isAlarmSet = false;
		if (currentTab == 0) {
			if (alarmPanel != null) {
				isAlarmSet = alarmPanel.validateAndSave();
			}

		} else {
			if (reminderPanel != null) {
				isAlarmSet = reminderPanel.trySave();
			}

		}
		if (isAlarmSet && activity != null) {

			// check if the option enabled ...
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// On API level 29 (Q) or later, when the permission is not granted and the
				// reported manufacturer equals the given string, a non-cancellable dialog is
				// shown, and both of its buttons finish with RESULT_OK.
				if (!ViewUtils.isPermissionGranted(activity)
						&& StringUtils.equalsContent(
								ApkInstaller.getManufacturer(), "HUAWEI")) {

					MessageDialog dialog = new MessageDialog(activity);
					dialog.setTitle(R.string.dialog_text_tip);
					dialog.centerMessage();
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage(getString(R.string.huawei_mobile_game_permission_prompt));
					dialog.setFirstButton(getString(R.string.common_go_set),
							(v) -> onConfirmClick(v));
					dialog.setSecondButton(getResources().getString(R.string.common_cancel),
							(v) -> onDialogCancel(dialog, v));
					dialog.show();

					// The early return defers finishing to the dialog buttons.
					return;
				}
			}


			// Reached when the save succeeded and no prompt was needed.
			finishWithResult();
		}
	}

	/**
	 * Releases both panels.
	 */
	public void releaseChildren() {
		// Only hides the keyboard and clears note focus; the panels stay cached.
		if (alarmPanel != null) {
			alarmPanel.hideKeyboard();
		}
		if (reminderPanel != null) {
			reminderPanel.clearNoteFocus();
		}

	}

	/**
	 * Needs the tab views bound by onCreateView, since updateTabStyles restyles them.
	 */
	public void selectTab(int tabId) {
		currentTab = tabId;
		updateTabStyles();
		showContent(currentTab);
	}
	
	public void closeActivity() {
		
		((EFragmentActivity) activity).close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// As in the other fragments here, the inflated root is cached and only detached from its
		// old parent on later calls.
		if (rootView == null) {
			activity = getActivity();
			rootView = getActivity().getLayoutInflater()
					.inflate(R.layout.activity_tab_fragment, null);
			readIntent();
			bindViews();
			applyTab();
		} else {
			if (rootView.getParent() != null) {
				ViewGroup vg = (ViewGroup) rootView.getParent();
				vg.removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the panel of the active tab is refreshed.
		if (currentTab == 0) {
			if(alarmPanel!=null)
				alarmPanel.refreshRingOnResume();
		} else {
			if(reminderPanel!=null)
				reminderPanel.onRingPicked();
		}
	}


}

/*
 * Shows and edits two daily reminder settings, one for the morning and one for the evening, each
 * made of an on/off flag and a chosen time index kept in AppSettings. onCreate binds the views
 * before loadSettings, because loadSettings fills the checkboxes and time labels from the stored
 * values. Clicking a checkbox or picking a time in SelectPushTimeDialog updates the flag. It also
 * writes a tag string taken from the tag array at the current index, or an empty tag when the
 * reminder is off. When the screen is destroyed, SettingsStore.registerPushTags is called once,
 * after all edits on this screen.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.module.health.component.dialog.SelectPushTimeDialog;

/**
 * "健康"打卡设置页面.
 */
public class HealthPunchSettingActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

    @BindView(R.id.health_punch_morning_remind_check)
    CheckBox mMorningPushCheck;
    @BindView(R.id.health_punch_evening_remind_check)
    CheckBox mEveningPushCheck;
    @BindView(R.id.health_punch_morning_remind_time_txt)
    TextView mMorningPushTimeTxt;
    @BindView(R.id.health_punch_evening_remind_time_txt)
    TextView mEveningPushTimeTxt;

    @BindArray(R.array.health_punch_reminder_morning_array)
    String[] mMorningTimeArray;
    @BindArray(R.array.health_punch_reminder_evening_array)
    String[] mEveningTimeArray;
    @BindArray(R.array.health_punch_push_morning_tag_array)
    String[] mMorningTagsArray;
    @BindArray(R.array.health_punch_push_evening_tag_array)
    String[] mEveningTagsArray;

    /**
     * In-memory copies of the stored on/off flags; the toggle methods flip these and then write
     * them back, so they must match the stored values from loadSettings onward.
     */
    private boolean morningPushEnabled;
    private boolean eveningPushEnabled;

    /**
     * A single index selects both the time label shown and the tag saved, so entry i of the time
     * array and of the tag array describe the same slot; it starts at 0.
     */
    private int morningPushTimeIndex;
    private int eveningPushTimeIndex;

    private void loadSettings() {
        setTitleText(R.string.title_health_punch_setting);
        setToolbarBackgroundColor(R.color.health_toolbar_color);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.health_toolbar_color), true);

        AppSettings appSettings = AppSettings.getInstance(this);

        morningPushEnabled = appSettings.getBooleanByKey("punch_remind_open", false);
        eveningPushEnabled = appSettings.getBooleanByKey("punch_evening_push", false);
        mMorningPushCheck.setChecked(morningPushEnabled);
        mEveningPushCheck.setChecked(eveningPushEnabled);

        // The stored index is read only when the reminder is on; when it is off, the field keeps 0
        // and the first time entry is shown.
        if (morningPushEnabled) {
            morningPushTimeIndex = appSettings.getIntByKey("morning_push_time_index", 0);
        }

        // The range check leaves the label's layout text unchanged if the stored index falls
        // outside the time array.
        if (morningPushTimeIndex >= 0 && morningPushTimeIndex < mMorningTimeArray.length) {
            mMorningPushTimeTxt.setText(getString(R.string.push_time_every_day_morning, mMorningTimeArray[morningPushTimeIndex]));
        }

        if (eveningPushEnabled) {
            eveningPushTimeIndex = appSettings.getIntByKey("evening_push_time_index", 0);
        }
        if (eveningPushTimeIndex >= 0 && eveningPushTimeIndex < mEveningTimeArray.length) {
            mEveningPushTimeTxt.setText(getString(R.string.push_time_every_day_evening, mEveningTimeArray[eveningPushTimeIndex]));
        }
    }

    /**
     * A CheckBox flips its own checked state when clicked, so setChecked re-applies the field
     * value to keep the box and the flag in step; the tag is rewritten to match the new state.
     */
    private void toggleMorningPush() {
        morningPushEnabled = !morningPushEnabled;
        AppSettings.getInstance(this).putBooleanValue("punch_remind_open", morningPushEnabled);
        mMorningPushCheck.setChecked(morningPushEnabled);
        saveMorningTag();

        AdEventLogger.logEventWithArgs("click", -3301L, 10, AdEventLogger.toJsonString("type", morningPushEnabled ? "open" : "close"));
    }

    private void toggleEveningPush() {
        eveningPushEnabled = !eveningPushEnabled;
        AppSettings.getInstance(this).putBooleanValue("punch_evening_push", eveningPushEnabled);
        mEveningPushCheck.setChecked(eveningPushEnabled);
        saveEveningTag();

        AdEventLogger.logEventWithArgs("click", -3302L, 10, AdEventLogger.toJsonString("type", eveningPushEnabled ? "open" : "close"));
    }

    /**
     * When on, writes the tag at the current index, and an index outside the tag array writes
     * nothing, leaving the previous tag in place; when off, stores an empty tag.
     */
    private void saveMorningTag() {
        if (morningPushEnabled) {
            if (morningPushTimeIndex >= 0 && morningPushTimeIndex < mMorningTagsArray.length) {
                AppSettings.getInstance(this).putStringValue("punch_push_morning_tag", mMorningTagsArray[morningPushTimeIndex]);
            }
        } else {
            AppSettings.getInstance(this).putStringValue("punch_push_morning_tag", "");
        }
    }

    private void saveEveningTag() {
        if (eveningPushEnabled) {
            if (eveningPushTimeIndex >= 0 && eveningPushTimeIndex < mEveningTagsArray.length) {
                AppSettings.getInstance(this).putStringValue("punch_push_evening_tag", mEveningTagsArray[eveningPushTimeIndex]);
            }
        } else {
            AppSettings.getInstance(this).putStringValue("punch_push_evening_tag", "");
        }
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_punch_setting);
        ButterKnife.bind(this);
        loadSettings();
    }

    /**
     * Called before super.onDestroy so the tags written during this visit are registered once,
     * when the user leaves the screen.
     */
    @Override
    protected void onDestroy() {
        SettingsStore.getInstance(this).registerPushTags();
        super.onDestroy();
    }

    /**
     * Bound to the morning checkbox by the view binding class rather than by an id here.
     */
    @OnClick
    public void onMorningPushCheckClick() {
        toggleMorningPush();
    }

    @OnClick
    public void onEveningPushCheckClick() {
        toggleEveningPush();
    }

    /**
     * Type 1001 marks the dialog as the morning picker, and it opens with the current index
     * preselected; the choice comes back through onMorningTimeSelected.
     */
    @OnClick
    public void onMorningPushTimeClick() {
        SelectPushTimeDialog dialog = new SelectPushTimeDialog(this);
        dialog.setTimeType(1001);
        dialog.setSelectedIndex(morningPushTimeIndex);
        dialog.setOnTimeSelectedListener((index, timeStr) -> onMorningTimeSelected(index, timeStr));
        dialog.showSafely(this);
    }

    /**
     * Picking a time while the reminder is off turns it on through toggleMorningPush, which also
     * saves the tag and logs an "open" event; otherwise only the tag is re-saved. The label uses
     * the dialog's timeStr rather than the local array.
     */
    private void onMorningTimeSelected(int index, String timeStr) {
        morningPushTimeIndex = index;
        if (!morningPushEnabled) {
            toggleMorningPush();
        } else {
            saveMorningTag();
        }
        mMorningPushTimeTxt.setText(getString(R.string.push_time_every_day_morning, timeStr));

        // Index 1 logs "5" and index 2 logs "6"; index 0 and any other index log "4".
        int buriedVal = 4;
        if (index == 1) {
            buriedVal = 5;
        } else if (index == 2) {
            buriedVal = 6;
        }
        AdEventLogger.logEventWithArgs("click", -3303L, 10, AdEventLogger.toJsonString("time", String.valueOf(buriedVal)));
    }

    @OnClick
    public void onEveningPushTimeClick() {
        SelectPushTimeDialog dialog = new SelectPushTimeDialog(this);
        dialog.setTimeType(1002);
        dialog.setSelectedIndex(eveningPushTimeIndex);
        dialog.setOnTimeSelectedListener((index, timeStr) -> onEveningTimeSelected(index, timeStr));
        dialog.showSafely(this);
    }

    private void onEveningTimeSelected(int index, String timeStr) {
        eveningPushTimeIndex = index;
        if (!eveningPushEnabled) {
            toggleEveningPush();
        } else {
            saveEveningTag();
        }
        mEveningPushTimeTxt.setText(getString(R.string.push_time_every_day_evening, timeStr));

        // Same mapping as the morning picker with 19, 20 and 21: index 1 logs "20", index 2 logs
        // "21", and any other index logs "19".
        int buriedVal = 19;
        if (index == 1) {
            buriedVal = 20;
        } else if (index == 2) {
            buriedVal = 21;
        }
        AdEventLogger.logEventWithArgs("click", -3304L, 10, AdEventLogger.toJsonString("time", String.valueOf(buriedVal)));
    }

    /**
     * Logged on every resume, so returning from another screen counts as a new page view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEvent("page_view", -33L, 10);
    }
}

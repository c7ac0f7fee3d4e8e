/*
 * Lists six permission groups, each with a status text taken from one of two string resources, and
 * sends the user to the app's system settings when any row is tapped. initViews looks up the rows
 * and labels and registers this activity as their click listener. onResume rechecks every
 * permission and rewrites the labels, so the screen reflects changes made in settings once the
 * user comes back. Location counts as held when either fine or coarse access is granted, while
 * storage and calendar need both their read and write permissions.
 */
package cn.zenrilia.calendar.google.settings;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;

public class PrivateSettingActivity extends EFragmentActivity implements View.OnClickListener {
    private ETIconButtonTextView backButton;
    /**
     * Each row is paired with one status label in initViews; the pairing follows the layout ids,
     * not the field order (row2 goes with location, row6 with calendar).
     */
    private RelativeLayout row1;
    private RelativeLayout row2;
    private RelativeLayout row3;
    private RelativeLayout row4;
    private RelativeLayout row5;
    private RelativeLayout row6;

    private TextView phoneStateStatus;
    private TextView cameraStatus;
    private TextView storageStatus;
    private TextView calendarStatus;
    private TextView microphoneStatus;
    private TextView locationStatus;


    private void initViews() {
        // Applied to the theme_layout container before the other views are looked up.
        setTheme((ViewGroup) findViewById(R.id.theme_layout));
        backButton = (ETIconButtonTextView) findViewById(R.id.ib_private_back);
        row1 = (RelativeLayout) findViewById(R.id.rl_permission_text);
        phoneStateStatus = (TextView) findViewById(R.id.tv_phone_calendar);
        row2 = (RelativeLayout) findViewById(R.id.rl_location_text);
        locationStatus = (TextView) findViewById(R.id.tv_location);
        row3 = (RelativeLayout) findViewById(R.id.rl_camera_text);
        cameraStatus = (TextView) findViewById(R.id.tv_camera);
        row4 = (RelativeLayout) findViewById(R.id.rl_album_text);
        storageStatus = (TextView) findViewById(R.id.tv_photo_calendar);
        row5 = (RelativeLayout) findViewById(R.id.rl_microphone_text);
        microphoneStatus = (TextView) findViewById(R.id.tv_microphone);
        row6 = (RelativeLayout) findViewById(R.id.rl_calendar_text);
        calendarStatus = (TextView) findViewById(R.id.tv_calendar);


        backButton.setOnClickListener(this);
        row1.setOnClickListener(this);
        row2.setOnClickListener(this);
        row3.setOnClickListener(this);
        row4.setOnClickListener(this);
        row5.setOnClickListener(this);
        row6.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All six rows go to the same app settings screen; the labels are refreshed in onResume
        // after the user returns.
        switch (view.getId()) {
            case R.id.ib_private_back:
                finish();
                break;
            case R.id.rl_permission_text:
            case R.id.rl_location_text:
            case R.id.rl_camera_text:
            case R.id.rl_album_text:
            case R.id.rl_microphone_text:
            case R.id.rl_calendar_text:
                PermissionUtils.openAppSettings(PrivateSettingActivity.this);
                break;
            default:
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_private_v2);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked here instead of in onCreate so each return to this screen shows the current
        // grant state; private_text_5 is used when a check passes, private_text_4 otherwise.
        boolean phoneStatePermission = PermissionUtils.hasPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE);
        phoneStateStatus.setText(getResources().getString(phoneStatePermission ? R.string.private_text_5 : R.string.private_text_4));

        // Either location permission is enough to count as held.
        boolean locationPermission = PermissionUtils.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtils.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        locationStatus.setText(getResources().getString(locationPermission ? R.string.private_text_5 : R.string.private_text_4));

        boolean cameraPermission = PermissionUtils.hasPermission(getApplicationContext(), android.Manifest.permission.CAMERA);
        cameraStatus.setText(getResources().getString(cameraPermission ? R.string.private_text_5 : R.string.private_text_4));

        // Storage counts as held only when both write and read are granted.
        boolean storageWritePermission = PermissionUtils.hasPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean storageReadPermission = PermissionUtils.hasPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        storageStatus.setText(getResources().getString(storageWritePermission && storageReadPermission ? R.string.private_text_5 : R.string.private_text_4));

        boolean recordAudioPermission = PermissionUtils.hasPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        microphoneStatus.setText(getResources().getString(recordAudioPermission ? R.string.private_text_5 : R.string.private_text_4));

        // Calendar likewise needs both read and write to count as held.
        boolean readCalendarPermission = PermissionUtils.hasPermission(getApplicationContext(), Manifest.permission.READ_CALENDAR);
        boolean writeCalendarPermission = PermissionUtils.hasPermission(getApplicationContext(), Manifest.permission.WRITE_CALENDAR);
        calendarStatus.setText(getResources().getString((readCalendarPermission && writeCalendarPermission) ? R.string.private_text_5 : R.string.private_text_4));

    }
}

/*
 * Lets the user pick one of eight background styles for a notification kind chosen by the
 * EXTRA_NOTIFICATION_TYPE_KEY extra: 1 is almanac, 2 is weekly, and anything else is the general
 * notification. loadSavedValue, saveValue, sendHideBroadcast and updatePush all branch on that
 * same type. Tapping a tile stores the style at once and broadcasts the hide action. The save
 * button instead stores -1, which turns the notification off and cancels the one showing. The back
 * button only closes, so earlier tile picks stay saved.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.push.NotificationChannels;

/**
 * Configuration screen for a push notification. Displays a fixed number of background options that the user
 * can set for a particular notification
 */
public class ConfigureNotificationActivity extends EFragmentActivity implements View.OnClickListener {
    /**
     * notificationType picks which setting is read and written; selectedValue holds the style
     * value currently marked, or -1 when none is.
     */
    private int notificationType, selectedValue;
    private Context context;

    RecyclerView recyclerView;
    LayoutInflater inflater;
    View saveButton, cancelButton;
    OptionAdapter optionAdapter;
    SettingsStore appSettings;
    /**
     * Parallel arrays: tile i shows optionBackgrounds[i] and stores typeValues[i], so stored
     * values do not follow tile order. For example, the second tile stores 5 and the fifth stores
     * 0. Both hold eight entries, and getItemCount uses optionBackgrounds.length.
     */
    public static final int[] typeValues = {1, 5, 2, 7, 0, 4, 3, 6}, optionBackgrounds = {R.drawable.icon_notification_theme1, R.drawable.icon_notification_theme2,
            R.drawable.icon_notification_theme3, R.drawable.icon_notification_theme4, R.drawable.icon_notification_theme5, R.drawable.icon_notification_theme6, R.drawable.icon_notification_theme7, R.drawable.icon_notification_theme8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_configure_activity);
        notificationType = getIntent().getIntExtra("EXTRA_NOTIFICATION_TYPE_KEY", 0);
        context = this;
        appSettings = SettingsStore.getInstance(this);

        // Read before the adapter is built, so the first bind already shows the saved tile as
        // checked.
        selectedValue = loadSavedValue();
        inflater = LayoutInflater.from(this);
        recyclerView = findViewById(R.id.theme_list);
        saveButton = findViewById(R.id.btn_save);
        cancelButton = findViewById(R.id.btnback);
        // The list's layout manager must already be a GridLayoutManager when the layout is
        // inflated, since it is cast here and its span count is read for every item.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        final int bottomPadding = ViewUtils.dip2px(this, 39);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Items whose adapter position is below the span count form the first row and get
                // a 39 dp bottom padding.
                if (recyclerView.getChildAdapterPosition(view) < layoutManager.getSpanCount()) {
                    // Example: with a span count of 4, positions 0 to 3 get the padding and later
                    // rows keep their own.
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomPadding);
                }
            }
        });
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        optionAdapter = new OptionAdapter();
        recyclerView.setAdapter(optionAdapter);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    /**
     * Loads the background value of this notification type from settings
     */
    private int loadSavedValue() {
        // Must branch the same way as saveValue, or a stored style would be read back from a
        // different setting.
        switch (notificationType) {
            case 1:
                return appSettings.getAlmanacNotificationStyle();
            case 2:
                return appSettings.getWeeklyNotificationStyle();
            default:
                return appSettings.getNotificationStyle();
        }
    }

    /**
     * Saves the background value of this notification type to settings
     */
    private void saveValue(int value) {
        switch (notificationType) {
            case 1:
                appSettings.setAlmanacNotificationStyle(value);
                break;
            case 2:
                appSettings.setWeeklyNotificationStyle(value);
                break;
            default:
                appSettings.setNotificationStyle(value);
                break;
        }
    }

    /**
     * Broadcasts the hide action for this notification type
     */
    private void sendHideBroadcast() {
        String action;
        switch (notificationType) {
            case 1:
                action = "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideAlmanacNotification";
                break;
            case 2:
                action = "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideWeeklyNotification";
                break;
            default:
                action = "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideNotification";
                break;
        }
        IntentUtils.sendAction(this, action);
    }

    /**
     * Cancels the shown notification of this type once it has been switched off
     */
    private void updatePush() {
        // Runs before saveValue in both callers, so this still reads the previously stored value.
        // Called after the save, it would find the new value and never cancel.
        int oldType = loadSavedValue();
        // Cancels only on a change from a style to -1. For example, with 5 stored and save
        // pressed, 5 != -1 and selectedValue is -1, so the notification with the type's id is
        // cancelled; types other than 1 and 2 keep -90000.
        if (oldType != -1 && selectedValue == -1) {
            int notificationId = -90000;
            switch (notificationType) {
                case 1:
                    notificationId = -90600;
                    break;
                case 2:
                    notificationId = -90300;
                    break;
            }
            NotificationChannels.cancelNotification(this, notificationId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // The save button clears the selection to -1 rather than committing a tile.
                // notifyDataSetChanged then hides every check mark, since no typeValues entry is
                // -1.
                selectedValue = -1;
                optionAdapter.notifyDataSetChanged();
                updatePush();
                saveValue(selectedValue);
                sendHideBroadcast();
                setResult(RESULT_OK);
                close();
                break;
            case R.id.btnback:
                // Leaves the settings as they are; tile taps were already saved when made.
                setResult(RESULT_OK);
                close();
                break;
            default:
        }
    }

    /**
     * Sets selected option backgrounds onto the UI
     */
    private class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionHolder> {
        @Override
        public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_notification_configure_layout, parent, false);
            return new OptionHolder(view);
        }

        @Override
        public void onBindViewHolder(OptionHolder holder, int position) {
            holder.bind();
        }

        @Override
        public int getItemCount() {
            return optionBackgrounds.length;
        }

        class OptionHolder extends RecyclerView.ViewHolder {
            private TextView label;
            private View checkMark;

            public OptionHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.view_item_notification_background);
                checkMark = itemView.findViewById(R.id.checked_notification_background);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores clicks on a holder that is no longer bound to an adapter
                        // position, which would otherwise index the arrays with -1.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Tapping the already checked tile does nothing. Otherwise the new value
                        // is stored and all tiles rebind to move the check. updatePush cancels
                        // nothing here, because no typeValues entry is -1.
                        if (selectedValue != typeValues[position]) {
                            selectedValue = typeValues[position];
                            optionAdapter.notifyDataSetChanged();
                            updatePush();
                            saveValue(selectedValue);
                            sendHideBroadcast();
                        }
                    }
                });
            }

            public void bind() {
                // Uses the holder's own adapter position for both arrays, so a tile's picture and
                // its stored value stay paired.
                int position = getAdapterPosition();
                label.setBackgroundResource(optionBackgrounds[position]);
                // At most one tile is checked, since typeValues holds distinct values; none is
                // checked when the stored value matches no entry, such as -1.
                setChecked(typeValues[position] == selectedValue);
            }

            public void setChecked(boolean b) {
                checkMark.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        }
    }
}

/*
 * A bottom dialog for choosing reminder times. It has two button groups: six custom buttons allow
 * one choice and are used when the item is all-day, and nine preset buttons allow several choices.
 * updateState loads the checked flags through ReminderUtils, shows only the matching group and
 * repaints its buttons. Every click goes through onClick, which keeps the flag arrays and the
 * button highlights in step. Confirm closes the dialog and reports through notifyResult, clear
 * closes it and calls onCleared, and the dismiss area only closes it.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.common.component.ui.BaseDialog;

/**
 * The dialog is its own click listener, so every view registered in initViews is handled by
 * onClick.
 */
public class ReminderDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private View contentView;
    private LinearLayout dismissLayout;
    private TextView leftTitle;
    private LinearLayout clearLayout;
    private TextView rightTitle;
    private LinearLayout confirmLayout;
    private LinearLayout presetButtonsLayout;
    private LinearLayout customButtonsLayout;
    private ReminderCallback callback;

    private int selectedTextColor;
    private int normalTextColor;
    private Drawable normalBackground;

    /**
     * Each array index matches a button index, so presetButtons[i] is drawn from presetChecked[i]
     * and customButtons[i] from customChecked[i] and customValues[i].
     */
    private Button[] presetButtons = new Button[9];
    private Button[] customButtons = new Button[6];
    /**
     * Index 0 excludes all the others: choosing it clears 1 to 8, and choosing any of 1 to 8
     * clears it. Both groups start with index 1 checked.
     */
    private boolean[] presetChecked = new boolean[]{false, true, false, false, false, false, false, false, false};
    private boolean[] customChecked = new boolean[]{false, true, false, false, false, false};
    /**
     * Button i stores customValues[i] in selectedValue; for example button 5 stores 3600 * 24 * 7
     * = 604800.
     */
    private long[] customValues = new long[]{-1, 0, 3600 * 24, 3600 * 24 * 2, 3600 * 24 * 3, 3600 * 24 * 7, };
    /**
     * Only updateState sets this. If updateState was never called it stays false, so notifyResult
     * reports the preset flags.
     */
    private boolean customMode = false;
    /**
     * Written when a custom button is clicked or custom state is loaded, and reported only in custom mode. The default
     * of 0 equals customValues[1], the default selection.
     */
    private long selectedValue = 0;

    /**
     * initViews runs before setContentView, so all lookups go through the inflated contentView
     * directly.
     */
    public ReminderDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_reminder_select, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initViews();
        setContentView(contentView);
    }

    /**
     * The call does nothing for an index out of range or for a button already chosen, so clicking
     * the chosen button cannot leave the group empty. Example from the defaults: selecting 3 sets
     * selectedValue to 3600 * 24 * 2 = 172800 and checks index 3, then the loop finds index 1 and
     * clears it.
     */
    private void selectCustomOption(int i) {
        if (i < 0 || i >= customChecked.length || customChecked[i]) {
            return;
        }
        selectedValue = customValues[i];
        customChecked[i] = true;
        ViewUtils.setShapeBackground(customButtons[i], 1, StoragePaths.primaryColor,
                StoragePaths.primaryColor, -1, -1, ViewUtils.dip2px(context, 2));
        customButtons[i].setTextColor(selectedTextColor);
        // The loop stops after clearing the first other checked flag, so it assumes at most one
        // flag was set before this call.
        for (int j = 0; j < customChecked.length; j++) {
            if (j != i && customChecked[j]) {
                customChecked[j] = false;
                customButtons[j].setBackgroundDrawable(normalBackground);
                customButtons[j].setTextColor(normalTextColor);
                break;
            }
        }
    }

    private void initViews() {
        setContainerLayout(contentView.findViewById(R.id.iv_dialog_dummy));

        // The chosen text color is captured only once here, while each chosen background reads
        // StoragePaths.primaryColor again every time it is painted.
        selectedTextColor = StoragePaths.primaryColor;
        normalTextColor = context.getResources().getColor(R.color.black);
        normalBackground = context.getResources().getDrawable(R.drawable.shape_dialog_red_select);

        dismissLayout = contentView.findViewById(R.id.layout_reminderSelect_dismiss);
        dismissLayout.setOnClickListener(this);

        leftTitle = contentView.findViewById(R.id.tv_dialog_default);
        leftTitle.setBackgroundColor(StoragePaths.secondaryColor);

        clearLayout = contentView.findViewById(R.id.layout_reminderSelect_clear);
        clearLayout.setOnClickListener(this);

        rightTitle = contentView.findViewById(R.id.tv_dialog_task);
        rightTitle.setBackgroundColor(StoragePaths.secondaryColor);

        confirmLayout = contentView.findViewById(R.id.layout_reminderSelect_confirm);
        confirmLayout.setOnClickListener(this);

        // updateState shows this layout or the custom layout, never both at once.
        presetButtonsLayout = contentView.findViewById(R.id.layout_reminderSelect_preset);

        // Each preset button is stored at the index that onClick passes on for its id.
        presetButtons[0] = contentView.findViewById(R.id.btn_dialog_reminderSelect_priv0);
        presetButtons[0].setOnClickListener(this);

        presetButtons[1] = contentView.findViewById(R.id.btn_dialog_reminderSelect_priv1);
        presetButtons[1].setOnClickListener(this);

        presetButtons[2] = contentView.findViewById(R.id.btn_dialog_reminderSelect_priv2);
        presetButtons[2].setOnClickListener(this);

        presetButtons[3] = contentView.findViewById(R.id.btn_dialog_reminderSelect_priv3);
        presetButtons[3].setOnClickListener(this);

        presetButtons[4] = contentView.findViewById(R.id.btn_dialog_reminderSelect_priv4);
        presetButtons[4].setOnClickListener(this);

        presetButtons[5] = contentView.findViewById(R.id.btn_dialog_reminderSelect_priv5);
        presetButtons[5].setOnClickListener(this);

        presetButtons[6] = contentView.findViewById(R.id.btn_dialog_reminderSelect_priv6);
        presetButtons[6].setOnClickListener(this);

        presetButtons[7] = contentView.findViewById(R.id.btn_dialog_reminderSelect_priv7);
        presetButtons[7].setOnClickListener(this);

        presetButtons[8] = contentView.findViewById(R.id.btn_dialog_reminderSelect_priv8);
        presetButtons[8].setOnClickListener(this);

        customButtonsLayout = contentView.findViewById(R.id.layout_reminderSelect_custom);

        customButtons[0] = contentView.findViewById(R.id.btn_dialog_reminderSelect_null);
        customButtons[0].setOnClickListener(this);

        customButtons[1] = contentView.findViewById(R.id.btn_dialog_reminderSelect_today);
        customButtons[1].setOnClickListener(this);

        // This button is found by a raw numeric id, and the same number appears as a case label in
        // onClick; the two must change together.
        customButtons[2] = contentView.findViewById(2131296926);
        customButtons[2].setOnClickListener(this);

        customButtons[3] = contentView.findViewById(R.id.btn_dialog_reminderSelect_repeat);
        customButtons[3].setOnClickListener(this);

        customButtons[4] = contentView.findViewById(2131296928);
        customButtons[4].setOnClickListener(this);

        customButtons[5] = contentView.findViewById(2131296929);
        customButtons[5].setOnClickListener(this);
    }

    // Deselecting is only allowed while another option besides the first one stays selected
    private void togglePresetOption(int i) {
        if (i <= 0 && i >= presetChecked.length) {
            return;
        }
        // count covers indices 1 to 8, including i itself. With only 1 checked, clicking 1 gives
        // count 1 and nothing changes; with 1 and 3 checked, clicking 3 gives count 2 and clears
        // 3.
        if (presetChecked[i]) {
            int count = 0;
            for (int j = 1; j < presetChecked.length; j++) {
                if (presetChecked[j]) {
                    count++;
                }
            }
            if (count > 1) {
                presetChecked[i] = false;
                presetButtons[i].setBackgroundDrawable(normalBackground);
                presetButtons[i].setTextColor(normalTextColor);
            }
        } else {
            // Choosing any of 1 to 8 clears index 0, which keeps index 0 exclusive.
            presetChecked[i] = true;
            ViewUtils.setShapeBackground(presetButtons[i], 1, StoragePaths.primaryColor,
                    StoragePaths.primaryColor, -1, -1, ViewUtils.dip2px(context, 2));
            presetButtons[i].setTextColor(selectedTextColor);
            if (presetChecked[0]) {
                presetChecked[0] = false;
                presetButtons[0].setBackgroundDrawable(normalBackground);
                presetButtons[0].setTextColor(normalTextColor);
            }
        }
    }

    /**
     * isAllDay picks the mode. advanceTime feeds the custom flags, while advances and type feed
     * the preset flags. The flag arrays are replaced with whatever ReminderUtils returns, and the
     * loops index the button arrays by that length, so it must not exceed 6 or 9. Every button is
     * repainted so no highlight from an earlier call remains.
     */
    public void updateState(boolean isAllDay, long advanceTime, long[] advances, int type) {
        // Only the array for the chosen mode is replaced; the other keeps its earlier contents and
        // highlights until a later call in that mode.
        customMode = isAllDay;
        if (isAllDay) {
            customChecked = ReminderUtils.advanceToFlags(advanceTime);
        } else {
            presetChecked = ReminderUtils.advancesToFlags(advances, type);
        }
        int i = 0;
        if (isAllDay) {
            presetButtonsLayout.setVisibility(View.GONE);
            customButtonsLayout.setVisibility(View.VISIBLE);
            while (true) {
                if (i >= customChecked.length) {
                    break;
                } else if (customChecked[i]) {
                    // If several custom flags are set, the last checked index decides
                    // selectedValue. If none is set, selectedValue keeps its earlier value.
                    selectedValue = customValues[i];
                    ViewUtils.setShapeBackground(customButtons[i], 1, StoragePaths.primaryColor,
                            StoragePaths.primaryColor, -1, -1, ViewUtils.dip2px(context, 2));
                    customButtons[i].setTextColor(selectedTextColor);
                } else {
                    customButtons[i].setBackgroundDrawable(normalBackground);
                    customButtons[i].setTextColor(normalTextColor);
                }
                i++;
            }
        } else {
            presetButtonsLayout.setVisibility(View.VISIBLE);
            customButtonsLayout.setVisibility(View.GONE);
            while (true) {
                if (i >= presetChecked.length) {
                    break;
                } else if (presetChecked[i]) {
                    ViewUtils.setShapeBackground(presetButtons[i], 1, StoragePaths.primaryColor,
                            StoragePaths.primaryColor, -1, -1, ViewUtils.dip2px(context, 2));
                    presetButtons[i].setTextColor(selectedTextColor);
                } else {
                    presetButtons[i].setBackgroundDrawable(normalBackground);
                    presetButtons[i].setTextColor(normalTextColor);
                }
                i++;
            }
        }
    }

    /**
     * The callback may stay null; notifyResult and the clear handler both check for it.
     */
    public void setCallback(ReminderCallback reminderCallback) {
        callback = reminderCallback;
    }

    /**
     * The mode picks the report: custom mode sends the single selectedValue, and preset mode sends
     * the flag array after ReminderUtils.toAdvanceSeconds converts it. Nothing happens without a
     * callback.
     */
    public void notifyResult() {
        if (callback != null) {
            if (customMode) {
                callback.onSingleSelected(selectedValue);
            } else {
                callback.onRepeatSelected(ReminderUtils.toAdvanceSeconds(presetChecked));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Custom ids map to selectCustomOption and preset ids 1 to 8 map to togglePresetOption.
        // Preset 0 is handled inline because it has to clear every other preset.
        switch (view.getId()) {
            case R.id.btn_dialog_reminderSelect_null:
                selectCustomOption(0);
                return;
            case R.id.btn_dialog_reminderSelect_today:
                selectCustomOption(1);
                return;
            case 2131296926:
                selectCustomOption(2);
                return;
            case R.id.btn_dialog_reminderSelect_repeat:
                selectCustomOption(3);
                return;
            case 2131296928:
                selectCustomOption(4);
                return;
            case 2131296929:
                selectCustomOption(5);
                return;
            // Clicking preset 0 while it is already checked does nothing, so only choosing another
            // preset can turn it off.
            case R.id.btn_dialog_reminderSelect_priv0:
                if (!presetChecked[0]) {
                    presetChecked[0] = true;
                    ViewUtils.setShapeBackground(presetButtons[0], 1, StoragePaths.primaryColor,
                            StoragePaths.primaryColor, -1, -1, ViewUtils.dip2px(context, 2));
                    presetButtons[0].setTextColor(selectedTextColor);
                    // Every checked flag from 1 to 8 is cleared, not just the first one, because
                    // several presets may be checked.
                    for (int i = 1; i < presetChecked.length; i++) {
                        if (presetChecked[i]) {
                            presetChecked[i] = false;
                            presetButtons[i].setBackgroundDrawable(normalBackground);
                            presetButtons[i].setTextColor(normalTextColor);
                        }
                    }
                    return;
                }
                return;
            case R.id.btn_dialog_reminderSelect_priv1:
                togglePresetOption(1);
                return;
            case R.id.btn_dialog_reminderSelect_priv2:
                togglePresetOption(2);
                return;
            case R.id.btn_dialog_reminderSelect_priv3:
                togglePresetOption(3);
                return;
            case R.id.btn_dialog_reminderSelect_priv4:
                togglePresetOption(4);
                return;
            case R.id.btn_dialog_reminderSelect_priv5:
                togglePresetOption(5);
                return;
            case R.id.btn_dialog_reminderSelect_priv6:
                togglePresetOption(6);
                return;
            case R.id.btn_dialog_reminderSelect_priv7:
                togglePresetOption(7);
                return;
            case R.id.btn_dialog_reminderSelect_priv8:
                togglePresetOption(8);
                return;
            // The dialog closes before onCleared runs, and the flag arrays are not reset here.
            case R.id.layout_reminderSelect_clear:
                dismiss();
                if (callback != null) {
                    callback.onCleared();
                }
                return;
            case R.id.layout_reminderSelect_confirm:
                // The dialog closes before notifyResult, so the callback runs after the dialog has
                // closed.
                dismiss();
                notifyResult();
                return;
            case R.id.layout_reminderSelect_dismiss:
                // Closes without reporting; choices made since the last updateState stay in the
                // arrays.
                dismiss();
                return;
            default:
                return;
        }
    }

    /**
     * notifyResult calls onRepeatSelected in preset mode and onSingleSelected in custom mode, and
     * the clear button calls onCleared.
     */
    public interface ReminderCallback {
        void onRepeatSelected(long[] advances);

        void onCleared();

        void onSingleSelected(long advanceTime);
    }

}

/*
 * Shows a bottom-anchored, full-width dialog with three radio buttons for the font size values
 * 100, 120 and 150, and reports a pick to an OnSizeSelectedListener. The constructor prepares the
 * window and looks up the views. Each showForSize call then stores the current size, restyles the
 * buttons, rebinds the listeners with the matching button pre-checked, and shows the dialog. A
 * later change of choice updates selectedSize, logs a click event through AdEventLogger, restyles
 * the buttons and calls the listener, while the close button only dismisses.
 */
package cn.zenrilia.calendar.google.tools.life;

import cn.zenrilia.calendar.google.R;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseDialog;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import org.json.JSONObject;

/**
 * 字体大小选择弹窗
 */
public class FontSizeDialog extends BaseDialog {


    private RadioGroup sizeGroup;
    private RadioButton bigButton;
    private RadioButton normalButton;
    private RadioButton smallButton;
    private TextView closeButton;

    /**
     * 字体大小回调接口
     */
    public interface OnSizeSelectedListener {
        /**
         * 当用户选择字体大小时触发
         * @param size 字体大小，使用 FontSizeDialog.SIZE_* 常量
         */
        void onSizeSelected(int size);
    }

    private OnSizeSelectedListener listener;
    /**
     * Holds the size the buttons reflect. It is set by showForSize and by each change of choice,
     * and it is the value passed to the listener.
     */
    private int selectedSize;

    /** 小 - 100 */
    public static int SIZE_SMALL = 100;
    /** 大 - 150 */
    public static int SIZE_BIG = 150;
    /** 中 - 120 */
    public static int SIZE_NORMAL = 120;

    public FontSizeDialog(Context context,int theme, OnSizeSelectedListener listener) {
        // setupWindow runs before setContentView because Android requires requestWindowFeature
        // before content is added. initViews runs after it because findViewById needs the inflated
        // layout.
        super(context);
        setupWindow();
        setContentView(R.layout.tool_font_size_select_view);
        this.listener = listener;
        initViews();

    }
    public FontSizeDialog(Context context, OnSizeSelectedListener listener) {
        this(context, R.style.auth_dialog, listener);
    }

    private void initViews() {
        sizeGroup = findViewById(R.id.size_group);
        bigButton = findViewById(R.id.size_big);
        normalButton = findViewById(R.id.size_normal);
        smallButton = findViewById(R.id.size_small);
        closeButton = findViewById(R.id.btn_close);

        Window window =getWindow();
        if (window!=null){
            window.setWindowAnimations(R.style.toolbox_dialog_animation);
        }
    }

    /**
     * Runs on every showForSize call. The default is checked while no listener is set, so checking
     * it neither logs nor calls back.
     */
    private void bindListeners() {
        // 设置默认选中状态
        int defaultCheckedId;
        // An unmatched size, for example 130, checks the normal button but leaves selectedSize at
        // 130. Because updateButtonStyles has no branch for 130, the button backgrounds keep
        // whatever style they had before.
        if (selectedSize == SIZE_SMALL) {
            defaultCheckedId = R.id.size_small;
        } else if (selectedSize == SIZE_NORMAL) {
            defaultCheckedId = R.id.size_normal;
        } else if (selectedSize == SIZE_BIG) {
            defaultCheckedId = R.id.size_big;
        } else {
            defaultCheckedId = R.id.size_normal; // 默认选中中等
        }
        // On a second showForSize call, the handler attached by the first call is still in place.
        // Removing it here keeps the pre-check from running that old handler.
        sizeGroup.setOnCheckedChangeListener(null);
        sizeGroup.check(defaultCheckedId);

        // 监听RadioGroup的选择变化
        sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch sets selectedSize and logs a "click" event whose detail is a JSON
                // string such as {"number":"big"}, with the other arguments fixed and the same for
                // all three sizes. A checkedId matching none of the three, such as -1 after the
                // group is cleared, leaves selectedSize unchanged. The buttons are still restyled
                // and the listener still receives the old size.
                if (checkedId == R.id.size_big) {
                    selectedSize = SIZE_BIG;
                    // 记录大号按钮点击事件
                    try {
                        // A failure while building or logging the event is caught, so the
                        // restyling and the callback below still run.
                        JSONObject number = new JSONObject();
                        number.put("number", "big");
                        AdEventLogger.logEventDetailed("click", -212L, 28, 0, "", number.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (checkedId == R.id.size_normal) {
                    selectedSize = SIZE_NORMAL;
                    // 记录中号按钮点击事件
                    try {
                        JSONObject number = new JSONObject();
                        number.put("number", "normal");
                        AdEventLogger.logEventDetailed("click", -212L, 28, 0, "", number.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (checkedId == R.id.size_small) {
                    selectedSize = SIZE_SMALL;
                    // 记录小号按钮点击事件
                    try {
                        JSONObject number = new JSONObject();
                        number.put("number", "small");
                        AdEventLogger.logEventDetailed("click", -212L, 28, 0, "", number.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // 更新按钮样式
                updateButtonStyles(selectedSize);
                
                // The listener is optional; when it is null, a choice only updates selectedSize
                // and the button styles.
                if (listener != null) {
                    listener.onSizeSelected(selectedSize);
                }
            }
        });

        // 关闭按钮点击事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not call the listener, so the size reported by the last change
                // of choice stands.
                dismiss();
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        // Without a window, the feature request, background, dim flag and gravity are all skipped.
        if (window == null) {
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fully transparent background lets only the layout's own drawing show. The content
        // behind is dimmed and the dialog sits at the bottom.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * 根据选中状态更新按钮样式
     */
    private void updateButtonStyles(int selectedSize) {
        // Styles by the argument, not by the field of the same name. In every branch, a button
        // gets the same four trailing arguments whether it is selected or not, so only the stroke
        // width and fill change with the choice. A size matching no branch changes nothing.
        try {
            if (selectedSize == SIZE_SMALL) {
                // 小号选中：小号按钮填充，中号、大号按钮描边
                ViewUtils.setShapeBackground(smallButton,0,0,0, StoragePaths.secondaryColor, StoragePaths.secondaryColor, getContext().getResources().getDimensionPixelSize(R.dimen.dp_12), 0f, 0f, getContext().getResources().getDimensionPixelSize(R.dimen.dp_12));
                ViewUtils.setShapeBackground(normalButton,getContext().getResources().getDimensionPixelSize(R.dimen.dp_1),StoragePaths.secondaryColor, StoragePaths.secondaryColor, ContextCompat.getColor(getContext(), R.color.transparent), ContextCompat.getColor(getContext(), R.color.transparent), 0f, 0f, 0f, 0f);
                ViewUtils.setShapeBackground(bigButton,getContext().getResources().getDimensionPixelSize(R.dimen.dp_1),StoragePaths.secondaryColor, StoragePaths.secondaryColor, ContextCompat.getColor(getContext(), R.color.transparent), ContextCompat.getColor(getContext(), R.color.transparent), 0f, getContext().getResources().getDimensionPixelSize(R.dimen.dp_12), getContext().getResources().getDimensionPixelSize(R.dimen.dp_12), 0f);
            } else if (selectedSize == SIZE_NORMAL) {
                // 中号选中：中号按钮填充，小号、大号按钮描边
                ViewUtils.setShapeBackground(smallButton,getContext().getResources().getDimensionPixelSize(R.dimen.dp_1),StoragePaths.secondaryColor, StoragePaths.secondaryColor, ContextCompat.getColor(getContext(), R.color.transparent), ContextCompat.getColor(getContext(), R.color.transparent), getContext().getResources().getDimensionPixelSize(R.dimen.dp_12), 0f, 0f, getContext().getResources().getDimensionPixelSize(R.dimen.dp_12));
                ViewUtils.setShapeBackground(normalButton,0,0, 0, StoragePaths.secondaryColor, StoragePaths.secondaryColor, 0f, 0f, 0f, 0f);
                ViewUtils.setShapeBackground(bigButton,getContext().getResources().getDimensionPixelSize(R.dimen.dp_1),StoragePaths.secondaryColor, StoragePaths.secondaryColor, ContextCompat.getColor(getContext(), R.color.transparent), ContextCompat.getColor(getContext(), R.color.transparent), 0f, getContext().getResources().getDimensionPixelSize(R.dimen.dp_12), getContext().getResources().getDimensionPixelSize(R.dimen.dp_12), 0f);
            } else if (selectedSize == SIZE_BIG) {
                // 大号选中：大号按钮填充，小号、中号按钮描边
                ViewUtils.setShapeBackground(smallButton,getContext().getResources().getDimensionPixelSize(R.dimen.dp_1),StoragePaths.secondaryColor, StoragePaths.secondaryColor, ContextCompat.getColor(getContext(), R.color.transparent), ContextCompat.getColor(getContext(), R.color.transparent), getContext().getResources().getDimensionPixelSize(R.dimen.dp_12), 0f, 0f, getContext().getResources().getDimensionPixelSize(R.dimen.dp_12));
                ViewUtils.setShapeBackground(bigButton,0,0, 0, StoragePaths.secondaryColor, StoragePaths.secondaryColor, 0f, getContext().getResources().getDimensionPixelSize(R.dimen.dp_12), getContext().getResources().getDimensionPixelSize(R.dimen.dp_12), 0f);
                ViewUtils.setShapeBackground(normalButton,getContext().getResources().getDimensionPixelSize(R.dimen.dp_1),StoragePaths.secondaryColor, StoragePaths.secondaryColor, ContextCompat.getColor(getContext(), R.color.transparent), ContextCompat.getColor(getContext(), R.color.transparent), 0f, 0f, 0f, 0f);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 显示弹窗并设置当前选中的大小
     * @param currentSize 当前字体大小
     */
    public void showForSize(int currentSize) {
        // Stored before bindListeners, which reads this field to choose the pre-checked button.
        // Restyling first means the buttons already match when the group is checked and the dialog
        // appears.
        selectedSize = currentSize;
        
        // 先更新按钮样式
        updateButtonStyles(currentSize);
        
        // 再绑定事件
        bindListeners();
        
        // 最后显示
        show();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Each time the window attaches, the width is reset to the full display width in pixels,
        // whatever width the layout or theme gave it.
        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();

            params.width = display.getWidth();
            window.setAttributes(params);
        }
    }


}

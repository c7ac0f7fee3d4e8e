/*
 * Shows a full-width dialog anchored to the bottom of the screen, with recover, delete and cancel
 * actions for one data item. Callers store the item's id and type with setDataInfo and a
 * DataOperateListener with setOperateListener before the user taps. The click handler passes that
 * stored pair to the listener and then closes the dialog. ButterKnife wires the views and click
 * routing against the layout inflated in the constructor.
 */
package cn.zenrilia.calendar.google.module.ugc.compent.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

public class UgcDataOperateDialog extends WidthScaledDialog {
    @BindView(R.id.ugc_data_recovery_tv)
    TextView mUgcDataRecoveryTv;

    /**
     * Optional. While it is null, the recover and delete taps only dismiss the dialog.
     */
    DataOperateListener operateListener;
    /**
     * Keeps the default 0 until setDataInfo runs, and is handed to the listener unchanged, like
     * type.
     */
    long dataId;
    int type;

    public UgcDataOperateDialog(Context context) {
        super(context);

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_ugc_data_operate, null, false);
        // Binding must come before the next statement that reads mUgcDataRecoveryTv, or that field
        // is still null.
        ButterKnife.bind(this, rootView);
        setContentView(rootView);

        // Only the recover entry takes the shared primary color.
        mUgcDataRecoveryTv.setTextColor(StoragePaths.primaryColor);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogBottomAnimation);
        }
    }

    public void setDataInfo(long dataId, int type) {
        this.dataId = dataId;
        this.type = type;
    }

    public void setOperateListener(DataOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        if (window != null) {
            Display d = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Multiplying by 1 keeps the full display width, so a 1080-pixel-wide display gives
            // lp.width 1080. BOTTOM pins the window to the lower edge.
            lp.width = (int) (d.getWidth() * 1);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    @OnClick({R.id.ugc_data_recovery_tv, R.id.ugc_data_delete_tv, R.id.ugc_data_cancel_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ugc_data_recovery_tv:
                // The click event is logged only when a listener exists. The dismiss below runs
                // either way.
                if (operateListener != null) {
                    operateListener.onDataRecover(dataId, type);

                    AdEventLogger.logEventDetailed("click", -15L, 57, 0, "", "");
                }

                dismiss();
                break;
            case R.id.ugc_data_delete_tv:
                if (operateListener != null) {
                    operateListener.onDataDelete(dataId, type);
                }

                dismiss();
                break;
            case R.id.ugc_data_cancel_tv:
                dismiss();
                break;
        }
    }

    /**
     * Receives the dataId and type last stored through setDataInfo.
     */
    public interface DataOperateListener {
        void onDataRecover(long dataId, int type);

        void onDataDelete(long dataId, int type);
    }
}

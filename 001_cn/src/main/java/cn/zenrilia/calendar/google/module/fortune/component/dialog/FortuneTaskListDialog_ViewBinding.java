/*
 * Fills FortuneTaskListDialog's bound view fields from the given source view and connects the
 * close image to onCloseClick. unbind reverses this by clearing the fields and detaching the
 * listener. Each binding object can be unbound only once.
 */
package cn.zenrilia.calendar.google.module.fortune.component.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class FortuneTaskListDialog_ViewBinding implements Unbinder {
    private FortuneTaskListDialog target;

    /**
     * Kept so unbind can remove the click listener from the same view.
     */
    private View closeView;

    public FortuneTaskListDialog_ViewBinding(final FortuneTaskListDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception naming the field if the id is missing or the view
        // has the wrong type.
        target.mTaskMainLayout = Utils.findRequiredViewAsType(source, R.id.id_fortune_task_main_layout, "field 'mTaskMainLayout'", FrameLayout.class);
        target.mTaskContentLayout = Utils.findRequiredViewAsType(source, R.id.id_fortune_task_content_layout, "field 'mTaskContentLayout'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_fortune_task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mTaskTitleImg = Utils.findRequiredViewAsType(source, R.id.id_fortune_task_title_img, "field 'mTaskTitleImg'", ImageView.class);
        // One lookup serves both the mDialogCloseImg field and the onCloseClick handler, which is
        // why the description names both.
        view = Utils.findRequiredView(source, R.id.id_fortune_task_close_btn_img, "field 'mDialogCloseImg' and method 'onCloseClick'");
        target.mDialogCloseImg = Utils.castView(view, R.id.id_fortune_task_close_btn_img, "field 'mDialogCloseImg'", ImageView.class);
        closeView = view;
        // The debouncing listener suppresses rapid repeat taps, so a double tap calls onCloseClick
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        FortuneTaskListDialog target = this.target;
        // A second unbind throws, because target was set to null by the first call.
        if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTaskMainLayout = null;
        target.mTaskContentLayout = null;
        target.mRecyclerView = null;
        target.mTaskTitleImg = null;
        target.mDialogCloseImg = null;

        // Detaching the listener stops the close view from keeping a reference to the dialog after
        // unbinding.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}

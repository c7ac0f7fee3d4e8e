/*
 * Shows a small popup that offers one action, with an icon, title and description chosen by an
 * integer type, and reports that action back through an optional click listener. The caller sets
 * the type and the listener, then calls show. onActivityCreated sizes the window, finds the views
 * and binds the type, so a type set after that point is not shown. Tapping the action row and
 * cancelling the dialog both dismiss it and then call the listener.
 */
package cn.zenrilia.calendar.google.common;

import cn.zenrilia.calendar.google.R;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.zenrilia.calendar.google.manager.ViewUtils;
import app.core.log.Logger;

public class ActionDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Values 0 to 3 select add-event, sync, backup or restore content in bindType; any other value
     * leaves the layout's own icon and texts.
     */
    private int type;
    private TextView actionText,titleView, descView;
    private ImageView iconView;
    private RelativeLayout actionLayout;

    private View.OnClickListener clickListener = null;

    @Override
    public   View onCreateView(LayoutInflater inflater,   ViewGroup container,   Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not applied; the window
        // size is set later in onActivityCreated instead.
        View rootView = inflater.inflate(R.layout.dialog_event_action, null);
        return rootView;
    }

    @Override
    public   void onActivityCreated(  Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View parent = getView();
        if (parent == null)
            return;

        // 设置窗体宽度
        Window window = getDialog().getWindow();
        if (window != null)
            window.setLayout((int) (StoragePaths.minCount * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);

        iconView = parent.findViewById(R.id.action_icon_imageview);
        this.titleView = parent.findViewById(R.id.title_textview);
        descView = parent.findViewById(R.id.desc_textview);
        actionText = parent.findViewById(R.id.action_textview);
        actionLayout = parent.findViewById(R.id.action_layout);
        actionLayout.setOnClickListener(this);

        bindType(getActivity(), type);
    }

    private void bindType(Context context, int type) {
        if (context == null)
            return;

        switch (type) {
            case 0:
                iconView.setBackgroundResource(R.drawable.ico_create);
                this.titleView.setText(context.getString(R.string.title_add_event));
                descView.setText(context.getString(R.string.event_desc));
                break;
            case 1:
                iconView.setBackgroundResource(R.drawable.ico_sync);
                this.titleView.setText(context.getString(R.string.data_sync));
                descView.setText(context.getString(R.string.sync_desc));
                break;
            case 2:
                iconView.setBackgroundResource(R.drawable.ico_backup);
                this.titleView.setText(context.getString(R.string.data_backup));
                descView.setText(context.getString(R.string.backup_desc));
                break;
            case 3:
                iconView.setBackgroundResource(R.drawable.ico_restore);
                this.titleView.setText(context.getString(R.string.data_restore));
                descView.setText(context.getString(R.string.restore_desc));
                break;
        }

        // Runs for every type, unknown ones included, and gives the action label rounded corners
        // of 40 dp converted to pixels.
        ViewUtils.setRoundBackground(actionText, ViewUtils.dip2px(context, 40.0f));
        this.titleView.setTextColor(StoragePaths.secondaryColor);
    }

    @Override
    public   void onClick(  View v) {
        // dismiss does nothing when the activity is gone or finishing. The listener is called
        // either way.
        dismiss();
        if (clickListener != null)
            clickListener.onClick(v);
    }

    /**
     * Style 2 is DialogFragment.STYLE_NO_FRAME, so the dialog_popup_v2 theme supplies the frame
     * instead of the platform default.
     */
    @Override
    public   void onCreate(  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.dialog_popup_v2);
    }

    /**
     * Back presses and outside touches go through onClick with the action row as the view, so the
     * listener cannot tell a cancel from a tap by the view it receives.
     */
    @Override
    public   void onCancel(  DialogInterface dialog) {
        super.onCancel(dialog);
        onClick(actionLayout);
    }

    /**
     * Skips the call when the fragment is detached or its activity is finishing, and uses the
     * state-loss variant so that dismissing after the activity saved its state does not throw.
     */
    @Override
    public   void dismiss() {
        if (getActivity() == null || !isAdded() || getActivity().isFinishing())
            return;

        super.dismissAllowingStateLoss();
    }

    /**
     * A show after the host has saved its state throws IllegalStateException; it is only logged,
     * and the dialog does not appear.
     */
    @Override
    public   void show(  FragmentManager manager,   String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Logger.e(e.getMessage());
        }
    }

    public void setActionClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    public void setType(int type) {
        this.type = type;
    }
}

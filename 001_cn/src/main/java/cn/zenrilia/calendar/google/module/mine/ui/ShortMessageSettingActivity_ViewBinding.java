/*
 * Connects ShortMessageSettingActivity to its layout. The constructor looks up each required view
 * in source, casts it and stores it in the activity's fields. It also attaches a debouncing
 * listener to the save, delete, edit, address, time, relation and back views, and each listener
 * forwards to onViewClicked. The clickable views are kept in fields here so unbind can detach
 * their listeners. unbind is a one-time teardown: it clears the target, nulls the activity's view
 * fields and removes the listeners, and a second call throws.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class ShortMessageSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and held until unbind; null afterwards marks the binding as cleared.
     */
    private ShortMessageSettingActivity target;

    /**
     * Kept only so unbind can remove the listener attached to this view; the same holds for the
     * view fields below.
     */
    private View viewSave;

    private View viewDelete;

    private View viewEdit;

    private View viewAddress;

    private View viewTime;

    private View viewRelation;

    private View viewBack;

    /**
     * findRequiredView throws when an id is absent from source, so every id used here must exist
     * in the layout.
     */
    public ShortMessageSettingActivity_ViewBinding(ShortMessageSettingActivity target, View source) {
        this.target = target;

        target.mEtInputName = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'mEtInputName'", EditText.class);
        target.mEtInputPhone = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'mEtInputPhone'", EditText.class);
        target.mClParent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'mClParent'", FrameLayout.class);
        // The description string is used in the error message if the lookup or the TextView cast
        // fails.
        View view = Utils.findRequiredView(source, R.id.tv_short_message_save, "field 'mShortMessageSaveTv' and method 'onViewClicked'");
        target.mShortMessageSaveTv = Utils.castView(view, R.id.tv_short_message_save, "field 'mShortMessageSaveTv'", TextView.class);
        viewSave = view;
        // DebouncingOnClickListener ignores clicks that arrive too close to one already handled,
        // so rapid taps run onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mShortMessageTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_short_message_time, "field 'mShortMessageTimeTv'", TextView.class);
        target.mShortMessageRelationTv = Utils.findRequiredViewAsType(source, R.id.tv_short_message_relation, "field 'mShortMessageRelationTv'", TextView.class);
        target.mShortMessageAdressTv = Utils.findRequiredViewAsType(source, R.id.tv_short_message_adress, "field 'mShortMessageAdressTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_short_message_delet, "field 'mShortMessageDeletTv' and method 'onViewClicked'");
        target.mShortMessageDeletTv = Utils.castView(view, R.id.tv_short_message_delet, "field 'mShortMessageDeletTv'", TextView.class);
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_short_message_edit, "field 'mShortMessageEditTv' and method 'onViewClicked'");
        target.mShortMessageEditTv = Utils.castView(view, R.id.tv_short_message_edit, "field 'mShortMessageEditTv'", TextView.class);
        viewEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_rl_adress, "field 'mRlAddress' and method 'onViewClicked'");
        target.mRlAddress = Utils.castView(view, R.id.cv_rl_adress, "field 'mRlAddress'", RelativeLayout.class);
        viewAddress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_rl_time, "field 'mRlTime' and method 'onViewClicked'");
        target.mRlTime = Utils.castView(view, R.id.cv_rl_time, "field 'mRlTime'", RelativeLayout.class);
        viewTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_rl_realtion, "field 'mRlRealtion' and method 'onViewClicked'");
        target.mRlRealtion = Utils.castView(view, R.id.cv_rl_realtion, "field 'mRlRealtion'", RelativeLayout.class);
        viewRelation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The back view gets a click listener but no activity field, so viewBack is the only
        // reference to it.
        view = Utils.findRequiredView(source, R.id.iv_root_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the method null this.target first and still reach the activity's
        // fields.
        ShortMessageSettingActivity target = this.target;
        // Guards against a second unbind, because this.target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's references to its views; once unbind has run, the activity must not
        // use these fields.
        target.mEtInputName = null;
        target.mEtInputPhone = null;
        target.mClParent = null;
        target.mShortMessageSaveTv = null;
        target.mShortMessageTimeTv = null;
        target.mShortMessageRelationTv = null;
        target.mShortMessageAdressTv = null;
        target.mShortMessageDeletTv = null;
        target.mShortMessageEditTv = null;
        target.mRlAddress = null;
        target.mRlTime = null;
        target.mRlRealtion = null;

        // Removing each listener stops clicks from reaching the activity after teardown.
        viewSave.setOnClickListener(null);
        viewSave = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewEdit.setOnClickListener(null);
        viewEdit = null;
        viewAddress.setOnClickListener(null);
        viewAddress = null;
        viewTime.setOnClickListener(null);
        viewTime = null;
        viewRelation.setOnClickListener(null);
        viewRelation = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}

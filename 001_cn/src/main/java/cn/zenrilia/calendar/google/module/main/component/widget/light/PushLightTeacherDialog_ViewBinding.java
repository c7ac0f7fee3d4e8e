/*
 * Connects PushLightTeacherDialog's four views from an inflated layout and forwards clicks on the
 * consult and close views to the dialog's onViewClicked through debouncing listeners. References
 * to those two clickable views are kept here so that unbind can remove their listeners and clear
 * the dialog's fields.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.light;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class PushLightTeacherDialog_ViewBinding implements Unbinder {

    private PushLightTeacherDialog target;

    private View mTvConsultView;
    private View mCloseView;

    public PushLightTeacherDialog_ViewBinding(PushLightTeacherDialog target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent or the view has another type, naming the
        // field in the message, so the layout must contain all four views.
        target.mTvWishDesc = Utils.findRequiredViewAsType(source, R.id.id_dialog_push_light_tv_wish_desc, "field 'mTvWishDesc'", TextView.class);
        target.mImgUser = Utils.findRequiredViewAsType(source, R.id.id_dialog_push_light_img_user, "field 'mImgUser'", ImageView.class);
        target.mTvUser = Utils.findRequiredViewAsType(source, R.id.id_dialog_push_light_tv_user, "field 'mTvUser'", TextView.class);
        // The consult view is both the mTvConsult field and a click source, so it is fetched once
        // and then cast separately.
        View tvConsultView = Utils.findRequiredView(source, R.id.id_dialog_push_light_user_tv_consult, "field 'mTvConsult' and method 'onViewClicked'");
        target.mTvConsult = Utils.castView(tvConsultView, R.id.id_dialog_push_light_user_tv_consult, "field 'mTvConsult'", TextView.class);
        this.mTvConsultView = tvConsultView;
        // The debouncing listener ignores repeat clicks that arrive in quick succession, so a
        // double tap does not run onViewClicked twice.
        tvConsultView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View closeView = Utils.findRequiredView(source, R.id.id_dialog_push_light_close, "method 'onViewClicked'");
        this.mCloseView = closeView;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        PushLightTeacherDialog target = this.target;
        // target doubles as the bound flag: unbind clears it first, so a second call throws
        // instead of touching fields that were already nulled.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvWishDesc = null;
        target.mImgUser = null;
        target.mTvUser = null;
        target.mTvConsult = null;

        this.mTvConsultView.setOnClickListener(null);
        this.mTvConsultView = null;
        this.mCloseView.setOnClickListener(null);
        this.mCloseView = null;
    }
}

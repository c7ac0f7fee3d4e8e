/*
 * Binds PushLightUserWishDialog's like icon, count, wish, avatar and nickname views from an
 * inflated layout, and sends clicks on the like view and the close view to the dialog's
 * onViewClicked through debouncing listeners. The like view is bound only as a click source, not
 * as a field. Both clickable views are held here so that unbind can detach them.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.light;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class PushLightUserWishDialog_ViewBinding implements Unbinder {

    private PushLightUserWishDialog target;

    private View mStarView;
    private View mCloseView;

    public PushLightUserWishDialog_ViewBinding(PushLightUserWishDialog target, View source) {
        this.target = target;

        // All five field lookups are required: a missing id or a view of the wrong type throws,
        // with the field named in the message.
        target.mImgStar = Utils.findRequiredViewAsType(source, R.id.id_dialog_push_light_wish_img_star, "field 'mImgStar'", ImageView.class);
        target.mTvStarNum = Utils.findRequiredViewAsType(source, R.id.id_dialog_push_light_wish_tv_num, "field 'mTvStarNum'", TextView.class);
        target.mTvWishDesc = Utils.findRequiredViewAsType(source, R.id.id_dialog_push_light_tv_wish_desc, "field 'mTvWishDesc'", TextView.class);
        target.mImgUser = Utils.findRequiredViewAsType(source, R.id.id_dialog_push_light_img_user, "field 'mImgUser'", ImageView.class);
        target.mTvUser = Utils.findRequiredViewAsType(source, R.id.id_dialog_push_light_tv_user, "field 'mTvUser'", TextView.class);
        // The click target is a view separate from mImgStar; it is kept only here, for unbind, and
        // never stored on the dialog.
        View starView = Utils.findRequiredView(source, R.id.id_dialog_push_light_wish_star, "method 'onViewClicked'");
        this.mStarView = starView;
        starView.setOnClickListener(new DebouncingOnClickListener() {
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
        PushLightUserWishDialog target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mImgStar = null;
        target.mTvStarNum = null;
        target.mTvWishDesc = null;
        target.mImgUser = null;
        target.mTvUser = null;

        // Listeners are removed from the held views so that they no longer call into the released
        // dialog.
        this.mStarView.setOnClickListener(null);
        this.mStarView = null;
        this.mCloseView.setOnClickListener(null);
        this.mCloseView = null;
    }
}

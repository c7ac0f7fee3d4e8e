/*
 * Fills the view fields of a MineUgcHolder from its row view when the binding is built, and clears
 * them again in unbind. The constructor looks up each field by view id in the source view. mUgcImg
 * is looked up as optional and the other nine as required, so a missing required id or a view of
 * the wrong class fails while the holder is being built. unbind works once: it drops the held
 * target first and then nulls every field, and any later call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class MineUgcRemindAdapter$MineUgcHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled; it stays set until unbind, and null afterwards marks the
     * bindings as cleared.
     */
    private MineUgcRemindAdapter.MineUgcHolder target;

    public MineUgcRemindAdapter$MineUgcHolder_ViewBinding(MineUgcRemindAdapter.MineUgcHolder target, View source) {
        this.target = target;

        // Optional lookup, so mUgcImg is left null when the layout has no view with this id,
        // instead of failing.
        target.mUgcImg = Utils.findOptionalViewAsType(source, R.id.zh_ugc_img, "field 'mUgcImg'", ImageView.class);
        // Required lookups throw if the id is absent or the view is not of the given class; the
        // quoted string names the field in that error.
        target.mUgcAlarmImg = Utils.findRequiredViewAsType(source, R.id.zh_ugc_alarm_img, "field 'mUgcAlarmImg'", ImageView.class);
        target.mUgcRemindTxt = Utils.findRequiredViewAsType(source, R.id.zh_ugc_remind_txt, "field 'mUgcRemindTxt'", TextView.class);
        target.mUgcTitleTxt = Utils.findRequiredViewAsType(source, R.id.zh_ugc_title_txt, "field 'mUgcTitleTxt'", TextView.class);
        target.mUgcTimeTxt = Utils.findRequiredViewAsType(source, R.id.zh_ugc_time_txt, "field 'mUgcTimeTxt'", TextView.class);
        target.mUgcHasTxt = Utils.findRequiredViewAsType(source, R.id.zh_ugc_has_txt, "field 'mUgcHasTxt'", TextView.class);
        target.mUgcDayTxt = Utils.findRequiredViewAsType(source, R.id.zh_ugc_day_txt, "field 'mUgcDayTxt'", TextView.class);
        target.mUgcBgView = Utils.findRequiredViewAsType(source, R.id.zh_ugc_bg_view, "field 'mUgcBgView'", RelativeLayout.class);
        target.mUgcParentLayout = Utils.findRequiredViewAsType(source, R.id.zh_ugc_parent_layout, "field 'mUgcParentLayout'", FrameLayout.class);
        target.mUgContentLayout = Utils.findRequiredViewAsType(source, R.id.zh_ugc_content_layout, "field 'mUgContentLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MineUgcRemindAdapter.MineUgcHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are nulled, so a second unbind call hits the check above
        // rather than running again.
        this.target = null;

        target.mUgcImg = null;
        target.mUgcAlarmImg = null;
        target.mUgcRemindTxt = null;
        target.mUgcTitleTxt = null;
        target.mUgcTimeTxt = null;
        target.mUgcHasTxt = null;
        target.mUgcDayTxt = null;
        target.mUgcBgView = null;
        target.mUgcParentLayout = null;
        target.mUgContentLayout = null;
    }
}

/*
 * Butter Knife binding for MinePopDialog. The constructor assigns all five view fields from the
 * given view, and each lookup throws if its id is missing or has the wrong type. unbind nulls them
 * once and throws on a second call. No click handlers are set, so unbind has no listeners to
 * remove.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class MinePopDialog_ViewBinding implements Unbinder {
    private MinePopDialog target;

    public MinePopDialog_ViewBinding(MinePopDialog dialog, View view) {
        this.target = dialog;
        dialog.mPopLayout = Utils.findRequiredViewAsType(view, R.id.mPopLayout, "field 'mPopLayout'", LinearLayout.class);
        dialog.mPopImg = Utils.findRequiredViewAsType(view, R.id.mPopImg, "field 'mPopImg'", ImageView.class);
        dialog.mPopTitleTxt = Utils.findRequiredViewAsType(view, R.id.mPopTitleTxt, "field 'mPopTitleTxt'", TextView.class);
        dialog.mPopDescTxt = Utils.findRequiredViewAsType(view, R.id.mPopDescTxt, "field 'mPopDescTxt'", TextView.class);
        dialog.mPopGoTxt = Utils.findRequiredViewAsType(view, R.id.mPopGoTxt, "field 'mPopGoTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        MinePopDialog dialog = this.target;
        if (dialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a repeat unbind fails at the check instead of
        // running again.
        this.target = null;
        dialog.mPopLayout = null;
        dialog.mPopImg = null;
        dialog.mPopTitleTxt = null;
        dialog.mPopDescTxt = null;
        dialog.mPopGoTxt = null;
    }
}

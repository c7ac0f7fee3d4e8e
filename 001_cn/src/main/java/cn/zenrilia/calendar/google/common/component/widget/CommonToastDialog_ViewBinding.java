/*
 * Fills CommonToastDialog's five view fields by id from the source view. The find calls throw if
 * an id is missing or, for the typed lookups, if the view is not a TextView. No click listeners
 * are set here, because CommonToastDialog attaches its own. unbind nulls the fields and clears
 * target, and a second call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.zenrilia.calendar.google.R;

public class CommonToastDialog_ViewBinding implements Unbinder {
    private CommonToastDialog target;

    public CommonToastDialog_ViewBinding(CommonToastDialog target, View source) {
        this.target = target;

        target.mNormalTitle = Utils.findRequiredViewAsType(source, R.id.normal_title, "field 'mNormalTitle'", TextView.class);
        target.mCommonToastTxt = Utils.findRequiredViewAsType(source, R.id.common_toast_txt, "field 'mCommonToastTxt'", TextView.class);
        target.mCommonLeftTxt = Utils.findRequiredViewAsType(source, R.id.common_left_txt, "field 'mCommonLeftTxt'", TextView.class);
        target.mCommonRightTxt = Utils.findRequiredViewAsType(source, R.id.common_right_txt, "field 'mCommonRightTxt'", TextView.class);
        target.mCommonLineView = Utils.findRequiredView(source, R.id.common_line_view, "field 'mCommonLineView'");
    }

    @Override
    public void unbind() {
        CommonToastDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any repeat call fail the check above.
        this.target = null;

        target.mNormalTitle = null;
        target.mCommonToastTxt = null;
        target.mCommonLeftTxt = null;
        target.mCommonRightTxt = null;
        target.mCommonLineView = null;
    }
}

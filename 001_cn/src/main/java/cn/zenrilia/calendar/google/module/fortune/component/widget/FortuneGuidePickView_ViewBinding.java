/*
 * Wires the nine views of FortuneGuidePickView from its layout: the mSkipTxt label, four
 * WheelViews for year, month, day and hour, a RelativeLayout, and three more TextViews. Each
 * lookup throws at bind time if its id is absent or has another type. unbind nulls every field,
 * and a second call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

public class FortuneGuidePickView_ViewBinding implements Unbinder {
    private FortuneGuidePickView target;

    public FortuneGuidePickView_ViewBinding(FortuneGuidePickView target, View source) {
        this.target = target;

        target.mSkipTxt = Utils.findRequiredViewAsType(source, R.id.mSkipTxt, "field 'mSkipTxt'", TextView.class);
        // The wheel fields use the plain ids year, month, day and hour rather than ids that match
        // their field names, so renaming either side breaks this lookup at bind time.
        target.wv_year = Utils.findRequiredViewAsType(source, R.id.year, "field 'wv_year'", WheelView.class);
        target.wv_month = Utils.findRequiredViewAsType(source, R.id.month, "field 'wv_month'", WheelView.class);
        target.wv_day = Utils.findRequiredViewAsType(source, R.id.day, "field 'wv_day'", WheelView.class);
        target.wv_hour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'wv_hour'", WheelView.class);
        target.mChangeLayout = Utils.findRequiredViewAsType(source, R.id.mChangeLayout, "field 'mChangeLayout'", RelativeLayout.class);
        target.mGongLiTxt = Utils.findRequiredViewAsType(source, R.id.mGongLiTxt, "field 'mGongLiTxt'", TextView.class);
        target.mNongLiTxt = Utils.findRequiredViewAsType(source, R.id.mNongLiTxt, "field 'mNongLiTxt'", TextView.class);
        target.mOkTxt = Utils.findRequiredViewAsType(source, R.id.mOkTxt, "field 'mOkTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        FortuneGuidePickView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once cleared, the target must not touch these fields until it is bound again.
        target.mSkipTxt = null;
        target.wv_year = null;
        target.wv_month = null;
        target.wv_day = null;
        target.wv_hour = null;
        target.mChangeLayout = null;
        target.mGongLiTxt = null;
        target.mNongLiTxt = null;
        target.mOkTxt = null;
    }
}

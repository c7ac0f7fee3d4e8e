/*
 * Binds five child views from an inflated layout into fields of a CalendarFloorAdView, and
 * releases them again. The constructor looks up each view by resource id under the source view and
 * casts it to the expected type. unbind drops the stored target before clearing the fields, so a
 * second call fails fast.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.R;

public class CalendarFloorAdView_ViewBinding implements Unbinder {
    private CalendarFloorAdView target;

    public CalendarFloorAdView_ViewBinding(CalendarFloorAdView target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is absent or the view has another
        // type, and the quoted field name appears in that error message.
        target.mAdImg = Utils.findRequiredViewAsType(source, R.id.ad_img, "field 'mAdImg'", RoundedImageView.class);
        target.mAdTxt = Utils.findRequiredViewAsType(source, R.id.ad_txt, "field 'mAdTxt'", TextView.class);
        target.mAdTagImg = Utils.findRequiredViewAsType(source, R.id.ad_tag_img, "field 'mAdTagImg'", ImageView.class);
        target.mAdTagTxt = Utils.findRequiredViewAsType(source, R.id.ad_tag_txt, "field 'mAdTagTxt'", TextView.class);
        target.mAdDownloadTxt = Utils.findRequiredViewAsType(source, R.id.ad_download_txt, "field 'mAdDownloadTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        CalendarFloorAdView target = this.target;
        // A null target means unbind already ran once, so repeating it is treated as a usage
        // error.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAdImg = null;
        target.mAdTxt = null;
        target.mAdTagImg = null;
        target.mAdTagTxt = null;
        target.mAdDownloadTxt = null;
    }
}

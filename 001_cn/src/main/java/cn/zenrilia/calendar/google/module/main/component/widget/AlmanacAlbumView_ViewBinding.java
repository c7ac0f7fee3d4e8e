/*
 * Connects AlmanacAlbumView's @BindView fields to the views in its inflated card layout, which
 * ButterKnife.bind in that view's initView looks up. The constructor finds each id in source and
 * stores the view on the target, and unbind clears the same fields and its own target reference.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class AlmanacAlbumView_ViewBinding implements Unbinder {
    private AlmanacAlbumView target;

    /**
     * findRequiredViewAsType throws, naming the field, when an id is missing from source or the
     * view has another class. The card layout must therefore hold all fourteen ids with matching
     * view types.
     */
    public AlmanacAlbumView_ViewBinding(AlmanacAlbumView target, View source) {
        this.target = target;

        target.mAlbumTitleTxt = Utils.findRequiredViewAsType(source, R.id.almanac_album_title_txt, "field 'mAlbumTitleTxt'", TextView.class);
        target.mAlbumBannerImg = Utils.findRequiredViewAsType(source, R.id.almanac_album_banner_img, "field 'mAlbumBannerImg'", RoundedImageView.class);
        target.mBannerAdLayout = Utils.findRequiredViewAsType(source, R.id.almanac_album_banner_ad_layout, "field 'mBannerAdLayout'", ETADLayout.class);
        target.mFirstAlbumImg = Utils.findRequiredViewAsType(source, R.id.almanac_album_first_img, "field 'mFirstAlbumImg'", RoundedImageView.class);
        target.mFirstAlbumTitleTxt = Utils.findRequiredViewAsType(source, R.id.almanac_album_first_title_txt, "field 'mFirstAlbumTitleTxt'", TextView.class);
        target.mFirstAlbumAuthorTxt = Utils.findRequiredViewAsType(source, R.id.almanac_album_first_author_txt, "field 'mFirstAlbumAuthorTxt'", TextView.class);
        target.mFirstAlbumAdLayout = Utils.findRequiredViewAsType(source, R.id.almanac_album_first_ad_layout, "field 'mFirstAlbumAdLayout'", ETADLayout.class);
        target.mSecondAlbumImg = Utils.findRequiredViewAsType(source, R.id.almanac_album_second_img, "field 'mSecondAlbumImg'", RoundedImageView.class);
        target.mSecondAlbumTitleTxt = Utils.findRequiredViewAsType(source, R.id.almanac_album_second_title_txt, "field 'mSecondAlbumTitleTxt'", TextView.class);
        target.mSecondAlbumAuthorTxt = Utils.findRequiredViewAsType(source, R.id.almanac_album_second_author_txt, "field 'mSecondAlbumAuthorTxt'", TextView.class);
        target.mSecondAlbumAdLayout = Utils.findRequiredViewAsType(source, R.id.almanac_album_second_ad_layout, "field 'mSecondAlbumAdLayout'", ETADLayout.class);

        target.mAlbumBannerPlayImg = Utils.findRequiredViewAsType(source, R.id.almanac_album_banner_play_img, "field 'mAlbumBannerPlayImg'", ImageView.class);
        target.mAlbumFirstPlayImg = Utils.findRequiredViewAsType(source, R.id.almanac_album_first_play_img, "field 'mAlbumFirstPlayImg'", ImageView.class);
        target.mAlbumSecondPlayImg = Utils.findRequiredViewAsType(source, R.id.almanac_album_second_play_img, "field 'mAlbumSecondPlayImg'", ImageView.class);

    }

    /**
     * Runs only once, because the target reference is cleared before the fields and a second call
     * throws IllegalStateException. Afterwards every bound field on the view is null, so bindData,
     * adjustAdLayouts or a click handler would hit a NullPointerException if called later.
     */
    @Override
    public void unbind() {
        AlmanacAlbumView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAlbumTitleTxt = null;
        target.mAlbumBannerImg = null;
        target.mBannerAdLayout = null;
        target.mFirstAlbumImg = null;
        target.mFirstAlbumTitleTxt = null;
        target.mFirstAlbumAuthorTxt = null;
        target.mFirstAlbumAdLayout = null;
        target.mSecondAlbumImg = null;
        target.mSecondAlbumTitleTxt = null;
        target.mSecondAlbumAuthorTxt = null;
        target.mSecondAlbumAdLayout = null;

        target.mAlbumBannerPlayImg = null;
        target.mAlbumFirstPlayImg = null;
        target.mAlbumSecondPlayImg = null;

    }
}

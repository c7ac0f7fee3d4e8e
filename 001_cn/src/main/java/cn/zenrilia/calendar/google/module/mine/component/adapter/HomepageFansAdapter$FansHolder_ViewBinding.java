/*
 * Assigns the eight views of a fan row holder by id and type from an inflated row, and unbind sets
 * them all back to null. The constructor fails if any id is missing from the row layout or the
 * view has a different type. Unbind works once per binding and throws on a second call.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.mine.component.widget.MedalView;

public class HomepageFansAdapter$FansHolder_ViewBinding implements Unbinder {
    private HomepageFansAdapter.FansHolder target;

    /**
     * The holder's constructor reaches this through ButterKnife.bind, so all fields are set before
     * the adapter binds any data.
     */
    public HomepageFansAdapter$FansHolder_ViewBinding(HomepageFansAdapter.FansHolder target, View source) {
        this.target = target;

        target.mAvatarImg = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'mAvatarImg'", RoundedImageView.class);
        target.mNickTxt = Utils.findRequiredViewAsType(source, R.id.nick_txt, "field 'mNickTxt'", TextView.class);
        target.mContentTxt = Utils.findRequiredViewAsType(source, R.id.content_txt, "field 'mContentTxt'", TextView.class);
        target.mFollowStatusImg = Utils.findRequiredViewAsType(source, R.id.follow_status_img, "field 'mFollowStatusImg'", ImageView.class);
        target.mFollowStatusTxt = Utils.findRequiredViewAsType(source, R.id.follow_status_txt, "field 'mFollowStatusTxt'", TextView.class);
        // This layout wraps the follow icon and text, and it is the view the adapter attaches
        // follow clicks to.
        target.mFollowStatusLayout = Utils.findRequiredViewAsType(source, R.id.follow_status_layout, "field 'mFollowStatusLayout'", LinearLayout.class);
        target.mMedalView = Utils.findRequiredViewAsType(source, R.id.medal_view, "field 'mMedalView'", MedalView.class);
        target.mVipImg = Utils.findRequiredViewAsType(source, R.id.vip_img, "field 'mVipImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        HomepageFansAdapter.FansHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind call throw.
        this.target = null;

        target.mAvatarImg = null;
        target.mNickTxt = null;
        target.mContentTxt = null;
        target.mFollowStatusImg = null;
        target.mFollowStatusTxt = null;
        target.mFollowStatusLayout = null;
        target.mMedalView = null;
        target.mVipImg = null;
    }
}

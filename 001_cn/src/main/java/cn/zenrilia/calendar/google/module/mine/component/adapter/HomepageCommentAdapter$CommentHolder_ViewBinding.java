/*
 * Connects the fields of a comment row holder to the views of an inflated row: the constructor
 * looks up each view by id and assigns it, and unbind drops every reference again. The ids and
 * types here must match the holder's @BindView annotations field for field.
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

public class HomepageCommentAdapter$CommentHolder_ViewBinding implements Unbinder {
    private HomepageCommentAdapter.CommentHolder target;

    /**
     * findRequiredViewAsType fails when the source has no view with the id or the view has another
     * type, so a row layout lacking any of these nine ids fails at bind time, not later during
     * data binding.
     */
    public HomepageCommentAdapter$CommentHolder_ViewBinding(HomepageCommentAdapter.CommentHolder target, View source) {
        this.target = target;

        target.mAvatarImg = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'mAvatarImg'", RoundedImageView.class);
        target.mNickTxt = Utils.findRequiredViewAsType(source, R.id.nick_txt, "field 'mNickTxt'", TextView.class);
        target.mTimeTxt = Utils.findRequiredViewAsType(source, R.id.comment_time_txt, "field 'mTimeTxt'", TextView.class);
        target.mPraiseNumTxt = Utils.findRequiredViewAsType(source, R.id.comment_praise_num_txt, "field 'mPraiseNumTxt'", TextView.class);
        target.mCommentTxt = Utils.findRequiredViewAsType(source, R.id.comment_txt, "field 'mCommentTxt'", TextView.class);
        target.mContentTxt = Utils.findRequiredViewAsType(source, R.id.content_txt, "field 'mContentTxt'", TextView.class);
        target.mImagesLayout = Utils.findRequiredViewAsType(source, R.id.images_img, "field 'mImagesLayout'", LinearLayout.class);
        target.mMedalView = Utils.findRequiredViewAsType(source, R.id.medal_view, "field 'mMedalView'", MedalView.class);
        target.mVipImg = Utils.findRequiredViewAsType(source, R.id.vip_img, "field 'mVipImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        HomepageCommentAdapter.CommentHolder target = this.target;
        // A second unbind call finds target already null and throws, so each binding can be
        // cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the holder's fields are nulled, so the binding is unusable from
        // here on.
        this.target = null;

        target.mAvatarImg = null;
        target.mNickTxt = null;
        target.mTimeTxt = null;
        target.mPraiseNumTxt = null;
        target.mCommentTxt = null;
        target.mContentTxt = null;
        target.mImagesLayout = null;
        target.mMedalView = null;
        target.mVipImg = null;
    }
}

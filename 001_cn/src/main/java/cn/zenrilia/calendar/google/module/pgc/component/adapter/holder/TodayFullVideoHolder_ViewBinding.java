/*
 * Connects a TodayFullVideoHolder to its inflated views. The constructor looks up every bound view
 * by id, checks its type and stores it in the holder's fields. It also attaches debouncing click
 * listeners to the follow, praise and speed views, and each of those listeners forwards to the
 * holder's onClick. The three clickable views are also kept here so that unbind can remove their
 * listeners. unbind may be called only once, and it leaves every bound holder field null.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CompoundTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;
import cn.zenrilia.calendar.google.module.pgc.component.widget.VideoSpeedControlView;
import cn.zenrilia.calendar.google.R;

public class TodayFullVideoHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private TodayFullVideoHolder target;
    /**
     * These three views are kept only so that unbind can detach their listeners.
     */
    private View followClickView;
    private View zanClickView;
    private View speedClickView;

    public TodayFullVideoHolder_ViewBinding(TodayFullVideoHolder target, View source) {
        this.target = target;
        // A required lookup throws, naming the field, if the id is missing from the layout or the
        // view has another type, so a mismatched layout fails as soon as the holder is built.
        target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.today_item_layout, "field 'mVideoLayout'",
                TodayVideoLayout.class);
        target.mVideoColumnLayout = Utils.findRequiredViewAsType(source, 2131301844, "field 'mVideoColumnLayout'",
                LinearLayout.class);
        target.mVideoCoverImg = Utils.findRequiredViewAsType(source, 2131301853, "field 'mVideoCoverImg'",
                ImageView.class);
        target.mAvatarImg = Utils.findRequiredViewAsType(source, 2131296771, "field 'mAvatarImg'",
                RoundedImageView.class);
        target.mUserNickTxt = Utils.findRequiredViewAsType(source, 2131301787, "field 'mUserNickTxt'",
                TextView.class);

        // Views that serve as both fields and click targets are found once and then cast, so the
        // field and the listener share the same view object.
        View followView = Utils.findRequiredView(source, R.id.item_attention_btn, "field 'mFollowStatusTxt' and method 'onClick'");
        target.mFollowStatusTxt = Utils.castView(followView, R.id.item_attention_btn, "field 'mFollowStatusTxt'",
                CompoundTextView.class);
        followClickView = followView;
        // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has
        // been handled, then calls doClick.
        followView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View zanView = Utils.findRequiredView(source, 2131302210, "field 'mZanImgTxt' and method 'onClick'");
        target.mZanImgTxt = Utils.castView(zanView, 2131302210, "field 'mZanImgTxt'",
                CompoundTextView.class);
        zanClickView = zanView;
        zanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View speedView = Utils.findRequiredView(source, R.id.play_speed_txt, "field 'mPlaySpeedTxt' and method 'onClick'");
        target.mPlaySpeedTxt = Utils.castView(speedView, R.id.play_speed_txt, "field 'mPlaySpeedTxt'",
                CompoundTextView.class);
        speedClickView = speedView;
        speedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.mNextCountdownTxt = Utils.findRequiredViewAsType(source, R.id.next_countdown_txt, "field 'mNextCountdownTxt'",
                TextView.class);
        target.mPlayNextTxt = Utils.findRequiredViewAsType(source, R.id.play_next_txt, "field 'mPlayNextTxt'",
                TextView.class);
        target.mNextCountdownLayout = Utils.findRequiredViewAsType(source, R.id.next_countdown_layout, "field 'mNextCountdownLayout'",
                LinearLayout.class);
        target.mSpeedControlView = Utils.findRequiredViewAsType(source, 2131301906, "field 'mSpeedControlView'",
                VideoSpeedControlView.class);
    }

    @Override
    public void unbind() {
        TodayFullVideoHolder holder = target;
        if (holder == null) {
            // A second call fails here instead of clearing a holder that was already released.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped first, so any later call hits the check above.
        target = null;

        holder.mVideoLayout = null;
        holder.mVideoColumnLayout = null;
        holder.mVideoCoverImg = null;
        holder.mAvatarImg = null;
        holder.mUserNickTxt = null;
        holder.mFollowStatusTxt = null;
        holder.mZanImgTxt = null;
        holder.mPlaySpeedTxt = null;
        holder.mNextCountdownTxt = null;
        holder.mPlayNextTxt = null;
        holder.mNextCountdownLayout = null;
        holder.mSpeedControlView = null;

        // Removing the listeners stops the views from calling into the holder after its fields are
        // null.
        followClickView.setOnClickListener(null);
        followClickView = null;
        zanClickView.setOnClickListener(null);
        zanClickView = null;
        speedClickView.setOnClickListener(null);
        speedClickView = null;
    }
}

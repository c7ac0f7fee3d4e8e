/*
 * A footer that shows an author's avatar, nickname, introduction and follow state under a thin
 * grey divider strip. initView builds the layout in code and binds the views. setAuthorInfo then
 * fills them from a user bean. Taps on the follow button go to an optional AttentionListener. The
 * caller changes the follow state and calls setAuthorInfo again to redraw it.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoUserBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;

public class TodayAuthorFooterView extends LinearLayout {
    private final Context context;

    @BindView(R.id.todayAuthorFooterView_avatarImg)
    RoundedImageView mAvatarImg;
    @BindView(R.id.todayAuthorFooterView_userNickTxt)
    TextView mUserNickTxt;
    @BindView(R.id.todayAuthorFooterView_userIntroTxt)
    TextView mUserIntroTxt;
    @BindView(R.id.followStatusTxt)
    CompoundTextView mFollowStatusTxt;
    @BindView(R.id.followActionButton)
    FrameLayout mFollowActionButton;

    private AttentionListener attentionListener;

    public TodayAuthorFooterView(Context context) {
        this(context, null);
    }

    public TodayAuthorFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayAuthorFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView(context);

    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent, so nothing is attached yet; it is added below the divider by
        // hand, which lets this class set its size.
        View view = layoutInflater.inflate(R.layout.view_today_author_footer, null);
        View topView = new View(context);
        topView.setBackgroundColor(ContextCompat.getColor(context,R.color.gray_staff));

        setOrientation(VERTICAL);
        // The divider is a plain View coloured gray_staff and dp_6 tall, placed first so it sits
        // above the content.
        addView(topView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset( R.dimen.dp_6)));
        // The content height is fixed at half the screen height when the view is built, whatever
        // the inflated layout declares.
        addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtils.getScreenHeight(context) / 2));

        // Binds against the inflated child, not this, so the ids are looked up inside the footer
        // content.
        ButterKnife.bind(this, view);
    }

    @OnClick
    public void onViewClicked() {
        // With no listener set, a tap does nothing.
        if (attentionListener != null) {
            attentionListener.onAttentionClicked();
        }
    }

    public void setAttentionListener(AttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    public void setAuthorInfo(TodayVideoUserBean userBean) {
        // A null bean leaves every view showing its previous content.
        if (null == userBean) {
            return;
        }
        mUserNickTxt.setText(userBean.nick);
        ImageLoaderHolder.getInstance().displayDefault(context, mAvatarImg, userBean.avatar);
        mUserIntroTxt.setText(userBean.introduction);
        // With null stats, the icon, label and selected state of the follow button keep their
        // earlier values.
        if (userBean.stats != null) {
            boolean follow = userBean.stats.isAttention();

            // Passes 0 instead of the plus icon when the author is already followed.
            mFollowStatusTxt.setDrawableLeft(follow ? 0 : R.drawable.ic_attention_plus);
            mFollowStatusTxt.setText(context.getString(follow ? R.string.has_attention : R.string.today_video_playlist_dialog_follow));
            // The selected flag mirrors the follow state, so the button's state-dependent
            // drawables can show it.
            mFollowActionButton.setSelected(follow);
        }
    }

    public interface AttentionListener {
        void onAttentionClicked();
    }
}

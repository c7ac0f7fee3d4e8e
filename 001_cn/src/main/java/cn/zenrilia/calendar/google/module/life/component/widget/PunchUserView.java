/*
 * Card showing one user's punch-in ranking entry: avatar, nickname, a status line and rank.
 * setPunchUserInfo fills the views from a PunchUserInfo, and a null info leaves them unchanged.
 * The status line depends on rankType, which defaults to "daily". setRankType must be called
 * before filling for another mode to take effect.
 */
package cn.zenrilia.calendar.google.module.life.component.widget;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.life.PunchUserInfo;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class PunchUserView extends FrameLayout {

    private Context context;
    private String rankType = "daily";

    @BindView(R.id.img_avatar)
    RoundedImageView mAvatarImg;
    @BindView(R.id.txt_user_name)
    TextView mUserNameTxt;
    @BindView(R.id.txt_level_rank)
    TextView mRankLevelTxt;
    @BindView(R.id.txt_punch_time)
    TextView mPunchTimeTxt;

    public PunchUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(2131493638, this, true);
        // Gives the inflated root a rounded colored background with a corner value of 16, then
        // binds the views.
        ViewUtils.setRoundBackground(view, ContextCompat.getColor(this.context, 2131100015), 16);
        ButterKnife.bind(this, view);
        this.setClickable(true);
    }

    public void setPunchUserInfo(PunchUserInfo info) {
        if (info == null) {
            return;
        }
        // Fallback text used whenever the chosen status field is empty or not above zero.
        String notPunch = context.getString(2131755864);
        if (!StringUtils.isBlank(info.avatar)) {
            ImageLoaderHolder.getInstance().displayWithOptions(context, mAvatarImg, info.avatar,
                    new ImageLoader.LoadOptions(2131231251, 2131231251));
        } else {
            // A blank avatar URL sets the same drawable resource directly instead of starting a
            // load.
            mAvatarImg.setImageResource(2131231251);
        }
        mUserNameTxt.setText(info.nickname);
        // In "level_rank" mode the line shows a formatted streak when continuous_days is above 0;
        // for example, 3 is passed as the format argument. Any other rankType, including "daily",
        // shows punch_time_str or the fallback.
        if (StringUtils.equalsContent(rankType, "daily")) {
            mPunchTimeTxt.setText(!StringUtils.isBlank(info.punch_time_str) ? info.punch_time_str : notPunch);
        } else if (StringUtils.equalsContent(rankType, "level_rank")) {
            mPunchTimeTxt.setText(info.continuous_days > 0 ? context.getString(2131755843, info.continuous_days) : notPunch);
        } else {
            mPunchTimeTxt.setText(!StringUtils.isBlank(info.punch_time_str) ? info.punch_time_str : notPunch);
        }
        // A ranking of 0 or below shows "-" instead of a number.
        mRankLevelTxt.setText(info.ranking > 0 ? String.valueOf(info.ranking) : "-");
    }

    public void setRankType(String rankType) {
        // Takes effect on the next setPunchUserInfo call; views that are already filled are not
        // updated.
        this.rankType = rankType;
    }
}

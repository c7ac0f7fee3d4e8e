/*
 * Lays out a health share card with the check-in texts, user avatar, time-of-day tag image and QR
 * code, and no nickname, title or description field. The constructor inflates the layout into this
 * ConstraintLayout and binds the eight annotated child views through ButterKnife. bindData fills
 * those views from a HealthActBean and a background URL. The setters swap the background or tag
 * image afterwards, and the binding's unbind nulls the fields again.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.share;

import app.support.StringUtils;
import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.bean.net.life.HealthActBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

public class HealthShareSecModuleView extends ConstraintLayout {

    /**
     * Each id here must equal the id for the same field in HealthShareSecModuleView_ViewBinding,
     * because that class performs the lookup.
     */
    @BindView(2131298095)
    ETNetworkImageView mHealthShareBgImg;
    @BindView(2131298103)
    TextView mHealthTotalTimeTxt;
    @BindView(2131298104)
    TextView mHealthTotalTitleTxt;
    @BindView(2131298099)
    TextView mHealthTodayTimeTxt;
    @BindView(2131298100)
    TextView mHealthTodayTitleTxt;
    @BindView(2131298109)
    RoundedImageView mHealthUserImg;
    @BindView(2131298096)
    ETNetworkImageView mHealthTimeImg;
    @BindView(2131298087)
    ImageView mHealthQrImg;

    /**
     * Kept for bindData, which needs it for the account prefs, the login check and both image
     * loader calls.
     */
    private Context context;

    public HealthShareSecModuleView(Context context,
                                 AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so the fields are bound
        // against this before the constructor returns.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(2131493565, this, true));
    }

    public HealthShareSecModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthShareSecModuleView(Context context) {
        this(context, null);
    }

    /**
     * Takes no title argument, since this card has no title view.
     */
    public void bindData(HealthActBean healthActBean, String mHealthTagUrl) {
        // A null bean returns before any view is touched, leaving the previous content in place.
        if (healthActBean == null) {
            return;
        }
        mHealthShareBgImg.loadUrl(mHealthTagUrl, 2131231272);
        String mLogo = AccountPrefs.getInstance(context).getUserLogo();
        // Only the avatar depends on the account here: it comes from the stored logo when the user
        // is logged in and the logo is not blank, and otherwise a fixed drawable is used.
        if (SinaLoginChecker.isLoggedIn(context) && !StringUtils.isBlank(mLogo)) {
            ImageLoaderHolder.getInstance().displayDefault(context,
                    mHealthUserImg, mLogo);
        } else {
            mHealthUserImg.setImageResource(2131231251);
        }
        mHealthTodayTitleTxt.setText(healthActBean.punch_time_heading);
        mHealthTodayTimeTxt.setText(healthActBean.punch_time_str);

        mHealthTotalTitleTxt.setText(healthActBean.total_days_heading);
        mHealthTotalTimeTxt.setText(healthActBean.total_days);


        // heading_type picks one of four fixed drawables; "noon", "afternoon" and "evening" each
        // have their own.
        if (StringUtils.equalsContent(healthActBean.heading_type, "noon")) {
            mHealthTimeImg.setImageResource(2131231264);
        } else if (StringUtils.equalsContent(healthActBean.heading_type, "afternoon")) {
            mHealthTimeImg.setImageResource(2131231262);
        } else if (StringUtils.equalsContent(healthActBean.heading_type, "evening")) {
            mHealthTimeImg.setImageResource(2131231261);
        } else {
            // Any heading_type matching none of the three strings lands here.
            mHealthTimeImg.setImageResource(2131231263);
        }

        // The QR image loads from the bean's URL, with the same drawable id given for both load
        // options.
        ImageLoaderHolder.getInstance().display(context, mHealthQrImg, healthActBean.qr_code_url,
                new ImageLoader.LoadOptions(2131232482, 2131232482));
    }

    /**
     * The null check covers a view whose binding was unbound, since unbind nulls these fields.
     */
    public void setHealthBgImg(Bitmap img) {
        if (mHealthShareBgImg != null) {
            mHealthShareBgImg.setImageBitmap(img);
        }
    }

    /**
     * Replaces the tag image chosen by heading_type; a later bindData call overwrites it again.
     */
    public void setHealthTagImg(int resId) {
        if (mHealthTimeImg != null) {
            mHealthTimeImg.setImageResource(resId);
        }
    }

    public void setHealthTagImg(Bitmap bitmap) {
        if (mHealthTimeImg != null) {
            mHealthTimeImg.setImageBitmap(bitmap);
        }
    }
}

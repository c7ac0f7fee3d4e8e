/*
 * Builds a share card for a health check-in. The constructor inflates the card layout into this
 * view and binds its child views. bindBean then fills the texts from a HealthActBean and the
 * passed title, loads the background, avatar and QR images, and picks a time-of-day icon. The
 * setters can be called after bindBean and replace the background or icon images it set.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.share;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.life.HealthActBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

public class HealthShareThModuleView extends ConstraintLayout {
    @BindView(R.id.health_qr_img)
    ImageView mHealthQrImg;
    @BindView(R.id.health_title_txt)
    TextView mHealthTitleTxt;
    @BindView(R.id.health_user_img)
    RoundedImageView mHealthUserImg;
    @BindView(R.id.health_today_title_txt)
    TextView mHealthTodayTitleTxt;
    @BindView(R.id.health_today_time_txt)
    TextView mHealthTodayTimeTxt;
    @BindView(R.id.health_share_bg_img)
    RoundedImageView mHealthShareBgImg;
    @BindView(R.id.health_total_time_txt)
    TextView mHealthTotalTimeTxt;
    @BindView(R.id.health_total_title_txt)
    TextView mHealthTotalTitleTxt;
    @BindView(R.id.health_time_img)
    ETNetworkImageView mHealthTimeImg;
    /**
     * Kept from construction and used by every image load and by the account preference lookups in
     * bindBean.
     */
    private Context mContext;

    public HealthShareThModuleView(Context context) {
        this(context, null);
    }

    public HealthShareThModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthShareThModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // Because attachToRoot is true, the layout's views become children of this view and
        // inflate returns this view, so ButterKnife binds against the card itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_health_share_view, this, true);
        ButterKnife.bind(this, rootView);
    }

    /**
     * A null bean returns at once, so every view keeps whatever it showed before. The background
     * uses share_img_default both while loading and on failure.
     */
    public void bindBean(HealthActBean bean, String img_url, String title) {
        if (bean == null) {
            return;
        }
        ImageLoaderHolder.getInstance().displayAuto(mContext, mHealthShareBgImg, img_url, new ImageLoader.LoadOptions(
                R.drawable.share_img_default, R.drawable.share_img_default));
        String logoUrl = AccountPrefs.getInstance(mContext).getUserLogo();
        // The account logo is shown only when the user is logged in and the stored URL is not
        // blank. In every other case a fixed drawable is shown, so an old avatar never stays on
        // the view.
        if (SinaLoginChecker.isLoggedIn(mContext) && !StringUtils.isBlank(logoUrl)) {
            ImageLoaderHolder.getInstance().displayDefault(mContext, mHealthUserImg, logoUrl);
        } else {
            mHealthUserImg.setImageResource(R.drawable.ic_health_share_user_logo);
        }
        mHealthTodayTitleTxt.setText(bean.punch_time_heading);
        mHealthTodayTimeTxt.setText(bean.punch_time_str);
        mHealthTotalTitleTxt.setText(bean.total_days_heading);
        mHealthTotalTimeTxt.setText(bean.total_days);
        mHealthTitleTxt.setText(title);

        // Only "noon", "afternoon" and "evening" select their own icons; any other heading_type
        // falls through to the morning icon.
        if (StringUtils.equalsContent(bean.heading_type, "noon")) {
            mHealthTimeImg.setImageResource(R.drawable.com_health_noon);
        } else if (StringUtils.equalsContent(bean.heading_type, "afternoon")) {
            mHealthTimeImg.setImageResource(R.drawable.com_health_afternoon);
        } else if (StringUtils.equalsContent(bean.heading_type, "evening")) {
            mHealthTimeImg.setImageResource(R.drawable.com_health_evening);
        } else {
            mHealthTimeImg.setImageResource(R.drawable.com_health_morning);
        }
        // The QR code is loaded last and uses its own placeholder for both the loading and the
        // error state.
        ImageLoaderHolder.getInstance().displayAuto(mContext, mHealthQrImg, bean.qr_code_url, new ImageLoader.LoadOptions(
                R.drawable.holderbg_health_share_qr, R.drawable.holderbg_health_share_qr));
    }

    /**
     * The null check skips the call when the field is unset, for example after the binding has
     * been cleared.
     */
    public void setHealthBgImg(Bitmap bitmap) {
        if (mHealthShareBgImg != null) {
            mHealthShareBgImg.setImageBitmap(bitmap);
        }
    }

    /**
     * Replaces the time-of-day icon chosen by bindBean with the given drawable resource.
     */
    public void setHealthTagImg(int img) {
        if (mHealthTimeImg != null) {
            mHealthTimeImg.setImageResource(img);
        }
    }

    /**
     * Same as the resource overload, but takes a Bitmap.
     */
    public void setHealthTagImg(Bitmap bitmap) {
        if (mHealthTimeImg != null) {
            mHealthTimeImg.setImageBitmap(bitmap);
        }
    }
}

/*
 * Lays out a health share card and fills it from a HealthActBean. The constructor inflates the
 * layout into this ConstraintLayout and binds the eleven annotated child views through
 * ButterKnife. bindData then writes the check-in texts, the user avatar and nickname, the title, a
 * time-of-day tag image and a QR code image into those views. The setters replace the background
 * or tag image directly, and a later bindData call overwrites the tag image they set. The view
 * fields are set only by the binding and are nulled again by its unbind.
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

public class HealthShareFirModuleView extends ConstraintLayout {

    /**
     * Each id here must equal the id used for the same field in
     * HealthShareFirModuleView_ViewBinding, because that class does the lookup when the view is
     * built.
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
    @BindView(2131298098)
    TextView mHealthTodayDescTxt;
    @BindView(2131298096)
    ETNetworkImageView mHealthTimeImg;
    @BindView(2131298097)
    TextView mHealthTitleTxt;
    @BindView(2131298110)
    TextView mHealthUserNickTxt;
    @BindView(2131298087)
    ImageView mHealthQrImg;

    /**
     * Kept for bindData, which needs it for the account prefs, the login check and both image
     * loader calls.
     */
    private Context context;

    public HealthShareFirModuleView(Context context,
                                 AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so ButterKnife binds against
        // this and every annotated field is set before the constructor returns.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(2131493563, this, true));
    }

    public HealthShareFirModuleView(Context context, AttributeSet attrs) {
        // Chains with style attribute 0, so every constructor ends in the single inflate-and-bind
        // step.
        this(context, attrs, 0);
    }

    public HealthShareFirModuleView(Context context) {
        this(context, null);
    }

    /**
     * Fills every bound view from the bean; the URL argument goes to the background image and the
     * title string goes to the title text.
     */
    public void bindData(HealthActBean healthActBean, String mHealthTagUrl, String mHealthTitle) {
        // A null bean returns before any view is touched, so the card keeps whatever it showed
        // before.
        if (healthActBean == null) {
            return;
        }
        // The background is loaded from the passed URL, together with a fixed drawable resource
        // id.
        mHealthShareBgImg.loadUrl(mHealthTagUrl, 2131231272);
        String mLogo = AccountPrefs.getInstance(context).getUserLogo();
        // The avatar and nickname come from the account only when the user is logged in and the
        // stored logo is not blank. Otherwise, for example logged in with an empty logo, a fixed
        // drawable and a fixed string resource are used instead.
        if (SinaLoginChecker.isLoggedIn(context) && !StringUtils.isBlank(mLogo)) {
            ImageLoaderHolder.getInstance().displayDefault(context,
                    mHealthUserImg, mLogo);
            mHealthUserNickTxt.setText(AccountPrefs.getInstance(context).getUserNick());
        } else {
            mHealthUserImg.setImageResource(2131231251);
            mHealthUserNickTxt.setText(2131755860);
        }
        mHealthTodayTitleTxt.setText(healthActBean.punch_time_heading);
        mHealthTodayTimeTxt.setText(healthActBean.punch_time_str);
        mHealthTodayDescTxt.setText(healthActBean.punch_time_remark);

        mHealthTotalTitleTxt.setText(healthActBean.total_days_heading);
        mHealthTotalTimeTxt.setText(healthActBean.total_days);

        mHealthTitleTxt.setText(mHealthTitle);

        // heading_type picks one of four fixed drawables for the tag image; "noon", "afternoon"
        // and "evening" each have their own.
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
     * Replaces the tag image chosen by heading_type; a later bindData call picks it again and
     * overwrites this one.
     */
    public void setHealthTagImg(int resId) {
        if (mHealthTimeImg != null) {
            mHealthTimeImg.setImageResource(resId);
        }
    }

    /**
     * Bitmap form of the tag override, with the same ordering against bindData.
     */
    public void setHealthTagImg(Bitmap bitmap) {
        if (mHealthTimeImg != null) {
            mHealthTimeImg.setImageBitmap(bitmap);
        }
    }
}

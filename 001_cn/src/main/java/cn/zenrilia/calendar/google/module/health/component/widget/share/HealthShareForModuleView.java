/*
 * Lays out a health share card that shows the check-in texts, avatar, nickname, time-of-day tag
 * and QR code, plus a city line and a city rank description taken from the bean's city_rank. The
 * constructor inflates the layout into this ConstraintLayout and binds the eleven annotated child
 * views through ButterKnife. bindData then writes the bean into those views, and the setters
 * replace the background or tag image afterwards. The view fields are set only by the binding and
 * are nulled again by its unbind.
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

public class HealthShareForModuleView extends ConstraintLayout {

    /**
     * Each id here must equal the id for the same field in HealthShareForModuleView_ViewBinding,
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
    @BindView(2131298110)
    TextView mHealthUserNickTxt;
    @BindView(2131298087)
    ImageView mHealthQrImg;
    /**
     * The two city fields are written only when the bean carries a city_rank.
     */
    @BindView(2131298066)
    TextView mHealthCityTxt;
    @BindView(2131298065)
    TextView mHealthCityDescTxt;

    /**
     * Kept for bindData, which needs it for the account prefs, the login check and both image
     * loader calls.
     */
    private Context context;

    public HealthShareForModuleView(Context context,
                                 AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so the fields are bound
        // against this before the constructor returns.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(2131493564, this, true));
    }

    public HealthShareForModuleView(Context context, AttributeSet attrs) {
        // Chains with style attribute 0, so every constructor ends in the inflate-and-bind step.
        this(context, attrs, 0);
    }

    public HealthShareForModuleView(Context context) {
        this(context, null);
    }

    /**
     * Fills the card from the bean, loading the background from the given URL with a fixed
     * drawable id.
     */
    public void bindData(HealthActBean healthActBean, String mHealthTagUrl, String mHealthTitle) {
        // A null bean returns before any view is touched, leaving the previous content in place.
        if (healthActBean == null) {
            return;
        }
        mHealthShareBgImg.loadUrl(mHealthTagUrl, 2131231272);
        String mLogo = AccountPrefs.getInstance(context).getUserLogo();
        // Account avatar and nickname are used only when the user is logged in and the logo is not
        // blank. In any other case a fixed drawable and a fixed string resource are shown.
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

        mHealthTotalTitleTxt.setText(healthActBean.total_days_heading);
        mHealthTotalTimeTxt.setText(healthActBean.total_days);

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

        // Without city_rank both city texts are left untouched, so a reused card still shows its
        // earlier city.
        if (healthActBean.city_rank != null) {
            // When province and city names are equal, only the city is shown, so both "X" gives
            // "X". Otherwise they are joined with a full-width comma, so province "A" and city "B"
            // give "A，B".
            if (StringUtils.equalsContent(healthActBean.city_rank.prov_name, healthActBean.city_rank.city_name)) {
                mHealthCityTxt.setText(healthActBean.city_rank.city_name);
            } else {
                mHealthCityTxt.setText(healthActBean.city_rank.prov_name + "，" + healthActBean.city_rank.city_name);
            }
            mHealthCityDescTxt.setText(healthActBean.city_rank.rank_info);
        }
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

/*
 * Connects a FortuneCardView to its inflated layout. The constructor looks up each view by id
 * under the source root, casts it to the target field's type and stores it on the target; for the
 * six clickable ids it also installs a debouncing listener that forwards to onViewClicked. Views
 * that carry listeners are kept here so unbind can detach them. ButterKnife.bind in the card's
 * constructor creates this object, and unbind reverses it once and rejects a second call. A lookup
 * fails with an exception when the layout lacks a required id, and its description string names
 * the field or method in that message.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class FortuneCardView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is how a repeated unbind is detected.
     */
    private FortuneCardView target;

    /**
     * Each of these six fields keeps a view that received a click listener, so unbind can remove
     * the listener after the target's own fields are cleared.
     */
    private View nickTxtView;

    private View contentLayoutView;

    private View askLeftImgView;

    private View askRightImgView;

    private View startLayoutView;

    private View addProfileView;

    public FortuneCardView_ViewBinding(final FortuneCardView target, View source) {
        this.target = target;

        View view;
        // For ids that are both a field and a click target, the view is found once, cast for the
        // field, kept for unbind and given a listener.
        view = Utils.findRequiredView(source, R.id.fortune_nick_txt, "field 'mFortuneNickTxt' and method 'onViewClicked'");
        target.mFortuneNickTxt = Utils.castView(view, R.id.fortune_nick_txt, "field 'mFortuneNickTxt'", TextView.class);
        nickTxtView = view;
        // DebouncingOnClickListener collapses rapid repeat taps into one call, so a quick double
        // tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Display-only views are fetched and cast in one step, with no listener and nothing kept
        // here.
        target.mFortuneZhNumTxt = Utils.findRequiredViewAsType(source, R.id.fortune_zh_num_txt, "field 'mFortuneZhNumTxt'", TextView.class);
        target.mFortuneAqNumTxt = Utils.findRequiredViewAsType(source, R.id.fortune_aq_num_txt, "field 'mFortuneAqNumTxt'", TextView.class);
        target.mFortuneSyNumTxt = Utils.findRequiredViewAsType(source, R.id.fortune_sy_num_txt, "field 'mFortuneSyNumTxt'", TextView.class);
        target.mFortuneCfNumTxt = Utils.findRequiredViewAsType(source, R.id.fortune_cf_num_txt, "field 'mFortuneCfNumTxt'", TextView.class);
        target.mFortuneDescTxt = Utils.findRequiredViewAsType(source, R.id.fortune_desc_txt, "field 'mFortuneDescTxt'", TextView.class);
        target.mFortuneDetailTxt = Utils.findRequiredViewAsType(source, R.id.fortune_detail_txt, "field 'mFortuneDetailTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fortune_content_layout, "field 'mFortuneContentLayout' and method 'onViewClicked'");
        target.mFortuneContentLayout = Utils.castView(view, R.id.fortune_content_layout, "field 'mFortuneContentLayout'", ConstraintLayout.class);
        contentLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mFortuneEmptyLayout = Utils.findRequiredViewAsType(source, R.id.fortune_empty_layout, "field 'mFortuneEmptyLayout'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.fortune_ask_left_img, "field 'mFortuneAskLeftImg' and method 'onViewClicked'");
        target.mFortuneAskLeftImg = Utils.castView(view, R.id.fortune_ask_left_img, "field 'mFortuneAskLeftImg'", ImageView.class);
        askLeftImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fortune_ask_right_img, "field 'mFortuneAskRightImg' and method 'onViewClicked'");
        target.mFortuneAskRightImg = Utils.castView(view, R.id.fortune_ask_right_img, "field 'mFortuneAskRightImg'", ImageView.class);
        askRightImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mFortuneRecLayout = Utils.findRequiredViewAsType(source, R.id.fortune_rec_layout, "field 'mFortuneRecLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.fortune_start_layout, "field 'mFortuneStartLayout' and method 'onViewClicked'");
        target.mFortuneStartLayout = Utils.castView(view, R.id.fortune_start_layout, "field 'mFortuneStartLayout'", LinearLayout.class);
        startLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mFortuneConfigTxt = Utils.findRequiredViewAsType(source, R.id.fortune_config_txt, "field 'mFortuneConfigTxt'", TextView.class);
        target.mFortuneConfigImg = Utils.findRequiredViewAsType(source, R.id.fortune_config_img, "field 'mFortuneConfigImg'", RoundedImageView.class);
        target.mFortuneConfigImgLayout = Utils.findRequiredViewAsType(source, R.id.fortune_config_img_layout, "field 'mFortuneConfigImgLayout'", FrameLayout.class);
        target.mFortuneBannerLayout = Utils.findRequiredViewAsType(source, R.id.fortune_banner_layout, "field 'mFortuneBannerLayout'", FrameLayout.class);
        target.mFortuneGuideImg = Utils.findRequiredViewAsType(source, R.id.fortune_guide_img, "field 'mFortuneGuideImg'", ImageView.class);
        // fortune_c_ask has no matching field, so only its listener is installed and the view is
        // kept for unbind.
        view = Utils.findRequiredView(source, R.id.fortune_c_ask, "method 'onViewClicked'");
        addProfileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading target into a local and nulling the field first means a second call throws
        // instead of clearing twice.
        FortuneCardView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every bound field goes back to null, so the card must not touch its views after unbind.
        target.mFortuneNickTxt = null;
        target.mFortuneZhNumTxt = null;
        target.mFortuneAqNumTxt = null;
        target.mFortuneSyNumTxt = null;
        target.mFortuneCfNumTxt = null;
        target.mFortuneDescTxt = null;
        target.mFortuneDetailTxt = null;
        target.mFortuneContentLayout = null;
        target.mFortuneEmptyLayout = null;
        target.mFortuneAskLeftImg = null;
        target.mFortuneAskRightImg = null;
        target.mFortuneRecLayout = null;
        target.mFortuneStartLayout = null;
        target.mFortuneConfigTxt = null;
        target.mFortuneConfigImg = null;
        target.mFortuneConfigImgLayout = null;
        target.mFortuneBannerLayout = null;
        target.mFortuneGuideImg = null;

        // Detaching the listeners drops the anonymous callbacks, which hold the card as target,
        // from the views.
        nickTxtView.setOnClickListener(null);
        nickTxtView = null;
        contentLayoutView.setOnClickListener(null);
        contentLayoutView = null;
        askLeftImgView.setOnClickListener(null);
        askLeftImgView = null;
        askRightImgView.setOnClickListener(null);
        askRightImgView = null;
        startLayoutView.setOnClickListener(null);
        startLayoutView = null;
        addProfileView.setOnClickListener(null);
        addProfileView = null;
    }
}

/*
 * Shows three tappable cards (coin, light and health) in one inflated layout, and gives each card
 * fixed text, images and content info. The constructor inflates the layout, binds the fields
 * through ButterKnife and then calls refreshViews, so the fields are set before refreshViews reads
 * them. Taps on the cards reach onViewClicked through the listeners that
 * FortuneActView_ViewBinding attaches. Each tap starts an activity and then calls reportClick on
 * the card that was tapped.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneTaskActivity;
import cn.zenrilia.calendar.google.module.health.ui.HealthClockActivity;
import cn.zenrilia.calendar.google.module.main.ui.PushLightActivity;

public class FortuneActView extends FrameLayout {

    @BindView(R.id.fortune_coin_layout)
    ETADCardView mFortuneCoinView;

    @BindView(R.id.fortune_light_layout)
    ETADCardView mFortuneLightView;

    @BindView(R.id.fortune_health_img)
    ImageView mFortuneHealthImg;

    @BindView(R.id.fortune_health_txt)
    TextView mFortuneHealthTxt;

    @BindView(R.id.fortune_health_desc_txt)
    TextView mFortuneHealthDescTxt;

    @BindView(R.id.fortune_health_layout)
    ETADCardView mFortuneHealthView;

    @BindView(R.id.fortune_health_bg_view)
    View mFortuneHealthBgView;

    /**
     * Kept so that refreshViews can resolve colors and onViewClicked can start activities after
     * construction.
     */
    private Context context;

    /**
     * Delegates with defStyleAttr 0, so all setup happens in the three-argument constructor.
     */
    public FortuneActView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneActView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Passing attachToRoot as true makes the layout's children children of this FrameLayout,
        // so binding against the returned view finds every id.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_fortune_act_layout, this, true);
        ButterKnife.bind(this, view);

        refreshViews();
    }

    /**
     * Only the health card has its text, icon and background set here. All three cards then
     * receive setContentInfo with their own id and the same trailing 69 and 0.
     */
    public void refreshViews() {
        mFortuneHealthTxt.setText(R.string.a01_000670);
        mFortuneHealthDescTxt.setText(R.string.tv_trial_health);
        mFortuneHealthImg.setImageResource(R.drawable.ic_kqbank_health);
        mFortuneHealthBgView.setBackgroundColor(ContextCompat.getColor(context, R.color.a01_health_bg));

        mFortuneHealthView.setContentInfo(-1048L, 69, 0);
        mFortuneCoinView.setContentInfo(-1040L, 69, 0);
        mFortuneLightView.setContentInfo(-1046L, 69, 0);
    }

    /**
     * No ids are given here. The coin, light and health layouts are the only views that
     * FortuneActView_ViewBinding routes to this method.
     */
    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fortune_coin_layout:
                if (mFortuneCoinView != null) {
                    // The coin card passes the fixed string "goodluck" to
                    // FortuneTaskActivity.start. The other two cards build a plain explicit
                    // Intent.
                    FortuneTaskActivity.start(context, "goodluck");
                    mFortuneCoinView.reportClick();
                }
                break;
            case R.id.fortune_light_layout:
                if (mFortuneLightView != null) {
                    context.startActivity(new Intent(context, PushLightActivity.class));
                    mFortuneLightView.reportClick();
                }
                break;
            case R.id.fortune_health_layout:
                if (mFortuneHealthView != null) {
                    context.startActivity(new Intent(context, HealthClockActivity.class));
                    mFortuneHealthView.reportClick();
                }
                break;
        }
    }
}

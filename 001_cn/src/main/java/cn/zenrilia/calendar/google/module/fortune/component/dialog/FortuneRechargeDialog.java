/*
 * A dialog that prompts the user to top up. Builder calls set the balance and a source tag before
 * show(). On attach the balance is shown only when positive, optional texts replace the layout
 * defaults, and a view event is logged when a source is set. The recharge button logs a click,
 * opens the recharge screen and dismisses; the close area only dismisses.
 */
package cn.zenrilia.calendar.google.module.fortune.component.dialog;

import app.support.StringUtils;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.module.fortune.ui.RechargeFortuneActivity;

public class FortuneRechargeDialog extends WidthScaledDialog {

    @BindView(R.id.tv_fortune_info_balance)
    TextView mFortuneBalanceTxt;
    @BindView(R.id.tv_title_recharge)
    TextView mRechargeTitleTxt;
    @BindView(R.id.tv_subtitle_recharge)
    TextView mRechargeSubtitleTxt;
    @BindView(R.id.tv_recharge_btn)
    TextView mRechargeBtn;

    private int balance;
    private String source;
    private String rechargeTitle;
    private String rechargeSubtitle;
    private String rechargeButtonText;

    public FortuneRechargeDialog(Context context) {
        super(context);
        Window window = getWindow();
        if(null != window) {
            window.setWindowAnimations(R.style.default_dialog_window_animation);
        }
        setContentView(R.layout.dialog_fortune_recharge);
        ButterKnife.bind(this);
        // Back presses and outside taps do nothing, so the dialog ends only through its two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public FortuneRechargeDialog setBalance(int balance){
        this.balance = balance;
        return this;
    }

    public FortuneRechargeDialog setSource(String source){
        this.source = source;
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A balance of zero or less hides the count; a balance of 5 shows "5".
        if(balance > 0){
            mFortuneBalanceTxt.setVisibility(View.VISIBLE);
            mFortuneBalanceTxt.setText(String.valueOf(balance));
        } else {
            mFortuneBalanceTxt.setVisibility(View.GONE);
        }

        // Each text replaces the layout's text only when it is not blank.
        if(!StringUtils.isBlank(rechargeTitle)){
            mRechargeTitleTxt.setText(rechargeTitle);
        }

        if(!StringUtils.isBlank(rechargeSubtitle)){
            mRechargeSubtitleTxt.setText(rechargeSubtitle);
        }

        if(!StringUtils.isBlank(rechargeButtonText)){
            mRechargeBtn.setText(rechargeButtonText);
        }

        // With no source, no event is logged; the same source is used again in the click event.
        if(!StringUtils.isBlank(source)){
            AdEventLogger.logEventWithArgs(
                "view",
                -1050L,
                69,
                AdEventLogger.toJsonString(
                    "from",
                    source
                )
            );
        }
    }

    /**
     * Bound to the recharge button, as the binding class shows. It logs the click when a source is
     * set, opens RechargeFortuneActivity and dismisses.
     */
    @OnClick
    public void onCancelClick(View view) {
        if(!StringUtils.isBlank(source)){
            AdEventLogger.logEventWithArgs(
                "click",
                -1050L,
                69,
                AdEventLogger.toJsonString(
                    "from",
                    source
                )
            );
        }
        RechargeFortuneActivity.start(context);
        dismiss();
    }

    /**
     * Bound to the close area; it dismisses without logging or opening anything.
     */
    @OnClick
    public void onDialogCloseClick(View view) {
        dismiss();
    }
}

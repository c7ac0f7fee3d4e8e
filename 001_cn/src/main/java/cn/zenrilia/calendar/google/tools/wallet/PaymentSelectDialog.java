/*
 * A dialog anchored at the bottom of the screen for choosing a payment method and starting payment
 * for one item. Callers set the title, item id, price text and optional tracking data, then call
 * show. show picks a default method, hides the wx row and logs a view event when trackIndex is
 * set. Tapping a method row stores its key in payMethod, and updateCheckedState redraws the check
 * marks and icons from it. The pay button opens SsyPayActivity2 with the method and item when
 * SinaLoginChecker reports a login, otherwise LoginTransActivity, then dismisses the dialog and
 * may log a click event.
 */
package cn.zenrilia.calendar.google.tools.wallet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.TongjiData;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.alarm.RepeatStatusCircleView;
import cn.zenrilia.calendar.google.tools.pay.SsyPayActivity2;

public class PaymentSelectDialog extends Dialog implements View.OnClickListener {

    private TextView titleText;
    private ETIconButtonTextView closeButton;
    private LinearLayout ssywLayout;
    private LinearLayout wxLayout;
    private LinearLayout alipayLayout;
    private TextView payButton;

    private RepeatStatusCircleView ssywCheck;
    private RepeatStatusCircleView wxCheck;
    private RepeatStatusCircleView alipayCheck;

    private ImageView ssywIcon;
    private ImageView wxIcon;
    private ImageView alipayIcon;

    /**
     * Sent to the payment screen as item_id; it stays 0 until set.
     */
    private long itemId;
    /**
     * Holds "ssyw", "wx" or "alipay". It is null until setPayMethod, a row tap or show picks one.
     */
    private String payMethod;
    /**
     * -1 means no tracking: view and click events are logged only after setTrackInfo supplies
     * another index.
     */
    private int trackIndex = -1;
    private int trackPage;
    private String trackExtra = "";
    private TongjiData tongjiData;


    public PaymentSelectDialog(Context context) {
        // The views are built here, so setters such as setPayButtonText can be called right after
        // construction.
        super(context, R.style.FullScreenDialog);
        initView();
    }


    private void initView() {
        Window window = getWindow();
        ViewGroup mainContent = window.findViewById(android.R.id.content);
        // Inflated against the content view with attachToRoot false, so the layout params from the
        // XML are kept; setContentView attaches the view at the end.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_payment_select, mainContent, false);
        window.getAttributes().width = StoragePaths.minCount;
        titleText = dialogView.findViewById(R.id.title);
        closeButton = dialogView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        ssywLayout = dialogView.findViewById(R.id.ssyw_layout);
        ssywLayout.setOnClickListener(this);
        wxLayout = dialogView.findViewById(R.id.wx_layout);
        wxLayout.setOnClickListener(this);
        alipayLayout = dialogView.findViewById(R.id.alipay_layout);
        alipayLayout.setOnClickListener(this);
        ssywCheck = dialogView.findViewById(R.id.ssyw_check);
        wxCheck = dialogView.findViewById(R.id.wx_check);
        alipayCheck = dialogView.findViewById(R.id.alipay_check);
        ssywIcon = dialogView.findViewById(R.id.ssyw_icon);
        wxIcon = dialogView.findViewById(R.id.wx_icon);
        alipayIcon = dialogView.findViewById(R.id.alipay_icon);
        payButton = dialogView.findViewById(R.id.pay_button);
        payButton.setOnClickListener(this);
        ViewUtils.setShapeBackground(payButton, 0, 0, 0,
                getContext().getResources().getColor(R.color.EC_Green), getContext().getResources().getColor(R.color.EC_White), 0);
        setCanceledOnTouchOutside(true);
        setContentView(dialogView);
    }

    /**
     * Anything other than "ssyw" or "wx", including null, is treated as "alipay". This way exactly
     * one row is checked and only its icon is shown.
     */
    private void updateCheckedState() {
        if (TextUtils.equals(payMethod, "ssyw")) {
            ssywCheck.setIsChecked(true);
            ssywIcon.setVisibility(View.VISIBLE);
            wxCheck.setIsChecked(false);
            wxIcon.setVisibility(View.GONE);
            alipayCheck.setIsChecked(false);
            alipayIcon.setVisibility(View.GONE);
        } else if (TextUtils.equals(payMethod, "wx")) {
            ssywCheck.setIsChecked(false);
            ssywIcon.setVisibility(View.GONE);
            wxCheck.setIsChecked(true);
            wxIcon.setVisibility(View.VISIBLE);
            alipayCheck.setIsChecked(false);
            alipayIcon.setVisibility(View.GONE);
        } else {
            ssywCheck.setIsChecked(false);
            ssywIcon.setVisibility(View.GONE);
            wxCheck.setIsChecked(false);
            wxIcon.setVisibility(View.GONE);
            alipayCheck.setIsChecked(true);
            alipayIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * name fills the placeholder of payment_content_action.
     */
    public void setTitleWithName(String name) {
        setTitleText(getContext().getString(R.string.payment_content_action, name));
    }

    /**
     * Call before show, so that the default method becomes "alipay" instead of "ssyw".
     */
    public void hideSsywOption() {
        if (ssywLayout != null) {
            ssywLayout.setVisibility(View.GONE);
        }
    }

    /**
     * titleText is wrapped by payment_content_action through setTitleWithName, not shown as given.
     */
    public void setPayInfo(String titleText, long itemId, String payButtonText) {
        setTitleWithName(titleText);
        setItemId(itemId);
        setPayButtonText(payButtonText);
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setTongjiData(TongjiData tongjiData) {
        this.tongjiData = tongjiData;
    }

    /**
     * price fills the placeholder of payment_pay_action.
     */
    public void setPayButtonText(String price) {
        payButton.setText(getContext().getString(R.string.payment_pay_action, price));
    }

    /**
     * An explicit method set here is kept by show instead of being replaced with a default.
     */
    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
        updateCheckedState();
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * page and extra are passed to AdEventLogger unchanged for both view and click events.
     */
    public void setTrackInfo(int ix, int page, String extra) {
        trackIndex = ix;
        trackPage = page;
        trackExtra = extra;
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            dismiss();
        } else if (view == ssywLayout) {
            payMethod = "ssyw";
            updateCheckedState();
        } else if (view == wxLayout) {
            payMethod = "wx";
            updateCheckedState();
        } else if (view == alipayLayout) {
            payMethod = "alipay";
            updateCheckedState();
        } else if (view == payButton) {
            // Without a login, only the login screen opens; the chosen method and item are not
            // passed to it.
            if (SinaLoginChecker.isLoggedIn(getContext())) {
                Intent intent = new Intent(getContext(), SsyPayActivity2.class);
                intent.putExtra("pay_method", payMethod);
                intent.putExtra("item_id", itemId);
                intent.putExtra("isPostEvent", true);
                intent.putExtra("KEY_PAY_SUCCESS_TONGJI_DATA",tongjiData);
                getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), LoginTransActivity.class);
                getContext().startActivity(intent);
            }
            // Both branches dismiss the dialog and log the click only after the activity has been
            // started.
            dismiss();
            if (trackIndex != -1) {
                AdEventLogger.logEventDetailed("click", trackPage, trackIndex, 0, "", trackExtra);
            }
        }
    }

    @Override
    public void show() {
        Window win = getWindow();
        if (win != null) {
            win.setGravity(Gravity.BOTTOM);
        }
        // "ssyw" becomes the default only when no method was set. When hideSsywOption has hidden
        // that row, "alipay" is the default instead.
        if (TextUtils.isEmpty(payMethod)) {
            payMethod = ssywLayout.getVisibility() == View.GONE ? "alipay" : "ssyw";
            updateCheckedState();
        }
        //微信支付下掉

        wxLayout.setVisibility(View.GONE);

        // Logged on every call, so showing the dialog again logs another view event.
        if (trackIndex != -1) {
            AdEventLogger.logEventDetailed("view", trackPage, trackIndex, 0, "", trackExtra);
        }

        // The super call comes last, so gravity, the default method and row visibility are already
        // set when the window appears.
        super.show();
    }
}

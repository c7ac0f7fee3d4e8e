/*
 * Runs one payment for an item, from creating the order to showing whether it succeeded. onCreate
 * and the retry button both go through createOrder, which asks PayRequest for an order. The order
 * then takes one of three paths: it is settled at once for "ssyw", opened through an "ext_url"
 * from payment_info, or opened as a signed web payment page. When a web page returns,
 * checkPayResult queries the status. Every screen change goes through WeakHandler messages: 0
 * shows loading, 1 shows success and 2 shows failure. The shared paying flag blocks a second
 * order, the back key and closing by the overlay while a request or page is in flight.
 */
package cn.zenrilia.calendar.google.tools.pay;

import app.support.Md5Utils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.TongjiData;
import cn.zenrilia.calendar.google.bean.net.PayOrderBean;
import cn.zenrilia.calendar.google.bean.net.PayResultBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.data.holder.TimeHolder;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.tools.wallet.WalletActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class SsyPayActivity2 extends EFragmentActivity implements View.OnClickListener, MessageHandler {

    /**
     * Item being paid for, read from the "item_id" extra (0 when absent); a success event is
     * posted only when it is positive.
     */
    private long  itemId;
    private RelativeLayout overlayLayout;
    private LinearLayout   contentLayout;
    private TextView       statusText;
    private TextView       actionButton;
    private ImageView      statusIcon;
    private ImageView      loadingView;
    private GifImageView   loadingGif;
    private String         payMethod;
    private TongjiData     tongjiData; // 支付成功的统计参数
    /**
     * When true, a successful payment posts a TimeHolder event for itemId.
     */
    private boolean        postPayEvent;

    private WeakHandler handler = new WeakHandler(this);

    /**
     * Time the current order was requested; it sets the 15-minute reuse window and the one-second
     * minimum display of the loading state.
     */
    private long       startTime;
    private PayOrderBean orderBean;
    private PayRequest payClient;
    /**
     * True from order creation until a result or failure is known.
     */
    private boolean    paying = false;
    /**
     * Set once a payment page has returned or an "ssyw" order came back with status 4, so a later
     * retry only queries the result instead of reopening payment.
     */
    private boolean    resumedFromPay = false;

    private Activity activity;

    private void initViews() {
        overlayLayout = findViewById(R.id.commonLoading);
        setThemeAttr(overlayLayout);
        overlayLayout.setOnClickListener(this);
        View rootView = getWindow().getDecorView().getRootView();
        setViewSelector(rootView);
        contentLayout = findViewById(R.id.viewsk6);
        contentLayout.setOnClickListener(this);
        statusIcon = findViewById(R.id.imageviewlpdm2v);
        loadingGif = findViewById(R.id.customloading);
        statusText = findViewById(R.id.btn_update);
        loadingView = findViewById(R.id.modern_loading);
        actionButton = findViewById(R.id.button);
        actionButton.setOnClickListener(this);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The retry button first switches back to the loading state, then either starts a fresh
        // order or reuses the current one.
        if (v == actionButton) {
            handler.sendEmptyMessage(0);
            // an order older than 15 minutes is created anew
            if (orderBean == null || System.currentTimeMillis() - startTime >= 1000 * 60 * 15) {
                createOrder();
            } else {
                paying = true;
                String payUrl = "";
                // The substring test avoids parsing payment_info that cannot hold an external URL;
                // a parse failure leaves payUrl empty, so the signed payment page is used instead.
                if (!TextUtils.isEmpty(orderBean.data.payment_info) && orderBean.data.payment_info.contains("ext_url")) {
                    try {
                        JSONObject jsonObject = new JSONObject(orderBean.data.payment_info);
                        payUrl = jsonObject.optString("ext_url", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(payUrl)) {
                    openWebUrl(payUrl);
                } else if (resumedFromPay) {
                    checkPayResult();
                } else {
                    openPaymentPage();
                }
            }
        } else if (v == overlayLayout) {
            // Tapping the dimmed overlay closes the screen only when no payment is in progress.
            if (!paying) {
                close();
            }
        } else if (v == contentLayout) {
            // nothing
        }
    }

    private void createOrder() {
        // Guards against a second concurrent order, such as onCreate and a quick retry tap
        // overlapping.
        if (paying) {
            return;
        }
        paying = true;
        startTime = System.currentTimeMillis();
        payClient.createOrder(itemId, payMethod, new BaseCallbacks.SimpleListener() {
            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Object o) {
                // The created order arrives through onError, which here carries the PayOrderBean,
                // and is kept for retries and status queries.
                orderBean = (PayOrderBean) o;
                if ("ssyw".equals(payMethod)) {
                    // For the "ssyw" method no page is opened; status 4 is handled as an immediate
                    // success, and anything else as an order failure.
                    if (orderBean.data.order.status == 4) {
                        resumedFromPay = true;
                        handler.sendEmptyMessage(1);
                    } else {
                        // Dropping the order forces the next retry to create a new one rather than
                        // reuse this one.
                        orderBean = null;
                        paying = false;
                        handler.obtainMessage(2, "下单失败").sendToTarget();
                    }
                } else {
                    String payUrl = "";
                    if (!TextUtils.isEmpty(orderBean.data.payment_info) && orderBean.data.payment_info.contains("ext_url")) {
                        try {
                            JSONObject jsonObject = new JSONObject(orderBean.data.payment_info);
                            payUrl = jsonObject.optString("ext_url", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtils.isEmpty(payUrl)) {
                        openWebUrl(payUrl);
                    } else {
                        openPaymentPage();
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel(Object o) {

                // A payload that is not an Integer throws inside the try, leaving code 0, which
                // falls through to the generic order failure.
                int code = 0;
                try {
                    code = (int) o;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Error 1012 for the "ssyw" method means too little wallet balance; the user is
                // sent to the wallet screen and this screen closes.
                if (code == 1012 && "ssyw".equals(payMethod)) {
                    ViewUtils.showToast(activity, "钱包余额不足，请先充值");
                    startActivity(new Intent(activity, WalletActivity.class));
                    close();
                } else {
                    paying = false;
                    handler.obtainMessage(2, "下单失败").sendToTarget();
                }
            }
        });
    }

    private void checkPayResult() {
        if (payClient == null) {
            payClient = new PayRequest(activity);
        }
        // The order's own pay_method is preferred, and the method from the Intent is the fallback
        // when the server left it empty.
        String temMethod = orderBean.data.order.pay_method;
        if (TextUtils.isEmpty(temMethod)) {
            temMethod = payMethod;
        }

        payClient.queryPayResult(orderBean.data.order.order_id, temMethod,
                new BaseCallbacks.SimpleListener() {
                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Object o) {
                        PayResultBean bean = (PayResultBean) o;
                        MLog.e("检查支付结果->" + bean.data.pay_status);
                        // Only pay_status 1 counts as paid; every other value, and a cancelled
                        // query, shows the failure state with no reason text.
                        if (bean.data.pay_status == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                        paying = false;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onCancel(Object o) {
                        handler.sendEmptyMessage(2);
                        paying = false;
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, -1);
    }

    @Override
    public void handlerMessage(Message msg) {
        // Messages and delayed runnables can arrive after the screen starts closing, so view
        // updates are skipped then.
        if (isFinishing()) {
            return;
        }
        long delay = 0;
        switch (msg.what) {
        case 0:
            statusText.setText(R.string.pay_ing);
            loadingView.setVisibility(View.VISIBLE);

            // If the background is not an AnimationDrawable, the cast throws and the loading
            // drawable resource is set directly instead.
            try {
                ((AnimationDrawable) loadingView.getBackground()).start();
            } catch (Exception e) {
                e.printStackTrace();
                loadingView.setBackgroundResource(R.drawable.modern_loading);
            }
            statusIcon.setVisibility(View.GONE);
            loadingGif.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            break;
        case 1: // 成功

                if (tongjiData != null) {
                    reportTongji();
                }

                // Keeps the loading state visible for at least one second after startTime. For
                // example, 300 ms elapsed gives a 700 ms wait, while 2500 ms elapsed gives no
                // wait.
                delay = System.currentTimeMillis() - startTime;
                if (delay <= 1000) {
                    delay = 1000 - delay;
                } else {
                    delay = 0;
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSuccess();
                    }
                }, delay);
            break;
        case 2: // 失败

                // Same one-second minimum as success; the reason text comes from msg.obj and is
                // null for sendEmptyMessage(2), which shows the plain failure text.
                long delay1 = System.currentTimeMillis() - startTime;
                if (delay1 <= 1000) {
                    delay = 1000 - delay1;
                } else {
                    delay = 0;
                }
                String text = (String) msg.obj;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showError(text);
                    }
                }, delay);
            break;
        default:
            break;
        }
    }

    private void showError(String text) {
        if (TextUtils.isEmpty(text)) {
            statusText.setText(R.string.pay_fail);
        } else {
            // A reason is appended after a comma to the "failed with reason" string.
            statusText.setText(getString(R.string.pay_fail_with_reason) + "," + text);
        }
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        loadingGif.setVisibility(View.GONE);
        statusIcon.setImageResource(R.drawable.pay_failed);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.pay_retry);
    }

    private void openPaymentPage() {

        contentLayout.setVisibility(View.GONE);

        try {
            // The result of getPayMode picks the path: mode 0 only checks that payment_info
            // exists, and any other mode builds the signed payment page URL.
            int pingppInstalled = ViewUtils.getPayMode(activity);
            if (pingppInstalled == 0) {
                if (TextUtils.isEmpty(orderBean.data.payment_info)) {
                    MLog.e("Ping++ 支付异常 payment_info 为空");
                    paying = false;
                    handler.obtainMessage(2, "支付异常").sendToTarget();
                    return;
                }
            } else {
                PayOrderBean.Order order = orderBean.data.order;
                // A missing order or a negative order id cannot form a payment URL, so the payment
                // is reported as failed.
                if (order == null || order.order_id < 0) {
                    paying = false;
                    handler.obtainMessage(2, "支付异常").sendToTarget();
                    return;
                }
                long timestamp = System.currentTimeMillis();
                // The sign is the MD5 hex of "get&/payment&" followed by the same timestamp that
                // is sent in the query. For example, timestamp 1000 signs "get&/payment&1000".
                String needSignInfo = "get&/payment&" + timestamp;
                contentLayout.setVisibility(View.GONE);
                String url = null;

                url = "http://pay.calendar.example/payment?sign=" + Md5Utils.md5Hex(needSignInfo.getBytes()) + "&order_no="
                        + orderBean.data.order.order_id + "&timestamp=" + timestamp + "&pay_method=" + payMethod;

                MLog.d("pay_url--->" + url);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("webUrl", url);
                intent.putExtra("isSSYWebPay", true);
                // Request code 2001 marks this page, so onActivityResult requires RESULT_OK before
                // querying.
                activity.startActivityForResult(intent, 2001);
            }
        } catch (Exception e) {
            MLog.e("Ping++ 支付异常 " + e.toString());
            paying = false;
            handler.obtainMessage(2, "支付异常").sendToTarget();
        }
    }

    private void openWebUrl(String url) {
        contentLayout.setVisibility(View.GONE);

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("isSSYWebPay", true);
        // Request code 2000 marks an external-URL page, whose result code is not checked on
        // return.
        activity.startActivityForResult(intent, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 2000 the status is queried however the page was left, because only the server
        // knows whether payment finished.
        if (requestCode == 2000) {
            // 开始请求获取支付状态
            contentLayout.setVisibility(View.VISIBLE);
            resumedFromPay = true;
            checkPayResult();
        } else if (requestCode == 2001) {
            if (Activity.RESULT_OK == resultCode) {
                // 开始请求获取支付状态
                contentLayout.setVisibility(View.VISIBLE);
                resumedFromPay = true;
                checkPayResult();
            } else {
                // A signed page left without RESULT_OK is shown as failed without a query;
                // orderBean is kept, so a retry within 15 minutes reuses it.
                handler.sendEmptyMessage(2);
                paying = false;
            }
        }
    }

    private void showSuccess() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingGif.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.pay_successful);
        statusText.setText(R.string.pay_ok);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);

        if (postPayEvent && itemId > 0) {
            EventBus.getDefault().post(new TimeHolder(itemId));
        }

        // Leaves the success state visible for 500 ms before returning RESULT_OK to the caller and
        // closing.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setResult(RESULT_OK);
                close();
            }
        }, 500);
    }

    private void reportTongji() {
        JSONObject args;
        // Invalid or missing statistics args fall back to an empty JSON object, so the event is
        // still logged.
        try {
            args = new JSONObject(tongjiData.args);
        } catch (JSONException e) {
            e.printStackTrace();
            args = new JSONObject();
        }
        try {
            // Maps the pay method to a channel code: "ssyw" to 0, "wx" to 1, "alipay" to 2, and
            // any other method to -1.
            int code = -1;
            switch (payMethod) {
            case "ssyw":
                code = 0;
                break;
            case "wx":
                code = 1;
                break;
            case "alipay":
                code = 2;
                break;
            }
            args.put("channel", code);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        AdEventLogger.logEventDetailed(tongjiData.eventType, tongjiData.cId, tongjiData.md, tongjiData.isAnchor,
                tongjiData.pos, args.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musixup_activity);
        activity = this;
        // The order is created straight away, so the loading state is requested before createOrder
        // runs.
        itemId = getIntent().getLongExtra("item_id", 0);
        payMethod = getIntent().getStringExtra("pay_method");
        tongjiData = getIntent().getParcelableExtra("KEY_PAY_SUCCESS_TONGJI_DATA");
        // Without a "pay_method" extra the payment defaults to "wx".
        if (TextUtils.isEmpty(payMethod)) {
            payMethod = "wx";
        }
        postPayEvent = getIntent().getBooleanExtra("isPostEvent", false);
        payClient = new PayRequest(SsyPayActivity2.this);
        initViews();
        handler.sendEmptyMessage(0);
        createOrder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a payment is in progress, Back is consumed so the screen cannot be left
        // mid-payment.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (paying) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

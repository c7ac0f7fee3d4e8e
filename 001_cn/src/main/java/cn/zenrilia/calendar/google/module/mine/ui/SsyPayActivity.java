/*
 * Runs a single purchase screen: it creates an order on start, sends the user to a payment web
 * page, then asks the server whether the order was paid and returns the outcome to the caller.
 * Order creation and the pay-result query both report back through SimpleListener callbacks. Those
 * callbacks post numbered messages to uiHandler (0 loading, 1 success, 2 finish with a result), so
 * that screen changes happen in handlerMessage. The paying flag is shared by all these steps: it
 * stops a second order request and blocks leaving the screen while a payment is in progress.
 * orderBean, payConfirmed and startTimeMillis together decide what a later tap on the pay button
 * does.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import app.support.Md5Utils;
import app.core.log.Logger;
import app.support.StringUtils;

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
import cn.zenrilia.calendar.google.bean.net.mine.SsyPayResult;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks.SimpleListener;
import cn.zenrilia.calendar.google.data.holder.TimeHolder;
import cn.zenrilia.calendar.google.fortune.ReportRequest;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.tools.pay.PayRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Outcomes reach the caller as RESULT_OK with payStatus and payDesc extras, whether the payment
 * succeeded or failed.
 */
public class SsyPayActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {


    private Activity activity;
    private ImageView resultIcon;
    private LinearLayout payProgressLayout;
    private GifImageView loadingGif;
    private TextView statusText;
    private ImageView loadingDots;
    private RelativeLayout backLayout;
    private long itemId;
    private TextView payButton;
    private PayOrderBean orderBean;
    private String payMethod;
    /**
     * True from the moment an order is requested until a callback reports failure or cancellation;
     * while true, requestOrder returns at once and both back paths are ignored.
     */
    private boolean paying = false;
    /**
     * Set once the user has come back from a payment page or the order is already in status 4, so
     * the next pay tap queries the result instead of opening payment again.
     */
    private boolean payConfirmed = false;
    private TongjiData tongjiData;
    /**
     * Reset on every order request; used both for the 15-minute order expiry in onClick and for
     * the minimum one-second loading display in handlerMessage.
     */
    private long startTimeMillis;
    private PayRequest payManager;
    private boolean postEvent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zx_layout_activity_ssyw_pay);
        activity = this;
        itemId = getIntent().getLongExtra("item_id", 0);
        payMethod = getIntent().getStringExtra("pay_method");
        tongjiData = getIntent().getParcelableExtra("KEY_PAY_SUCCESS_TONGJI_DATA");
        // A missing or empty pay_method extra falls back to "wx".
        if (TextUtils.isEmpty(payMethod)) {
            payMethod = "wx";
        }
        postEvent = getIntent().getBooleanExtra("isPostEvent", false);
        payManager = new PayRequest(this);
        initView();
        // Shows the loading state before the order request, so the screen reads as busy while
        // waiting for the server.
        uiHandler.sendEmptyMessage(0);
        requestOrder();
    }


    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 创建订单
     */
    private void requestOrder() {
        // Guards against duplicate orders; the flag is cleared only on failure or cancellation
        // paths, so a new request is possible only after one of them.
        if (paying) {
            return;
        }
        paying = true;
        startTimeMillis = System.currentTimeMillis();

        String question_content = getIntent().getStringExtra("question_content");
        String mobile = getIntent().getStringExtra("extra_mobile");
        String remark = getIntent().getStringExtra("extra_remark");
        String userId = getIntent().getStringExtra("extra_userId");
        long group_id = getIntent().getLongExtra("extra_group_id", 0);
        long spot_id = getIntent().getLongExtra("extra_spot_id", 0);
        // The list comes from "extra_user_id", a different key from the single "extra_userId" read
        // above.
        ArrayList<String> userIds = getIntent().getStringArrayListExtra("extra_user_id");

        // Three order kinds: blank question text makes a plain item order; otherwise a nonzero
        // spot id makes a report order with group, spot, remark and user list; otherwise a
        // question order with mobile and user id. All three reply through payCallback.
        if (StringUtils.isBlank(question_content)) {
            payManager.createOrder(itemId, payMethod, payCallback);
        } else if (spot_id != 0) {
            new ReportRequest().submitReportOrder(itemId, payMethod, question_content, group_id, spot_id, remark, userIds, payCallback);
        } else {
            payManager.createQuestionOrder(itemId, payMethod, question_content, mobile, userId, payCallback);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        setThemeAttr(backLayout);
        backLayout.setOnClickListener(this);
        setViewSelector(getWindow().getDecorView().getRootView());
        payProgressLayout = (LinearLayout) findViewById(R.id.pay_progress_layout);
        payProgressLayout.setOnClickListener(this);
        resultIcon = (ImageView) findViewById(R.id.result_icon);
        loadingGif = (GifImageView) findViewById(R.id.loading_gif);
        statusText = (TextView) findViewById(R.id.status_text);
        loadingDots = (ImageView) findViewById(R.id.loading_dots);
        payButton = (TextView) findViewById(R.id.pay_button);
        payButton.setOnClickListener(this);
    }


    /**
     * Ping++ 拉起支付
     */
    private void startWebPay() {

        payProgressLayout.setVisibility(View.GONE);
        try {
            // In pay mode 0 this branch only reports an empty payment_info as a failure through
            // message 2.
            int payMode = ViewUtils.getPayMode(activity);
            if (payMode == 0) {
                if (TextUtils.isEmpty(orderBean.data.payment_info)) {
                    MLog.e("Ping++ 支付异常 payment_info 为空");
                    paying = false;
                    uiHandler.obtainMessage(2, new SsyPayResult("unknown", "支付异常")).sendToTarget();
                }
            } else {
                PayOrderBean.Order order = orderBean.data.order;
                // A missing order or a negative order id ends the flow with an "unknown" result
                // instead of opening the page.
                if (order == null || order.order_id < 0) {
                    paying = false;
                    uiHandler.obtainMessage(2, new SsyPayResult("unknown", "支付异常")).sendToTarget();
                } else {
                    long timeStamp = System.currentTimeMillis();
                    String method = "get";
                    String url = "/payment";
                    // The signature is the MD5 hex of method, path and timestamp joined by "&";
                    // for a timestamp of 12345 the hashed text is "get&/payment&12345". The same
                    // timestamp is sent in the URL next to it.
                    String json = method + "&" + url + "&" + timeStamp;
                    String sign = Md5Utils.md5Hex(json.getBytes());
                    payProgressLayout.setVisibility(View.GONE);
                    String pay_url = "http://pay.example/payment?sign=" + sign + "&order_no=" + orderBean.data.order.order_id + "&timestamp=" + timeStamp + "&pay_method=" + payMethod;
                    MLog.d("pay_url--->" + pay_url);
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("webUrl", pay_url);
                    intent.putExtra("isSSYWebPay", true);
                    // Request code 2001 marks this page; onActivityResult continues only if it
                    // returns RESULT_OK.
                    activity.startActivityForResult(intent, 2001);
                }
            }
        } catch (Exception e) {
            MLog.e("Ping++ 支付异常 " + e.toString());
            paying = false;
            uiHandler.obtainMessage(2, new SsyPayResult("unknown", "支付异常")).sendToTarget();
        }
    }

    /**
     * 通过 ext_url 拉起支付
     */
    private void openExtUrl(String entry) {
        payProgressLayout.setVisibility(View.GONE);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webUrl", entry);
        intent.putExtra("isSSYWebPay", true);
        // Request code 2000 marks the ext_url page; its result code is not checked on return.
        activity.startActivityForResult(intent, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the ext_url page, any return counts as a possible payment as long as order data
        // exists. The server is then asked for the real status.
        if (requestCode == 2000) {
            if (orderBean != null && orderBean.data != null && orderBean.data.order != null) {
                payProgressLayout.setVisibility(View.VISIBLE);
                payConfirmed = true;
                checkPayResult();
            } else {
                uiHandler.obtainMessage(2, new SsyPayResult("unknown", "支付异常")).sendToTarget();
                paying = false;
            }
        } else if (requestCode == 2001) {
            // The signed payment page must return RESULT_OK; anything else finishes with an
            // "unknown" result.
            if (resultCode == RESULT_OK) {
                payProgressLayout.setVisibility(View.VISIBLE);
                payConfirmed = true;
                checkPayResult();
            } else {
                uiHandler.obtainMessage(2, new SsyPayResult("unknown", "支付异常")).sendToTarget();
                paying = false;
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == payButton) {
            uiHandler.sendEmptyMessage(0);
            // 900000 ms is 15 minutes; an order older than that, or no order at all, triggers a
            // new order request. That request does nothing while paying is still true.
            if (orderBean == null || System.currentTimeMillis() - startTimeMillis >= 900000) {
                requestOrder();
            } else {
                paying = true;
                String entry_url = "";
                String paymentInfo = orderBean.data.payment_info;
                // contains("ext_url") is a cheap check before parsing; malformed JSON is logged
                // and leaves entry_url empty, so the flow falls through below.
                if (!TextUtils.isEmpty(paymentInfo) && paymentInfo.contains("ext_url")) {
                    try {
                        JSONObject json = new JSONObject(paymentInfo);
                        String extUrl = json.optString("ext_url", "");
                        entry_url = extUrl;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Order of choice: an ext_url page first, then a result query if a payment page
                // was already visited, otherwise the signed payment page.
                if (!TextUtils.isEmpty(entry_url)) {
                    openExtUrl(entry_url);
                } else if (payConfirmed) {
                    checkPayResult();
                } else {
                    startWebPay();
                }
            }
        } else if (v == backLayout) {
            // The back layout closes the screen only when no payment is in progress.
            if (!paying) {
                close();
            }
        } else if (v == payProgressLayout) {

        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, -1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key while paying so the user cannot leave mid-payment; other keys and
        // the non-paying case get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && paying) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built with this activity as its MessageHandler; the codes 0, 1 and 2 sent through it are
     * handled in handlerMessage.
     */
    private WeakHandler uiHandler = new WeakHandler(this);

    @Override
    public void handlerMessage(Message msg) {
        // Messages that arrive after finishing has started are dropped, so no view is updated on a
        // closing screen.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 0:
                statusText.setText(R.string.zx_string_doing_pay);
                loadingDots.setVisibility(View.VISIBLE);
                try {
                    // If the background is not an AnimationDrawable the cast throws, and a static
                    // loading image is set instead.
                    AnimationDrawable drawable = (AnimationDrawable) loadingDots.getBackground();
                    drawable.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDots.setBackgroundResource(R.drawable.zenrilia_google_ic_loading);
                }

                resultIcon.setVisibility(View.GONE);
                loadingGif.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                break;
            case 1:
                // Analytics are reported only when the caller passed tracking data.
                if (tongjiData != null) {
                    reportTongji();
                }
                long now = System.currentTimeMillis();
                long delayMillis = 0;
                // Keeps the loading state on screen for at least one second after the order
                // request. For example, 300 ms after startTimeMillis the delay is 700 ms, and
                // after 1500 ms it is 0.
                if (now - startTimeMillis <= 1000) {
                    delayMillis = 1000 - (now - startTimeMillis);
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPaySuccess();
                    }
                }, delayMillis);
                break;
            case 2:
                long nowTime = System.currentTimeMillis();
                long delay = 0;
                if (nowTime - startTimeMillis <= 1000) {
                    delay = 1000 - (nowTime - startTimeMillis);
                }
                // The result object travels in msg.obj and is handed to finishWithResult after the
                // same minimum delay.
                final SsyPayResult result = (SsyPayResult) msg.obj;
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishWithResult(result);
                    }
                }, delay);
                break;
        }
    }

    private void finishWithResult(SsyPayResult result) {
        // A null result leaves the activity open.
        if (result == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("payStatus", result.payStatus);
        intent.putExtra("payDesc", result.payDesc);
        // Failures are also returned as RESULT_OK; callers tell outcomes apart by the payStatus
        // and payDesc extras.
        setResult(RESULT_OK, intent);
        close();
    }

    /**
     * 上报埋点
     */
    private void reportTongji() {
        JSONObject json;

        // Unparsable args fall back to an empty object, so the event is still logged with a
        // channel.
        try {
            json = new JSONObject(tongjiData.args);
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }

        try {
            String method = payMethod;
            int channel = 0;
            // Maps the pay method to a channel number: "ssyw" 0, "wx" 1, "alipay" 2, anything else
            // -1. A null payMethod makes the string switch throw NullPointerException; that is
            // caught, so no channel is added.
            switch (method) {
                case "ssyw":
                    channel = 0;
                    break;
                case "wx":
                    channel = 1;
                    break;
                case "alipay":
                    channel = 2;
                    break;
                default:
                    channel = -1;
                    break;
            }
            json.put("channel", channel);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        AdEventLogger.logEventDetailed(tongjiData.eventType, tongjiData.cId,
                tongjiData.md, tongjiData.isAnchor, tongjiData.pos, json.toString());
    }

    /**
     * 支付成功
     */
    private void showPaySuccess() {
        payProgressLayout.setVisibility(View.VISIBLE);
        loadingGif.setVisibility(View.GONE);
        resultIcon.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(R.drawable.zenrilia_google_ic_success);
        statusText.setText(R.string.zx_string_pay_success);
        loadingDots.clearAnimation();
        loadingDots.setVisibility(View.GONE);

        // The TimeHolder event is posted only when the caller asked for it and the item id is
        // positive.
        if (postEvent && itemId > 0) {
            EventBus.getDefault().post(new TimeHolder(itemId));
        }

        // Shows the success state for 500 ms before returning "success" to the caller.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("payStatus", "success");
                intent.putExtra("payDesc", "支付成功");
                setResult(RESULT_OK, intent);
                close();
            }
        }, 500);

    }

    /**
     * 请求支付结果
     */
    private void checkPayResult() {
        // Recreated if missing so that the query can still run.
        if (payManager == null) {
            payManager = new PayRequest(activity);
        }

        // The pay method stored on the order takes precedence; the activity's method is used only
        // when the order has none.
        String pay_method = orderBean.data.order.pay_method;
        String payMethod = TextUtils.isEmpty(pay_method) ? this.payMethod : pay_method;
        SimpleListener simpleListener = new SimpleListener() {
            @Override
            public void onNext(Object r) {
            }

            // The query result arrives here. A pay_status of 1 means paid and shows success via
            // message 1; any other value finishes with an "unknown" result. Either way, paying is
            // cleared.
            @Override
            public void onError(Object r) {
                PayResultBean result = (PayResultBean) r;
                MLog.e("检查支付结果->" + result.data.pay_status);
                if (result.data.pay_status == 1) {
                    uiHandler.sendEmptyMessage(1);
                } else {
                    uiHandler.obtainMessage(2, new SsyPayResult("unknown", "支付异常")).sendToTarget();
                }
                paying = false;
            }

            @Override
            public void onComplete() {
            }

            // A cancelled query is treated as an unknown payment outcome.
            @Override
            public void onCancel(Object r) {
                uiHandler.obtainMessage(2, new SsyPayResult("unknown", "支付异常")).sendToTarget();
                paying = false;
            }
        };
        payManager.queryPayResult(orderBean.data.order.order_id, payMethod, simpleListener);
    }

    /**
     * Receives the order-creation outcome: the created order arrives in onError and a cancellation
     * arrives in onCancel.
     */
    private final SimpleListener payCallback = new SimpleListener() {
        @Override
        public void onError(Object r) {
            orderBean = (PayOrderBean) r;
            // 订单状态为 4 时不拉起支付，直接按成功处理
            if ("ssyw".equals(payMethod)) {
                if (orderBean.data.order.status == 4) {
                    payConfirmed = true;
                    uiHandler.sendEmptyMessage(1);
                } else {
                    orderBean = null;
                    paying = false;
                    uiHandler.obtainMessage(2, new SsyPayResult("orderError", "下单失败")).sendToTarget();
                }
            } else if ("fortune_coin".equals(payMethod)) {
                if (orderBean.data.order.status == 4) {
                    payConfirmed = true;
                    uiHandler.sendEmptyMessage(1);
                } else {
                    orderBean = null;
                    paying = false;
                    uiHandler.obtainMessage(2, new SsyPayResult("not_enough", "下单失败")).sendToTarget();
                }
            } else {
                // Other methods open the ext_url page when payment_info carries one, otherwise the
                // signed payment page; unparsable payment_info falls through to the latter.
                String extUrl = "";
                if (!TextUtils.isEmpty(orderBean.data.payment_info)
                        && orderBean.data.payment_info.contains("ext_url")) {
                    try {
                        JSONObject json = new JSONObject(orderBean.data.payment_info);
                        extUrl = json.optString("ext_url", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(extUrl)) {
                    openExtUrl(extUrl);
                } else {
                    startWebPay();
                }
            }
        }

        @Override
        public void onCancel(Object r) {
            String tip = "";
            try {
                // A string reason is shown as it is; otherwise the tip distinguishes a reachable
                // network with no service from no connection at all.
                if (r instanceof String) {
                    tip = (String) r;
                } else {
                    boolean network = NetworkManager.isNetworkAvailable(ApplicationManager.appContext);
                    if (network) {
                        tip = getString(R.string.zx_string_network_no_service);
                    } else {
                        tip = getString(R.string.zx_string_network_disConnect);
                    }
                }
            } catch (Exception e) {
                // If building the tip fails it stays empty, and the screen still finishes with
                // "orderError".
                Logger.e(e.getMessage());
            }
            paying = false;
            uiHandler.obtainMessage(2, new SsyPayResult("orderError", tip)).sendToTarget();
        }

        @Override
        public void onNext(Object r) {
        }

        @Override
        public void onComplete() {
        }
    };

}

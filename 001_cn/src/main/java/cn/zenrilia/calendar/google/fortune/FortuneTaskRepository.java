/*
 * Wraps the fortune task endpoints: the task list, the bubble slots, fortune coin trade products,
 * reward claiming and a login-stats transfer call, plus a coin count formatter and a local ad
 * lookup. Most loaders add the common parameters, send a tagged HttpRequests.getJson call and
 * report to a NoOpListener as onNext(null) on start, then onError(data) for status 1000 or
 * onCancel(desc) otherwise, then onReset. claimReward instead runs its request on an RxJava io
 * thread and delivers on the main thread, keeping its Subscription in the only instance field. The
 * cancel methods stop work by request tag and by unsubscribing that field.
 */
package cn.zenrilia.calendar.google.fortune;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

import com.android.volley.VolleyError;

import app.core.log.Logger;

import app.support.JsonUtils;
import app.support.StringUtils;

import cn.zenrilia.baselib.libs.CalendarLib;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.fortune.RechargeFortuneBean;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneBubbleResBean;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneRewardResultBean;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneTaskListResBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * 运势模块：任务数据仓库
 */
public class FortuneTaskRepository {

    /**
     * Holds the stream of the latest claimReward call; each call overwrites it, and
     * cancelTaskRewardRequest unsubscribes and clears it.
     */
    private Subscription rewardSubscription;

    public FortuneTaskRepository() {
    }

    /**
     * Calls /user/stats/transfer through getJsonUnsigned, the one unsigned request here, and
     * ignores the response body: success and failure both end with onReset only, and no start
     * callback is sent.
     */
    private static void requestLoginFortune(final BaseCallbacks.NoOpListener listener) {
        final String url = ApiUrls.lizhiApi + "/user/stats/transfer";
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJsonUnsigned("REQUEST_LOGIN_FORTUNE", ApplicationManager.appContext, url, params,
                BaseResponse.class, new HttpRequests.JsonCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (listener != null) {
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * Passes a null listener, so every callback is skipped and the caller gets no result.
     */
    public static void loadLoginFortune() {
        requestLoginFortune(null);
    }


    /**
     * 加载运势任务条列表
     */
    public void loadTaskList(final BaseCallbacks.NoOpListener listener) {
        final String url = ApiUrls.lizhiApi + "/fortune/tasks";
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // Task list results arrive as FortuneTaskListResBean, whose data field is what
        // listener.onError receives on status 1000.
        HttpRequests.getJson("REQUEST_TASK_BUBBLES", ApplicationManager.appContext, url, params,
                FortuneTaskListResBean.class, new HttpRequests.JsonCallback<FortuneTaskListResBean>() {
                    @Override
                    public void onSuccess(FortuneTaskListResBean taskListResBean) {
                        if (listener != null && taskListResBean != null) {
                            // A null parsed bean skips every callback, including onReset, so the
                            // caller sees only the onNext(null) sent from onStart.
                            if (taskListResBean.status == 1000) {
                                listener.onError(taskListResBean.data);
                            } else {
                                listener.onCancel(taskListResBean.desc);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        if (listener != null) {
                            // Network failures hand the VolleyError itself to onCancel, then
                            // onReset, mirroring the non-1000 status path.
                            listener.onCancel(errorInfo);
                            listener.onReset();
                        }
                    }
                });
    }


    /**
     * 取消运势任务条列表及领取奖励请求
     */
    public void cancelTaskRequests() {
        // This covers the shared bubbles tag, used by loadTaskList and loadTaskBubbles, and the
        // pending reward claim.
        cancelTaskBubblesRequest();
        cancelTaskRewardRequest();
    }

    /**
     * 取消交易商品列表请求
     */
    public void cancelTradeRequests() {
        // Only the REQUEST_TRADE_PRODUCTS tag is involved; task list, bubble and reward work keeps
        // running.
        cancelTradeRequest();
    }

    /**
     * 取消任务条列表请求
     */
    private void cancelTaskBubblesRequest() {
        HttpRequests.cancelRequest("REQUEST_TASK_BUBBLES", ApplicationManager.appContext);
    }

    /**
     * 取消领取运势点请求
     */
    private void cancelTaskRewardRequest() {
        // Cancels by tag first, then unsubscribes the Rx stream so a claim whose blocking request
        // is still running does not deliver its result to the listener.
        HttpRequests.cancelRequest("REQUEST_TASK_ReWARD", ApplicationManager.appContext);
        if (rewardSubscription != null) {
            rewardSubscription.unsubscribe();
            // Clearing the field lets a repeated cancel, or one made before any claim, pass the
            // null check without effect.
            rewardSubscription = null;
        }
    }

    /**
     * 取消交易商品列表请求
     */
    private void cancelTradeRequest() {
        HttpRequests.cancelRequest("REQUEST_TRADE_PRODUCTS", ApplicationManager.appContext);
    }

    /**
     * 格式化硬币等数量
     */
    public String formatCount(int number) {
        // Values up to 99999, including zero and negatives, are returned unchanged, e.g. 99999
        // gives "99999".
        if (number <= 99999) {
            return String.valueOf(number);
        }
        BigDecimal bigDecimal = new BigDecimal(number);
        // Dividing an int by 10000.0 always terminates, so divide without a MathContext cannot
        // throw here; the quotient is then floored to one decimal.
        BigDecimal divide = bigDecimal.divide(new BigDecimal("10000.0"));
        double doubleValue = divide.setScale(1, BigDecimal.ROUND_FLOOR).doubleValue();
        String str = String.valueOf(doubleValue);
        // Worked example: 123456 becomes 12.3456, floors to 12.3 and returns "12.3万"; 100000
        // becomes 10.0, the ".0" is cut and the result is "10万".
        if (str.endsWith(".0")) {
            str = str.substring(0, str.indexOf("."));
        }
        return str + "万";
    }

    /**
     * 加载运势领取硬币广告
     */
    public AdItemList loadCoinRewardAd() {
        try {
            // Reads ad JSON synchronously through the PeacockManager singleton with the arguments
            // 84 and fortune_coin_reward; a blank result, or any exception while fetching or
            // parsing, yields null.
            PeacockManager peacockManager = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
            String json = peacockManager.getCommonADJSONData(ApplicationManager.appContext, 84, "fortune_coin_reward");
            if (!StringUtils.isBlank(json)) {
                return AdItemList.parseAdList(json, AppSettings.getInstance(ApplicationManager.appContext));
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 加载气泡位列表
     */
    public void loadTaskBubbles(final BaseCallbacks.NoOpListener listener) {
        // Uses the same REQUEST_TASK_BUBBLES tag as loadTaskList; bubble data arrives as
        // FortuneBubbleResBean.
        final String url = ApiUrls.lizhiApi + "/fortune/tasks/bubbles";
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson("REQUEST_TASK_BUBBLES", ApplicationManager.appContext, url, params,
                FortuneBubbleResBean.class, new HttpRequests.JsonCallback<FortuneBubbleResBean>() {
                    @Override
                    public void onSuccess(FortuneBubbleResBean bubbleResBean) {
                        if (listener != null && bubbleResBean != null) {
                            // Only status 1000 forwards data; other statuses forward the server
                            // desc to onCancel before onReset.
                            if (bubbleResBean.status == 1000) {
                                listener.onError(bubbleResBean.data);
                            } else {
                                listener.onCancel(bubbleResBean.desc);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        if (listener != null) {
                            listener.onCancel(errorInfo);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * 领取任务奖励
     */
    public void claimReward(final String taskId, final String token, int isBet, final BaseCallbacks.NoOpListener listener) {
        // Checks connectivity before building anything: with no network, onCancel gets a
        // VolleyError and the method returns without onReset and without touching
        // rewardSubscription.
        if (!NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
            if (listener != null) {
                listener.onCancel(new VolleyError("No NetWork"));
            }
            return;
        }
        final Hashtable<String, String> hashtable = new Hashtable<>();
        // Hashtable rejects null values, so the result of doTheEncrypt(token, 1) must be non-null
        // here.
        hashtable.put("token", CalendarLib.getInstance().doTheEncrypt(token, 1));
        hashtable.put("is_bet", String.valueOf(isBet));
        // taskId goes into the path via String.format, so task 42 yields
        // .../fortune/tasks/42/reward?; a null taskId becomes the literal text null.
        final String url = ApiUrls.lizhiApi + String.format("/fortune/tasks/%s/reward?", taskId);
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashtable);
        // 异步请求领取奖励接口，解析结果后回调
        rewardSubscription = Observable.unsafeCreate(emitter -> {
            // Runs the blocking NetworkManager request on the io scheduler chosen by subscribeOn;
            // a blank or null reply becomes an error so it reaches the throwable handler instead
            // of the parser.
            String netResult = NetworkManager.getInstance().request(url, hashtable);
            if (StringUtils.isBlank(netResult)) {
                emitter.onError(new Throwable("result is null"));
            } else {
                Logger.d("url=" + url + netResult);
                emitter.onNext(netResult);
                emitter.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .map(o -> {
                    String netResult = (String) o;
                    // Parsing also runs on the io thread; an exception thrown here goes to the
                    // error handler, while a null parse result reaches the success handler as a
                    // null bean.
                    return (FortuneRewardResultBean) JsonUtils.fromJsonTyped(netResult, FortuneRewardResultBean.class);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    FortuneRewardResultBean bean = (FortuneRewardResultBean) o;
                    // Runs on the main thread via observeOn; unlike the getJson loaders, no
                    // onNext(null) start signal comes before this.
                    if (listener != null && bean != null) {
                        if (bean.status == 1000) {
                            listener.onError(bean.data);
                        } else {
                            listener.onCancel(((BaseResponse) bean).desc);
                        }
                        listener.onReset();
                    }
                }, throwable -> {
                    // Request failures and parse exceptions are both wrapped in a VolleyError, so
                    // the listener receives the same type as from the getJson loaders' onCancel.
                    throwable.printStackTrace();
                    if (listener != null) {
                        listener.onCancel(new VolleyError(throwable));
                        listener.onReset();
                    }
                });
    }


    /**
     * 加载交易商品列表
     */
    public void loadTradeProducts(final BaseCallbacks.NoOpListener listener) {
        final String url = ApiUrls.lizhiApi + "/fortune/trade_products";
        HashMap<String, String> params = new HashMap<>();
        // type=fortune_coin is fixed, so only fortune coin products are requested.
        params.put("type", "fortune_coin");
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson("REQUEST_TRADE_PRODUCTS", ApplicationManager.appContext, url, params,
                RechargeFortuneBean.class, new HttpRequests.JsonCallback<RechargeFortuneBean>() {
                    @Override
                    public void onSuccess(RechargeFortuneBean bubbleResBean) {
                        if (listener != null && bubbleResBean != null) {
                            if (bubbleResBean.status == 1000) {
                                listener.onError(bubbleResBean.data);
                            } else {
                                listener.onCancel(bubbleResBean.desc);
                            }
                            // onReset runs after either status branch but not when the parsed bean
                            // is null.
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        if (listener != null) {
                            // As in the other loaders, a transport error ends with onCancel
                            // followed by onReset.
                            listener.onCancel(errorInfo);
                            listener.onReset();
                        }
                    }
                });
    }


}

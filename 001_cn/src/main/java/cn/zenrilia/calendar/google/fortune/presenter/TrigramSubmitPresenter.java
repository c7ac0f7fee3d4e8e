/*
 * Submits a trigram and shows the result no sooner than five seconds after the call.
 * requestTrigram bridges the model's callback to an RxJava Subscriber, and submitTrigram wraps
 * that bridge in an Observable. timingSubmitTrigram merges this Observable with a five-second
 * timer. The result is kept in mTrigramProBean between onNext and onCompleted. mSubscription is
 * held so that clear can unsubscribe before it cancels the model request.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import cn.zenrilia.calendar.google.bean.net.fortune.trigram.TrigramProBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.report.util.ReportStats;
import cn.zenrilia.calendar.google.fortune.TrigramPresenter;
import cn.zenrilia.calendar.google.fortune.view.TrigramDetailView;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

/**
 * 功能说明：卦象-提交
 */
public class TrigramSubmitPresenter implements Presenter {

    private final TrigramDetailView mView;

    private final TrigramPresenter mModel;

    /**
     * Written by the merged stream's onNext and read in its onCompleted. No code shown here resets
     * it between submissions.
     */
    private TrigramProBean mTrigramProBean;

    /**
     * Subscription of the timed submission, released in clear.
     */
    private Subscription mSubscription;

    public TrigramSubmitPresenter(TrigramDetailView view) {
        this.mView = view;
        this.mModel = new TrigramPresenter();
    }

    /**
     * 提交占卜请求
     */
    private void requestTrigram(String content, String imgUrl, String impressionId,
            String value, final Subscriber callback) {

        // A result goes to onNext before onCompleted. A null result skips onNext and only calls
        // onCompleted.
        mModel.putTrigram(content, imgUrl, impressionId, value,
                new BaseCallbacks.NoOpListener() {
                    @Override
                    public void onError(Object obj) {
                        if (obj != null) {
                            TrigramProBean bean = (TrigramProBean) obj;
                            //发送结果
                            callback.onNext(bean);
                        }

                        //结束
                        callback.onCompleted();
                    }

                    @Override
                    public void onCancel(Object obj) {
                        // The toast is chosen before the Throwable is sent, so the user sees a
                        // message even though the merged stream's onError only prints the stack
                        // trace.
                        if (obj instanceof String) {
                            mView.showToast((String) obj);
                        } else {
                            if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                                mView.showDefaultToast();
                            } else {
                                mView.showErrorToast();
                            }
                        }
                        //发送错误后结束
                        callback.onError(new Throwable());
                        // A failure passes a new Throwable to onError and then still calls
                        // onCompleted, so the subscriber sees both.
                        callback.onCompleted();
                    }
                });
    }

    @Override
    public void clear() {
        // Unsubscribing first stops the merged stream, timer included, so onCompleted cannot show
        // a detail after clear. Then the request in the model itself is cancelled.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        mModel.cancelPutTrigram();
    }

    /**
     * 开始提交卦象
     * 使用观察者模式 返回数据
     */
    public Observable<TrigramProBean> submitTrigram(final String content, final String imgUrl,
            final String impressionId, final String value) {

        // unsafeCreate hands the raw subscriber to requestTrigram, so each subscription starts its
        // own request. subscribeOn makes that start run on the Android main thread.
        return Observable.<TrigramProBean>unsafeCreate(
                subscriber -> requestTrigram(content, imgUrl, impressionId, value, subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 提交起卦,启动定时器
     */
    public void timingSubmitTrigram(String content, String imgUrl,
            String impressionId, String value) {

        // The detail is shown from onCompleted below, only after this combined sequence ends and only
        // if a result was stored.
        mSubscription = Observable.merge(submitTrigram(content, imgUrl, impressionId, value),
                Observable.timer(5L, TimeUnit.SECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    //全部完成
                    @Override
                    public void onCompleted() {
                        // merge completes only after both sources complete, so the detail waits
                        // for whichever ends later. Example: a reply at 2 s shows at 5 s, and a
                        // reply at 8 s shows at 8 s. The ReportStats event is posted before the
                        // detail is shown.
                        if (mTrigramProBean != null) {
                            //通知卦象已提交
                            EventBus.getDefault().post(new ReportStats());
                            mView.showTrigramDetail(mTrigramProBean);
                        }
                    }

                    //出错
                    @Override
                    public void onError(Throwable ex) {
                        // An error from either source ends the merge here, so a failed submission
                        // never reaches onCompleted and shows no detail. Its toast was already
                        // shown by requestTrigram.
                        ex.printStackTrace();
                    }

                    //收到数据,只保留卦象结果
                    @Override
                    public void onNext(Object obj) {
                        // The timer emits a Long, which this check drops, so only a trigram result
                        // is stored.
                        if (obj instanceof TrigramProBean) {
                            mTrigramProBean = (TrigramProBean) obj;
                        }
                    }
                });
    }

}

/*
 * Fetches a fortune reading for a birthday entry and shows it in a panel. setFortuneInfo starts an
 * RxJava Observable whose work, loadFortuneData, builds request parameters from the bean and calls
 * FortuneRepository on the io scheduler. The result arrives on the main thread, where
 * setFortuneView fills the text and progress views and makes the panel visible. The panel starts
 * hidden and is hidden again on any error, so it appears only after a response that setFortuneView
 * accepts.
 */
package cn.zenrilia.calendar.google.module.ugc.compent.widget;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.FortuneResponse;
import cn.zenrilia.calendar.google.data.FortuneRepository;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataFestivalBean;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacScoreView;
import cn.zenrilia.calendar.google.tools.almanac.YunShiProgressView;

import java.util.Calendar;
import java.util.Hashtable;

public class BirFortuneView extends LinearLayout {
    /**
     * Used to resolve string resources and to build the FortuneRepository.
     */
    private Context context;

    @BindView(R.id.fortune_name_txt)
    TextView mFortuneNameTxt;
    @BindView(R.id.fortune_love_progress)
    YunShiProgressView mFortuneLoveProgress;
    @BindView(R.id.fortune_work_progress)
    YunShiProgressView mFortuneWorkProgress;
    @BindView(R.id.fortune_money_progress)
    YunShiProgressView mFortuneMoneyProgress;
    @BindView(R.id.fortune_score_view)
    AlmanacScoreView mFortuneScoreView;
    @BindView(R.id.fortune_num_txt)
    TextView mFortuneNumTxt;
    @BindView(R.id.fortune_love_txt)
    TextView mFortuneLoveTxt;
    @BindView(R.id.fortune_work_txt)
    TextView mFortuneWorkTxt;
    @BindView(R.id.fortune_money_txt)
    TextView mFortuneMoneyTxt;

    public BirFortuneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BirFortuneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // attachToRoot true places the layout's children inside this LinearLayout, so the bind
        // below finds them under this widget.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_birthday_fortune, this, true);
        ButterKnife.bind(this, view);

        // Stays hidden until setFortuneView succeeds.
        setVisibility(View.GONE);
    }

    /**
     * Runs on the io thread. It emits either one onNext or one onError, and never onCompleted.
     */
    private void loadFortuneData(EcalendarTableDataFestivalBean fesBean, Subscriber<? super FortuneResponse> callback) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("name", fesBean.title);
        // gender is sent only when the bean carries birthday role data. Otherwise the request
        // leaves it out.
        if (fesBean.birthdayData != null && fesBean.birthdayData.role != null) {
            params.put("gender", String.valueOf(fesBean.birthdayData.role.sex));
        }

        // A zero year is replaced by the current year. This writes back into the caller's bean, so
        // later readers of fesBean see the filled-in year.
        if (fesBean.startYear == 0) {
            fesBean.startYear = Calendar.getInstance().get(Calendar.YEAR);
        }
        // With calendarType 1 the stored year, month and day are joined directly. Any other type
        // is first converted with nongliToGongli, whose result array holds year, month and day at
        // indexes 0, 1 and 2.
        if (fesBean.calendarType == 1) {
            params.put("birthDate", fesBean.startYear + StringUtils.padTwo(fesBean.startMonth) + StringUtils.padTwo(fesBean.startDay));
        } else {
            long[] g = new CnNongLiManager().nongliToGongli(fesBean.startYear, fesBean.startMonth, fesBean.startDay, false);
            params.put("birthDate", g[0] + StringUtils.padTwo((int) g[1]) + StringUtils.padTwo((int) g[2]));
        }

        params.put("birthTime", StringUtils.padTwo(fesBean.startHour) + StringUtils.padTwo(fesBean.startMinute));
        // The fetch is called synchronously, which is acceptable only because this code runs off
        // the main thread.
        FortuneResponse fortuneResponse = new FortuneRepository(context).fetchFortune(params);

        // Only status 1000 counts as success. A null response or any other status goes to onError,
        // which hides the panel.
        if (fortuneResponse != null && fortuneResponse.status == 1000) {
            callback.onNext(fortuneResponse);
        } else {
            callback.onError(new Throwable());
        }
    }

    /**
     * Must run on the main thread. When the user block is missing, it returns before anything is
     * shown and leaves visibility as it was.
     */
    private void setFortuneView(FortuneResponse fortuneResponse) {
        FortuneResponse.UserFortune userFortune = fortuneResponse.user;
        if (userFortune == null) {
            return;
        }

        mFortuneNameTxt.setText(context.getString(R.string.fortune_name, userFortune.username));

        FortuneResponse.UserFortune.FortuneScore loveScore = userFortune.loveFortune;
        if (loveScore != null) {
            mFortuneLoveProgress.setProgress(loveScore.score);
            // The bars take type 1 for love, 2 for work and 3 for money. updateBitmaps runs after
            // progress and type are both set.
            mFortuneLoveProgress.setType(1);
            mFortuneLoveProgress.updateBitmaps(true);
        }

        FortuneResponse.UserFortune.FortuneScore workScore = userFortune.causeFortune;
        if (workScore != null) {
            mFortuneWorkProgress.setProgress(workScore.score);
            mFortuneWorkProgress.setType(2);
            mFortuneWorkProgress.updateBitmaps(true);
        }

        FortuneResponse.UserFortune.FortuneScore moneyScore = userFortune.moneyFortune;
        if (moneyScore != null) {
            mFortuneMoneyProgress.setProgress(moneyScore.score);
            mFortuneMoneyProgress.setType(3);
            mFortuneMoneyProgress.updateBitmaps(true);
        }

        // The overall score drives both the score view and its numeric label.
        mFortuneScoreView.setScore(userFortune.score);
        mFortuneNumTxt.setText(String.valueOf(userFortune.score));

        FortuneResponse.FortuneDetail fortuneDetail = fortuneResponse.info;
        // The advice texts keep their previous values when info or luckyAdvices is missing.
        if (fortuneDetail != null) {
            FortuneResponse.FortuneDetail.LuckyAdvice advice = fortuneDetail.luckyAdvices;
            if (advice != null) {
                mFortuneLoveTxt.setText(context.getString(R.string.love_bright, advice.love));
                mFortuneWorkTxt.setText(context.getString(R.string.cause_bright, advice.cause));
                mFortuneMoneyTxt.setText(context.getString(R.string.money_bright, advice.money));
            }
        }

        setVisibility(View.VISIBLE);
    }

    public void setFortuneInfo(EcalendarTableDataFestivalBean fesBean) {
        // A null bean or a blank title skips loading entirely, leaving the panel's visibility
        // unchanged.
        if (fesBean == null || StringUtils.isBlank(fesBean.title)) {
            return;
        }

        // create defers loadFortuneData until subscribe. subscribeOn moves that work to io, and
        // observeOn delivers the callbacks on the main thread, where views may be touched.
        Observable
                .<FortuneResponse>create(callback -> loadFortuneData(fesBean, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FortuneResponse>() {
                    @Override
                    public void onNext(FortuneResponse fortuneResponse) {
                        setFortuneView(fortuneResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setVisibility(View.GONE);
                    }

                    // Left empty because loadFortuneData never signals completion.
                    @Override
                    public void onCompleted() {

                    }
                });
    }
}

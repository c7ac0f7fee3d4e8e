/*
 * Shows a shareable summary of the prophecy and captures it as an image. onCreateView inflates and
 * binds the layout once and calls fillTexts, which copies the question, the prophecy on two lines
 * and the three numbers out of the TrigramProBean in the arguments. A click on the share button
 * checks storage permission; if it is granted, shareProphecyImage captures mTrigramProphecyLayout
 * in emitShareBitmap on an io thread and observes the result on the main thread.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.support.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.trigram.TrigramProBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class TrigramShareFragment extends BaseFragment<EmptyPresenter, BaseView> implements BaseView {
    @BindView(R.id.trigram_prophecy_layout)
    LinearLayout mTrigramProphecyLayout;
    @BindView(R.id.trigram_prophecy_txt)
    TextView mProphecyTxt;
    @BindView(R.id.trigram_question)
    TextView mTrigramQuestionTxt;
    @BindView(R.id.trigram_num)
    TextView mTrigramNumTxt;

    private View rootView;

    public static TrigramShareFragment newInstance(Bundle bundle) {
        TrigramShareFragment fragment = new TrigramShareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and fills the texts. Later calls detach the cached root
        // from its old parent before returning it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_trigram_share, container, false);
            ButterKnife.bind(this, rootView);

            fillTexts();

        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void fillTexts() {
        Bundle bundle = getArguments();
        // Nothing is filled when the activity is gone or the arguments are missing or hold no
        // bean.
        if (isActivityAlive() && bundle != null) {
            TrigramProBean bean = (TrigramProBean) bundle.getSerializable("extra_trigram_bean");
            if (bean == null) {
                return;
            }
            mTrigramQuestionTxt.setText(bean.doubt);

            if (!StringUtils.isBlank(bean.prophecy)) {
                String prophecy = bean.prophecy;
                prophecy = prophecy.replace("。", "");
                // Example: "A，B，C，D。" drops the period and becomes "A，B" and "C，D" on two lines.
                // With fewer than four comma-separated parts, the layout's own text stays.
                String[] twoProphecy = prophecy.split("，");
                if (twoProphecy.length >= 4) {
                    prophecy = twoProphecy[0] + "，" + twoProphecy[1] + "\n" + twoProphecy[2] + "，" + twoProphecy[3];
                    mProphecyTxt.setText(prophecy);
                }
            }

            // The numbers are joined with two spaces, so 3, 7 and 12 give "3  7  12".
            String num = bean.num1 + "  " + bean.num2 + "  " + bean.num3;
            mTrigramNumTxt.setText(num);
        }
    }

    @OnClick(R.id.trigram_share_wechat)
    void onShareWechatClick(View view) {
        shareProphecyImage();

        AdEventLogger.logEvent("click", -1302L, 69);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdEventLogger.logEvent("page_view", -138L, 69);
    }


    /**
     * 判断是否有内存读写权限
     */
    public boolean hasStoragePermission() {
        // Any exception from the check is printed and treated as not granted.
        boolean isGranted = false;
        try {
            isGranted = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isGranted;
    }

    private void shareProphecyImage() {
        // Without permission only a toast is shown and no capture starts.
        if (!hasStoragePermission()) {
            ViewUtils.showToast(getActivity(), getString(R.string.calendar_no_storage_permission_hint));
            return;
        }
        // emitShareBitmap runs on a Schedulers.io() thread, the subscriber callbacks run on the
        // main thread, and errors are printed.
        Observable.<Bitmap>unsafeCreate(subscriber -> emitShareBitmap(subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void emitShareBitmap(Subscriber<? super Bitmap> subscriber) {
        Bitmap bitmap = ScreenshotHelper.captureViewGroup(mTrigramProphecyLayout, false);
        // A null capture emits nothing to the subscriber.
        if (bitmap != null) {
            subscriber.onNext(bitmap);
        }
    }
}

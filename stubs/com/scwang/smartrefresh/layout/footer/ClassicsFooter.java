// Stand-in for the SmartRefreshLayout library's classic footer (not served by Maven Central): a row
// with an arrow, a spinning progress image and a title that follows the pull-up / loading /
// no-more-data states.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class ClassicsFooter extends InternalAbstract implements RefreshFooter {

    protected TextView mTitleText;
    protected ImageView mArrowView;
    protected ImageView mProgressView;

    protected String mTextPulling = "上拉加载更多";
    protected String mTextRelease = "释放立即加载";
    protected String mTextLoading = "正在加载...";
    protected String mTextFinish = "加载完成";
    protected String mTextFailed = "加载失败";
    protected String mTextNothing = "没有更多数据了";

    protected boolean mNoMoreData = false;
    private float loadingTextSize = 16f;
    private float noMoreTextSize = 16f;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int size = dp(20);
        mArrowView = new ImageView(context);
        mProgressView = new ImageView(context);
        mProgressView.setVisibility(GONE);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(size, size);
        imageParams.rightMargin = dp(8);
        row.addView(mArrowView, imageParams);
        row.addView(mProgressView, new LinearLayout.LayoutParams(imageParams));
        mTitleText = new TextView(context);
        mTitleText.setTextColor(0xff333333);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, loadingTextSize);
        mTitleText.setText(mTextPulling);
        row.addView(mTitleText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.addRule(CENTER_IN_PARENT);
        addView(row, rowParams);
        setMinimumHeight(dp(60));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public ClassicsFooter setArrowResource(int resId) {
        mArrowView.setImageResource(resId);
        return this;
    }

    public ClassicsFooter setProgressResource(int resId) {
        mProgressView.setImageResource(resId);
        return this;
    }

    /** Arrow and progress image size in dp. */
    public ClassicsFooter setArrowSize(float size) {
        int px = dp(size);
        for (View view : new View[]{mArrowView, mProgressView}) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = px;
            params.height = px;
            view.setLayoutParams(params);
        }
        return this;
    }

    /** Title size in sp while pulling or loading. */
    public ClassicsFooter setLoadingTextSize(float size) {
        loadingTextSize = size;
        if (!mNoMoreData) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }

    /** Title size in sp once there is no more data. */
    public ClassicsFooter setNoMoreTextSize(float size) {
        noMoreTextSize = size;
        if (mNoMoreData) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }

    /** Smallest footer height in dp. */
    public ClassicsFooter setFooterHeight(int height) {
        setMinimumHeight(dp(height));
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        super.setPrimaryColors(colors);
        if (colors != null && colors.length > 1) {
            mTitleText.setTextColor(colors[1]);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mNoMoreData) {
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                stopProgress();
                mArrowView.setVisibility(VISIBLE);
                mArrowView.animate().rotation(180);
                mTitleText.setText(mTextPulling);
                break;
            case ReleaseToLoad:
                mArrowView.animate().rotation(0);
                mTitleText.setText(mTextRelease);
                break;
            case LoadReleased:
            case Loading:
                mArrowView.setVisibility(GONE);
                startProgress();
                mTitleText.setText(mTextLoading);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        stopProgress();
        if (mNoMoreData) {
            return 0;
        }
        mTitleText.setText(success ? mTextFinish : mTextFailed);
        return 300;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            stopProgress();
            if (noMoreData) {
                mTitleText.setText(mTextNothing);
                mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, noMoreTextSize);
                mArrowView.setVisibility(GONE);
            } else {
                mTitleText.setText(mTextPulling);
                mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, loadingTextSize);
                mArrowView.setVisibility(VISIBLE);
            }
        }
        return true;
    }

    private void startProgress() {
        mProgressView.setVisibility(VISIBLE);
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        mProgressView.startAnimation(spin);
    }

    private void stopProgress() {
        mProgressView.clearAnimation();
        mProgressView.setVisibility(GONE);
    }
}

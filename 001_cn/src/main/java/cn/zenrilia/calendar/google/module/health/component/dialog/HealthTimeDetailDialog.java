/*
 * Shows one health-time entry from a list and lets the user step back and forth through the list
 * with two arrow images. setData stores the list and a starting index, and onAttachedToWindow
 * sizes the window and binds that entry, so setData must run before the dialog is shown.
 * showPrevious and showNext move the shared position by one, rebind the text and update each
 * arrow's enabled state and opacity. The close text dismisses the dialog.
 */
package cn.zenrilia.calendar.google.module.health.component.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.health.HealthTimeBean;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.List;

/**
 * 时辰养生详情弹窗
 */
public class HealthTimeDetailDialog extends WidthScaledDialog {

    @BindView(R.id.main_scroll_view)
    ScrollView mMainScrollView;
    @BindView(R.id.time_gan_txt)
    TextView mTimeGanTxt;
    @BindView(R.id.time_range_txt)
    TextView mTimeRangeTxt;
    @BindView(R.id.time_title_txt)
    TextView mTimeTitleTxt;
    @BindView(R.id.time_detail_txt)
    TextView mTimeDetailTxt;
    @BindView(R.id.yi_detail_txt)
    TextView mYiDetailTxt;
    @BindView(R.id.ji_detail_txt)
    TextView mJiDetailTxt;
    @BindView(R.id.arrow_left_img)
    ImageView mArrowLeftImg;
    @BindView(R.id.arrow_right_img)
    ImageView mArrowRightImg;

    /**
     * Held as given and read on every step; position is the index into it, and the guards in
     * showPrevious and showNext keep it within 0 to size - 1.
     */
    private List<HealthTimeBean> healthTimes;
    private int position;

    public HealthTimeDetailDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogAnimationFromBottom);
        }
        // Kept for ViewUtils.dip2px when the window is sized in onAttachedToWindow.
        this.context = context;
        setContentView(R.layout.dialog_health_time_description);
        // Binding runs after setContentView so the views it looks up already exist; bindTime and
        // the arrow setters rely on these fields.
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 显示指定时辰的详情
     *
     * @param dailyTime 时辰实体
     */
    private void bindTime(HealthTimeBean dailyTime) {
        mTimeGanTxt.setText(dailyTime.time_name);
        mTimeRangeTxt.setText(dailyTime.time_range);
        mTimeTitleTxt.setText(dailyTime.health_desc);
        mTimeDetailTxt.setText(dailyTime.health_detail);
        mYiDetailTxt.setText(dailyTime.health_yi);
        mJiDetailTxt.setText(dailyTime.health_ji);
        // 每一次数据更新之后滑动到顶部，防止页面不会自动滚动到顶部
        mMainScrollView.scrollTo(0, 0);
    }

    /**
     * 显示上一个时辰
     */
    private void showPrevious() {
        if (null == healthTimes || healthTimes.isEmpty() || position <= 0) {
            return;
        }
        // The position is moved before the lookup, so from position 3 the entry at index 2 is
        // bound and position becomes 2.
        bindTime(healthTimes.get(--position));
        // 激活下一个时辰箭头
        setRightArrowEnabled(true);
        // 已经显示到第一个，禁用上一个时辰箭头
        if (position == 0) {
            setLeftArrowEnabled(false);
        }
    }

    /**
     * 显示下一个时辰
     */
    private void showNext() {
        // With 12 entries, position 11 is the last index, so the call returns and nothing changes.
        if (null == healthTimes || healthTimes.isEmpty() || position >= healthTimes.size() - 1) {
            return;
        }
        bindTime(healthTimes.get(++position));
        // 激活上一个时辰箭头
        setLeftArrowEnabled(true);
        // 已经显示到最后一个，禁用下一个时辰箭头
        if (position == healthTimes.size() - 1) {
            setRightArrowEnabled(false);
        }
    }

    /**
     * 切换上一个箭头的状态
     *
     * @param enabled 是否可以接受点击事件
     */
    private void setLeftArrowEnabled(boolean enabled) {
        mArrowLeftImg.setEnabled(enabled);
        // A disabled arrow ignores clicks and is drawn at half opacity; an enabled one is fully
        // opaque.
        mArrowLeftImg.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * 切换下一个箭头的状态
     *
     * @param enabled 是否可以接受点击事件
     */
    private void setRightArrowEnabled(boolean enabled) {
        mArrowRightImg.setEnabled(enabled);
        mArrowRightImg.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * @param healthTimes 可以显示的时辰列表
     * @param position    默认显示的时辰位置
     * @return 链式调用
     */
    public HealthTimeDetailDialog setData(List<HealthTimeBean> healthTimes, int position) {
        this.healthTimes = healthTimes;
        // The index is not checked here; onAttachedToWindow checks it against the list before
        // binding.
        this.position = position;
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 获取当前弹窗所在的窗体
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // 获取屏幕宽、高用
            WindowManager wm = dialogWindow.getWindowManager();
            Display d = wm.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 设置窗口的宽度为屏幕宽度的83%
            lp.width = (int) (d.getWidth() * 0.83F);
            // The 500 dp height is converted to pixels with the context stored in the constructor.
            lp.height = ViewUtils.dip2px(context, 500F);
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
        // An entry is bound only when the index is inside the list; otherwise the views keep their
        // layout text and neither arrow is changed.
        if (null != healthTimes && null != healthTimes && position >= 0 && position < healthTimes.size()) {
            bindTime(healthTimes.get(position));
            // 已经显示到第一个位置，禁用左侧向前查看的选项
            if (position == 0) {
                setLeftArrowEnabled(false);
            }
            // In a one-entry list position 0 is both first and last, so both arrows end up
            // disabled.
            if (position == healthTimes.size() - 1) {
                setRightArrowEnabled(false);
            }
        }
    }

    @OnClick({R.id.arrow_left_img, R.id.arrow_right_img, R.id.dialog_close_txt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left_img:
                // 显示前一个时辰
                showPrevious();
                break;
            case R.id.arrow_right_img:
                // 显示下一个时辰
                showNext();
                break;
            case R.id.dialog_close_txt:
                // 关闭弹窗
                dismiss();
                break;
            default:
                break;
        }
    }

}

/*
 * Shows a panel of five playback-speed buttons. Tapping one reports its multiplier to the
 * registered listener, marks that button selected and hides the panel. A tap bound to the panel's
 * onClick hides it without choosing a speed. The bound list and speedTimes are matched by index.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

public class VideoSpeedControlView extends FrameLayout {
    /**
     * Index i here pairs with the i-th bound TextView. Index 1, which is 1f, starts out selected.
     */
    public static final float[] speedTimes = new float[]{
        0.75f,
        1f,
        1.25f,
        1.5f,
        2f,
    };
    /**
     * 要操作的视图列表
     */
    @BindViews({
        2131300806, 2131300804, 2131300802, 2131300803, 2131300805,
    })
    List<TextView> mSpeedTimesTxtArray;

    private OnSpeedTimesClickListener speedTimesListener;

    public VideoSpeedControlView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public VideoSpeedControlView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);

        this.initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(2131494025, this);
        ButterKnife.bind(this, this);
        // Each listener keeps its own index; for example, the button at index 3 reports 1.5f.
        for (int i = 0; i < mSpeedTimesTxtArray.size(); i++) {
            mSpeedTimesTxtArray.get(i).setOnClickListener(new SpeedTimesClickListener(i));
        }
        // Requires at least two bound views.
        mSpeedTimesTxtArray.get(1).setSelected(true);
    }

    @OnClick
    public void onClick() {
        this.setVisibility(View.GONE);
    }

    public void setCurrentSpeedIndex(int currentIndex) {
        // An out-of-range index leaves the selection unchanged. Otherwise exactly one view ends up
        // selected.
        if (currentIndex >= 0 && currentIndex < mSpeedTimesTxtArray.size()) {
            for (int i = 0; i < mSpeedTimesTxtArray.size(); i++) {
                mSpeedTimesTxtArray.get(i).setSelected(i == currentIndex);
            }
        }
    }

    private class SpeedTimesClickListener implements OnClickListener {
        private final int index;

        public SpeedTimesClickListener(final int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a tap still updates the selection and hides the panel.
            if (VideoSpeedControlView.this.speedTimesListener != null) {
                VideoSpeedControlView.this.speedTimesListener.onSpeedSelected(speedTimes[index]);
            }

            VideoSpeedControlView.this.setCurrentSpeedIndex(index);
            VideoSpeedControlView.this.setVisibility(View.GONE);
        }
    }

    public void setOnSpeedTimesClickListener(OnSpeedTimesClickListener listener) {
        this.speedTimesListener = listener;
    }

    public interface OnSpeedTimesClickListener {
        void onSpeedSelected(float speedTimes);
    }
}

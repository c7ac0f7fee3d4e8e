/*
 * A progress marker that slides a centre view sideways in proportion to current out of total,
 * never past a fixed pixel limit. The constructor inflates the layout, binds the view, reads that
 * limit from a dimension and moves the marker back to its start; after that, each setProgress call
 * sets the offset directly.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class TodayAlbumProgress extends RelativeLayout {
    /**
     * Largest offset in pixels, reached when current equals or exceeds total.
     */
    private int maxTranslation;
    @BindView(R.id.todayAlbumProgress_centerView)
    View mCenterView;

    public TodayAlbumProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayAlbumProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_today_album_progress, this, true);
        ButterKnife.bind(this, view);
        maxTranslation = context.getResources().getDimensionPixelSize(R.dimen.dp_6);
        // Must run after ButterKnife.bind, because mCenterView is null until then.
        resetCenter();
    }

    public void resetCenter() {
        ViewUtils.resetTranslation(mCenterView);
    }

    public void setProgress(int current, int total) {
        if (current > total) {
            current = total;
        }
        // Example: with a limit of 18 px, current 1 and total 3 give 18 × 0.333 = 6 px. A total of
        // 0 clamps current to 0, so 0f/0 is NaN and the cast yields 0.
        int progress = (int) (maxTranslation * (current * 1f / total));
        mCenterView.setTranslationX(progress);
    }

}

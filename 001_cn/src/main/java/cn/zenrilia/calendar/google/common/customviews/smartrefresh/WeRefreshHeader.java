/*
 * Pull-to-refresh header that inflates its own arrow-and-title layout and, as the refresh layout
 * reports state changes, rotates or spins the arrow and swaps the title among four stored strings.
 * The constructor loads those strings and the spin animation once; setHintTexts may later replace
 * three of them, and useWhiteStyle and applyBackgroundColor restyle the same views.
 */
package cn.zenrilia.calendar.google.common.customviews.smartrefresh;

import app.support.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class WeRefreshHeader extends com.scwang.smartrefresh.layout.internal.InternalAbstract implements RefreshHeader {

    private ImageView arrowView;
    private TextView titleText;
    private Animation rotateAnimation;

    private String pullDownText;
    private String refreshingText;
    private String releaseText;
    private String finishText;

    public WeRefreshHeader(Context context) {
        this(context, null);
    }

    public WeRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout directly, so the arrow and title are
        // looked up inside the header itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.view_header_refresh,
                this);
        arrowView = view.findViewById(R.id.header_refresh_arrow);
        titleText = view.findViewById(R.id.header_refresh_title);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_reverse);
        pullDownText = context.getString(R.string.refreshPullDown);
        refreshingText = context.getString(R.string.refreshing);
        releaseText = context.getString(R.string.refreshRelease);
        finishText = context.getString(R.string.refreshDone);
    }

    @Override
    public void onStateChanged(
            final RefreshLayout refreshLayout,
            final RefreshState oldState,
            final RefreshState newState) {
        // States with no case here leave the arrow and text as they were.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                arrowView.animate().rotation(0);
                titleText.setText(pullDownText);
                break;
            case RefreshReleased:
                // While refreshing, the arrow runs the loaded spin animation instead of a fixed
                // rotation; RefreshFinish clears it.
                arrowView.startAnimation(rotateAnimation);
                titleText.setText(refreshingText);
                break;
            case ReleaseToRefresh:
                // Turning to 180 degrees flips the arrow; None and pull-down turn it back to 0.
                arrowView.animate().rotation(180);
                titleText.setText(releaseText);
                break;
            // Two-level release shows the same look as plain pull-down.
            case ReleaseToTwoLevel:
                arrowView.animate().rotation(0);
                titleText.setText(pullDownText);
                break;
            case RefreshFinish:
                // finishText is set only in the constructor; setHintTexts cannot change it.
                titleText.setText(finishText);
                arrowView.clearAnimation();
                break;
        }
    }

    public void applyBackgroundColor() {
        // Reads the shared static colour at call time, so a later change to it needs another call.
        setBackgroundColor(StoragePaths.secondaryColor);
    }

    /**
     * Arguments come in release, pull-down, refreshing order; a blank one keeps the current text
     * for that state.
     */
    public void setHintTexts(final String release, final String pullDown,
                             final String refreshing) {
        if (!StringUtils.isBlank(pullDown)) {
            pullDownText = pullDown;
        }
        if (!StringUtils.isBlank(refreshing)) {
            refreshingText = refreshing;
        }
        if (!StringUtils.isBlank(release)) {
            releaseText = release;
        }
    }

    public void useWhiteStyle() {
        arrowView.setImageResource(R.drawable.arrow_down);
        titleText.setTextColor(0xFFFFFFFF);
    }
}

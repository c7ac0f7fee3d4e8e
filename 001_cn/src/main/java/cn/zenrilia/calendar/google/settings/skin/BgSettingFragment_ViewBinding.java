/*
 * Connects BgSettingFragment to its view. The constructor fills the two tick image fields and
 * sends clicks on the half and full rows to onViewClicked, while unbind clears the fields and
 * listeners.
 */
package cn.zenrilia.calendar.google.settings.skin;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class BgSettingFragment_ViewBinding implements Unbinder {
    private BgSettingFragment target;
    /**
     * Holds the ll_full_bg row view; the row, not the tick image, receives the clicks.
     */
    private View fullTickClick;
    /**
     * Holds the ll_half_bg row view, which likewise receives the clicks for the half option.
     */
    private View halfTickClick;


    public BgSettingFragment_ViewBinding(final BgSettingFragment bgSettingFragment, View source) {
        this.target = bgSettingFragment;
        // Both image fields are set before any listener is attached, since onViewClicked writes to
        // them.
        bgSettingFragment.mIvHalfTick = Utils.findRequiredViewAsType(source, R.id.iv_half_tick, "field 'mIvHalfTick'", ImageView.class);
        bgSettingFragment.mIvFullTick = Utils.findRequiredViewAsType(source, R.id.iv_full_tick, "field 'mIvFullTick'", ImageView.class);
        this.halfTickClick = Utils.findRequiredView(source, R.id.ll_half_bg, "method 'onViewClicked'");
        // Each row gets its own debouncing listener, and both call the same onViewClicked, which
        // tells them apart by view id.
        this.halfTickClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                bgSettingFragment.onViewClicked(p0);
            }
        });
        this.fullTickClick = Utils.findRequiredView(source, R.id.ll_full_bg, "method 'onViewClicked'");
        this.fullTickClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                bgSettingFragment.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BgSettingFragment bgSettingFragment = this.target;
        // Throws on a second unbind. Otherwise it clears the target first, then both image fields
        // and both listeners, so the rows stop calling into the fragment.
        if (bgSettingFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            bgSettingFragment.mIvHalfTick = null;
            bgSettingFragment.mIvFullTick = null;
            this.halfTickClick.setOnClickListener(null);
            this.halfTickClick = null;
            this.fullTickClick.setOnClickListener(null);
            this.fullTickClick = null;
        }
    }


}

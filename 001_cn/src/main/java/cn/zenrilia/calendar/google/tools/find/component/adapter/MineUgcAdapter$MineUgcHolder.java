package cn.zenrilia.calendar.google.tools.find.component.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.tools.find.component.widget.CountNumberView;

/**
 * Holder for the Ugc card: a title, two CountNumberViews with their labels, a centre text, and
 * separate empty and content layouts. All nine views are assigned by the _ViewBinding class.
 */
class MineUgcAdapter$MineUgcHolder extends ItemViewHolder {

    @BindView(2131301748)
    RelativeLayout mUgcLayout;

    @BindView(2131301771)
    TextView mUgcTitleTxt;

    @BindView(2131301750)
    TextView mUgcLeftTxt;

    @BindView(2131301749)
    CountNumberView mUgcLeftNumView;

    @BindView(2131301738)
    TextView mUgcCenterTxt;

    @BindView(2131301758)
    CountNumberView mUgcRightNumView;

    @BindView(2131301759)
    TextView mUgcRightTxt;

    @BindView(2131301743)
    RelativeLayout mUgcEmptyLayout;

    @BindView(2131301739)
    LinearLayout mUgcContentLayout;

    protected MineUgcAdapter$MineUgcHolder() {
        super(null, null);
    }
}

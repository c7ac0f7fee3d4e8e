/*
 * Holds the views of one user-content summary item: a title, left and right texts each paired with
 * a CountNumberView, a center text, and two layouts bound from the empty and content ids. Each
 * field is filled from the view id in its @BindView annotation, given mostly through R.id
 * constants.
 */
package cn.zenrilia.calendar.google.tools.find.component.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.tools.find.component.widget.CountNumberView;
import cn.zenrilia.calendar.google.R;

class MineUgcAdapter$MineUgcHolder extends ItemViewHolder {

    @BindView(R.id.ugc_item_layout)
    RelativeLayout mUgcLayout;

    @BindView(2131301771)
    TextView mUgcTitleTxt;

    @BindView(R.id.ugc_left_txt)
    TextView mUgcLeftTxt;

    @BindView(R.id.ugc_left_num_view)
    CountNumberView mUgcLeftNumView;

    @BindView(R.id.ugc_center_txt)
    TextView mUgcCenterTxt;

    @BindView(R.id.ugc_right_num_view)
    CountNumberView mUgcRightNumView;

    @BindView(R.id.ugc_right_txt)
    TextView mUgcRightTxt;

    @BindView(R.id.ugc_empty_layout)
    RelativeLayout mUgcEmptyLayout;

    @BindView(R.id.ugc_content_layout)
    LinearLayout mUgcContentLayout;

    protected MineUgcAdapter$MineUgcHolder() {
        super(null, null);
    }
}

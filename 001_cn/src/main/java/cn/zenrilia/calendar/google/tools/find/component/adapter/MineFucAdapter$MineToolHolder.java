/*
 * Holds the three views of one tool item: an ad layout, a network image and a title text, each
 * filled from the view id given in its @BindView annotation.
 */
package cn.zenrilia.calendar.google.tools.find.component.adapter;

import android.widget.TextView;

import butterknife.BindView;

import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class MineFucAdapter$MineToolHolder extends ItemViewHolder {

    @BindView(2131297905)
    ETADLayout mFucAdLayout;

    @BindView(2131297906)
    ETNetworkImageView mFucImg;

    @BindView(2131297907)
    TextView mFucTitleTxt;

    protected MineFucAdapter$MineToolHolder() {
        super(null, null);
    }
}

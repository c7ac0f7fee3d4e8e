package cn.zenrilia.calendar.google.module.main.component.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;

/**
 * mFuncImg and mFuncTxt are assigned by CalendarFunAdapter$CalendarFunHolder_ViewBinding.
 */
class CalendarFunAdapter$CalendarFunHolder extends ItemViewHolder {
    @BindView
    ImageView mFuncImg;

    @BindView
    TextView mFuncTxt;

    protected CalendarFunAdapter$CalendarFunHolder() {
        super(null, null);
    }
}

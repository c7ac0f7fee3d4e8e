/*
 * Holds the icon image and title text of one calendar function item; field binding fills both. Its
 * constructor passes a null view and a null listener to ItemViewHolder.
 */
package cn.zenrilia.calendar.google.module.main.component.adapter;

import cn.zenrilia.calendar.google.R;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;

class CalendarFunAdapter$CalendarFunHolder extends ItemViewHolder {
    @BindView(R.id.calendar_func_icon_img)
    ImageView mFuncImg;

    @BindView(R.id.calendar_func_title_name)
    TextView mFuncTxt;

    protected CalendarFunAdapter$CalendarFunHolder() {
        super(null, null);
    }
}

/*
 * A vertical layout that inflates view_select_pay and keeps its two option rows, select_wx and
 * select_ali, opposite in selected state. A click on either row goes through onClick into
 * selectWxPay. Callers read the choice with the two is...Selected methods and can switch both rows
 * off with setPayEnable.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;

public class SelectPayView extends LinearLayout {
    @BindView(R.id.select_wx)
    LinearLayout mWxPaySelectLayout;
    @BindView(R.id.select_ali)
    LinearLayout mAliPaySelectLayout;

    public SelectPayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_select_pay, this);
        ButterKnife.bind(this, this);
        // Starts with select_wx selected and select_ali cleared.
        selectWxPay(true);
    }

    public boolean isAliPaySelected() {
        return mAliPaySelectLayout.isSelected();
    }

    public boolean isWxPaySelected() {
        return mWxPaySelectLayout.isSelected();
    }

    /**
     * Gives the two rows opposite states. For example, true selects select_wx and false selects
     * select_ali, so after a call exactly one row is selected.
     */
    public void selectWxPay(boolean isWxSelection) {
        mWxPaySelectLayout.setSelected(isWxSelection);
        mAliPaySelectLayout.setSelected(!isWxSelection);
    }

    @OnClick
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_wx) {
            selectWxPay(true);
        } else if (id == R.id.select_ali) {
            selectWxPay(false);
        }
    }

    public void setPayEnable(boolean mEnabled) {
        mWxPaySelectLayout.setEnabled(mEnabled);
        mAliPaySelectLayout.setEnabled(mEnabled);
        // Disabling also clears both selections, so both is...Selected methods return false.
        // Enabling again restores no choice until selectWxPay runs.
        if (!mEnabled) {
            mWxPaySelectLayout.setSelected(false);
            mAliPaySelectLayout.setSelected(false);
        }
    }
}

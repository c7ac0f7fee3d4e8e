/*
 * Footer card of the mine page that offers to add user content. The constructor inflates and binds
 * the layout, rounds the content background, sets the page background colour and styles the add
 * button from StoragePaths.secondaryColor. A tap on that button, wired by the binding class, opens
 * UGCDataAddActivity with select type 1 and logs a click event.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import cn.zenrilia.calendar.google.R;

import app.core.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

public class MineFooterView extends LinearLayout {
    private Context context;

    @BindView(R.id.mContentLayout)
    LinearLayout mContentLayout;
    @BindView(R.id.mUgcAddTxt)
    TextView mUgcAddTxt;

    public MineFooterView(Context context) {
        this(context, null);
    }

    public MineFooterView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MineFooterView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(2131493621, this, true);
        ButterKnife.bind(this, rootView);
        ViewUtils.setRoundBackground(mContentLayout, -1, 30.0f);
        setBackgroundColor(ContextCompat.getColor(context, 2131100210));
        applyTextStyle();
    }

    /**
     * Public so the button can be restyled after secondaryColor changes, since it reads the colour
     * when called. Alpha values 51 and 128 out of 255 give about 20% and 50% opacity of that
     * colour for the two background colours. An exception is logged and leaves the previous style.
     */
    public void applyTextStyle() {
        try {
            mUgcAddTxt.setTextColor(StoragePaths.secondaryColor);
            ViewUtils.setRoundBackground(mUgcAddTxt, this.context.getResources().getDimensionPixelSize(2131165376), ViewUtils.colorWithAlpha(51, StoragePaths.secondaryColor), ViewUtils.colorWithAlpha(128, StoragePaths.secondaryColor));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @OnClick
    public void onViewClicked() {
        Intent intent = new Intent(context, UGCDataAddActivity.class);
        intent.putExtra("selectType", 1);
        this.context.startActivity(intent);
        // The event is logged after startActivity, so a launch that throws is never recorded.
        AdEventLogger.logEventDetailed("click", -205L, 2, 0, "", "");
    }
}

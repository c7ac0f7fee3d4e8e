/*
 * Binds one album row held in a BaseViewHolder. The constructor looks up the title, time, cover,
 * status and state views once, and bindData fills them from a MineTimeAlbumBean. States 0, 1 and 2
 * each give a different look by setting which of the status icon, state text and mask are visible.
 */
package cn.zenrilia.calendar.google.tools.find.component.adapter.holder;

import app.support.DateUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.album.MineTimeAlbumBean;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 我的时光集专辑持有者
 */
public class MineTimeAlbumHolder extends BaseViewHolder {
    private View rootView;
    /**
     * Kept for loading the state drawable and its padding dimension in bindData.
     */
    private Context context;
    private TextView titleTxt;
    private TextView timeTxt;
    private ETNetworkImageView coverImg;
    private ImageView statusImg;
    private TextView stateTxt;
    private View maskView;

    public View getRootView() {
        return rootView;
    }

    public MineTimeAlbumHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        context = rootView.getContext();
        titleTxt = rootView.findViewById(R.id.tv_title);
        timeTxt = rootView.findViewById(R.id.tv_time);
        coverImg = rootView.findViewById(R.id.iv_cover);
        statusImg = rootView.findViewById(R.id.iv_status);
        stateTxt = rootView.findViewById(R.id.tv_state);
        maskView = rootView.findViewById(R.id.v_mask);
    }

    /**
     * 绑定数据
     */
    public void bindData(MineTimeAlbumBean bean) {
        titleTxt.setText(bean.getTitle());
        // Formats as year, month and day with Chinese markers, then hour and minute on a 24-hour
        // clock.
        String date = DateUtils.formatTime(bean.getBaseTime(), "yyyy年MM月dd日 HH:mm");
        timeTxt.setText(date);
        coverImg.loadUrl(bean.getCover(), 2131232690);
        // State 0 shows the state text with a leading icon, plus the mask. A state other than 0, 1
        // or 2 changes none of these views, so a reused holder keeps the last row's look.
        if (bean.getState() == 0) {
            statusImg.setVisibility(View.GONE);
            stateTxt.setVisibility(View.VISIBLE);
            stateTxt.setText(2131755113);
            maskView.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(context, 2131232312);
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size first; with zero bounds the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                stateTxt.setCompoundDrawables(drawable, null, null, null);
                stateTxt.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(2131165291));
            }
        } else if (1 == bean.getState()) {
            statusImg.setVisibility(View.VISIBLE);
            stateTxt.setVisibility(View.GONE);
            // The icon and padding are cleared because a holder last bound in state 0 would
            // otherwise keep them.
            stateTxt.setCompoundDrawables(null, null, null, null);
            stateTxt.setCompoundDrawablePadding(0);
            maskView.setVisibility(View.GONE);
        } else if (2 == bean.getState()) {
            statusImg.setVisibility(View.GONE);
            stateTxt.setVisibility(View.VISIBLE);
            stateTxt.setText(2131755114);
            stateTxt.setCompoundDrawables(null, null, null, null);
            stateTxt.setCompoundDrawablePadding(0);
            maskView.setVisibility(View.VISIBLE);
        }
    }
}

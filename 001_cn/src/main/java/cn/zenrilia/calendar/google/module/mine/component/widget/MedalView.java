/*
 * Builds a horizontal row of medal icons from a list, sizing them from XML attributes with pixel
 * fallbacks. When the clickable attribute is set, tapping an icon fills the one shared
 * MedalInfoDialog with that medal, shows it and logs a view event. The dialog is dismissed when
 * the row leaves the window.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.mine.MedalBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;

import java.util.List;

public class MedalView extends LinearLayout {
    private Context context;
    private float iconSize;
    private float iconMargin;

    private boolean clickable = false;

    /**
     * One dialog serves every icon; it is created even when no attributes are given.
     */
    private MedalInfoDialog infoDialog;

    private class MedalClickListener implements OnClickListener {
        MedalBean medal;

        private MedalClickListener(MedalBean medal) {
            this.medal = medal;
        }

        @Override
        public void onClick(View v) {
            // The dialog is shown only from a live Activity, since showing a window for a
            // finishing one fails.
            if (medal != null && context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                infoDialog.setMedal(medal);
                infoDialog.show();

                AdEventLogger.logEventDetailed("view", -12L, 56, 0, "", "");
            }

        }
    }

    public MedalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MedalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MedalView);
            // Attributes are read by index in R.styleable.MedalView: 2 is size, 1 is margin, 0 is
            // clickable.
            iconSize = ta.getDimensionPixelSize(2, 0);
            iconMargin = ta.getDimensionPixelSize(1, 0);
            clickable = ta.getBoolean(0, false);

            ta.recycle();
        }

        infoDialog = new MedalInfoDialog(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing on detach keeps an open dialog from outliving the window it belongs to.
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
    }

    public void setViewData(List<MedalBean> medals) {
        // Clears old icons so each call replaces the row; medals must be non-null.
        this.removeAllViews();

        for (MedalBean medal : medals) {

            // A null entry ends the whole loop, so icons before it stay and later medals are
            // skipped.
            if (medal == null) {
                return;
            }
            ImageView imgMedal = new ImageView(context);
            LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Zero, from a missing attribute or no attributes, falls back to raw pixels: 24 by 24
            // with a 10-pixel right margin.
            params.width = iconSize == 0 ? 24 : (int) iconSize;
            params.height = iconSize == 0 ? 24 : (int) iconSize;
            params.rightMargin = iconMargin == 0 ? 10 : (int) iconMargin;
            imgMedal.setLayoutParams(params);
            imgMedal.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // A blank icon URL still adds an empty ImageView that takes up its slot.
            if (!StringUtils.isBlank(medal.icon)) {
                ImageLoaderHolder.getInstance().displayDefault(context, imgMedal, medal.icon);
            }
            if (clickable) {
                imgMedal.setOnClickListener(new MedalClickListener(medal));
            }
            addView(imgMedal);
        }
    }
}

/*
 * A bottom-bar tab item with an icon, a label and a small dot. It decodes two bundled bitmaps once
 * at construction. updateState switches between a skin layout with a skin-file icon and a local
 * layout with the bundled bitmaps plus an indicator view, and recolours the label and dots. Dot
 * visibility is set entirely by the caller through setPointViewVisible, with no stored date.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.maintab;

import app.core.log.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.settings.skin.BgSkinDefaults;

/**
 * 工具
 */
public class ToolsTabView extends LinearLayout {
    /**
     * Kept for resolving colours and loading skin bitmaps in updateState.
     */
    private Context context;
    @BindView(R.id.calendar_tab_tools_name)
    TextView mToolsTxt;
    @BindView(R.id.calendar_tab_tools_icon_net)
    ETNetworkImageView mToolsNetImg;
    @BindView(R.id.calendar_tab_tools_date)
    TextView mToolsDateTxt;
    @BindView(R.id.calendar_tab_tools_net_layout)
    RelativeLayout mToolsNetLayout;
    @BindView(R.id.calendar_tab_tools_icon_local)
    ImageView mToolsLocalImg;
    @BindView(R.id.calendar_tab_tools_draw_indicator)
    View mToolsLocalView;
    @BindView(R.id.calendar_tab_tools_local_layout)
    RelativeLayout mToolsLocalLayout;
    @BindView(R.id.calendar_tab_tools_point_view)
    CustomCircleView mToolsPointView;
    @BindView(R.id.calendar_tab_tools_point_local_view)
    CustomCircleView mToolsLocalPointView;

    /**
     * Skin file names passed to BgSkinDefaults.loadSkinBitmap, chosen by selection state.
     */
    private String defaultIconName, selectedIconName;
    /**
     * Decoded once and reused by every local-mode updateState call; recycleBitmaps frees them, and
     * nothing reloads them.
     */
    private Bitmap defaultLocalBitmap, selectedLocalBitmap;

    public ToolsTabView(Context context) {
        this(context, null);
    }

    public ToolsTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolsTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Binding fills the fields through ToolsTabView_ViewBinding; attachToRoot is true, so the
        // layout becomes a child of this view.
        View view = LayoutInflater.from(context).inflate(2131493605, this, true);
        ButterKnife.bind(this, view);

        loadIcons();
    }

    private void loadIcons() {
        defaultLocalBitmap = BitmapFactory.decodeResource(getResources(), 2131232974);
        selectedLocalBitmap = BitmapFactory.decodeResource(getResources(), 2131232975);

        defaultIconName = "skin_ico_menubar_find_default.png";
        selectedIconName = "skin_ico_menubar_find_selected.png";
    }

    /**
     * The isRecycled checks make repeated calls harmless.
     */
    public void recycleBitmaps() {
        // 释放本地的bitmap
        if (defaultLocalBitmap != null && !defaultLocalBitmap.isRecycled()) {
            defaultLocalBitmap.recycle();
        }
        if (selectedLocalBitmap != null && !selectedLocalBitmap.isRecycled()) {
            selectedLocalBitmap.recycle();
        }
    }

    /**
     * 改变TabItem状态
     *
     * @param isSelected 是否被选中
     */
    public void updateState(boolean isSelected, boolean isSkinMode, boolean isYanzhiDefault) {
        // Any failure is logged and swallowed, and views already changed keep their new state.
        try {
            if (isSkinMode) {
                Bitmap icon = null;
                try {
                    if (isSelected) {
                        icon = BgSkinDefaults.loadSkinBitmap(context, selectedIconName);
                    } else {
                        icon = BgSkinDefaults.loadSkinBitmap(context, defaultIconName);
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                    try {
                        if (isSelected) {
                            icon = ViewUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), 2131232925), StoragePaths.secondaryColor);
                        } else {
                            icon = ViewUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), 2131232924), ContextCompat.getColor(context, 2131099884));
                        }
                    } catch (Exception ex) {
                        Logger.e(ex.getMessage());
                        return;
                    }
                }
                if (icon != null) {
                    // Treating the bitmap as 480 dpi makes it scale to the screen, for example 144
                    // px drawing at 96 px on a 320 dpi screen.
                    icon.setDensity(DisplayMetrics.DENSITY_XXHIGH);
                    mToolsNetImg.setImageBitmap(icon);
                }
                if (isSelected) {
                    mToolsTxt.setTextColor(StoragePaths.secondaryColor);
                } else {
                    // Half-transparent secondaryColor: the same RGB with alpha 127.
                    mToolsTxt.setTextColor(Color.argb(127, Color.red(StoragePaths.secondaryColor), Color.green(StoragePaths.secondaryColor), Color.blue(StoragePaths.secondaryColor)));
                }
                mToolsLocalLayout.setVisibility(View.GONE);
                mToolsNetLayout.setVisibility(View.VISIBLE);
            } else {
                // 不是网络图片
                if (isSelected) {
                    mToolsTxt.setTextColor(StoragePaths.secondaryColor);
                    mToolsLocalImg.setImageBitmap(selectedLocalBitmap);
                    // The indicator is shown below the selected icon with a top margin from a
                    // dimension resource, and it is hidden again when the tab is deselected.
                    mToolsLocalView.setVisibility(View.VISIBLE);
                    ViewUtils.setTopMargin(mToolsLocalView, getResources().getDimensionPixelSize(2131165382));
                } else {
                    mToolsTxt.setTextColor(ContextCompat.getColor(context, 2131099884));
                    mToolsLocalImg.setImageBitmap(defaultLocalBitmap);
                    mToolsLocalView.setVisibility(View.GONE);
                }

                // Exactly one layout stays visible after each local or skin update.
                mToolsLocalLayout.setVisibility(View.VISIBLE);
                mToolsNetLayout.setVisibility(View.GONE);
            }
            // The accent color wins whenever skin mode is on; the yanzhi default alone uses the
            // resource color.
            if (isYanzhiDefault || isSkinMode) {
                // When neither flag is set, the dots keep their previous colour; the corner radius
                // is 14 dp in pixels.
                int pointColor = ContextCompat.getColor(context, 2131099916);
                if (isSkinMode) pointColor = StoragePaths.accentColor;

                mToolsPointView.setRoundColor(pointColor);
                ViewUtils.setShapeBackground(mToolsPointView, 0, 0, 0, pointColor, pointColor, ViewUtils.dip2px(context, 14.0F));
                mToolsLocalPointView.setRoundColor(pointColor);
                ViewUtils.setShapeBackground(mToolsLocalPointView, 0, 0, 0, pointColor, pointColor, ViewUtils.dip2px(context, 14.0F));
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to both dots, so the dot matches
     * whichever layout is currently showing.
     */
    public void setPointViewVisible(int visibility) {
        mToolsPointView.setVisibility(visibility);
        mToolsLocalPointView.setVisibility(visibility);
    }
}

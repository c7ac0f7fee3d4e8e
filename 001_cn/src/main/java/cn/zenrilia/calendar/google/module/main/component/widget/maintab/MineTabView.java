/*
 * Shows the find entry of the bottom tab bar: an icon and a label whose look depends on two
 * things, whether the tab is selected and whether a skin is active. The constructor inflates the
 * layout, binds the views and decodes the two bundled icons once. updateTabState then switches
 * between two stacked layouts, showing one and hiding the other. The skin layout takes its icon
 * from skin files, and the local layout takes it from the bundled bitmaps. recycle releases the
 * bundled bitmaps.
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
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.settings.skin.BgSkinDefaults;

public class MineTabView extends LinearLayout {
    private Context context;

    @BindView(R.id.mine_text)
    TextView mMineTxt;
    @BindView(R.id.mine_net_img)
    ETNetworkImageView mMineNetImg;
    @BindView(R.id.mine_net_img_layout)
    RelativeLayout mMineNetLayout;
    @BindView(R.id.mine_local_img)
    ImageView mMineLocalImg;
    @BindView(R.id.mine_local_img_view)
    View mMineLocalView;
    @BindView(R.id.mine_local_img_layout)
    RelativeLayout mMineLocalLayout;

    /**
     * These are decoded once in initResources and reused on every non-skin update. Only recycle
     * frees them.
     */
    private Bitmap defaultBitmap, selectedBitmap;
    /**
     * These are the file names looked up through BgSkinDefaults.loadSkinBitmap in skin mode.
     */
    private String defaultImageName;
    private String selectedImageName;

    public MineTabView(Context context) {
        this(context, null);
    }

    public MineTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.main_tab_mine_layout, this, true);
        // The binding must come before any updateTabState call, because the update writes straight
        // into the bound views.
        ButterKnife.bind(this, view);
        initResources();
    }

    private void initResources() {
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_find_default);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_find_selected);
        defaultImageName = "skin_ico_menubar_huangli_default.png";
        selectedImageName = "skin_ico_menubar_huangli_selected.png";
    }

    /**
     * Each bitmap is checked first, so calling this more than once does not recycle a bitmap
     * twice.
     */
    public void recycle() {
        if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
            defaultBitmap.recycle();
        }
        if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
            selectedBitmap.recycle();
        }
    }

    /**
     * With isSkinMode the icon comes from skin files, otherwise from the bundled bitmaps. Every
     * failure is only logged, so the views can be left partly updated.
     */
    public void updateTabState(boolean isSelected, boolean isSkinMode, boolean isYanzhiDefault) {
        if (isSkinMode) {
            try {
                Bitmap netBmp = null;
                // The inner try handles only the skin file load, falling back to a tinted bundled
                // icon. The outer try catches errors from the view updates that follow.
                try {
                    if (isSelected) {
                        netBmp = BgSkinDefaults.loadSkinBitmap(context, selectedImageName);
                    } else {
                        netBmp = BgSkinDefaults.loadSkinBitmap(context, defaultImageName);
                    }
                } catch (Exception loadError) {
                    Logger.e(loadError.getMessage());

                    // Fall back to the bundled icon tinted with the skin colour
                    if (isSelected) {
                        netBmp = ViewUtils.tintBitmap(BitmapFactory
                                .decodeResource(getResources(), R.drawable.tab_bar_item_skin_selected),
                                StoragePaths.secondaryColor);
                    } else {
                        netBmp = ViewUtils.tintBitmap(BitmapFactory
                                        .decodeResource(getResources(), R.drawable.tab_bar_item_skin_default),
                                ContextCompat.getColor(context, R.color.fragment_main_find_nor));
                    }
                }

                if (netBmp != null) {
                    // Marking the bitmap as 480 dpi makes Android scale it by screen density. For
                    // example, a 96 px icon stays 96 px on a 480 dpi screen but is drawn at 48 px
                    // on a 240 dpi screen.
                    netBmp.setDensity(DisplayMetrics.DENSITY_XXHIGH);
                    mMineNetImg.setImageBitmap(netBmp);
                }
                if (isSelected) {
                    mMineTxt.setTextColor(StoragePaths.secondaryColor);
                } else {
                    // The unselected label uses the skin colour at alpha 127, about half opacity.
                    // For example, 0xFFE04030 becomes 0x7FE04030.
                    mMineTxt.setTextColor(Color.argb(127, Color.red(StoragePaths.secondaryColor), Color.green(StoragePaths.secondaryColor), Color.blue(StoragePaths.secondaryColor)));
                }
                // The skin layout replaces the local one. This runs only when nothing above threw.
                mMineLocalLayout.setVisibility(View.GONE);
                mMineNetLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        } else {
            try {
                // The selected label uses StoragePaths.secondaryColor here too, even without a
                // skin.
                if (isSelected) {
                    mMineTxt.setTextColor(StoragePaths.secondaryColor);
                    mMineLocalImg.setImageBitmap(selectedBitmap);
                    mMineLocalView.setVisibility(View.VISIBLE);
                    // The indicator view is shown only for the selected tab. Its size comes from
                    // the content_tab_indicator_limit dimension.
                    ViewUtils.setViewSize(mMineLocalView,
                            getResources().getDimensionPixelSize(R.dimen.content_tab_indicator_limit));
                } else {
                    mMineTxt.setTextColor(ContextCompat.getColor(context, R.color.fragment_main_find_nor));
                    mMineLocalImg.setImageBitmap(defaultBitmap);
                    mMineLocalView.setVisibility(View.GONE);
                }
                // The local layout is shown and the skin layout is hidden, the reverse of the skin
                // branch.
                mMineLocalLayout.setVisibility(View.VISIBLE);
                mMineNetLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }
}

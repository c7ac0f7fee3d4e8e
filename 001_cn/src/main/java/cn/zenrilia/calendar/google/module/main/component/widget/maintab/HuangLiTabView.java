/*
 * Draws a bottom tab with a local form and a skin form, in the same way as CalendarTabView but
 * with its own view ids, resources and skin file names. The constructor inflates and binds the
 * layout, then decodes two local bitmaps. updateTab chooses the form from isSkinMode and sets the
 * image and text colour for the selection state. Unlike CalendarTabView it has no change view, so
 * selection only changes the icon, the text colour and the local indicator view.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.maintab;

import cn.zenrilia.calendar.google.R;

import app.core.log.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.settings.skin.BgSkinDefaults;

public class HuangLiTabView extends LinearLayout {

    private Context context;

    @BindView(R.id.huang_li_net_img)
    ETNetworkImageView mHuangLiNetImg;
    @BindView(R.id.huang_li_text)
    TextView mHuangLiTxt;
    @BindView(R.id.huang_li_net_img_layout)
    RelativeLayout mHuangLiNetLayout;
    @BindView(R.id.huang_li_local_img)
    ImageView mHuangLiLocalImg;
    @BindView(R.id.huang_li_local_img_view)
    View mHuangLiLocalView;
    @BindView(R.id.huang_li_local_img_layout)
    RelativeLayout mHuangLiLocalLayout;

    /**
     * Decoded once at construction and set on the local image view in non-skin mode. Do not call
     * recycleIcons before the last such update.
     */
    private Bitmap normalIcon;
    private Bitmap selectedIcon;
    /**
     * Skin file names looked up through BgSkinDefaults.loadSkinBitmap. If the load throws, a
     * tinted bundled resource is used instead.
     */
    private String normalIconName;
    private String selectedIconName;

    public HuangLiTabView(Context context) {
        this(context, null);
    }

    public HuangLiTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Bindings must exist before updateTab runs, so inflating and ButterKnife.bind come before
     * loadIcons.
     */
    public HuangLiTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View convertView = LayoutInflater.from(context).
                inflate(2131493602, this, true);
        ButterKnife.bind(this, convertView);

        loadIcons();
    }

    private void loadIcons() {
        normalIcon = BitmapFactory.decodeResource(getResources(),
                2131232976);
        selectedIcon = BitmapFactory.decodeResource(getResources(),
                2131232977);
        normalIconName = "skin_ico_menubar_news_default.png";
        selectedIconName = "skin_ico_menubar_news_selected.png";
    }

    /**
     * The isRecycled checks make repeat calls harmless.
     */
    public void recycleIcons() {
        if (normalIcon != null && !normalIcon.isRecycled()) {
            normalIcon.recycle();
        }
        if (selectedIcon != null && !selectedIcon.isRecycled()) {
            selectedIcon.recycle();
        }
    }

    /**
     * The outer catch logs the message, so a failure partway through leaves the tab as far as it
     * got.
     */
    public void updateTab(boolean isSelected, boolean isSkinMode, boolean isYanzhiDefault) {
        try {
            if (isSkinMode) {
                Bitmap originalBitmap;
                try {
                    if (isSelected) {
                        originalBitmap = BgSkinDefaults.loadSkinBitmap(context, selectedIconName);
                    } else {
                        originalBitmap = BgSkinDefaults.loadSkinBitmap(context, normalIconName);
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());

                    // fall back to the bundled icon tinted with the theme colour
                    if (isSelected) {
                        originalBitmap = ViewUtils.tintBitmap(BitmapFactory
                                        .decodeResource(getResources(),
                                                2131232988),
                                StoragePaths.secondaryColor);
                    } else {
                        originalBitmap = ViewUtils.tintBitmap(BitmapFactory
                                        .decodeResource(getResources(),
                                                2131232987),
                                ContextCompat.getColor(context, 2131099884));
                    }

                }

                // A density of 480 makes Android scale the skin bitmap as an xxhdpi image. Setting
                // a null bitmap is skipped.
                if (originalBitmap != null) {
                    originalBitmap.setDensity(480);
                    mHuangLiNetImg.setImageBitmap(originalBitmap);
                }

                if (isSelected) {
                    mHuangLiTxt.setTextColor(StoragePaths.secondaryColor);
                } else {
                    // Alpha 127 on secondaryColor's RGB draws the unselected text at about half
                    // opacity.
                    mHuangLiTxt.setTextColor(Color.argb(127,
                            Color.red(StoragePaths.secondaryColor),
                            Color.green(StoragePaths.secondaryColor),
                            Color.blue(StoragePaths.secondaryColor)));
                }

                // Only the skin layout is visible in this branch. The local branch below does the
                // reverse.
                mHuangLiLocalLayout.setVisibility(View.GONE);
                mHuangLiNetLayout.setVisibility(View.VISIBLE);
            } else {
                if (isSelected) {
                    mHuangLiTxt.setTextColor(StoragePaths.secondaryColor);
                    mHuangLiLocalImg.setImageBitmap(selectedIcon);
                    mHuangLiLocalView.setVisibility(View.VISIBLE);
                    // The selected state shows this view with a height taken from a dimension
                    // resource. The unselected state sets it to GONE.
                    ViewUtils.setViewHeight(mHuangLiLocalView,
                            getResources().getDimensionPixelSize(2131165382));
                } else {
                    mHuangLiTxt.setTextColor(ContextCompat.
                            getColor(context, 2131099884));
                    mHuangLiLocalImg.setImageBitmap(normalIcon);
                    mHuangLiLocalView.setVisibility(View.GONE);
                }

                mHuangLiLocalLayout.setVisibility(View.VISIBLE);
                mHuangLiNetLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

}

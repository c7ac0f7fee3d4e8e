/*
 * A bottom-bar tab item that shows an icon, a label and a small dot. The constructor inflates the
 * layout, binds the child views, and picks the local-mode bitmaps. It uses a cached downloaded
 * image named by the "fortune_tab_icon" setting when skin is enabled, night mode is off and
 * storage-write permission is granted; otherwise it uses bundled resources. It then shows the dot
 * unless today's date matches the stored date. Later, updateState switches between a skin layout
 * and a local layout and recolours the label and dots, and markPointRead stores today's date to
 * hide the dot. recycleBitmaps frees the construction-time bitmaps, and nothing here reloads them.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.maintab;

import app.core.log.Logger;
import app.support.DateUtils;
import app.support.StringUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import androidx.core.content.PermissionChecker;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.BitmapUtil;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.settings.skin.BgSkinDefaults;

public class TodayTabView extends LinearLayout {
    /**
     * Kept for reading settings, resolving colours and loading skin bitmaps after construction.
     */
    private Context context;
    @BindView(R.id.calendar_tab_today_name)
    TextView mTodayTxt;
    @BindView(R.id.calendar_tab_today_icon_net)
    ETNetworkImageView mTodayNetImg;
    @BindView(R.id.calendar_tab_today_net_layout)
    RelativeLayout mTodayNetLayout;
    @BindView(R.id.calendar_tab_today_icon_local)
    ImageView mTodayLocalImg;
    @BindView(R.id.calendar_tab_today_local_layout)
    RelativeLayout mTodayLocalLayout;
    @BindView(R.id.calendar_tab_today_point_view)
    CustomCircleView mTodayPointView;
    @BindView(R.id.calendar_tab_today_point_local_view)
    CustomCircleView mTodayLocalPointView;

    /**
     * In local mode, localBitmap is shown when unselected and netBitmap when selected; when the
     * cached image loads, both fields refer to the same Bitmap object.
     */
    private Bitmap localBitmap, netBitmap;
    /**
     * True only when the cached image decoded successfully; it then removes the top margin on the
     * selected icon and changes the background resource on the unselected one.
     */
    private boolean hasLocalIcon;
    /**
     * File names passed to BgSkinDefaults.loadSkinBitmap in skin mode; set in the constructor, so
     * they are ready before any updateState call.
     */
    private String defaultIconName, selectedIconName;

    /**
     * Code-created and XML-inflated instances both end up in the three-argument constructor, with
     * defStyleAttr 0.
     */
    public TodayTabView(Context context) {
        this(context, null);
    }

    public TodayTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // attachToRoot is true, so the inflated layout becomes a child of this LinearLayout;
        // binding must happen before loadLocalIcon, which writes to mTodayLocalImg and mTodayTxt.
        View view = LayoutInflater.from(context).inflate(2131493604, this, true);
        ButterKnife.bind(this, view);

        defaultIconName = "skin_ico_menubar_find_default.png";
        selectedIconName = "skin_ico_menubar_find_selected.png";

        // Both calls need the bound views, so they run last.
        loadLocalIcon();
        updatePointVisibility();
    }

    /**
     * Decodes one bundled pair for the two bitmap fields and sets the matching label, all chosen
     * by the flag, so icon and text always come from the same set.
     */
    private void loadDefaultIcons(boolean isSelected) {
        // 加载本地icon
        localBitmap = BitmapFactory.decodeResource(getResources(), isSelected ? 2131232982 : 2131232970);
        netBitmap = BitmapFactory.decodeResource(getResources(), isSelected ? 2131232983 : 2131232971);
        mTodayTxt.setText(isSelected ? 2131755736 : 2131755621);
    }

    private void loadLocalIcon() {
        // The fallback calls below also pass this value as their resource-set flag, so with skin
        // enabled the first resource of each pair is used even when no cached image is shown.
        boolean isActivateSkin = !StoragePaths.skinDisabled;
        try {
            // An empty default means nothing is configured, and a blank value sends control to the
            // bundled icons.
            String tabSkinUrl = AppSettings.getInstance(context).getStringOrDefault("fortune_tab_icon", "");
            // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits; only
            // UI_MODE_NIGHT_YES counts as night, so both NIGHT_NO and NIGHT_UNDEFINED allow the
            // cached image.
            int isDrakMode = context.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            boolean isNightMode = isDrakMode == Configuration.UI_MODE_NIGHT_YES;

            // 从沙盒获取网络的tab图片
            if (isActivateSkin && !isNightMode
                    && !StringUtils.isBlank(tabSkinUrl)
                    && PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // A result that still starts with "http" is not treated as a local file, so it
                // falls back to the bundled icons just like a blank path.
                String path = ImageManager.getInstance(context).getCachedImagePath(tabSkinUrl);
                if (!StringUtils.isBlank(path) && !path.startsWith("http")) {
                    // One decode serves both states, so selected and unselected show the same
                    // picture; the isRecycled checks in recycleBitmaps stop the second field from
                    // being recycled again.
                    netBitmap = localBitmap = BitmapUtil.decodeFileWithOptions(path, null);
                    if (localBitmap == null) {
                        // A null decode result means the file could not be read as an image, so
                        // the first resource of each bundled pair is used instead.
                        loadDefaultIcons(true);
                    } else {
                        hasLocalIcon = true;
                        // Clears the layout's padding so the custom image fills the whole view.
                        mTodayLocalImg.setPadding(0, 0, 0, 0);
                    }
                } else {
                    loadDefaultIcons(true);
                }
            } else {
                loadDefaultIcons(isActivateSkin);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
            loadDefaultIcons(isActivateSkin);
        }
    }

    /**
     * 更新圆点是否显示
     */
    private void updatePointVisibility() {
        // The dot is hidden only when this string equals the saved date under
        // StringUtils.equalsContent, so it reappears on any later day; markPointRead writes the
        // saved value.
        String serverTime = DateUtils.getToday();
        String savedDay = AppSettings.getInstance(context).getFortuneTabDate();

        if (StringUtils.equalsContent(serverTime, savedDay)) {
            mTodayPointView.setVisibility(GONE);
            mTodayLocalPointView.setVisibility(GONE);
        } else {
            mTodayPointView.setVisibility(VISIBLE);
            mTodayLocalPointView.setVisibility(VISIBLE);
        }
    }

    /**
     * Frees pixel memory of the construction-time bitmaps; local-mode updateState reuses these
     * same objects, and nothing in this class reloads them.
     */
    public void recycleBitmaps() {
        // 释放本地的bitmap
        if (localBitmap != null && !localBitmap.isRecycled()) {
            localBitmap.recycle();
        }
        if (netBitmap != null && !netBitmap.isRecycled()) {
            netBitmap.recycle();
        }
    }

    /**
     * 隐藏小红点
     */
    public void markPointRead() {
        // Saving the date first means a newly constructed tab on the same day also starts with the
        // dot hidden, through updatePointVisibility.
        AppSettings.getInstance(context).setFortuneTabDate(DateUtils.getToday());
        mTodayPointView.setVisibility(GONE);
        mTodayLocalPointView.setVisibility(GONE);
    }

    /**
     * 改变TabItem状态
     *
     * @param isSelected 是否被选中
     */
    public void updateState(boolean isSelected, boolean isSkinMode, boolean isYanzhiDefault) {
        // The outer catch logs and swallows every failure, so callers never see an exception,
        // though views changed before the failure keep their new state.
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
                // 网络图片
                if (icon != null) {
                    // Marking the bitmap as xxhdpi (480 dpi) makes the drawable scale it to the
                    // screen: for example, a 144 px icon draws at 144 × 320 / 480 = 96 px on a 320
                    // dpi screen.
                    icon.setDensity(DisplayMetrics.DENSITY_XXHIGH);
                    mTodayNetImg.setImageBitmap(icon);
                }
                if (isSelected) {
                    mTodayTxt.setTextColor(StoragePaths.secondaryColor);
                } else {
                    // Keeps the RGB of secondaryColor but sets alpha to 127 (about half opacity);
                    // for example, 0xFF3366CC becomes 0x7F3366CC.
                    mTodayTxt.setTextColor(Color.argb(127, Color.red(StoragePaths.secondaryColor), Color.green(StoragePaths.secondaryColor), Color.blue(StoragePaths.secondaryColor)));
                }
                // Each branch leaves exactly one of the two layouts visible, so the skin and local
                // views never overlap.
                mTodayLocalLayout.setVisibility(View.GONE);
                mTodayNetLayout.setVisibility(View.VISIBLE);
            } else {
                // 不是网络图片
                // Text
                if (isSelected) {
                    mTodayTxt.setTextColor(StoragePaths.secondaryColor);
                    // Icon
                    mTodayLocalImg.setImageBitmap(netBitmap);
                    // The top margin comes from a dimension resource and is skipped when the
                    // cached custom image is in use.
                    ViewUtils.setTopMargin(mTodayLocalImg, hasLocalIcon ? 0.0F : getResources().getDimensionPixelSize(2131165382));
                } else {
                    mTodayTxt.setTextColor(ContextCompat.getColor(context, 2131099884));
                    // Icon
                    mTodayLocalImg.setImageBitmap(localBitmap);
                    mTodayLocalImg.setBackgroundResource(hasLocalIcon ? 2131232665 : 2131233088);
                }
                mTodayLocalLayout.setVisibility(View.VISIBLE);
                mTodayNetLayout.setVisibility(View.GONE);
            }
            // 修改小红点颜色
            if (isYanzhiDefault || isSkinMode) {
                // When neither flag is set, both dots keep whatever colour they already had; in
                // skin mode, accentColor replaces the resource colour.
                int pointColor = ContextCompat.getColor(context, 2131099916);
                if (isSkinMode) pointColor = StoragePaths.accentColor;

                mTodayPointView.setRoundColor(pointColor);
                // Both dots get the same colour and a corner radius of 14 dp converted to pixels
                // (42 px at density 3.0), so they match whichever layout is visible.
                ViewUtils.setShapeBackground(mTodayPointView, 0, 0, 0, pointColor, pointColor, ViewUtils.dip2px(context, 14.0F));
                mTodayLocalPointView.setRoundColor(pointColor);
                ViewUtils.setShapeBackground(mTodayLocalPointView, 0, 0, 0, pointColor, pointColor, ViewUtils.dip2px(context, 14.0F));
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public String getTodayTabName() {
        // After unbind clears mTodayTxt, this returns the bundled label string instead of the
        // current text.
        if (mTodayTxt != null) {
            return mTodayTxt.getText().toString();
        }
        return context.getResources().getString(2131755736);
    }
}

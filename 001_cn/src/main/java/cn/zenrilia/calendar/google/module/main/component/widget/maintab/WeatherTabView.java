/*
 * A bottom-tab view that inflates its layout into itself, binds its child views with ButterKnife
 * and decodes two bundled icon bitmaps once at construction. Each updateWeatherView call shows
 * exactly one of two child layouts. In skin mode it loads an icon by skin file name into the
 * network layout, falling back to a tinted bundled icon if loading throws. Otherwise it shows the
 * preloaded normal or selected bitmap in the local layout. The label colour follows the selected
 * state on both paths, and recycleBitmaps releases the two preloaded bitmaps.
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

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.settings.skin.BgSkinDefaults;
import cn.zenrilia.calendar.google.R;

public class WeatherTabView extends LinearLayout {

    /**
     * Kept for skin loading and colour lookups in updateWeatherView.
     */
    private Context context;

    @BindView(R.id.main_tab_4_txt)
    TextView mWeatherTxt;

    @BindView(R.id.main_tab_weather_net_img)
    ETNetworkImageView mWeatherNetImg;

    @BindView(R.id.main_tab_weather_net_layout)
    RelativeLayout mWeatherNetLayout;

    @BindView(R.id.main_tab_weather_local_img)
    ImageView mWeatherLocalImg;

    @BindView(R.id.main_tab_weather_local_view)
    View mWeatherLocalView;

    @BindView(R.id.main_tab_weather_local_layout)
    RelativeLayout mWeatherLocalLayout;

    /**
     * Decoded once in loadIcons and reused by every non-skin update; recycleBitmaps is what
     * releases them.
     */
    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;

    /**
     * Skin file names passed to BgSkinDefaults.loadSkinBitmap in skin mode.
     */
    private String normalIconName;
    private String selectedIconName;

    /**
     * Both shorter constructors delegate to the three-argument one, so every path inflates, binds
     * and loads icons.
     */
    public WeatherTabView(Context context) {
        this(context, null, 0);
    }

    public WeatherTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // With attachToRoot true, inflate adds the layout as a child and returns this view itself,
        // so the binding below searches the whole inflated tree.
        View mTabView = LayoutInflater.from(context).inflate(2131493606, this, true);

        // Must run after inflation; the generated binding throws if any annotated id is absent
        // from the tree.
        ButterKnife.bind(this, mTabView);

        loadIcons();
    }

    private void loadIcons() {
        normalBitmap = BitmapFactory.decodeResource(this.getResources(), 2131232980);
        selectedBitmap = BitmapFactory.decodeResource(this.getResources(), 2131232981);
        normalIconName = "skin_ico_menubar_remind_default.png";
        selectedIconName = "skin_ico_menubar_remind_selected.png";
    }

    /**
     * The null and isRecycled checks mean a second call does not recycle the same bitmap twice.
     */
    public void recycleBitmaps() {
        if (normalBitmap != null && !normalBitmap.isRecycled()) {
            normalBitmap.recycle();
        }
        if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
            selectedBitmap.recycle();
        }
    }

    /**
     * isSkinMode picks the skin icon path (true) or the bundled icon path (false). Errors are
     * logged and never thrown to the caller.
     */
    public void updateWeatherView(boolean selected, boolean isSkinMode, boolean isYanzhiDefault) {
        // Skin path: choose the bitmap first, then apply it and swap the visible layout.
        if (isSkinMode) {
            Bitmap bitmap;
            try {
                if (selected) {
                    bitmap = BgSkinDefaults.loadSkinBitmap(context, selectedIconName);
                } else {
                    bitmap = BgSkinDefaults.loadSkinBitmap(context, normalIconName);
                }
            } catch (Exception e) {
                // skin icon unavailable: fall back to the bundled icon, tinted for the current state
                try {
                    Logger.d(e.getMessage());
                    if (selected) {
                        // The selected fallback is tinted with the shared primary colour, and the
                        // unselected one with a colour resource.
                        bitmap = ViewUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), 2131232992),
                                StoragePaths.primaryColor);
                    } else {
                        bitmap = ViewUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), 2131232991),
                                ContextCompat.getColor(context, 2131099884));
                    }
                } catch (Exception ex) {
                    Logger.d(ex.getMessage());
                    // If the fallback also throws, return early and leave every view as it was.
                    return;
                }
            }
            try {
                if (bitmap != null) {
                    // Marks the bitmap as 480 dpi artwork, so it scales by screen density. For
                    // example, a 96 px icon shows at 48 px on a 240 dpi screen.
                    bitmap.setDensity(DisplayMetrics.DENSITY_XXHIGH);
                    mWeatherNetImg.setImageBitmap(bitmap);
                }
                if (selected) {
                    mWeatherTxt.setTextColor(StoragePaths.primaryColor);
                } else {
                    // The unselected label keeps the primary colour's RGB with alpha 127, about
                    // half opacity. For example, 0xFF3366CC becomes 0x7F3366CC.
                    mWeatherTxt.setTextColor(Color.argb(127, Color.red(StoragePaths.primaryColor), Color.green(StoragePaths.primaryColor),
                            Color.blue(StoragePaths.primaryColor)));
                }

                // Only one icon layout may be visible; skin mode shows the network one.
                mWeatherLocalLayout.setVisibility(GONE);
                mWeatherNetLayout.setVisibility(VISIBLE);

            } catch (Exception e) {
                Logger.d(e.getMessage());
            }

        } else {
            try {
                if (selected) {
                    mWeatherTxt.setTextColor(StoragePaths.primaryColor);
                    mWeatherLocalImg.setImageBitmap(selectedBitmap);
                    mWeatherLocalView.setVisibility(VISIBLE);
                    // Only the selected state shows the local indicator view, sized from a
                    // dimension resource.
                    ViewUtils.setViewSize(mWeatherLocalView, getResources().getDimensionPixelSize(2131165382));
                } else {
                    mWeatherTxt.setTextColor(ContextCompat.getColor(context, 2131099884));
                    mWeatherLocalImg.setImageBitmap(normalBitmap);
                    mWeatherLocalView.setVisibility(GONE);
                }
                // The non-skin path shows the local layout and hides the network one.
                mWeatherLocalLayout.setVisibility(VISIBLE);
                mWeatherNetLayout.setVisibility(GONE);
            } catch (Exception e) {
                Logger.d(e.getMessage());
            }
        }
    }
}

/*
 * Draws the calendar tab in two forms. Local mode uses two bitmaps decoded once at construction.
 * Skin mode loads an image by file name through BgSkinDefaults, and if that throws it uses a
 * bundled image tinted with a colour. updateTab picks the form from isSkinMode, shows one layout
 * and hides the other, sets the text colour, and shows the matching change view only when the tab
 * is selected. Views are bound by ButterKnife in the constructor, before any updateTab call.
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

public class CalendarTabView extends LinearLayout {

    private Context context;

    @BindView(R.id.calendar_net_img)
    ETNetworkImageView mCalendarNetImg;
    @BindView(R.id.calendar_txt)
    TextView mCalendarTxt;
    @BindView(R.id.calendar_net_layout)
    RelativeLayout mCalendarNetLayout;
    @BindView(R.id.calendar_local_img)
    ImageView mCalendarLocalImg;
    @BindView(R.id.calendar_local_view)
    View mCalendarLocalView;
    @BindView(R.id.calendar_local_layout)
    RelativeLayout mCalendarLocalLayout;
    @BindView(R.id.calendar_local_change_view)
    ImageView mCalendarLocalChangeView;
    @BindView(R.id.calendar_net_change_view)
    ImageView mCalendarNetChangeView;

    /**
     * Decoded in loadIcons and reused on every non-skin updateTab, so they must stay unrecycled
     * while the tab can still be updated.
     */
    private Bitmap normalIcon;
    private Bitmap selectedIcon;
    /**
     * File names passed to BgSkinDefaults.loadSkinBitmap, one for each selection state.
     */
    private String normalIconName;
    private String selectedIconName;

    public CalendarTabView(Context context) {
        this(context, null);
    }

    public CalendarTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with this view as its parent and attached, then the ButterKnife
     * fields are bound from it. The icons are decoded last.
     */
    public CalendarTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View convertView = LayoutInflater.from(context).
                inflate(2131493601, this, true);
        ButterKnife.bind(this, convertView);

        loadIcons();
    }

    private void loadIcons() {
        normalIcon = BitmapFactory.decodeResource(getResources(),
                2131232972);
        selectedIcon = BitmapFactory.decodeResource(getResources(),
                2131232973);
        normalIconName = "skin_ico_menubar_calendar_default.png";
        selectedIconName = "skin_ico_menubar_calendar_selected.png";
    }

    /**
     * Each bitmap is recycled only once, so a repeat call does nothing. Call it only when
     * updateTab will not run again in local mode, because that mode sets these bitmaps on the
     * image view.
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
     * Any exception inside is logged and dropped, and the views keep whatever state was set before
     * the failure.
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
                    // Only the message is logged before switching to the tinted fallback image.
                    Logger.e(e.getMessage());

                    // fall back to the bundled icon tinted with the theme colour
                    if (isSelected) {
                        originalBitmap = ViewUtils.tintBitmap(BitmapFactory
                                        .decodeResource(getResources(),
                                                2131232985),
                                StoragePaths.secondaryColor);
                    } else {
                        originalBitmap = ViewUtils.tintBitmap(BitmapFactory
                                        .decodeResource(getResources(),
                                                2131232984),
                                ContextCompat.getColor(context, 2131099884));
                    }

                }

                // A null bitmap leaves the previous image in place. Density 480 marks the bitmap
                // as xxhdpi, so Android scales it against the device density when drawing.
                if (originalBitmap != null) {
                    originalBitmap.setDensity(480);
                    mCalendarNetImg.setImageBitmap(originalBitmap);
                }

                if (isSelected) {
                    mCalendarTxt.setTextColor(StoragePaths.secondaryColor);
                } else {
                    // The unselected text uses the same RGB at alpha 127, which is about half
                    // opacity.
                    mCalendarTxt.setTextColor(Color.argb(127,
                            Color.red(StoragePaths.secondaryColor),
                            Color.green(StoragePaths.secondaryColor),
                            Color.blue(StoragePaths.secondaryColor)));
                }

                // Skin mode shows only the net layout. Local mode below does the reverse.
                mCalendarLocalLayout.setVisibility(View.GONE);
                mCalendarNetLayout.setVisibility(View.VISIBLE);
            } else {
                if (isSelected) {
                    mCalendarTxt.setTextColor(StoragePaths.secondaryColor);
                    mCalendarLocalImg.setImageBitmap(selectedIcon);
                    mCalendarLocalView.setVisibility(View.VISIBLE);
                    // The selected state also shows this view and sets its height from a dimension
                    // resource. The unselected state hides it.
                    ViewUtils.setViewHeight(mCalendarLocalView,
                            getResources().getDimensionPixelSize(2131165382));
                } else {
                    mCalendarTxt.setTextColor(ContextCompat.
                            getColor(context, 2131099884));
                    mCalendarLocalImg.setImageBitmap(normalIcon);
                    mCalendarLocalView.setVisibility(View.GONE);
                }

                mCalendarLocalLayout.setVisibility(View.VISIBLE);
                mCalendarNetLayout.setVisibility(View.GONE);
            }

            // Only the change view for the current mode is shown and styled with secondaryColor
            // and a 13 dp value. The other mode's change view is left untouched.
            if (isSkinMode) {
                if (isSelected) {
                    mCalendarNetChangeView.setVisibility(View.VISIBLE);
                    ViewUtils.setShapeBackground(mCalendarNetChangeView, 0, 0, 0,
                            StoragePaths.secondaryColor, StoragePaths.secondaryColor, ViewUtils.dip2px(context, 13.0f));
                } else {
                    mCalendarNetChangeView.setVisibility(View.GONE);
                }
            } else {
                if (isSelected) {
                    mCalendarLocalChangeView.setVisibility(View.VISIBLE);
                    ViewUtils.setShapeBackground(mCalendarLocalChangeView, 0, 0, 0,
                            StoragePaths.secondaryColor, StoragePaths.secondaryColor, ViewUtils.dip2px(context, 13.0f));
                } else {
                    mCalendarLocalChangeView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

}

/*
 * Renders a row of up to five tabs whose labels come from setTabData, showing the background image
 * and white bold text only for the selected tab. The selected index lives in selectedTab:
 * setTabData resets it to 0, and each TabClickListener updates it before calling setTabSelected.
 * setTabSelected then repaints all tabs, notifies the OnTabClickListener and reapplies the card
 * background. Because setTabSelected does not store the index itself, any new caller must set
 * selectedTab first, or setSelectTextColor will recolor the wrong tab.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindViews;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.List;

public class FortuneFiveTabView extends FrameLayout {

    @BindViews({R.id.mTabBgImg1, R.id.mTabBgImg2, R.id.mTabBgImg3, R.id.mTabBgImg4, R.id.mTabBgImg5})
    List<ImageView> mTabBgImgArray;
    @BindViews({R.id.mTabText1, R.id.mTabText2, R.id.mTabText3, R.id.mTabText4, R.id.mTabText5})
    List<TextView> mTabTextArray;

    /**
     * Stays -1 until setTabData receives a non-empty list, which keeps setSelectTextColor a no-op
     * before any tab has data.
     */
    private int selectedTab = -1;

    private final Context context;
    private OnTabClickListener tabClickListener;

    private final int normalTextColor;
    private final int selectedTextColor;

    public FortuneFiveTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneFiveTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.fs_view_fortune_five_tab, this, true));
        normalTextColor = ContextCompat.getColor(context, R.color.bane_txt_1);
        selectedTextColor = ContextCompat.getColor(context, R.color.white);
    }

    //设置标题选中
    private void setTabSelected(int index) {
        // Walks the image list and indexes the text list with the same i, so both bound lists must
        // keep the same length and order. An index of -1, or one past the end, matches no tab and
        // leaves every tab unselected.
        for (int i = 0; i < mTabBgImgArray.size(); i++) {
            mTabBgImgArray.get(i).setVisibility(index == i ? VISIBLE : GONE);
            mTabTextArray.get(i).setTextColor(index == i ? selectedTextColor : normalTextColor);
            mTabTextArray.get(i).setTypeface(index == i ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        // The listener fires on every repaint, including the first one from setTabData, so it
        // receives onTabClick(0) whenever new data arrives, even without a user click.
        if (tabClickListener != null) {
            tabClickListener.onTabClick(index);
        }
        final int cardColor = ContextCompat.getColor(context, R.color.app_card_content_bg);
        // 15 dp is converted to pixels and passed for two of the four radius arguments, with 0 for
        // the other two.
        final float roundRadiusSmall = ViewUtils.dip2px(context, 15);
        ViewUtils.setShapeBackground(this, 0, cardColor, cardColor, cardColor, cardColor,
                roundRadiusSmall, roundRadiusSmall, 0, 0);
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Recolors only the currently selected label; the next setTabSelected call restores
     * selectedTextColor.
     */
    public void setSelectTextColor(int color) {
        if (selectedTab >= 0 && selectedTab < mTabTextArray.size()) {
            mTabTextArray.get(selectedTab).setTextColor(color);
        }
    }

    public void setTabData(List<String> tabData) {
        if (tabData == null || tabData.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Selection always restarts at the first tab when the data is replaced.
        selectedTab = 0;
        // Entries beyond the bound labels are skipped, and labels past the end of a shorter list
        // keep the text they were given earlier.
        for (int i = 0; i < tabData.size(); i++) {
            if (i < mTabTextArray.size()) {
                mTabTextArray.get(i).setText(tabData.get(i));
                mTabTextArray.get(i).setOnClickListener(new TabClickListener(i));
            }
        }
        setTabSelected(selectedTab);
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private final class TabClickListener implements OnClickListener {
        private final int position;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicking the tab that is already selected does nothing, so the listener is not
            // called again for it.
            if (selectedTab != position) {
                selectedTab = position;
                setTabSelected(position);
            }
        }
    }

}

/*
 * Shows a row of up to five tabs, each a text plus a background image that is visible only under
 * the selected tab. setTabTexts, or setTabData, which selects index 0, fills the texts, attaches a
 * click listener to each filled tab and applies the initial selection. Selecting a tab, by that
 * call or by a tap on another tab, restyles every tab, notifies the registered listener and
 * reapplies the rounded white background. Register the listener before setting the texts to
 * receive the initial selection.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindViews;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.List;

public class FortuneTabView extends FrameLayout {
    private final Context context;
    /**
     * Both lists follow the same tab order, so index i names the same tab in each; setTabSelected
     * relies on their sizes matching.
     */
    @BindViews({R.id.fortune_tab_1_img, R.id.fortune_tab_2_img, R.id.fortune_tab_3_img,
            R.id.fortune_tab_4_img, R.id.fortune_tab_5_img})List<ImageView> mTabBgImgArray;
    @BindViews({R.id.fortune_tab_1_txt, R.id.fortune_tab_2_txt, R.id.fortune_tab_3_txt,
            R.id.fortune_tab_4_txt, R.id.fortune_tab_5_txt})List<TextView> mTabTextArray;

    /**
     * Set by setTabTexts or by the last tap. It is not range-checked, so it can name a tab that
     * does not exist.
     */
    private int selectedIndex;
    private final int unselectedColor;
    private final int selectedColor;

    private OnTabSelectedListener tabSelectListener;

    public FortuneTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_fortune_tab, this, true);
        ButterKnife.bind(this, view);

        unselectedColor = ContextCompat.getColor(context, R.color.color_999);
        selectedColor = ContextCompat.getColor(context, R.color.color_fool_gradient);
    }

    /**
     * Does not store index itself; callers update selectedIndex first. An index outside 0 to 4
     * leaves every background hidden and every text grey, yet is still passed to the listener.
     */
    private void setTabSelected(int index){
        for (int i = 0; i < mTabBgImgArray.size(); i++) {
            mTabBgImgArray.get(i).setVisibility(index == i ? VISIBLE : GONE);
            mTabTextArray.get(i).setTextColor(index == i ?
                    selectedColor : unselectedColor);
            mTabTextArray.get(i).setTypeface(index == i ?
                    Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }

        if (tabSelectListener != null){
            tabSelectListener.onTabSelected(index);
        }

        //设置背景色
        int color = ContextCompat.getColor(context, R.color.white);
        float radius = ViewUtils.dip2px(context, 15.0F);
        // Rebuilt on every selection, with white passed for all four colour arguments and the 15dp
        // radius for the first two corner arguments.
        ViewUtils.setShapeBackground(this, Color.TRANSPARENT,
                color, color, color, color,
                radius, radius, 0, 0);
    }

    public void setTabTexts(List<String> strings, int index){
        // Null or empty hides the whole tab view and leaves the current selection unchanged.
        if (strings == null || strings.isEmpty()){
            setVisibility(GONE);
            return;
        }
        selectedIndex = index;
        // Strings beyond the five tabs are ignored. With fewer, for example three, the last two
        // tabs keep their old text and get no new listener.
        for (int i = 0; i < strings.size(); i++) {
            if (i < mTabTextArray.size()) {
                mTabTextArray.get(i).setText(strings.get(i));
                // Each call attaches a fresh listener carrying the tab's position, replacing any
                // earlier one.
                mTabTextArray.get(i).setOnClickListener(new TabClickListener(i));
            }
        }
        //设置选择的index
        setTabSelected(selectedIndex);
    }

    public void setOnTabClickListener(OnTabSelectedListener listener){
        tabSelectListener = listener;
    }

    /**
     * Changes only the current colour; the next selection change resets it to the stock selected
     * colour.
     */
    public void setSelectTextColor(int color){
        if (selectedIndex < 0 || selectedIndex >= mTabTextArray.size())
            return;
        mTabTextArray.get(selectedIndex).setTextColor(color);
    }

    public void setTabData(List<String> strings){
        setTabTexts(strings, 0);
    }

    //Inner Class >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    private final class TabClickListener implements OnClickListener {
        private final int position;
        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the tab that is already selected does nothing, so the listener is not
            // notified again.
            if (selectedIndex != position) {
                selectedIndex = position;
                setTabSelected(position);
            }
        }
    }

    //Inner Interface >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    public interface OnTabSelectedListener{
        void onTabSelected(int position);
    }
}

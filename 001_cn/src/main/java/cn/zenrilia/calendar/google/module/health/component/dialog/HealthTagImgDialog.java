/*
 * Shows a bottom-anchored dialog with two swipeable pages: a four-column grid of background images
 * at index 0 and a four-column grid of tags at index 1. Clicking a grid item highlights it in its
 * adapter, reports the position to the SelectListener if one is set, and logs a click event. Page
 * changes, whether from swiping or from tapping a tab title, restyle the two tab titles and their
 * indicator views. The owner fills the grids through setImgData and setTagData, and the cancel
 * button dismisses the dialog.
 */
package cn.zenrilia.calendar.google.module.health.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.widget.WeViewPager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthImgAdapter;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthTagAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康小贴士 背景更换Dialog
 */
public class HealthTagImgDialog extends Dialog {

    /** 上下文 */
    private Context context;

    /** 标签数据 Adapter */
    private HealthTagAdapter tagAdapter;

    /** 标签数据 RecyclerView */
    private RecyclerView tagRecyclerView;

    /** 背景图片 Adapter */
    private HealthImgAdapter imgAdapter;

    /** 背景图片 RecyclerView */
    private RecyclerView imgRecyclerView;

    /** Pager Adapter */
    private ImgPagerAdapter pagerAdapter;

    @BindView(R.id.mChangeTagTxt)
    TextView mChangeTagTxt;

    @BindView(R.id.mChangeTagView)
    View mChangeTagView;

    @BindView(R.id.mChangeImgTxt)
    TextView mChangeImgTxt;

    @BindView(R.id.mChangeImgView)
    View mChangeImgView;

    @BindView(R.id.mWeViewPager)
    WeViewPager mWeViewPager;

    /** 选中监听 */
    private SelectListener listener;

    /**
     * 构造方法
     * @param context
     */
    public HealthTagImgDialog(Context context) {
        super(context);
        this.context = context;

        // Must run before setContentView, because requestWindowFeature is only accepted before
        // content is added.
        setupWindow();
        setContentView(2131493186);
        // Binding after setContentView lets ButterKnife find the layout's views and attach the
        // tab, cancel and page listeners.
        ButterKnife.bind(this);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(2131821625);
        }

        tagAdapter = new HealthTagAdapter(this.context);
        // The grids are built in code, not in the layout, and are handed to the pager below as its
        // pages.
        tagRecyclerView = new RecyclerView(this.context);
        tagRecyclerView.setLayoutManager(new GridLayoutManager(this.context, 4));
        tagRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tagRecyclerView.setAdapter(tagAdapter);
        tagAdapter.setItemClickListener((view, position) -> onTagClicked(view, position));

        imgAdapter = new HealthImgAdapter(this.context);
        imgRecyclerView = new RecyclerView(this.context);
        imgRecyclerView.setLayoutManager(new GridLayoutManager(this.context, 4));
        imgRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        imgRecyclerView.setAdapter(imgAdapter);
        imgAdapter.setItemClickListener((view, position) -> onImgClicked(view, position));

        // The list order fixes the page indices: 0 is the image grid and 1 is the tag grid, and
        // both onPageChanged and onViewClicked rely on this.
        List<View> views = new ArrayList<>();
        views.add(imgRecyclerView);
        views.add(tagRecyclerView);
        pagerAdapter = new ImgPagerAdapter(views);

        mWeViewPager.setAdapter(pagerAdapter);
        // Styles the tabs for page 0, the pager's starting page, since no page change has happened
        // yet.
        showImgTab();
    }

    /**
     * 设置window
     */
    private void setupWindow() {
        Window window = this.getWindow();
        if(null != window) {
            // Together with the transparent background, this leaves the window with no title, no
            // dimming behind it and no default background.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(0)); // transparent background
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * 选择背景图片
     */
    private void showImgTab() {
        // The inactive tab takes a fixed color from resources and hides its indicator, while the
        // active one takes StoragePaths.secondaryColor and shows its indicator; showTagTab applies
        // the mirror image.
        mChangeTagTxt.setTextColor(ContextCompat.getColor(context, 2131099784));
        mChangeTagView.setVisibility(View.GONE);

        mChangeImgTxt.setTextColor(StoragePaths.secondaryColor);
        mChangeImgView.setVisibility(View.VISIBLE);

        // Widens the indicator's touch area by 2 through ViewUtils; showTagTab does the same for
        // its own indicator.
        ViewUtils.expandTouchArea(mChangeImgView, 2);
    }

    /**
     * 选择标签
     */
    private void showTagTab() {
        mChangeTagTxt.setTextColor(StoragePaths.secondaryColor);
        ViewUtils.expandTouchArea(mChangeTagView, 2);
        mChangeTagView.setVisibility(View.VISIBLE);

        mChangeImgTxt.setTextColor(ContextCompat.getColor(context, 2131099784));
        mChangeImgView.setVisibility(View.GONE);
    }

    /**
     * 点击标签时
     * @param view
     * @param position
     */
    private void onTagClicked(View view, int position) {
        // The position is the tag grid's adapter position, and it is passed as-is to
        // onTagSelected.
        tagAdapter.setSelectedPosition(position);
        if(null != listener) {
            listener.onTagSelected(position);
        }

        // This is logged on every tag click, whether or not a listener is set.
        AdEventLogger.logEvent("click", -3038L, 10);
    }

    /**
     * 点击背景时
     * @param view
     * @param position
     */
    private void onImgClicked(View view, int position) {
        imgAdapter.setSelectedPosition(position);
        if(null != listener) {
            listener.onImgSelected(position);
        }

        AdEventLogger.logEvent("click", -3037L, 10);
    }

    /**
     * 设置标签数据
     * @param sources
     * @param position
     */
    public void setTagData(List<Object> sources, int position) {
        // The data is set before the position, so the rebind triggered by setSelectedPosition
        // draws the new list with the chosen row marked; the position is not range-checked.
        tagAdapter.setData(sources);
        tagAdapter.setSelectedPosition(position);
    }

    /**
     * 设置背景图数据
     * @param sources
     * @param position
     */
    public void setImgData(List<String> sources, int position) {
        // The background grid uses the same data-then-position order.
        imgAdapter.setData(sources);
        imgAdapter.setSelectedPosition(position);
    }

    /**
     * 设置选中监听
     * @param listener
     */
    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * 显示调用
     */
    @Override
    public void onAttachedToWindow() {
        // Runs after the super call, once the window is attached; stretching it to the display
        // width with bottom gravity makes the dialog span the screen along its lower edge.
        super.onAttachedToWindow();
        Window window = getWindow();
        if(null != window) {
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lps = window.getAttributes();
            lps.width = display.getWidth();
            lps.gravity = Gravity.BOTTOM;
            window.setAttributes(lps);
        }
    }

    /**
     * Page切换时
     * @param state
     */
    @OnPageChange(R.id.mWeViewPager)
    public void onPageChanged(int state) {
        // The argument is the selected page index forwarded by onPageSelected: 0 styles the image
        // tab, and any other value styles the tag tab.
        if(0 == state) {
            showImgTab();
        } else {
            showTagTab();
        }
    }

    /**
     * 点击视窗
     * @param view
     */
    @OnClick({ R.id.mChangeImgTxt, R.id.mChangeTagTxt, R.id.mCancelBtn })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mChangeImgTxt:
                // Changing the page fires onPageSelected, which restyles the tabs through
                // onPageChanged; tapping the tab already shown changes nothing.
                mWeViewPager.setCurrentItem(0);
                break;
            case R.id.mChangeTagTxt:
                mWeViewPager.setCurrentItem(1);
                break;
            case R.id.mCancelBtn:
                dismiss();
                break;
        }
    }

    /**
     * Callbacks from the dialog's two grids; each position is the clicked item's adapter position
     * within its own grid.
     */
    public interface SelectListener {
        /**
         * 选中Tag
         * @param position Tag选中的position
         */
        void onTagSelected(int position);

        /**
         * 选中背景
         * @param position 背景选中的Position
         */
        void onImgSelected(int position);
    }

    /**
     * Serves the fixed list of page views. Each page is added to the container at full size when
     * it is instantiated and removed when it is destroyed, and the view itself serves as the page
     * key.
     */
    private class ImgPagerAdapter extends PagerAdapter {

        /** 视图集合 */
        private List<View> views;

        /**
         * 构造方法
         * @param views
         */
        public ImgPagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Page数量
         * @return
         */
        @Override
        public int getCount() {
            return null == views ? 0 : views.size();
        }

        /**
         * 覆盖原View
         * @param object
         * @return
         */
        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes the pager drop and re-instantiate its pages
            // whenever notifyDataSetChanged is called on this adapter.
            return POSITION_NONE; // 要求重新加载
        }

        /**
         * 初始化Item
         * @param container
         * @param position
         * @return
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With a null list a blank view is added instead, although getCount then reports no
            // pages.
            View view = null == views ? new View(context) : views.get(position);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        /**
         * 销毁Item
         * @param container
         * @param position
         * @param object
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * 判断是否相同
         * @param view
         * @param object
         * @return boolean
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the view itself as the key.
            return view == object;
        }
    }
}

/*
 * Wires VideoTabFragment to its layout. The constructor fills the five view fields, forwards page
 * selections to onVideoTabChanged, and sends clicks on the close button and the empty layout to
 * their handlers. It keeps the views and the page listener so that unbind() can remove exactly
 * what it added. After unbind() runs, the fragment's view fields are null and no listener from
 * this class remains attached.
 */
package cn.zenrilia.calendar.google.module.video.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WeViewPager;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * VideoTabFragment 的视图绑定类
 * <p>
 * 使用 ButterKnife 或 Unbinder 机制，将控件、点击事件等进行自动绑定管理，
 * 此类确保在 Fragment 生命周期结束时，能正确解绑所有视图引用和监听器，
 * 防止内存泄漏问题。
 */
public class VideoTabFragment_ViewBinding implements Unbinder {

    /**
     * 当前绑定的目标对象（Fragment实例）
     */
    private VideoTabFragment target;

    /**
     * 页签变化监听器的视图对象（用于解绑）
     */
    private View viewpagerView;

    /**
     * ViewPager 的页面变化监听器
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * 关闭按钮视图
     */
    private View closeView;

    /**
     * 空布局视图
     */
    private View emptyView;

    /**
     * 构造方法
     * <p>
     * 使用 Unbinder 进行控件绑定，初始化视图和监听器
     *
     * @param target      Fragment 实例
     * @param sourceView  Fragment 的根布局视图
     */
    public VideoTabFragment_ViewBinding(final VideoTabFragment target, View sourceView) {
        // ---------------- Attach ViewPager with Listener ----------------
        this.target = target;

        // 绑定视频页签的 ViewPager，并注册监听器
        View view;
        // findRequiredView throws if the id is missing from the layout. The description string
        // names both the field and the method, for use in that error message.
        view = Utils.findRequiredView(sourceView, R.id.video_viewpager,
                "field 'mVideoViewpager' and method 'onVideoTabChanged'");
        target.mVideoViewpager = Utils.castView(view, R.id.video_viewpager,
                "field 'mVideoViewpager'", WeViewPager.class);

        // The pager view is stored because unbind() needs it to remove the page listener.
        viewpagerView = view;

        // 创建 ViewPager 页面变化监听器
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Only onPageSelected is forwarded, with the new page position; scroll offsets and
                // scroll-state changes are dropped.
                target.onVideoTabChanged(i);  // 页面切换事件回调
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // 页面滚动时不处理
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // 页面状态变化时不处理
            }
        };

        ((ViewPager) view).addOnPageChangeListener(pageChangeListener);  // 添加监听器

        // 绑定 MagicIndicator（视频页签指示器）
        target.mVideoTabIndicator = Utils.findRequiredViewAsType(sourceView, R.id.video_tab_indicator,
                "field 'mVideoTabIndicator'", MagicIndicator.class);

        // 绑定顶部布局（用于动态控制 Padding）
        target.mVideoTopLayout = Utils.findRequiredViewAsType(sourceView, R.id.video_top_layout,
                "field 'mVideoTopLayout'", LinearLayout.class);

        // ---------------- Bind Close Button with Click Listener ----------------
        // 绑定关闭按钮，并设置点击事件
        view = Utils.findRequiredView(sourceView, R.id.video_close_txt,
                "field 'mVideoCloseTxt' and method 'onVideoCloseClick'");
        target.mVideoCloseTxt = Utils.castView(view, R.id.video_close_txt,
                "field 'mVideoCloseTxt'", ETIconButtonTextView.class);

        // The close view is stored so that unbind() can clear its click listener.
        closeView = view;
        // ButterKnife's DebouncingOnClickListener drops a second tap that arrives before the first
        // has been handled, so one fast double tap calls onVideoCloseClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onVideoCloseClick();  // 调用 Fragment 中定义的关闭方法
            }
        });

        // ---------------- Bind Empty Layout with Click Listener ----------------
        // 绑定空布局，并设置点击事件（如重试、加载失败时点击事件）
        view = Utils.findRequiredView(sourceView, R.id.video_empty_layout,
                "field 'mVideoEmptyLayout' and method 'onVideoEmptyClick'");
        target.mVideoEmptyLayout = Utils.castView(view, R.id.video_empty_layout,
                "field 'mVideoEmptyLayout'", RelativeLayout.class);

        emptyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                // A tap on the empty layout runs the fragment's retry path, which shows the pager
                // again and asks the presenter to refresh the tabs.
                target.onVideoEmptyClick();  // 空页面点击回调
            }
        });
    }

    /**
     * 解绑所有视图及监听器，防止内存泄漏
     * <p>
     * 此方法会清空所有View引用，并移除所有点击监听器和页面监听器
     */
    @Override
    public void unbind() {
        VideoTabFragment target = this.target;
        if (target == null) {
            // Calling unbind() a second time fails here, because target was set to null on the
            // first call.
            throw new IllegalStateException("Bindings already cleared.");  // 如果已经解绑，抛出异常
        }

        // 清空所有控件引用
        this.target = null;
        // Clearing these fields means any fragment code that runs after unbind sees null views.
        target.mVideoViewpager = null;
        target.mVideoTabIndicator = null;
        target.mVideoTopLayout = null;
        target.mVideoCloseTxt = null;
        target.mVideoEmptyLayout = null;

        // 移除 ViewPager 监听器
        ((ViewPager) this.viewpagerView).removeOnPageChangeListener(this.pageChangeListener);
        // removeOnPageChangeListener needs the same listener instance that was added in the
        // constructor, which is why that instance was kept.
        this.pageChangeListener = null;
        this.viewpagerView = null;

        // 移除点击监听器
        this.closeView.setOnClickListener(null);
        this.closeView = null;

        // Both click listeners are removed so that the views no longer hold the binding, and
        // through it the fragment.
        this.emptyView.setOnClickListener(null);
        this.emptyView = null;
    }
}

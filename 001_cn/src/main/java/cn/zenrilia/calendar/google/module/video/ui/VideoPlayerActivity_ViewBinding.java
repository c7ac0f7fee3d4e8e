/*
 * Connects VideoPlayerActivity to its layout. The constructor looks up the player container and
 * toolbar layout in the root view and writes them into the activity's fields, and unbind() sets
 * those fields back to null.
 */
package cn.zenrilia.calendar.google.module.video.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

/**
 * VideoPlayerActivity 的视图绑定类。
 * <p>
 * 利用 Unbinder 进行视图绑定，自动注入 UI 控件，防止内存泄漏。
 */
public class VideoPlayerActivity_ViewBinding implements Unbinder {

    // 持有 Activity 的引用
    private VideoPlayerActivity target;

    /**
     * 构造函数，进行控件绑定
     *
     * @param target     要绑定的 Activity 实例
     * @param sourceView Activity 的根布局视图
     */
    public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View sourceView) {
        this.target = target;

        // 绑定视频播放器容器
        target.mPlayerContainer = Utils.findRequiredViewAsType(sourceView, R.id.video_player_container,
                "field 'mPlayerContainer'", FrameLayout.class);

        // 绑定标题栏布局
        target.mToolbarLayout = Utils.findRequiredViewAsType(sourceView, R.id.toolbar_layout,
                "field 'mToolbarLayout'", RelativeLayout.class);
    }

    /**
     * 解绑视图引用，防止内存泄漏
     */
    @Override
    public void unbind() {
        VideoPlayerActivity target = this.target;

        // unbind() can run only once: after the first call target is null, and any later call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Only the references are nulled here. The views themselves and their listeners are left
        // untouched.
        target.mPlayerContainer = null;
        target.mToolbarLayout = null;
    }

}

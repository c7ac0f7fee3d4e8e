/*
 * Supplies the video tab bar to a VideoTabListener view. checkVideoTab shows the repository's
 * saved tabs when the shared VideoCache also holds videos under key "1". Otherwise refreshVideoTab
 * loads the tab feed, seeds that cache entry if it is empty, saves the tabs and shows them. Tab
 * lists from the repository or the network pass through checkRecTab, which makes sure a tab with
 * id "1" exists. handleCollectVideoTab shows that tab alone.
 */
package cn.zenrilia.calendar.google.comment.presenter;

import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoListBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoTabBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.video.cache.VideoCache;
import cn.zenrilia.calendar.google.video2.VideoRepository;
import cn.zenrilia.calendar.google.video.callback2.VideoTabListener;

import java.util.ArrayList;
import java.util.List;

public class VideoTabPresenter implements Presenter {

    private static final int FLAG_DEFAULT_PAGE_SIZE = 10;
    private static final int FLAG_FIRST_PAGE = 1;

    private VideoTabListener mView;
    private VideoRepository mModel;

    public VideoTabPresenter(VideoTabListener view) {
        this.mView = view;
        mModel = new VideoRepository();
    }

    /**
     * Returns the same list it was given. If no tab has id "1", one with that id and the name "推荐"
     * is inserted at index 0. Null or empty input comes back unchanged, so an empty list never
     * gains this tab.
     */
    private List<VideoTabBean> checkRecTab(List<VideoTabBean> data) {
        if (data == null || data.isEmpty()) {
            return data;
        }

        boolean hasRec = false;
        for (VideoTabBean item : data) {
            if ("1".equals(item.id)) {
                hasRec = true;
                break;
            }
        }

        if (!hasRec) {
            VideoTabBean recTab = new VideoTabBean();
            recTab.id = "1";
            recTab.name = "推荐";
            // The list passed in must be modifiable, because the tab is added to the caller's own
            // list.
            data.add(0, recTab);
        }

        return data;
    }

    public void checkVideoTab() {
        List<VideoBean> video = VideoCache.getInstance().getVideos("1");
        List<VideoTabBean> videoTabs = mModel.getVideoTabs();
        // The request is skipped only when both the cached videos under key "1" and the saved tabs
        // are non-empty; if either is missing, the whole tab feed is refetched.
        if (video != null && !video.isEmpty() && videoTabs != null && !videoTabs.isEmpty()) {
            mView.showTabs(checkRecTab(videoTabs));
        } else {
            refreshVideoTab();
        }
    }

    @Override
    public void clear() {
        mModel.cancelVideoList();
    }

    /**
     * Builds a new list that holds only the tab with id "1" and ignores any saved tabs.
     */
    public void handleCollectVideoTab() {
        List<VideoTabBean> data = new ArrayList<>();
        VideoTabBean recTab = new VideoTabBean();
        recTab.id = "1";
        recTab.name = "推荐";
        data.add(0, recTab);
        mView.showTabs(data);
    }

    public void handleFragmentHiddenChanged(boolean hidden) {
        if (!hidden) { // 显示
            mView.showTabEmpty();
        } else {
            mView.showTabError();
        }
    }

    public void refreshVideoTab() {
        // Requests page 1 of the "video_tab" feed with a size of 10, passing "1" and 1 as the
        // extra arguments; onNext only shows the default loading state.
        mModel.loadVideoFeed("video_tab", "", FLAG_FIRST_PAGE,
                FLAG_DEFAULT_PAGE_SIZE, "1", 1, new BaseCallbacks.NoOpListener() {
                    @Override
                    public void onNext(Object s) {
                        mView.showDefaultLoading();
                    }

                    @Override
                    public void onError(Object result) {
                        VideoListBean.VideoResponseBean item = (VideoListBean.VideoResponseBean) result;
                        // Tabs are required here: a null result or one with no tabs goes to
                        // showTabLoading, even if it carries videos.
                        if (item != null && item.getTab() != null && !item.getTab().isEmpty()) {
                            if (item.getList() != null && !item.getList().isEmpty()) {
                                List<VideoBean> data = VideoCache.getInstance().getVideos("1");
                                // The response's videos seed cache key "1" only while it holds
                                // nothing, so a refresh never replaces videos already cached
                                // there.
                                if (data == null || data.isEmpty()) {
                                    VideoCache.getInstance().putVideos("1", item.getList());
                                }
                            }
                            // Saving the tabs lets a later checkVideoTab show them without a
                            // request.
                            mModel.saveVideoTabs(item.getTab());
                            mView.showTabs(checkRecTab(item.getTab()));
                        } else {
                            mView.showTabLoading();
                        }

                        // The loading dialog is dismissed on every path through this callback.
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onCancel(Object reason) {
                        // A String reason becomes the toast text. Any other reason, null included,
                        // falls back to the default toast.
                        if (reason instanceof String) {
                            String newReason = (String) reason;
                            mView.showToast(newReason);
                        } else {
                            mView.showDefaultToast();
                        }
                        mView.showTabLoading();
                        mView.dismissLoadingDialog();
                    }
                });
    }

}

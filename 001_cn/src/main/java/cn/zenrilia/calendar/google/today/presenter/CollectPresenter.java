/*
 * Backs the collected-videos list: it pages through collected posts with an offset cursor, removes
 * posts no longer collected from the list the view owns, and patches comment and share counts in
 * that list. A refresh resets the cursor and hasMore, and each response replaces them. Once
 * hasMore is false, only a refresh sends another request. Page results are handled in the
 * listener's onError.
 */
package cn.zenrilia.calendar.google.today.presenter;

import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoInfoBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks.NoOpListener;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.model.TodayVideoApi;
import cn.zenrilia.calendar.google.ui.fragment.view.CollectView;

import java.util.ArrayList;
import java.util.List;

public class CollectPresenter implements Presenter {

    private CollectView mView;
    private TodayVideoApi mModel;
    /**
     * Offset sent to loadCollectedPosts. A refresh sets it to 0, and each response sets it to
     * last_offset.
     */
    private long mLastOffset;
    /**
     * Starts true. It becomes false when the server reports no more pages or a page comes back
     * empty.
     */
    private boolean hasMore = true;

    public CollectPresenter(CollectView view){
        this.mView=view;
        mModel=new TodayVideoApi();
    }

    @Override
    public void clear() {
        // Cancels only the collected-list request.
        mModel.cancelVideoCollectList();
    }

    public long getLastOffset() {
        return mLastOffset;
    }

    /**
     * For each returned bean, it takes the first item in videoList with the same post_id.
     * videoList has to be non-null whenever resultList is non-empty. Those same objects are then
     * removed and the whole list redrawn. With no matches the list is left alone and nothing is
     * redrawn.
     */
    public void handleVideoCancelList(List<TodayVideoBean> resultList, List<TodayVideoBean> videoList) {
        if(resultList!=null&&!resultList.isEmpty()){
            List<TodayVideoBean> cancelList=new ArrayList<TodayVideoBean>();
            int count=resultList.size();
            for (int i = 0; i < count; i++) {
                TodayVideoBean resultVideoBean = resultList.get(i);
                for (TodayVideoBean rawVideoBean : videoList) {
                    if(resultVideoBean.post_id==rawVideoBean.post_id){
                        cancelList.add(rawVideoBean);
                        break;
                    }
                }
            }

            if(!cancelList.isEmpty()){
                videoList.removeAll(cancelList);
                mView.refreshList();
            }
        }

    }

    /**
     * Updates the first item with this post_id and redraws only that row; a match with null stats
     * stops the search without a change.
     */
    public void handleVideoCommentChanged(long post_id,long comment_count,List<TodayVideoBean> videoList){
        if(videoList!=null&&!videoList.isEmpty()){
            for (int i = 0; i < videoList.size(); i++) {
                if(post_id==videoList.get(i).post_id){
                    if(videoList.get(i).stats!=null){
                        videoList.get(i).stats.comment=comment_count;
                        mView.refreshItem(i);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Same lookup as for comments, but it writes the share count.
     */
    public void handleVideoShareChanged(long post_id,long share_count,List<TodayVideoBean> videoList){
        if(videoList!=null&&!videoList.isEmpty()){
            for (int i = 0; i < videoList.size(); i++) {
                if(post_id==videoList.get(i).post_id){
                    if(videoList.get(i).stats!=null){
                        videoList.get(i).stats.share=share_count;
                        mView.refreshItem(i);
                    }
                    break;
                }
            }
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Example: a refresh sends offset 0, and a response with last_offset 15 and more pages makes
     * the next non-refresh call send 15. With no more pages, a non-refresh call only stops the
     * load-more indicators.
     */
    public void requestCollectList(final boolean showLoading,final boolean refresh){

        if(refresh){
            mLastOffset=0;
            hasMore=true;
        }
        if(!hasMore){
            mView.stopLoadMore();
            mView.finishLoadingMore();
            return;
        }

        mModel.loadCollectedPosts(mLastOffset, new NoOpListener(){
            @Override
            public void onNext(Object result) {
                if(showLoading) {
                    mView.showDefaultLoading();
                }
            }

            @Override
            public void onError(Object result) {
                TodayVideoInfoBean videoInfo=(TodayVideoInfoBean)result;
                if(videoInfo!=null){
                    // Cursor and flag are taken from the response before the page is inspected, so
                    // an empty page still moves the cursor.
                    hasMore =videoInfo.hasMore();
                    mLastOffset =videoInfo.last_offset;

                    List<TodayVideoBean> videoList=videoInfo.list;
                    if(videoList.isEmpty()){
                        if(showLoading) {
                            mView.showEmptyView();
                        }
                        // An empty page ends paging even if the server flag said more.
                        hasMore =false;
                        mView.stopLoadMore();
                    }else{
                        // A refresh replaces the view's videos, while paging appends.
                        if (refresh) {
                            mView.setVideos(videoList);
                        } else {
                            mView.appendVideos(videoList);
                        }
                    }
                }
            }

            @Override
            public void onCancel(Object result) {
                // The default toast is always shown; the error toast is added only for calls made
                // with showLoading.
                mView.showDefaultToast();
                if(showLoading) {
                    mView.showErrorToast();
                }
            }

            @Override
            public void onMessage(String msg, int code) {
                mView.showToast(msg);
                if(showLoading) {
                    mView.showEmptyView();
                }
            }

            @Override
            public void onReset() {
                if(showLoading) {
                    mView.dismissLoadingDialog();
                }
                if(refresh){
                    mView.finishRefreshing();
                }else{
                    mView.finishLoadingMore();
                }
                if(!hasMore) {
                    mView.stopLoadMore();
                }
            }
        });
    }

    /**
     * Restores the cursor without touching hasMore.
     */
    public void setLastOffset(long lastOffset) {
        this.mLastOffset = lastOffset;
    }
}

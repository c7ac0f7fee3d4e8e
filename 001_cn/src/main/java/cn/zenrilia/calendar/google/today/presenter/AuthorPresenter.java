/*
 * Backs an author page: it loads one author's profile by user key, follows or unfollows that
 * author, pages through the author's videos, and patches counts on video items in a list the view
 * owns. requestAuthorInfo has to run first, because it stores the user key that refreshAuthorInfo
 * and requestVideoList reuse, and the profile it loads is the only one handleAuthorAction acts on.
 * Every follow state that comes back is mirrored into a locally saved list of subscribed author
 * keys. Paging state persists between calls, and a refresh resets it. Request results are handled
 * in each listener's onError.
 */
package cn.zenrilia.calendar.google.today.presenter;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoInfoBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoUserBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks.NoOpListener;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.model.TodayVideoApi;
import cn.zenrilia.calendar.google.ui.fragment.view.AuthorView;

import java.util.List;

public class AuthorPresenter implements Presenter {

    private AuthorView mView;
    /**
     * Read once in the constructor and changed in place; when it is null, checkAuthorAttention
     * skips the local sync.
     */
    private List<String> mCurrentAuthors; // 当前订阅作者列表
    private TodayVideoApi mModel;
    /**
     * Offset passed to loadUserAlbumFlow. A refresh resets it to 0, and each response replaces it
     * with its last_offset.
     */
    private long mLastOffset;
    /**
     * Starts true. While it is false, a non-refresh requestVideoList stops the view's indicators
     * and sends no request.
     */
    private boolean hasMore = true;

    /**
     * Null until requestAuthorInfo runs; refreshAuthorInfo and requestVideoList both read it.
     */
    private String mAuthorUserKey;

    /**
     * Last profile loaded. handleAuthorAction does nothing while it is null, and its stats are
     * edited in place after a follow change.
     */
    private TodayVideoUserBean mVideoUserBean;

    public AuthorPresenter(AuthorView view){
        this.mView=view;
        mModel=new TodayVideoApi();
        mCurrentAuthors= TodayVideoApi.getVideoAuthorSubscribes();
    }

    /**
     * Needs a non-blank user_key and non-null stats. A followed key is added and saved only when
     * absent, so the list never gets duplicates. An unfollowed key is removed and the list saved
     * every time, even if the key was not there.
     */
    private void checkAuthorAttention(TodayVideoUserBean userBean) {

        if (userBean != null && !StringUtils.isBlank(userBean.user_key)) {

            if (mCurrentAuthors != null && userBean.stats != null) {
                if (userBean.stats.isAttention()) { // 已关注
                    if (!mCurrentAuthors.contains(userBean.user_key)) {
                        mCurrentAuthors.add(userBean.user_key);
                        TodayVideoApi.saveVideoAuthorSubscribes(mCurrentAuthors);
                    }
                } else { // 未关注
                    mCurrentAuthors.remove(userBean.user_key);
                    TodayVideoApi.saveVideoAuthorSubscribes(mCurrentAuthors);
                }
            }
        }
    }

    /**
     * Cancels every request on the model, not only the follow or album requests.
     */
    @Override
    public void clear() {
        mModel.cancelAllRequests();
    }

    public String getAuthorUserKey() {
        return mAuthorUserKey;
    }

    public long getLastOffset() {
        return mLastOffset;
    }

    /**
     * Sends unfollow when the author is currently followed and follow otherwise; the listener then
     * flips the local state.
     */
    public void handleAuthorAction(){
        if(mVideoUserBean!=null){
            TodayVideoUserBean.UserStats userStats=mVideoUserBean.stats;

            if(userStats!=null){
                NoOpListener listener=new NoOpListener(){
                    @Override
                    public void onNext(Object result) {
                        mView.showTimedLoadingMessage(0,"");
                    }

                    @Override
                    public void onError(Object result) {
                        // Flips the state the request was based on: followed with 10 fans becomes
                        // status 0 and 9 fans with showFollowResult(false); unfollowed with 0 fans
                        // becomes status 1 and 1 fan.
                        if(mVideoUserBean.stats.isAttention()){
                            mVideoUserBean.stats.attention_status=0;
                            mVideoUserBean.stats.fans_count--;
                            mView.showFollowResult(false);
                        }else {
                            mVideoUserBean.stats.attention_status=1;
                            mVideoUserBean.stats.fans_count++;
                            mView.showFollowResult(true);
                        }

                        // Keeps the count from going below zero, for example unfollowing at 0 fans
                        // would give -1.
                        if(mVideoUserBean.stats.fans_count<0){
                            mVideoUserBean.stats.fans_count=0;
                        }

                        // 检测本地关注记录
                        checkAuthorAttention(mVideoUserBean);

                        // Redraws the profile from the same bean, now edited.
                        mView.showAuthorInfo(mVideoUserBean);
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onCancel(Object result) {
                        // A String result is shown as the toast text; any other result falls back
                        // to the default toast.
                        if(result instanceof String){
                            mView.showToast((String) result);
                        }else {
                            mView.showDefaultToast();
                        }
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onMessage(String msg, int code) {
                        // For code 1004 the login screen is started, and the message is still
                        // toasted afterwards.
                        if(code==1004){
                            mView.startLoginActivity();
                        }
                        mView.showToast(msg);
                        mView.dismissLoadingDialog();
                    }
                };
                if(userStats.isAttention()){
                    mModel.unfollowUser(mVideoUserBean.user_key,listener);
                }else {
                    mModel.followUser(mVideoUserBean.user_key,listener);
                }
            }
        }
    }

    /**
     * Linear search by post_id that stops at the first match. A match with null stats ends the
     * search without an update or refresh.
     */
    public void handleVideoCommentChanged(long post_id,long comment_count,List<TodayVideoBean> videoList){
        if(videoList!=null&&!videoList.isEmpty()){
            for (int i = 0; i < videoList.size(); i++) {
                if(post_id==videoList.get(i).post_id){
                    if(videoList.get(i).stats!=null){
                        videoList.get(i).stats.comment=comment_count;
                        mView.notifyVideoItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Same search as for comments, but it writes the share count.
     */
    public void handleVideoShareChanged(long post_id,long share_count,List<TodayVideoBean> videoList){
        if(videoList!=null&&!videoList.isEmpty()){
            for (int i = 0; i < videoList.size(); i++) {
                if(post_id==videoList.get(i).post_id){
                    if(videoList.get(i).stats!=null){
                        videoList.get(i).stats.share=share_count;
                        mView.notifyVideoItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Stores the given praise status and count on the first item with this post_id, and raises a
     * negative count to 0.
     */
    public void handleVideoPraiseChanged(long post_id, int status, long praise, List<TodayVideoBean> videoList) {
        if(videoList!=null&&!videoList.isEmpty()){
            for (int i = 0; i < videoList.size(); i++) {
                if(post_id==videoList.get(i).post_id){
                    if(videoList.get(i).stats!=null){
                        videoList.get(i).stats.has_praise=status;
                        videoList.get(i).stats.praise=praise;
                        if(videoList.get(i).stats.praise<0){
                            videoList.get(i).stats.praise=0;
                        }
                        mView.notifyVideoItemChanged(i);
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
     * Reloads with the stored key, which is null if requestAuthorInfo was never called.
     */
    public void refreshAuthorInfo(){
        requestAuthorInfo(mAuthorUserKey);
    }

    public void requestAuthorInfo(String user_key){
        // The key is stored before the request, so paging uses it even if the profile load fails.
        mAuthorUserKey=user_key;
        mModel.loadUserAlbum(user_key, new NoOpListener(){

            @Override
            public void onError(Object result) {
                // The profile arrives here; a null result is ignored and leaves the previous
                // profile in place.
                TodayVideoUserBean userBean=(TodayVideoUserBean)result;
                if(userBean!=null){
                    mVideoUserBean=userBean;

                    // 检测本地关注记录
                    checkAuthorAttention(mVideoUserBean);

                    mView.showAuthorInfo(userBean);
                }
            }
        });
    }

    /**
     * Refresh restarts from offset 0. Example: a refresh sends 0 and gets last_offset 20 with more
     * pages; the next call without refresh sends 20.
     */
    public void requestVideoList(final boolean showLoading, final boolean refresh){

        if(refresh){
            mLastOffset=0;
            hasMore=true;
        }
        if(!hasMore){
            mView.stopLoadingMore();
            mView.stopRefreshing();
            return;
        }

        mModel.loadUserAlbumFlow(mAuthorUserKey, mLastOffset, new NoOpListener() {
            @Override
            public void onNext(Object result) {
                if(showLoading) {
                    mView.showDefaultLoading();
                }
            }
            @Override
            public void onError(Object result) {
                TodayVideoInfoBean infoBean = (TodayVideoInfoBean)result;
                if(infoBean!=null){
                    // The cursor is updated before the list is checked, so an empty page still
                    // moves it.
                    hasMore = infoBean.hasMore();
                    mLastOffset = infoBean.last_offset;

                    // 视频列表
                    List<TodayVideoBean> videoList = infoBean.list;
                    // An empty or missing page forces hasMore false whatever the server flag says.
                    if (videoList == null || videoList.isEmpty()) {
                        if(showLoading) {
                            mView.showEmptyState();
                        }
                        hasMore = false;
                        mView.stopLoadingMore();
                    }else{
                        // A refresh replaces the view's videos; loading more appends to them.
                        if(refresh){
                            mView.replaceVideos(videoList);
                        }else{
                            mView.appendVideos(videoList);
                        }
                    }
                }
            }
            @Override
            public void onCancel(Object result) {
                // The default toast always shows; the error toast is added only for calls made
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
                    mView.showEmptyState();
                }
            }
            @Override
            public void onReset() {
                // Closes whatever this call opened: the loading dialog when showLoading was set,
                // and the refresh or paging indicator. Load-more stops when no pages remain.
                if(showLoading) {
                    mView.dismissLoadingDialog();
                }
                if(refresh){
                    mView.finishRefreshing();
                }else{
                    mView.stopRefreshing();
                }
                if(!hasMore) {
                    mView.stopLoadingMore();
                }
            }
        });
    }

    /**
     * Lets a caller restore the cursor; hasMore is left unchanged.
     */
    public void setLastOffset(long lastOffset) {
        this.mLastOffset = lastOffset;
    }
}

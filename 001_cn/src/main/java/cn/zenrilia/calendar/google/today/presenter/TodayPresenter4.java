/*
 * Prepares and updates the list for a video play screen. It fills the list from a hot-list request
 * or from items held in TodayDataCache, and keeps only items that have a play_url. It toggles
 * author follow and item praise locally, sends the follow or praise request, and posts the change
 * on EventBus. It also applies follow and praise changes made elsewhere to a list the view passes
 * in. Every list handed in is edited in place rather than copied.
 */
package cn.zenrilia.calendar.google.today.presenter;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks.NoOpListener;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.event.UserRecord;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.mvp.ui.TodayDataCache;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayVideoPlayView;

import app.core.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TodayPresenter4 implements Presenter {

    private TodayRepository mTodayModel;
    private TodayVideoPlayView mView;

    public TodayPresenter4(TodayVideoPlayView view){
        this.mView=view;
        mTodayModel=new TodayRepository();
    }

    /**
     * Returns true at the first later item with a non-blank play_url. For [a(url), b(blank),
     * c(url)], index 0 gives true and index 2 gives false.
     */
    private boolean hasPlayUrlAfter(List<TodayItemBean> list, int index){
        for (int j = index + 1; j < list.size(); j++) {
            if (!StringUtils.isBlank(list.get(j).play_url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Edits and returns the same list. Playable items are marked as video with viewType 1, and
     * every playable item except the last gets marginType 2. Blank-url items are collected and
     * removed only after the loop, so indices stay stable during the scan. Example: [a, b(blank),
     * c] becomes [a, c], with only a given marginType 2. A null or empty list is returned as is.
     */
    private List<TodayItemBean> getValidVideoList(List<TodayItemBean> rawList){
        List<TodayItemBean> validList = rawList;
        if (validList != null && !validList.isEmpty()) {
            List<TodayItemBean> exclude=new ArrayList<>();
            // 过滤掉play_url属性为空的数据
            for (int i = 0; i < validList.size(); i++) {
                TodayItemBean videoItem = validList.get(i);
                if (!StringUtils.isBlank(videoItem.play_url)) {
                    videoItem.type = "video";
                    videoItem.viewType = 1;
                    // 最后一个间距
                    if (hasPlayUrlAfter(validList, i)) {
                        videoItem.marginType = 2;
                    }
                }else{
                    exclude.add(videoItem);
                }
            }
            if(!exclude.isEmpty()){
                validList.removeAll(exclude);
            }
        }
        return validList;
    }

    /**
     * The offset goes straight to loadHotList. A non-empty result list arrives in onError, is
     * filtered, and is shown from position 0; a null or empty result shows nothing.
     */
    private void requestHotList(long offset){
        mTodayModel.loadHotList(offset, new NoOpListener(){
            @Override
            public void onNext(Object result) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object result) {
                List<TodayItemBean> contentList=(List<TodayItemBean>)result;
                if(contentList!=null&&!contentList.isEmpty()){
                    mView.onDataLoaded(getValidVideoList(contentList), 0);
                }
            }

            @Override
            public void onCancel(Object result) {
                mView.showDefaultToast();
                mView.showLoadError();
            }

            @Override
            public void onMessage(String msg, int code) {
                mView.showToast(msg);
                mView.showEmpty();
            }

            @Override
            public void onReset() {
                mView.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void clear() {
        mTodayModel.cancelHotRequests();
        mTodayModel.cancelFollowRequests();
    }

    /**
     * Returns a new list of the isVideo items from position onward, in order. A position at or
     * past the end gives an empty list; position has to be non-negative.
     */
    public List<TodayItemBean> getTodayVideoList(List<TodayItemBean> mTodayItems, int position) {
        // 过滤所有视频数据
        List<TodayItemBean> videoItemList = new ArrayList<>();
        if (mTodayItems != null && !mTodayItems.isEmpty()) {
            for (int i = position; i < mTodayItems.size(); i++) {
                if (mTodayItems.get(i).isVideo()) {
                    videoItemList.add(mTodayItems.get(i));
                }
            }
        }
        return videoItemList;
    }

    /**
     * A match needs the same item id and equal title. Returns 0 when nothing matches or the input
     * is invalid, so a missing item looks the same as the first one.
     */
    public int getVideoPosition(TodayItemBean videoItemBean, List<TodayItemBean> videoList) {
        if(videoItemBean!=null&&videoList!=null&&!videoList.isEmpty()){
            for (int i = 0; i < videoList.size(); i++) {
                if((videoList.get(i).getItemId()==videoItemBean.getItemId())&&StringUtils.equalsContent(videoList.get(i).title,videoItemBean.title)){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Sends unfollow when the author is followed and follow otherwise; the state is flipped in
     * onError once the result comes back.
     */
    public void handleAuthorFollow(TodayItemBean videoItem, List<TodayItemBean> videoList){
        if(videoItem!=null&&videoItem.user!=null&&videoList!=null&&!videoList.isEmpty()){
            NoOpListener listener=new NoOpListener(){
                @Override
                public void onNext(Object result) {
                    mView.showDefaultLoading();
                }

                @Override
                public void onError(Object result) {
                    // Example: followed with 5 fans becomes status 0 and 4 fans; unfollowed
                    // becomes status 1 and 6 fans. Negative counts are raised to 0.
                    if(videoItem.user.hasAttention()){
                        videoItem.user.attention_status=0;
                        videoItem.user.fans_count=videoItem.user.fans_count-1;
                    }else{
                        videoItem.user.attention_status=1;
                        videoItem.user.fans_count=videoItem.user.fans_count+1;
                    }
                    if(videoItem.user.fans_count<0){
                        videoItem.user.fans_count=0;
                    }

                    // Each video item by this author is pointed at the same user object, so later
                    // edits reach all of them.
                    for (TodayItemBean item:videoList) {
                        if (item.isVideo()&&item.user!=null&&StringUtils.equalsContent(item.user.user_key,videoItem.user.user_key)) {
                            item.user=videoItem.user;
                        }
                    }

                    mView.onPraiseStateChanged(true, videoItem.user.hasAttention());

                    // Saves the new state to the local subscription record before the change is
                    // broadcast.
                    mTodayModel.updateVideoAuthorSubscribes(videoItem.user.user_key, videoItem.user.hasAttention());

                    // 更新关注事件到相关页面
                    EventBus.getDefault().post(new UserRecord(4,videoItem.user));

                }
                @Override
                public void onReset() {
                    mView.dismissLoadingDialog();
                }
            };

            if(videoItem.user.hasAttention()){
                mTodayModel.unfollowUser(videoItem.user.user_key,listener);
            }else {
                mTodayModel.followUser(videoItem.user.user_key,listener);
            }
        }

    }

    /**
     * Copies the follow state onto every item by this author, and refreshes only when one
     * matched.
     */
    public void handleAuthorFollowChanged(TodayUser changeUser, List<TodayItemBean> videoList){
        if(changeUser !=null&&videoList!=null&&!videoList.isEmpty()){
            boolean replaced=false;
            for (TodayItemBean item:videoList) {
                // Copies the fields into each item's own user object instead of sharing one, and
                // does not check isVideo.
                if(item.user!=null&&StringUtils.equalsContent(item.user.user_key, changeUser.user_key)){
                    replaced=true;
                    item.user.attention_status= changeUser.attention_status;
                    item.user.fans_count= changeUser.fans_count;
                }
            }
            if(replaced) {
                // 通知刷新
                mView.onPraiseStateChanged(false, false);
            }
        }
    }

    public void handleItemPraise(TodayItemBean videoItem, int position) {
        // Updates the count before the request finishes; setPraise gets a null listener, so no
        // reply is handled here.
        if(videoItem!=null&&videoItem.stats!=null){
            // 默认取消
            boolean praised = false;
            if(videoItem.stats.hasPraise()){
                videoItem.stats.has_praise = 0;
                // Example: a praised item with 7 praises becomes unpraised with 6; praised stays
                // false.
                videoItem.stats.praise = videoItem.stats.praise - 1;

                // 请求后台
                mTodayModel.setPraise(String.valueOf(videoItem.getItemId()),false,null);

            } else {
                videoItem.stats.has_praise = 1;
                videoItem.stats.praise = videoItem.stats.praise + 1;

                // 请求后台
                mTodayModel.setPraise(String.valueOf(videoItem.getItemId()),true,null);

                // praised is true only when this call turned praise on, and it is passed to the
                // view's update.
                praised=true;

            }

            // 安全判断
            if (videoItem.stats.praise < 0) {
                // Guards the decrement: unpraising at 0 would give -1.
                videoItem.stats.praise = 0;
            }

            // 局部刷新
            mView.updatePraiseState(position,praised);

            // 发送事件
            EventBus.getDefault().post(new StatsRecord(9, videoItem.getItemId(), videoItem.stats));

        }
    }

    /**
     * Replaces the stats object of the first item whose id matches, then redraws that row with
     * praised false.
     */
    public void handleVideoPraiseChanged(long postId, TodayStats postStats, List<TodayItemBean> videoList){
        if(postStats!=null&&videoList!=null&&!videoList.isEmpty()){
            int itemIndex=-1;
            for (int i = 0; i < videoList.size(); i++) {
                TodayItemBean item = videoList.get(i);
                if(item.getItemId()==postId){
                    item.stats=postStats;
                    itemIndex=i;
                    break;
                }
            }
            if(itemIndex>=0){
                // 刷新当前按钮状态
                mView.updatePraiseState(itemIndex,false);
            }
        }
    }

    public void initVideoData(int entrance, long timestamp, int position) {
        // Entrance 1 loads the hot list with the timestamp as offset and ignores position.
        // Entrances 2 and 3 use cached items. Any other value only logs.
        Logger.i("Video play init from=["+entrance+"] offset=["+timestamp+"] pos=["+position+"]");
        if(1==entrance){
            requestHotList(timestamp);
        }else if(3==entrance||2==entrance){
            // The cached list is filtered in place and then cleared, so a second call with the
            // same entrance shows the empty state.
            List<TodayItemBean> video_list = TodayDataCache.getInstance().getTodayItems();
            if(video_list!=null&&!video_list.isEmpty()){
                mView.onDataLoaded(getValidVideoList(video_list), position);

                // 清理数据
                TodayDataCache.getInstance().clearTodayItems();
            }else{
                mView.showEmpty();
            }
        }
    }
}

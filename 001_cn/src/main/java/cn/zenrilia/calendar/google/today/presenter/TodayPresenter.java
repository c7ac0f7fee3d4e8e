/*
 * Drives the today video screen: it loads a banner ad and related posts, follows or unfollows
 * authors, toggles praise and counts shares, and pushes the results to TodayVideoView4. Praise and
 * share changes are made to the passed TodayItemBean in place before the request is sent with a
 * null listener, so the local count does not wait for the server. Follow state changes only in the
 * listener's success callback. Praise and follow changes are also posted on the default EventBus
 * as StatsRecord and UserRecord, and handlePraiseChanged copies a given TodayStats into the
 * matching list entry. The banner ad is produced on an io thread through RxJava and delivered on
 * the main thread.
 */
package cn.zenrilia.calendar.google.today.presenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.support.StringUtils;
import baselib.component.core.utils.UrlUtils;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.event.UserRecord;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayVideoView4;
import cn.zenrilia.calendar.google.video2.VideoRepository;

import org.greenrobot.eventbus.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayPresenter implements Presenter {
    private final PeacockManager mPeacockManager;
    private final TodayVideoView4 mView;
    private final TodayRepository mTodayModel;
    private final VideoRepository mVideoModel;

    public TodayPresenter(TodayVideoView4 view) {
        mView = view;
        mTodayModel = new TodayRepository();
        mVideoModel = new VideoRepository();
        mPeacockManager = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
    }

    @Override
    public void clear() {

    }

    /**
     * Hands the one JSON string from getCommonADJSONData to the subscriber, then calls onCompleted.
     * Blank JSON is dropped by the next step.
     */
    private void fillBannerAd(Subscriber<? super String> subscriber) {
        String json = mPeacockManager.getCommonADJSONData(ApplicationManager.appContext, 79, "detail_banner");
        subscriber.onNext(json);
        subscriber.onCompleted();
    }

    /**
     * 获取banner广告
     */
    public void getBannerAdBean() {
        // unsafeCreate runs fillBannerAd only at subscription time, and subscribeOn moves that
        // call and the parsing onto the io scheduler; observeOn then delivers to the view on the
        // main thread. Blank JSON and a null or empty parsed list never reach showBannerAd, and
        // only the first item is shown. Errors are printed and not shown to the user.
        Observable.<String>unsafeCreate((callback) -> fillBannerAd(callback))
            .filter(s -> !StringUtils.isBlank(s))
            .map((ad) -> AdItemList.parseAdList(ad, AppSettings.getInstance(ApplicationManager.appContext)))
            .filter(adItemList -> adItemList != null && adItemList.items != null && !adItemList.items.isEmpty())
            .map(adItemList -> adItemList.items.get(0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(mView::showBannerAd, Throwable::printStackTrace);
    }

    /**
     * 获取相关推荐
     */
    public void getTodayVideoRelated(String postId) {
        // Success arrives through onError carrying the list of related posts; a null payload
        // leaves the view untouched.
        mTodayModel.loadRelatedPosts(postId, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                if (data != null) {
                    List<TodayItemBean> info = (List<TodayItemBean>) data;
                    // Every post is marked viewType 1, and one new bean with viewType 5 is
                    // inserted at index 0, so the view gets one more row than the response held:
                    // three posts become four rows. The received list itself is modified.
                    for (TodayItemBean bean : info) {
                        bean.viewType = 1;
                    }
                    TodayItemBean tab = new TodayItemBean();
                    tab.viewType = 5;
                    info.add(0, tab);
                    mView.showRelatedVideos(info);
                }
            }
        });
    }

    /**
     * Nothing happens when item or its user is null. The current attention state chooses
     * unfollowUser or followUser, and the same listener handles either answer.
     */
    public void handleAuthorAttention(TodayItemBean item) {
        if (item != null && item.user != null) {
            BaseCallbacks.NoOpListener listener = new BaseCallbacks.NoOpListener() {
                @Override
                public void onNext(Object data) {
                    // Shows the loading message with zero delay and empty text when the request
                    // starts.
                    mView.showTimedLoadingMessage(0L, "");
                }

                @Override
                public void onError(Object data) {
                    // The state is flipped only here, after success, by reading it again: if
                    // hasAttention() is true attention_status becomes 0, otherwise 1. The flipped
                    // value is then saved through updateVideoAuthorSubscribes, and the user is
                    // posted as UserRecord(2, user).
                    if (item.user.hasAttention()) {
                        item.user.attention_status = 0;
                        mView.setFollowState(false, true);
                    } else {
                        item.user.attention_status = 1;
                        mView.setFollowState(true, true);
                    }
                    mTodayModel.updateVideoAuthorSubscribes(item.user.user_key, item.user.hasAttention());
                    EventBus.getDefault().post(new UserRecord(2, item.user));
                    mView.dismissLoadingDialog();
                }

                @Override
                public void onCancel(Object data) {
                    // A String payload is shown as the message; anything else gets the default
                    // toast.
                    if (data instanceof String) {
                        mView.showToast(data.toString());
                    } else {
                        mView.showDefaultToast();
                    }
                    mView.dismissLoadingDialog();
                }

                @Override
                public void onMessage(String desc, int status) {
                    // Status 1004 opens the login screen and the description is still shown. Each
                    // of the three result callbacks dismisses the loading dialog.
                    if (status == 1004) {
                        mView.startLoginActivity();
                    }
                    mView.showToast(desc);
                    mView.dismissLoadingDialog();
                }
            };
            if (item.user.hasAttention()) {
                mTodayModel.unfollowUser(item.user.user_key, listener);
            } else {
                mTodayModel.followUser(item.user.user_key, listener);
            }
        }
    }

    public void handleMediaPraise(TodayItemBean item, int position) {
        // The toggle is applied locally before setPraise runs; with a null listener, a failed
        // request is not rolled back.
        if (item != null && item.stats != null) {
            if (item.stats.hasPraise()) {
                item.stats.has_praise = 0;
                item.stats.praise -= 1;
                mTodayModel.setPraise(String.valueOf(item.getItemId()), false, null);
            } else {
                item.stats.has_praise = 1;
                item.stats.praise += 1;
                mTodayModel.setPraise(String.valueOf(item.getItemId()), true, null);
            }
            // Clamps the count after either branch: a stored praise of 0 with the praised flag set
            // would drop to -1 and is reset to 0.
            if (item.stats.praise < 0) {
                item.stats.praise = 0;
            }
            // position must be item's row in the view's list; it is not checked against the item.
            mView.refreshItem(position);
        }
    }

    public void handlePraiseChanged(long postId, TodayStats stats, List<TodayItemBean> data) {
        if (stats != null && data != null) {
            for (int i = 0; i < data.size(); i++) {
                TodayItemBean bean = data.get(i);
                if (bean != null && bean.stats != null) {
                    // Only the first bean with this id is updated and refreshed; beans with null
                    // stats are skipped before the id is compared.
                    if (bean.getItemId() == postId) {
                        bean.stats.has_praise = stats.has_praise;
                        bean.stats.praise = stats.praise;
                        mView.refreshItem(i);
                        return;
                    }
                }
            }
        }
    }

    public void handleVideoPraise(TodayItemBean item) {
        if (item != null && item.stats != null) {
            if (item.stats.hasPraise()) {
                item.stats.has_praise = 0;
                item.stats.praise -= 1;
                mVideoModel.praiseVideo(String.valueOf(item.getItemId()), false, null);
                // The view is told the new praise state at once, before the request result is
                // known.
                mView.onPraiseStateChanged(false);
            } else {
                item.stats.has_praise = 1;
                item.stats.praise += 1;
                mVideoModel.praiseVideo(String.valueOf(item.getItemId()), true, null);
                mView.onPraiseStateChanged(true);
            }
            if (item.stats.praise < 0) {
                item.stats.praise = 0;
            }
            // A separate TodayStats holding only the flag and the clamped count is posted, so
            // receivers get the settled values rather than the item's own stats object.
            TodayStats newStats = new TodayStats();
            newStats.has_praise = item.stats.has_praise;
            newStats.praise = item.stats.praise;
            EventBus.getDefault().post(new StatsRecord(2, item.getItemId(), newStats));
        }
    }

    public void handleVideoShareClick(TodayItemBean item) {
        if (item != null && item.stats != null) {
            // The share count rises locally on every call, and sharePost is sent with a null
            // listener, so a failure does not undo it.
            item.stats.share += 1;
            mTodayModel.sharePost(item.getItemId(), null);
        }
    }

    /**
     * A blank or null shareUrl is returned as given. Otherwise name is added as the single value
     * of view_count, and the whole resulting URL is passed through URLDecoder.decode. That call
     * turns every percent escape back into plain characters, including escapes already in
     * shareUrl, using the platform default charset.
     */
    public String handleVideoShareUrl(String shareUrl, String name) {
        Map<String, List<Object>> params = new HashMap<>();
        if (!StringUtils.isBlank(shareUrl)) {
            List<Object> val = new ArrayList<>();
            val.add(name);
            params.put("view_count", val);
            String url = UrlUtils.appendParams(shareUrl, params);
            return URLDecoder.decode(url);
        }
        return shareUrl;
    }
}

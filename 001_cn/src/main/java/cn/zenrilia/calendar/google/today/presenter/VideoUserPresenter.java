/*
 * Loads one author's profile into mVideoUserBean and lets the view follow or unfollow that author,
 * keeping a saved list of subscribed author keys in step. requestAuthorInfo must store a bean
 * first; until then handleAuthorAction and handleAuthorFollowChanged return at once. A follow
 * result flips the bean's stats, syncs the saved list, posts a UserRecord of type 2 and redraws
 * the view, while handleAuthorFollowChanged copies a received change for the same user_key.
 * getFloatAdBean passes a loaded ad straight to the view, and clear cancels the author requests.
 */
package cn.zenrilia.calendar.google.today.presenter;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoUserBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.TaskCallback;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.event.UserRecord;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.model.TodayVideoApi;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayAuthorMvpView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class VideoUserPresenter implements Presenter {
    private final TodayAuthorMvpView mView;
    private final TodayRepository mModel;

    /**
     * Read once at construction, changed in place and saved whole after each change; when null,
     * syncing is skipped.
     */
    private final List<String> mCurrentAuthors;
    /**
     * Null until requestAuthorInfo's handler stores a response.
     */
    private TodayVideoUserBean mVideoUserBean;

    public VideoUserPresenter(TodayAuthorMvpView view) {
        mView = view;

        mModel = new TodayRepository();
        mCurrentAuthors = TodayVideoApi.getVideoAuthorSubscribes();
    }

    /**
     * Copies the author's attention state into the stored subscription list and saves it. It does
     * nothing when stats is null.
     */
    private void checkAuthorAttention(TodayVideoUserBean authorBean) {
        if (authorBean == null
                || StringUtils.isEmpty(authorBean.user_key)
                || authorBean.stats == null
                || mCurrentAuthors == null) {
            return;
        }

        // A followed key is added only when absent, so this path adds no duplicates; an unfollow
        // removes and saves even if the key was not listed.
        if (authorBean.stats.isAttention()) {
            if (!mCurrentAuthors.contains(authorBean.user_key)) {
                mCurrentAuthors.add(authorBean.user_key);
                TodayVideoApi.saveVideoAuthorSubscribes(mCurrentAuthors);
            }
        } else {
            mCurrentAuthors.remove(authorBean.user_key);
            TodayVideoApi.saveVideoAuthorSubscribes(mCurrentAuthors);
        }
    }

    @Override
    public void clear() {
        mModel.cancelVideoAuthorRequests();
    }

    public void getFloatAdBean(String platform) {
        TodayRepository.loadAuthorVideo(platform, new TaskCallback<AdDexBean>() {
            @Override
            public void onResult(AdDexBean bean) {
                mView.showFloatAd(bean);
            }
        });
    }

    public void handleAuthorAction() {
        // Nothing to act on before a profile has been loaded.
        if (mVideoUserBean == null || mVideoUserBean.stats == null) {
            return;
        }

        BaseCallbacks.NoOpListener callback = new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object data) {
                mView.showTimedLoadingMessage(0L, "");
            }

            @Override
            public void onError(Object data) {
                // The flip happens here after the request and is floored at 0 fans; unfollowing
                // with 0 fans gives -1 and then 0.
                if (mVideoUserBean.stats.isAttention()) {
                    mVideoUserBean.stats.attention_status = 0;
                    mVideoUserBean.stats.fans_count--;
                } else {
                    mVideoUserBean.stats.attention_status = 1;
                    mVideoUserBean.stats.fans_count++;
                }
                if (mVideoUserBean.stats.fans_count < 0) {
                    mVideoUserBean.stats.fans_count = 0;
                }

                // Syncs the saved list with the flipped state before the change is posted.
                checkAuthorAttention(mVideoUserBean);

                // A TodayUser is built from the bean for the UserRecord, with video_count carried
                // as post_count.
                TodayUser todayUser = new TodayUser();
                todayUser.user_key = mVideoUserBean.user_key;
                todayUser.avatar = mVideoUserBean.avatar;
                todayUser.nick = mVideoUserBean.nick;
                todayUser.fans_count = mVideoUserBean.stats.fans_count;
                todayUser.post_count = mVideoUserBean.stats.video_count;
                todayUser.introduction = mVideoUserBean.introduction;
                todayUser.attention_status = mVideoUserBean.stats.attention_status;
                EventBus.getDefault().post(
                        new UserRecord(2, todayUser));

                // Author info is redrawn before the follow state, then the dialog is closed.
                mView.showAuthorInfo(mVideoUserBean);
                mView.onFollowStateChanged(mVideoUserBean.stats.isAttention());
                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object data) {
                if (data instanceof String) {
                    String message = (String) data;
                    mView.showToast(message);
                } else {
                    mView.showDefaultToast();
                }

                mView.dismissLoadingDialog();
            }

            @Override
            public void onMessage(String result, int type) {
                // Type 1004 also starts the login screen. The toast and hideLoading run for
                // every type.
                if (type == 1004) {
                    mView.startLoginActivity();
                }

                mView.showToast(result);
                mView.dismissLoadingDialog();
            }
        };

        // The request depends on the state before the toggle.
        if (mVideoUserBean.stats.isAttention()) {
            mModel.unfollowUser(mVideoUserBean.user_key, callback);
        } else {
            mModel.followUser(mVideoUserBean.user_key, callback);
        }
    }

    public void handleAuthorFollowChanged(TodayUser user) {
        if (mVideoUserBean == null || mVideoUserBean.stats == null
                || user == null) {
            return;
        }
        // Changes for other authors are ignored.
        if (!StringUtils.equalsContent(mVideoUserBean.user_key, user.user_key)) {
            return;
        }

        // Only attention_status and fans_count are copied from the received user.
        mVideoUserBean.stats.attention_status = user.attention_status;
        mVideoUserBean.stats.fans_count = user.fans_count;

        mView.showAuthorInfo(mVideoUserBean);
    }

    public void requestAuthorInfo(String userKey) {
        mModel.loadUserVideos(userKey, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                // A null response keeps any previously loaded bean.
                if (data == null) {
                    return;
                }

                TodayVideoUserBean bean = (TodayVideoUserBean) data;
                mVideoUserBean = bean;

                // The loaded attention state updates the saved list on each load.
                checkAuthorAttention(mVideoUserBean);

                mView.showAuthorInfo(bean);
            }
        });
    }
}

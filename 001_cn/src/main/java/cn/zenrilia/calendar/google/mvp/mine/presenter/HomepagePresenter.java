/*
 * Loads one user's homepage info and caches the response object in mHomepageInfoBean. That same
 * cached object is used for follow and unfollow, fan and attention count updates, avatar lookup
 * and private messaging. requestHomepageInfo has to deliver a non-null response first: until then
 * handleFollowEvent and sendPrivateMessage return early, the count handlers do nothing and
 * getUserAvatar returns an empty string. Follow results and count changes mutate the cached object
 * in place, and the view is redrawn from it. clear() calls cancelAllRequests on the model.
 */
package cn.zenrilia.calendar.google.mvp.mine.presenter;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.net.mine.FollowStatusBean;
import cn.zenrilia.calendar.google.bean.net.mine.HomepageInfoBean;
import cn.zenrilia.calendar.google.bean.net.mine.UserStatBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.home.panel.FollowRequestManager;
import cn.zenrilia.calendar.google.mvp.mine.view.HomepageView;
import cn.zenrilia.calendar.google.sync.AccountPrefs;

import java.util.List;

/**
 * 用户主页 Presenter.
 */
public class HomepagePresenter implements Presenter {

    private HomepageView mView;
    private FollowRequestManager mModel;

    // 作为一个缓存
    private HomepageInfoBean.HomepageInfo mHomepageInfoBean;

    public HomepagePresenter(HomepageView view) {
        this.mView = view;
        this.mModel = new FollowRequestManager();
    }

    @Override
    public void clear() {
        mModel.cancelAllRequests();
    }

    public String getUserAvatar() {
        // Returns an empty string rather than null while the info or its user_base_info is
        // missing.
        return null != mHomepageInfoBean && null != mHomepageInfoBean.user_base_info ? mHomepageInfoBean.user_base_info.avatar : "";
    }

    /***
     * 关注、取消关注事件
     */
    public void handleFollowEvent(boolean isLogin, String loginMsg) {
        if (null == mHomepageInfoBean) {
            return;
        }

        // The self-page check comes before the login check, so the owner's own page only calls
        // showHomepageLoading and never sends a follow request.
        if (mHomepageInfoBean.isSelfPage()) {
            mView.showHomepageLoading();
            return;
        }

        if (!isLogin) {
            mView.launchLoginWithMessage(loginMsg);
            return;
        }

        int attentionStatus = mHomepageInfoBean.attention_status;
        // Statuses 0 and 2 request a follow, and 1 and 3 request an unfollow; any other value does
        // nothing.
        switch (attentionStatus) {
            case 0:
            case 2:
                // 需要关注
                requestFollow();
                break;
            case 1:
            case 3:
                // 需要取消关注
                requestCancelFollow();
                break;
            default:
                break;
        }
    }

    /***
     * 取消关注/关注 引起粉丝数的变化
     */
    public void handleFollowStatusChange(boolean isFollow) {
        // Needs user_base_info and stat; without them neither the count nor the view changes. Fans
        // change only on another user's page, and the decrement stops at zero. For example, 5
        // becomes 6 on a follow, while 0 stays 0 on an unfollow. The whole info is redrawn
        // afterwards.
        if (null != mHomepageInfoBean && null != mHomepageInfoBean.user_base_info && null != mHomepageInfoBean.stat) {
            if (!mHomepageInfoBean.isSelfPage()) {
                if (isFollow) {
                    mHomepageInfoBean.stat.fans_count += 1;
                } else {
                    if (mHomepageInfoBean.stat.fans_count > 0) {
                        mHomepageInfoBean.stat.fans_count -= 1;
                    }
                }
                mView.showHomepageInfo(mHomepageInfoBean);
            }
        }
    }

    /***
     * 关注/取消关注 引起的关注数量的变化
     */
    public void handleFragmentFollowStatusChange(boolean isFollow) {
        if (null != mHomepageInfoBean && null != mHomepageInfoBean.user_base_info && null != mHomepageInfoBean.stat) {
            // Counterpart for the owner's page: only attention_count changes, and only when
            // isSelfPage() is true, so a call on another user's page is a no-op. For example, 3
            // becomes 2 on an unfollow and 0 stays 0.
            if (mHomepageInfoBean.isSelfPage()) {
                if (isFollow) {
                    mHomepageInfoBean.stat.attention_count += 1;
                } else {
                    if (mHomepageInfoBean.stat.attention_count > 0) {
                        mHomepageInfoBean.stat.attention_count -= 1;
                    }
                }
                mView.showHomepageInfo(mHomepageInfoBean);
            }
        }
    }


    private void requestCancelFollow() {
        if (null != mHomepageInfoBean && null != mHomepageInfoBean.user_base_info) {
            // No request is sent when user_base_info is missing; the key comes from the cached
            // info, not from the caller.
            mModel.requestUnfollow(mHomepageInfoBean.user_base_info.user_key, new BaseCallbacks.NoOpListener() {

                @Override
                public void onNext(Object obj) {
                    mView.showDefaultLoading();
                }

                @Override
                public void onError(Object o) {
                    FollowStatusBean.StatusResult result = (FollowStatusBean.StatusResult) o;
                    if (result != null
                            && result.attention_status_list != null
                            && !result.attention_status_list.isEmpty()) {
                        // The status is set first, then the item is redrawn (0, 已取消关注, here; 1
                        // for a follow), then the fans count is adjusted, which redraws the whole
                        // info again.
                        mHomepageInfoBean.attention_status = result.attention_status_list.get(0).attention_status;
                        mView.showHomepageItem(mHomepageInfoBean, 0);
                        // handleFollowEvent already returned on the self page, so the isSelfPage
                        // test inside this call passes here, but a null stat still skips the fan
                        // count change and the redraw.
                        handleFollowStatusChange(false);
                    }

                    mView.dismissLoadingDialog();
                }

                @Override
                public void onCancel(Object o) {
                    if (o instanceof String) {
                        String errorMsg = (String) o;
                        mView.showToast(errorMsg);
                    } else {
                        mView.showDefaultToast();
                    }
                    mView.dismissLoadingDialog();
                }

                @Override
                public void onMessage(String message, int code) {
                    if (code == 1004) {
                        mView.startLoginActivity();
                    }
                    mView.showToast(message);
                    mView.dismissLoadingDialog();
                }
            });
        }
    }


    private void requestFollow() {
        if (null != mHomepageInfoBean && null != mHomepageInfoBean.user_base_info) {
            mModel.requestFollow(mHomepageInfoBean.user_base_info.user_key, new BaseCallbacks.NoOpListener() {

                @Override
                public void onNext(Object obj) {
                    mView.showDefaultLoading();
                }

                @Override
                public void onError(Object o) {
                    FollowStatusBean.StatusResult result = (FollowStatusBean.StatusResult) o;
                    if (result != null
                            && result.attention_status_list != null
                            && !result.attention_status_list.isEmpty()) {
                        mHomepageInfoBean.attention_status = result.attention_status_list.get(0).attention_status;
                        // After the item is redrawn with 1, handleFollowStatusChange(true) adds
                        // one fan and redraws the whole info.
                        mView.showHomepageItem(mHomepageInfoBean, 1);
                        handleFollowStatusChange(true);
                    }

                    mView.dismissLoadingDialog();
                }

                @Override
                public void onCancel(Object o) {
                    if (o instanceof String) {
                        String errorMsg = (String) o;
                        mView.showToast(errorMsg);
                    } else {
                        mView.showDefaultToast();
                    }
                    mView.dismissLoadingDialog();
                }

                @Override
                public void onMessage(String message, int code) {
                    if (code == 1004) {
                        mView.startLoginActivity();
                    }
                    mView.showToast(message);
                    mView.dismissLoadingDialog();
                }
            });
        }
    }

    public void requestHomepageInfo(String userKey) {
        mModel.requestHomepageInfo(userKey, new BaseCallbacks.NoOpListener() {

            @Override
            public void onNext(Object obj) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object o) {
                HomepageInfoBean.HomepageInfo response = (HomepageInfoBean.HomepageInfo) o;
                if (null != response) {
                    // Only a non-null response replaces the cache. A null one keeps the previous
                    // info, and the dialog is dismissed either way.
                    mHomepageInfoBean = response;
                    // 刷新Header View
                    mView.showHomepageHeader(mHomepageInfoBean);
                }

                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object o) {
                if (o instanceof String) {
                    String errorMsg = (String) o;
                    mView.showToast(errorMsg);
                } else {
                    mView.showDefaultToast();
                }
                mView.dismissLoadingDialog();
            }
        });
    }

    public void sendPrivateMessage(String originMsg, Context context) {
        if (null == mHomepageInfoBean || null == mHomepageInfoBean.user_base_info) {
            return;
        }
        // A uid of zero or less only hides the homepage loading, and no dialog opens.
        if (mHomepageInfoBean.ssy_uid <= 0) {
            mView.hideHomepageLoading();
            return;
        }

        // 请先绑定手机号
        if (AccountPrefs.getInstance(context).getMobilePhoneVerified() != 1) {
            // Any verification value other than 1 ends here. The context passed in is used only to
            // read AccountPrefs.
            mView.showHomepageEmpty();
        } else {
            // 普通私信
            mView.showShareDialog(originMsg, mHomepageInfoBean.ssy_uid, mHomepageInfoBean.user_base_info.nick_name, mHomepageInfoBean.user_base_info.avatar);
        }
    }
}

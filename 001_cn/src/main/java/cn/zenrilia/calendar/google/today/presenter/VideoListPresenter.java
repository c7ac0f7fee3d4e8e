/*
 * Pages a video feed from TodayRepository into TodayVideoView and handles follow, praise and
 * comment actions on its items. Paging state lives in mLastOffset and hasMore: initPlay resets it
 * and replaces the list, requestLoadMore continues from the last offset and appends, and each
 * response advances the offset and flattens the selected item and the day groups into one list.
 * Follow and praise change the item beans in place, tell the view and post an EventBus record.
 * handleAuthorFollowChanged and handleVideoPraiseChanged copy such changes into a list given by
 * the caller, and clear cancels the main and follow requests.
 */
package cn.zenrilia.calendar.google.today.presenter;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayDayPgcBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayPgcBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.bean.net.video.VideoCommentResultBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.event.UserRecord;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayVideoView;
import cn.zenrilia.calendar.google.video2.VideoRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoListPresenter implements Presenter {
    private TodayRepository mTodayModel;
    private TodayVideoView mView;

    /**
     * Offset sent with the next page request; set to 0 on refresh and replaced by last_offset from
     * each response.
     */
    private long mLastOffset;
    /**
     * Starts true so the first request goes out; becomes false when a response reports no more or
     * when a page yields no items.
     */
    private boolean hasMore = true;

    public VideoListPresenter(TodayVideoView view) {
        mView = view;

        mTodayModel = new TodayRepository();
    }

    @Override
    public void clear() {
        mTodayModel.cancelMainRequests();
        mTodayModel.cancelFollowRequests();
    }

    /**
     * With refresh true the paging state is reset and the results replace the list; with false
     * they are appended after it.
     */
    private void requestVideo(String user_key, final boolean refresh) {
        if (refresh) {
            mLastOffset = 0;
            hasMore = true;
        }

        // Once paging has ended no request is made: the view gets the end marker and its load-more
        // indicator is stopped right away.
        if (!hasMore) {
            mView.showNoMoreData();
            mView.finishLoadMore();
            return;
        }

        mTodayModel.loadPgcFlowForUser(mLastOffset, user_key, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                // A null response changes nothing, so the paging state stays as it was.
                if (data == null) {
                    return;
                }

                TodayPgcBean bean = (TodayPgcBean) data;

                // Paging fields are taken from the response first, so the empty-page check below
                // can still override hasMore.
                hasMore = bean.hasMore();
                mLastOffset = bean.last_offset;

                List<TodayItemBean> show_list = getTodayItemList(bean);

                // A page with no items ends paging even if the bean reported more; the empty state
                // is shown only on refresh, so loading more keeps the items already listed.
                if (show_list.isEmpty()) {
                    if (refresh) {
                        mView.showEmpty();
                    }

                    hasMore = false;
                    mView.showNoMoreData();
                } else {
                    if (refresh) {
                        mView.showVideos(show_list);
                    } else {
                        mView.appendVideos(show_list);
                    }
                }
            }

            @Override
            public void onMessage(String result, int type) {
                // The message is shown as a toast; a refresh also falls back to the empty state.
                mView.showToast(result);

                if (refresh) {
                    mView.showEmpty();
                }
            }

            @Override
            public void onCancel(Object data) {
                // On refresh the list is cleared; on load more the existing items stay.
                mView.showDefaultToast();

                if (refresh) {
                    mView.clearVideos();
                }
            }

            @Override
            public void onNext(Object data) {
                // The full loading indicator appears only on refresh; a load more only gets
                // finishLoadMore in onReset.
                if (refresh) {
                    mView.showDefaultLoading();
                }
            }

            @Override
            public void onReset() {
                // Stops both indicators and shows the end marker again when the last response
                // ended paging.
                if (refresh) {
                    mView.hideLoading();
                }

                mView.finishLoadMore();

                if (!hasMore) {
                    mView.showNoMoreData();
                }
            }
        });
    }

    /**
     * Builds the display list: selected first, only when it has a non-empty play_url, then every
     * item of every day group in order. For example a playable selected item and two groups of 2
     * and 3 items give 6 entries; a null bean gives an empty list.
     */
    private List<TodayItemBean> getTodayItemList(TodayPgcBean bean) {
        List<TodayItemBean> show_list = new ArrayList<>();
        if (bean != null) {
            if (bean.selected != null && !StringUtils.isEmpty(bean.selected.play_url)) {
                show_list.add(bean.selected);
            }

            if (bean.list != null && !bean.list.isEmpty()) {
                for (int i = 0; i < bean.list.size(); i++) {
                    TodayDayPgcBean dayBean = bean.list.get(i);
                    for (int j = 0; j < dayBean.list.size(); j++) {
                        TodayItemBean itemBean = dayBean.list.get(j);
                        // Each item takes its group's date, which it keeps once the groups are
                        // flattened.
                        itemBean.date = dayBean.date;
                        show_list.add(itemBean);
                    }
                }
            }
        }
        return show_list;
    }

    /**
     * Toggles the follow state of the item's author; the request is chosen by the current state,
     * and the local state flips only in the handler below.
     */
    public void handleAuthorFollow(final TodayItemBean item_bean, final List<TodayItemBean> all_items) {
        if (item_bean == null || item_bean.user == null
                || all_items == null || all_items.isEmpty()) {
            return;
        }

        BaseCallbacks.NoOpListener callback = new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object data) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object data) {
                // fans_count moves by one and is floored at 0, so unfollowing at 0 gives -1 and
                // then 0.
                if (item_bean.user.hasAttention()) {
                    item_bean.user.attention_status = 0;
                    item_bean.user.fans_count--;
                } else {
                    item_bean.user.attention_status = 1;
                    item_bean.user.fans_count++;
                }
                if (item_bean.user.fans_count < 0) {
                    item_bean.user.fans_count = 0;
                }

                // Every video item by the same user_key is given the same TodayUser object, so
                // later changes to it show on all of them.
                for (TodayItemBean item : all_items) {
                    if (!item.isVideo() || item.user == null) {
                        continue;
                    }
                    if (!StringUtils.equalsContent(item.user.user_key, item_bean.user.user_key)) {
                        continue;
                    }

                    item.user = item_bean.user;
                }

                mView.onPraiseChanged(true, item_bean.user.hasAttention());

                // The new state is passed to the repository's author subscription record, then a
                // UserRecord of type 6 carries the updated user over the EventBus.
                mTodayModel.updateVideoAuthorSubscribes(item_bean.user.user_key, item_bean.user.hasAttention());

                EventBus.getDefault().post(
                        new UserRecord(6, item_bean.user));
            }

            @Override
            public void onReset() {
                mView.hideLoading();
            }
        };

        // The request depends on the state before the toggle.
        if (item_bean.user.hasAttention()) {
            mTodayModel.unfollowUser(item_bean.user.user_key, callback);
        } else {
            mTodayModel.followUser(item_bean.user.user_key, callback);
        }
    }

    /**
     * Updates every matching item, including items that hold separate copies of the user.
     */
    public void handleAuthorFollowChanged(TodayUser item_user, List<TodayItemBean> all_items) {
        if (item_user == null || all_items == null || all_items.isEmpty()) {
            return;
        }

        boolean isUpdate = false;
        for (final TodayItemBean item : all_items) {
            // Only attention_status and fans_count are copied; unlike handleAuthorFollow, items
            // are not filtered by isVideo.
            if (item.user != null && StringUtils.equalsContent(item.user.user_key, item_user.user_key)) {
                isUpdate = true;
                item.user.attention_status = item_user.attention_status;
                item.user.fans_count = item_user.fans_count;
            }
        }

        // The view is told once, and only when at least one item matched.
        if (isUpdate) {
            mView.onPraiseChanged(false, false);
        }
    }

    /**
     * Flips the praise state at once: the stats change locally and setPraise is sent with a null
     * listener, so nothing here waits on or reacts to its result.
     */
    public void handleItemPraise(TodayItemBean item, int position, boolean isVideoJoyStick) {
        if (item == null || item.stats == null) {
            return;
        }

        boolean isAdd;
        if (item.stats.hasPraise()) {
            item.stats.has_praise = 0;
            item.stats.praise--;
            isAdd = false;

            mTodayModel.setPraise(String.valueOf(item.getItemId()), false, null);
        } else {
            item.stats.has_praise = 1;
            item.stats.praise++;
            isAdd = true;

            mTodayModel.setPraise(String.valueOf(item.getItemId()), true, null);
        }

        // Floors the count at 0 after an unpraise.
        if (item.stats.praise < 0) {
            item.stats.praise = 0;
        }

        // isAdd gives the direction; position and isVideoJoyStick are passed through unchanged.
        mView.onFollowChanged(position, isAdd, isVideoJoyStick);

        // A StatsRecord of type 11 carries the item id and the same stats object just changed.
        EventBus.getDefault().post(
                new StatsRecord(11, item.getItemId(), item.stats));
    }

    public void handleVideoComment(final TodayItemBean item_bean, final String content, final CommentBean one_comment, final CommentBean two_comment) {
        if (item_bean == null) {
            return;
        }

        // A fresh repository per call; the handler below also reads the account fields from its
        // sync manager.
        VideoRepository repository = new VideoRepository();

        // one_comment is the comment whose subListCount grows and two_comment, when given, is the
        // one replied to within it. A reply to comment 5 sends "5" twice; a reply to 7 under 5
        // sends "5" and "7".
        String first_id = one_comment == null ? "" : String.valueOf(one_comment.id);
        String second_id = two_comment == null ? first_id : String.valueOf(two_comment.id);

        repository.praiseComment(
                content,
                String.valueOf(item_bean.getItemId()),
                first_id,
                second_id,
                new BaseCallbacks.NoOpListener() {
                    @Override
                    public void onNext(Object data) {
                        mView.showDefaultLoading();
                    }

                    @Override
                    public void onError(Object data) {
                        mView.hideLoading();

                        VideoCommentResultBean bean = (VideoCommentResultBean) data;
                        // Without a result body only the loading indicator is hidden.
                        if (bean == null || bean.data == null) {
                            return;
                        }

                        // The new comment is built locally from the account fields and the
                        // returned comment_id, marked as the user's own and stamped with the
                        // current time.
                        CommentBean new_comment = new CommentBean();
                        new_comment.user_icon = repository.getSyncManager().getUserLogo();
                        new_comment.user_nick = repository.getSyncManager().getUserNick();
                        new_comment.userKey = repository.getSyncManager().getUserKey();
                        new_comment.id = bean.data.comment_id;
                        new_comment.content = content;
                        new_comment.is_my_commont = 1;
                        new_comment.post_id = item_bean.getItemId();
                        new_comment.vip_status = repository.getSyncManager().getVipStatus();
                        new_comment.time = ViewUtils.formatTime(System.currentTimeMillis());
                        // The reply target is two_comment when given, else one_comment; in both
                        // reply cases one_comment's subListCount grows by one, and a comment with
                        // no parents sets no reply fields.
                        if (two_comment != null) {
                            new_comment.reply2comments_id = two_comment.id;
                            new_comment.reply_to_nick = two_comment.user_nick;
                            if (one_comment != null) {
                                one_comment.subListCount++;
                            }
                        } else if (one_comment != null) {
                            new_comment.reply2comments_id = one_comment.id;
                            new_comment.reply_to_nick = one_comment.user_nick;
                            one_comment.subListCount++;
                        }

                        // The new comment goes into the first free slot after its parents: (one,
                        // two, new), (one, new, null) or (new, null, null).
                        if (two_comment != null) {
                            mView.onCommentSuccess(one_comment, two_comment, new_comment);
                        } else if (one_comment != null) {
                            mView.onCommentSuccess(one_comment, new_comment, null);
                        } else {
                            mView.onCommentSuccess(new_comment, null, null);
                        }
                    }

                    @Override
                    public void onCancel(Object data) {
                        // A string payload is shown as is; anything else gets the default toast.
                        if (data instanceof String) {
                            String message = (String) data;
                            mView.showToast(message);
                        } else {
                            mView.showDefaultToast();
                        }

                        mView.hideLoading();
                    }
                });
    }

    /**
     * Comment counts change only in this method and the next; handleVideoComment leaves
     * stats.comment alone. The decrement is floored at 0.
     */
    public void handleVideoCommentDelete(TodayItemBean item_bean) {
        if (item_bean == null || item_bean.stats == null) {
            return;
        }

        item_bean.stats.comment--;
        if (item_bean.stats.comment < 0) {
            item_bean.stats.comment = 0;
        }

        mView.updateCurrentItem();
    }

    public void handleVideoCommentSuccess(TodayItemBean item_bean) {
        if (item_bean == null || item_bean.stats == null) {
            return;
        }

        item_bean.stats.comment++;

        mView.updateCurrentItem();
    }

    /**
     * Replaces the stats of the first item with itemId by reference and stops there; the view is
     * told the position only when one was found.
     */
    public void handleVideoPraiseChanged(long itemId, TodayStats stats, List<TodayItemBean> all_data) {
        if (stats == null || all_data == null || all_data.isEmpty()) {
            return;
        }

        int position = -1;
        for (int i = 0; i < all_data.size(); i++) {
            TodayItemBean item_bean = all_data.get(i);
            if (item_bean.getItemId() == itemId) {
                item_bean.stats = stats;
                position = i;
                break;
            }
        }

        if (position >= 0) {
            mView.onFollowChanged(position, false, false);
        }
    }

    /**
     * Refreshes from offset 0 for the given user key.
     */
    public void initPlay(String user_key) {
        requestVideo(user_key, true);
    }

    /**
     * Load more sends an empty user key; the key given to initPlay is not kept.
     */
    public void requestLoadMore() {
        requestVideo("", false);
    }
}

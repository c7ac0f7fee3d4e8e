/*
 * Drives a post detail screen: it loads the post, then its recommend modules, then like and praise
 * info, then hot comments, then newest comments, with each step started from the onReset callback
 * of the step before. Results become PostsDetailMultiBean rows pushed to the PostsDetailView.
 * Adapter positions come from the row counts the presenter tracks: recommend rows, one praise row,
 * hot rows, then the all-comments section. mDetailsBean is the post state that detail loading,
 * liking and reporting all read and change. A like updates the post at once, sends the request on
 * an IO thread and is rolled back on the main thread if it fails.
 */
package cn.zenrilia.calendar.google.o000000o.OooO0Oo.homegallery;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.core.log.Logger;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.life.PostsModule;
import cn.zenrilia.calendar.google.bean.net.life.PostsRecommend;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.module.life.model.entity.PostsDetailMultiBean;
import cn.zenrilia.calendar.google.post.detail.PostDetailApi;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.views.PostsDetailView;
import cn.zenrilia.calendar.google.tools.life.LifeCache;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostsDetailPresenter implements Presenter {
    //新评论
    public static final int ORDER_TYPE_NEW = 1;

    //热门评论
    public static final int ORDER_TYPE_3HOT = 4;

    private final PostDetailApi mModel;
    private final PostsDetailView mView;

    /**
     * Number of rows the recommend modules put at the top, module titles included. The praise row
     * position and every comment position are offset by it, and it stays 0 when no modules arrive.
     */
    private int mRecommendCount;
    private LifePost mDetailsBean;

    private boolean mDoZan_ing;// 是否正在点赞中

    /**
     * Next newest-comment page to request, already advanced past the last page received. Load-more
     * stays enabled while it does not exceed mCommentTotalPage.
     */
    private int mCommentCurrentPage;
    private int mCommentTotalPage;


    /**
     * All-comments section: index 0 is the section header, and later entries are comment rows or
     * the no-comment placeholder, which is why scans and indexOf checks start from 1.
     */
    private final List<PostsDetailMultiBean> mAllCommentMultiBeans = new ArrayList<>();
    /**
     * Placeholder row shown while the all-comments section has no comments; it is taken out before
     * merged comments are inserted.
     */
    private PostsDetailMultiBean mEmptyCommentMultiItem;
    /**
     * Single praise row wrapping mDetailsBean, created on the first praise data and reused so
     * later loads update it in place.
     */
    private PostsDetailMultiBean mPraiseMultiItem;
    private PostsDetailMultiBean mHotCommentMultiItem;

    /**
     * Hot section: a header at index 0, then hot comment rows and, on first load, possibly a
     * trailing 1003 item. It is emptied when only the header would remain.
     */
    private final List<PostsDetailMultiBean> mHotCommentMultiBeans = new ArrayList<>();

    public PostsDetailPresenter(final PostsDetailView view) {
        mView = view;
        mModel = new PostDetailApi();
    }


    @Override
    public void clear() {
        mModel.cancelRequests();
    }

    /**
     * Counts the rows above a comment section: recommend rows, the praise row if present and, when
     * hasHotPost is true, every hot row. For example 3 recommend rows, a praise row and 4 hot rows
     * give 8 with true and 4 with false.
     */
    private int getFirstCommentPosition(boolean hasHotPost) {
        int position = 0;
        if (mRecommendCount > 0) {
            position += mRecommendCount;
        }
        if (mPraiseMultiItem != null) {
            position++;
        }
        if (hasHotPost && mHotCommentMultiBeans.size() > 0) {
            position += mHotCommentMultiBeans.size();
        }

        return position;
    }

    /**
     * Sends a report for the current post on an IO thread and shows the outcome on the main
     * thread; mDetailsBean must be set first.
     */
    public void reportPost() {
        Observable.<Integer>create(e -> {
            String result = LifeCache.getInstance().reportPost(ApplicationManager.appContext, "" + mDetailsBean.postId, 6);

            // Status stays 0 when the reply is empty, which falls to the default message in
            // showReportResult.
            int status = 0;
            if (!TextUtils.isEmpty(result)) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                status = jsonObject.get("status").getAsInt();
            }
            e.onNext(status);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::showReportResult, Throwable::printStackTrace);
    }

    /**
     * Loads one page of comments in orderType order. After parsing, a hot request chains into a
     * newest request with the same refresh flag, so one ORDER_TYPE_3HOT call fills both sections.
     */
    public void getPostsCommentData(final long postId, int orderType, boolean refresh) {

        // A refresh requests page 1 and leaves the saved page alone. Otherwise the page saved
        // from the last newest-comment response is requested.
        int requestPage = mCommentCurrentPage;
        if (refresh) {
            requestPage = 1;
        }


        mModel.loadPostDetailPage(postId, requestPage, orderType, new BaseCallbacks.NoOpListener() {

            // Only the newest-comment request ends the pull-to-refresh, since the hot request is
            // followed by a newest one.
            @Override
            public void onReset() {
                if (orderType == ORDER_TYPE_NEW) {
                    mView.finishRefresh();
                }
            }

            // The parsed response arrives here; a value that is not a JSONObject is ignored.
            @Override
            public void onError(Object jsonObject) {
                if (jsonObject instanceof JSONObject) {
                    try {
                        JSONObject jsonObjectData = (JSONObject) jsonObject;
                        JSONArray jsonArray = jsonObjectData.optJSONArray("data");


                        boolean nextPage = true;

                        List<CommentBean> newComments = new ArrayList<>();

                        // For newest comments (except a refresh of a built section) the server's
                        // page is stored and advanced, so the next call asks for the following
                        // page. For example, page 1 of total 3 requests page 2 next and leaves
                        // load-more on (2 <= 3). Hot comments keep
                        // no paging state and only decide whether a load-more row is shown.
                        if (orderType == ORDER_TYPE_NEW) {
                            // A reply without page or total reads as page 1 of 1, which turns
                            // load-more off after this page because the saved page becomes 2.
                            int currentPage = jsonObjectData.optInt("page", 1);
                            int totalPage = jsonObjectData.optInt("total", 1);
                            if (!refresh || mAllCommentMultiBeans.size() == 0) {
                                mCommentCurrentPage = currentPage;
                                mCommentTotalPage = totalPage;
                                mCommentCurrentPage++;
                            }
                        } else if (orderType == ORDER_TYPE_3HOT) {
                            if (jsonObjectData.optInt("total", 1) <= jsonObjectData.optInt("page", 1)) {
                                nextPage = false;
                            }
                        }
                        // A missing data array counts as zero comments, not as an error.
                        int length = jsonArray != null ? jsonArray.length() : 0;

                        for (int i = 0; i < length; i++) {
                            CommentBean post = new CommentBean();
                            post.jsonToBean(jsonArray.getJSONObject(i));
                            newComments.add(post);
                        }

                        // On first load the hot section is built and sent to the view. On later
                        // loads only changed comments are merged in, and the view is not handed
                        // the whole list again.
                        if (orderType == ORDER_TYPE_3HOT) {
                            boolean loadNextPageData = true;
                            if (!newComments.isEmpty()) {
                                if (mHotCommentMultiBeans.size() == 0) {
                                    mHotCommentMultiItem = new PostsDetailMultiBean(true, "热门评论", false);
                                    mHotCommentMultiBeans.add(mHotCommentMultiItem);
                                    for (CommentBean newComment : newComments) {
                                        mHotCommentMultiBeans.add(new PostsDetailMultiBean(1004, newComment));
                                    }
                                } else {
                                    loadNextPageData = false;
                                    addDiffCommentData(mHotCommentMultiBeans, newComments, false);
                                }

                                // A 1003 item is added only when the section is first built and
                                // the server reports more pages, e.g. page 1 of total 2.
                                if (loadNextPageData && nextPage) {
                                    mHotCommentMultiBeans.add(new PostsDetailMultiBean(1003, ""));
                                }
                                if (loadNextPageData) {
                                    mView.addMoreComments(mHotCommentMultiBeans);
                                }
                            }

                            // Goes on to newest comments even when the hot list came back empty; a
                            // parse exception above skips this call.
                            getPostsCommentData(postId, ORDER_TYPE_NEW, refresh);
                            return;
                        }


                        // On refresh the all-comments section is either created (header, plus the
                        // placeholder if there are no comments) and then filled below, or, if it
                        // already exists, merged without resending the list or touching load-more.
                        if (refresh) {
                            if (mAllCommentMultiBeans.size() == 0) {
                                mAllCommentMultiBeans.add(new PostsDetailMultiBean(true, "全部评论", false));
                                if (newComments.isEmpty()) {
                                    mEmptyCommentMultiItem = new PostsDetailMultiBean(1005, ApplicationManager.appContext.getString(R.string.detail_no_comment));
                                    mAllCommentMultiBeans.add(mEmptyCommentMultiItem);
                                }
                            } else {
                                // Without this the placeholder would stay at index 1 and a merged
                                // comment would be inserted above it.
                                if (mEmptyCommentMultiItem != null) {
                                    mAllCommentMultiBeans.remove(mEmptyCommentMultiItem);
                                    mView.removeCommentItem(mEmptyCommentMultiItem);
                                }
                                addDiffCommentData(mAllCommentMultiBeans, newComments, true);
                                return;
                            }
                        }

                        // Pages that are not a refresh are appended after the existing rows, each
                        // comment as a 1004 row.
                        for (CommentBean commentBean : newComments) {
                            mAllCommentMultiBeans.add(new PostsDetailMultiBean(1004, commentBean));
                        }

                        mView.addMoreComments(mAllCommentMultiBeans);
                        mView.setLoadMoreEnabled(mCommentCurrentPage <= mCommentTotalPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("parse post comment json error " + e.getMessage());
                    }

                }
            }

            // A server message or a cancelled request shows a toast and turns load-more off.
            @Override
            public void onMessage(String message, int errorCode) {
                mView.showToast(message);
                mView.setLoadMoreEnabled(false);
            }

            @Override
            public void onCancel(Object o) {
                mView.showDefaultToast();
                mView.setLoadMoreEnabled(false);
            }
        });
    }

    /**
     * 合并新旧评论
     *
     * @param hasTitle 计算插入位置时是否计入热门评论
     */
    public void addDiffCommentData(List<PostsDetailMultiBean> oldData, List<CommentBean> newData, boolean hasTitle) {
        // Goes through new comments in order and stops after the first one inserted, so at most
        // one row changes per call. For each one the old 1004 rows from index 1 are scanned by id.
        // The same id and subListCount means unchanged, and the next new comment is tried. The
        // same id with a different subListCount replaces the old row at its index. No match
        // inserts at index 1, just after the header.
        for (CommentBean newComment : newData) {
            int insertIndex = 1;
            for (int i = 1; i < oldData.size(); i++) {
                PostsDetailMultiBean detailMultiBean = oldData.get(i);
                if (detailMultiBean.getItemType() != 1004) continue;
                CommentBean oldComment = (CommentBean) detailMultiBean.t;
                if (newComment.id != oldComment.id) continue;
                // Example: old [header, row id 5 with 2 replies] and new id 5 with 3 replies
                // removes index 1 and reinserts there, reported at
                // getFirstCommentPosition(hasTitle) + 1.
                if (newComment.subListCount != oldComment.subListCount) {
                    oldData.remove(i);
                    mView.removeCommentItem(detailMultiBean);
                    insertIndex = i;
                    break;
                }
                // Marks the comment as already shown unchanged, so nothing is inserted for it.
                insertIndex = -1;
                break;
            }
            if (insertIndex >= 0) {
                Logger.d("find diff comment in position " + insertIndex);
                PostsDetailMultiBean item = new PostsDetailMultiBean(1004, newComment);
                oldData.add(insertIndex, item);
                // The adapter position adds the rows above this section to the index inside it.
                mView.addOrUpdateComment(getFirstCommentPosition(hasTitle) + insertIndex, item);
                // 插入一条后即结束
                return;
            }
        }
    }

    /**
     * Loads the recommend modules and turns each into an optional title row plus one 1001 row per
     * item, added at the top. Its onReset starts the dynamic detail load with comments, continuing
     * the chain begun in getPostsDetail.
     */
    public void getPostsModuleRecommend(final long postId) {
        mModel.loadPostModules(postId + "", new BaseCallbacks.NoOpListener() {
            @Override
            public void onReset() {
                getPostsDynamicDetail(postId, true);
            }

            @Override
            public void onError(Object jsonArray) {
                if (jsonArray instanceof List) {
                    List<PostsModule> postModuleBeans = (List<PostsModule>) jsonArray;
                    // An empty module list adds nothing and leaves mRecommendCount unchanged.
                    if (postModuleBeans.isEmpty()) {
                        return;
                    }
                    List<PostsDetailMultiBean> multiBeans = new ArrayList<>();
                    for (PostsModule moduleBean : postModuleBeans) {
                        if (moduleBean.showModuleName()) {
                            multiBeans.add(new PostsDetailMultiBean(true, moduleBean.module_name, true));
                        }

                        List<PostsRecommend> contentList = moduleBean.list;

                        if (contentList != null) {
                            for (PostsRecommend contentBean : contentList) {
                                multiBeans.add(new PostsDetailMultiBean(1001, contentBean));
                            }
                        }
                    }
                    // Title rows count too, because they take adapter positions above the praise
                    // row.
                    mRecommendCount = multiBeans.size();
                    mView.addTopComments(multiBeans);
                }
            }

            @Override
            public void onMessage(String message, int errorCode) {
                mView.showToast(message);
            }

            @Override
            public void onCancel(Object o) {
                mView.showDefaultToast();
            }
        });
    }

    /**
     * Removes a deleted comment row from whichever section holds it. When the all-comments section
     * drops to just its header, a new placeholder is added and load-more is disabled. When the hot
     * section drops to its header, the whole section is cleared and its header removed from the
     * view.
     */
    public void removeCommentItem(PostsDetailMultiBean postsDetailMultiBean) {
        if (mAllCommentMultiBeans.remove(postsDetailMultiBean) && mAllCommentMultiBeans.size() <= 1) {
            PostsDetailMultiBean emptyItem = new PostsDetailMultiBean(1005, ApplicationManager.appContext.getString(R.string.detail_no_comment));
            mEmptyCommentMultiItem = emptyItem;
            mAllCommentMultiBeans.add(emptyItem);
            mView.updateCommentItem(emptyItem);
            mView.setLoadMoreEnabled(false);
            return;
        }
        if (mHotCommentMultiBeans.remove(postsDetailMultiBean) && mHotCommentMultiBeans.size() <= 1) {
            mHotCommentMultiBeans.clear();
            mView.removeCommentItem(mHotCommentMultiItem);
        }
    }

    /**
     * Looks in the all-comments section first, then in hot; the pos > 0 check skips both index 0
     * (the header) and -1 (absent).
     */
    public void removeSubCommentItem(PostsDetailMultiBean item, CommentBean subComment) {
        int pos = mAllCommentMultiBeans.indexOf(item);
        if (pos > 0) {
            removeSubCommentBean(mAllCommentMultiBeans.get(pos), item, subComment);
            return;
        }
        pos = mHotCommentMultiBeans.indexOf(item);
        if (pos > 0) {
            removeSubCommentBean(mHotCommentMultiBeans.get(pos), item, subComment);
        }
    }


    /**
     * Removes a reply from the parent comment only when both rows carry the same comment id. The
     * lowered subListCount is what addDiffCommentData later compares with the server copy, so a
     * reload reporting the same count leaves the row in place.
     */
    private void removeSubCommentBean(PostsDetailMultiBean lastItem, PostsDetailMultiBean removeItem, CommentBean subComment) {
        CommentBean parentComment = (CommentBean) lastItem.t;
        CommentBean removeComment = (CommentBean) removeItem.t;
        if (parentComment != null && removeComment != null) {
            if (parentComment.id == removeComment.id) {
                ArrayList<CommentBean> subList = parentComment.subList;
                if (subList != null) {
                    subList.remove(subComment);
                    parentComment.subListCount--;
                }
            }
        }

    }

    /**
     * Starts the load chain: shows loading, fills mDetailsBean with parseFeedItem(0, ...), then in
     * onReset hides loading and requests the recommend modules.
     */
    public void getPostsDetail(final long postId) {
        mModel.loadPostById(postId, new BaseCallbacks.NoOpListener() {

            @Override
            public void onNext(Object o) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object jsonObject) {
                if (jsonObject instanceof JSONObject) {

                    jsonObject = ((JSONObject) jsonObject).optJSONObject("data");

                    // An existing bean, e.g. one given through setDetailsBean, is reused, so
                    // parsing fills that instance.
                    if (mDetailsBean == null) {
                        mDetailsBean = new LifePost();
                    }
                    mDetailsBean.parseFeedItem(0, jsonObject.toString());

                    mView.showPostDetail(mDetailsBean);
                }
            }

            @Override
            public void onMessage(String message, int errorCode) {
                mView.showToast(message);
            }

            @Override
            public void onCancel(Object o) {
                mView.showDefaultToast();
            }

            @Override
            public void onReset() {
                mView.dismissLoadingDialog();
                getPostsModuleRecommend(postId);
            }
        });

    }

    /**
     * Loads like and praise info into mDetailsBean. showComment decides whether onReset goes on to
     * load hot and then newest comments; the refresh after a like passes false so comments are not
     * reloaded.
     */
    public void getPostsDynamicDetail(final long postId, final boolean showComment) {
        mModel.loadPostInfo(postId, new BaseCallbacks.NoOpListener() {

            @Override
            public void onError(Object jsonObject) {

                if (jsonObject instanceof JSONObject) {

                    jsonObject = ((JSONObject) jsonObject).optJSONObject("data");

                    if (mDetailsBean == null) {
                        mDetailsBean = new LifePost();
                    }

                    if (mDetailsBean.praiseList != null) {
                        mDetailsBean.praiseList.clear();
                    }
                    mDetailsBean.parseFeedItem(1, jsonObject.toString());


                    if (mDetailsBean.praiseList != null) {
                        // The praise row is created once and then updated at position
                        // mRecommendCount, right below the recommend rows, matching the one row
                        // getFirstCommentPosition counts for it.
                        if (mPraiseMultiItem == null) {
                            mPraiseMultiItem = new PostsDetailMultiBean(1002, mDetailsBean);
                        } else {
                            mPraiseMultiItem.t = mDetailsBean;
                        }
                        mView.addOrUpdateComment(mRecommendCount, mPraiseMultiItem);
                    }

                    mView.showPostInfo(mDetailsBean);
                }
            }

            @Override
            public void onMessage(String message, int errorCode) {
                mView.showToast(message);
            }

            @Override
            public void onCancel(Object o) {
                mView.showDefaultToast();
            }

            @Override
            public void onReset() {
                if (showComment) {
                    getPostsCommentData(postId, ORDER_TYPE_3HOT, true);
                }
            }
        });
    }

    public void setDetailsBean(LifePost detailsBean) {
        mDetailsBean = detailsBean;
    }

    /**
     * Toggles the like optimistically: the post and its counts change and are shown before the
     * request runs, and onZanResult reverts them if it fails. mDoZan_ing ignores taps until the
     * previous toggle has finished.
     */
    public void doZanOrCancel() {
        if (mDoZan_ing) {
            return;
        }
        mDoZan_ing = true;

        // isLike is the requested new state and isUnlike the state before this tap; both are kept
        // for the rollback in onZanResult.
        int isLike = (mDetailsBean.isLike == 0) ? 1 : 0;
        int isUnlike = mDetailsBean.isUnlike;

        if (isLike == 1) {
            // zan it
            mDetailsBean.isLike = 1;

            mDetailsBean.likeCount++;

            // Liking clears an existing unlike, e.g. likeCount 10 to 11 and unlikeCount 2 to 1.
            if (isUnlike == 1) {
                mDetailsBean.isUnlike = 0;
                mDetailsBean.unlikeCount--;
            }

            VotePromptHelper.clearPostUnDoneFlag();
        } else {
            // cancel zan !!
            mDetailsBean.isLike = 0;

            mDetailsBean.likeCount--;
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("state", isLike);
        detail.addProperty("ID", mDetailsBean.postId);
        AdEventLogger.logEventDetailed("click", -103L, 71, 0, "", detail.toString());

        mView.showPostInfo(mDetailsBean);


        // The request runs on an IO thread. An error is handled like a failed reply, so both paths
        // go through onZanResult, which resets mDoZan_ing.
        Observable.<Boolean>create(e -> {
            checkZanStatus(isLike == 1, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> onZanResult(isLike == 1, isUnlike, aBoolean), throwable -> {
            throwable.printStackTrace();
            onZanResult(isLike == 1, isUnlike, false);
        });

    }

    /**
     * On failure it restores the state from before the tap using the saved unlike status, e.g. 11
     * likes back to 10 and unlike 0 with count 1 back to 1 with count 2. It then reloads post info
     * without comments and clears mDoZan_ing.
     */
    private void onZanResult(boolean zan, int beforeUnlikeStatus, Boolean zanSuccess) {
        if (!zanSuccess) {
            if (zan) {
                mDetailsBean.isLike = 0;
                mDetailsBean.likeCount--;
                if (beforeUnlikeStatus == 1) {
                    mDetailsBean.isUnlike = 1;
                    mDetailsBean.unlikeCount++;
                }
            } else {
                mDetailsBean.isLike = 1;
                mDetailsBean.likeCount++;
            }

            mView.showToastResource(R.string.zan_failed_plz_try_later);

            mView.showPostInfo(mDetailsBean);
        }


        getPostsDynamicDetail(mDetailsBean.postId, false);
        mDoZan_ing = false;
    }

    /**
     * Only a reply whose status is 1000 counts as success; an empty reply or any other status
     * emits false. A parse exception reaches the subscriber's error handler, which also treats it
     * as failure.
     */
    private void checkZanStatus(boolean zan, ObservableEmitter<Boolean> e) {
        String result = LifeCache.getInstance().favoriteItemInternal(ApplicationManager.appContext, mDetailsBean.postId + "", "", zan, 0L, true);
        if (!TextUtils.isEmpty(result)) {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
            int status = jsonObject.get("status").getAsInt();
            if (status == 1000) {
                e.onNext(true);
                return;
            }

        }
        e.onNext(false);
    }

    /**
     * Picks a message by report status; any status not listed, including the 0 used for an empty
     * reply, gets the default message.
     */
    private void showReportResult(Integer status) {
        String msg;
        switch (status) {
            case 1005:
                msg = ApplicationManager.appContext.getString(2131755974);
                break;
            case 1000:
                msg = ApplicationManager.appContext.getString(2131755976);
                break;
            case 4010:
                msg = ApplicationManager.appContext.getString(2131755977);
                break;
            default:
                msg = ApplicationManager.appContext.getString(2131755975);

        }
        mView.showToast(msg);
    }

    /**
     * Scrolls to the row one past the recommend and praise rows; hot rows are not counted here.
     */
    public void scrollToComment() {
        mView.scrollToPosition(getFirstCommentPosition(false) + 1);
    }


}

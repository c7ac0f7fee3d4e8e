/*
 * Drives a comment panel for one post: it pages comment lists from a VideoRepository, submits new
 * comments or replies, and hands the results to the CommentPageListener view. setCommentInfo must
 * supply a non-blank post id before requestCommentList will fetch anything, and mPage and hasMore
 * carry paging state between calls. A submitted comment is built locally from the id the server
 * returns plus the sync manager's user data, then handed to the view through updateComment.
 */
package cn.zenrilia.calendar.google.comment.presenter;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoCommentListBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoCommentResultBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.video2.VideoRepository;
import cn.zenrilia.calendar.google.video.callback2.CommentPageListener;

import java.util.ArrayList;
import java.util.List;

public class CommentPresenter implements Presenter {
    private VideoRepository mModel;
    private CommentPageListener mView;

    private String mPostId;
    /**
     * Next page to request, 1-based; it advances only after a non-empty page arrives.
     */
    private int mPage;
    /**
     * Cleared once the page just loaded reaches the server total, and set back by a refresh.
     */
    private boolean hasMore = true;
    /**
     * Pinned at the front of a refreshed list unless that list already holds a comment with the
     * same id.
     */
    private CommentBean mCommentBaseBean;

    private static final int FLAG_FIRST_PAGE = 1;

    public CommentPresenter(CommentPageListener view) {
        this.mView = view;
        mModel = new VideoRepository();
    }

    @Override
    public void clear() {
        // Cancels outstanding comment work in the repository.
        mModel.cancelVideoComment();
    }

    /**
     * With no replyComment, topComment is a new top-level comment. Otherwise the reply is nested
     * under every list entry whose id matches topComment.
     */
    public void handleReplayInsert(CommentBean topComment, CommentBean replyComment, CommentBean realTopComment, List<CommentBean> comments) {
        if (topComment == null) {
            return;
        }

        // A null list becomes an empty one, so a top-level insert still yields a one-item list,
        // while a reply finds no match and changes nothing.
        if (comments == null) {
            comments = new ArrayList<>();
        }

        if (replyComment != null) {
            for (int i = 0; i < comments.size(); i++) {
                CommentBean comment = comments.get(i);
                if (topComment.id == comment.id) {
                    if (comment.subList == null) {
                        comment.subList = new ArrayList<>();
                    }
                    // realTopComment, when given, goes to the front of the sub-list in place of
                    // the reply; otherwise the reply is appended. The view is then told the row
                    // index.
                    if (realTopComment != null) {
                        comment.subList.add(0, realTopComment);
                    } else {
                        comment.subList.add(replyComment);
                    }
                    mView.setLikeCount(i);
                }
            }
        } else {
            comments.add(0, topComment);
            mView.replaceComments(comments);
        }
    }

    public void handleVideoComment(TodayItemBean bean, String comment, CommentBean topComment, CommentBean replyComment) {
        if (bean == null) {
            return;
        }
        // replyId falls back to topId. Top id 5 with no reply sends "5" for both ids; with neither
        // comment, both are "".
        String topId = topComment == null ? "" : String.valueOf(topComment.id);
        String replyId = replyComment == null ? topId : String.valueOf(replyComment.id);
        mModel.praiseComment(comment, String.valueOf(bean.getItemId()), topId, replyId, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object t) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object t) {
                // The result bean arrives through onError. The loading dialog is dismissed first,
                // so it also closes when the result is null or has no data.
                VideoCommentResultBean resultBean = (VideoCommentResultBean) t;
                mView.dismissLoadingDialog();
                if (resultBean == null || resultBean.data == null) {
                    return;
                }
                CommentBean commentBean = new CommentBean();
                commentBean.user_icon = mModel.getSyncManager().getUserLogo();
                commentBean.user_nick = mModel.getSyncManager().getUserNick();
                commentBean.userKey = mModel.getSyncManager().getUserKey();
                commentBean.id = resultBean.data.comment_id;
                commentBean.content = comment;

                commentBean.is_my_commont = 1;

                commentBean.post_id = bean.getItemId();
                commentBean.vip_status = mModel.getSyncManager().getVipStatus();
                commentBean.time = ViewUtils.formatTime(System.currentTimeMillis());

                // Any reply under a top comment raises that top comment's sub-list count by one.
                if (replyComment != null) {
                    commentBean.reply2comments_id = replyComment.id;
                    commentBean.reply_to_nick = replyComment.user_nick;
                    if (topComment != null) {
                        topComment.subListCount++;
                    }
                } else if (topComment != null) {
                    commentBean.reply2comments_id = topComment.id;
                    commentBean.reply_to_nick = topComment.user_nick;
                    topComment.subListCount++;
                }

                // The argument order tells the view the nesting: top, replied-to, new; top, new;
                // or the new comment alone as a top-level entry.
                if (replyComment != null) {
                    mView.updateComment(topComment, replyComment, commentBean);
                } else if (topComment != null) {
                    mView.updateComment(topComment, commentBean, null);
                } else {
                    mView.updateComment(commentBean, null, null);
                }
            }

            @Override
            public void onCancel(Object t) {
                if (t instanceof String) {
                    mView.showToast((String) t);

                } else {
                    mView.showDefaultToast();
                }
                mView.dismissLoadingDialog();
            }
        });


    }

    public void requestCommentList(final boolean refresh) {
        // A refresh restarts at page 1 and re-enables loading, even after the last page was
        // reached.
        if (refresh) {
            mPage = FLAG_FIRST_PAGE;
            hasMore = true;
        }

        if (!hasMore) {
            return;
        }

        // Without a post id from setCommentInfo, no request is made.
        if (StringUtils.isBlank(mPostId)) {
            return;
        }

        mModel.loadVideoComments(mPostId, mPage, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object t) {
                VideoCommentListBean bean = (VideoCommentListBean) t;
                if (bean == null) {
                    return;
                }
                // Page 2 of a total of 3 leaves hasMore true; page 3 of 3 clears it. The check
                // uses the page number from before the increment below.
                hasMore = mPage < bean.getTotal();
                List<CommentBean> list = bean.getData();


                if (list == null || list.isEmpty()) {
                    if (refresh) {
                        mView.showNoComments();
                    } else {
                        mView.onNoMoreComments();
                    }

                } else {
                    // The page counter moves on only when data arrived, so an empty response makes
                    // the next call ask for the same page again.
                    mPage++;
                    if (refresh) {
                        // The pinned comment is compared against every item by id and added at
                        // index 0 only when none matches.
                        if (mCommentBaseBean != null) {
                            boolean hasExist = false;
                            for (CommentBean cBean : list) {
                                if (mCommentBaseBean.id == cBean.id) {
                                    hasExist = true;
                                }
                            }
                            if (!hasExist) {
                                list.add(0, mCommentBaseBean);
                            }
                        }
                        mView.appendComments(list);
                        mView.setCommentCount(bean.getTotalCount());

                    } else {
                        // Pages after a refresh go to showComments, while a refreshed first page
                        // goes to appendComments together with the total count.
                        mView.showComments(list);
                    }
                }

                // Runs after either branch, so the view hears of the end as soon as the last page
                // is loaded.
                if (!hasMore) {
                    mView.onNoMoreComments();
                }

            }

            @Override
            public void onCancel(Object t) {
                // A String from the repository is shown as the view's hint; any other value falls
                // back to the default toast.
                if (t instanceof String) {
                    mView.setHint((String) t);
                } else {
                    mView.showDefaultToast();
                }

            }
        });
    }

    /**
     * Must be called before requestCommentList. The base bean is only used when a refresh pins it
     * at the top.
     */
    public void setCommentInfo(String mPostId, CommentBean baseBean) {
        this.mPostId = mPostId;
        this.mCommentBaseBean = baseBean;
    }
}

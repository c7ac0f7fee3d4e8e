/*
 * Feeds a RecyclerView with CommentBean rows, each drawn by a CommentItemView, and turns taps
 * inside a row into network actions. Tapping the comment icon opens one shared CommentDialog, and
 * its actions come back to this adapter as reply, delete or report. Tapping the praise area
 * toggles praise. Delete, report and praise each call NetActionManager on the io scheduler and
 * handle the result on the Android main thread, which shows toasts and notifies the
 * CommentActionListener given to setListener. Call setMode before rows are created, because
 * onCreateViewHolder reads mode.
 */
package cn.zenrilia.calendar.google.module.video.component.adapter;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.video.component.widget.CommentDialog;
import cn.zenrilia.calendar.google.tools.life.CommentItemView;
import cn.zenrilia.calendar.google.tools.life.NetActionManager;
import app.core.log.Logger;

public class CommentAdapter extends BaseRecyclerAdapter<CommentBean> implements CommentDialog.CommentActionListener {

    /**
     * 点击事件回调监听.
     */
    private CommentActionListener listener;

    /**
     * Read only in onCreateViewHolder, where it becomes each new CommentItemView's reply request
     * code. Holders created before a later setMode keep the old value.
     */
    private int mode;


    /**
     * Created on the first icon tap and reused for every row. Its comment, position and
     * own-comment flag are overwritten before each show, so its callbacks refer to the row tapped
     * last.
     */
    private CommentDialog replyDialog;
    /**
     * Kept as an Activity so the delete confirmation can check isFinishing, and so CommentItemView
     * and MessageDialog receive an Activity.
     */
    private Activity activity;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public CommentAdapter(Activity context) {
        super(context);
        this.activity = context;
    }

    /**
     * 点击事件回调监听.
     */
    public interface CommentActionListener {

        /**
         * 点击了回复按钮.
         */
        void onReply(CommentBean comment);

        /**
         * 删除了评论.
         */
        void onDeleted(int position);

        /**
         * 评论的点赞状态发生变化.
         * 可能是点赞，也可能是取消的点赞
         */
        void onPraised(int position);
    }

    /**
     * Pairs a row's root view with its CommentItemView so binding can reach the helper from the
     * holder.
     */
    public class CommentViewHolder extends ItemViewHolder {

        /**
         * 用来显示评论内容的封装视图.
         */
        CommentItemView itemHelper;

        /**
         * 构造.
         *
         * @param itemView     视图
         * @param listener     Item事件监听对象
         * @param itemViewHelp 评论内容的视图
         */
        public CommentViewHolder(CommentItemView itemViewHelp, View itemView,
                                 BaseRecyclerAdapter.OnItemClickListener listener) {
            super(itemView, listener);
            this.itemHelper = itemViewHelp;
            // Children of a RecyclerView need RecyclerView.LayoutParams. Here each row fills the
            // list width and wraps its height.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder returns a CommentViewHolder for every view
        // type.
        CommentViewHolder commentHolder = (CommentViewHolder) holder;
        CommentBean comment = getData().get(position);
        bindCommentItem(commentHolder, comment, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own helper. The 256 is passed unchanged, and mode becomes the reply
        // request code.
        CommentItemView itemHelper = new CommentItemView(activity, 256);
        itemHelper.setReplyRequestCode(mode);
        // itemClickListener comes from the base adapter and handles whole-row taps. Taps on child
        // views go through the listener set in bindCommentItem.
        return new CommentViewHolder(itemHelper, itemHelper.getRootView(), itemClickListener);
    }

    /**
     * 删除评论.
     *
     * @param position 位置
     */
    private void deleteComment(int commentId, int position) {
        // commentId goes to checkStatus on an io thread, and the boolean comes back to onNext on
        // the main thread. True shows the success toast and passes the captured position to
        // onDeleted, which leaves removing the row to the listener. False only shows the error
        // toast.
        Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                NetActionManager.getInstance().checkStatus(ApplicationManager.appContext, commentId,
                        new NetActionManager.BooleanCallback() {
                            @Override
                            public void onResult(boolean result) {
                                subscriber.onNext(result);
                            }
                        });
            }
        }).
                subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (result) {
                            ViewUtils.showToast(ApplicationManager.appContext, R.string.comment_info_deleted_success);
                            if (listener != null) {
                                listener.onDeleted(position);
                            }
                        } else {
                            ViewUtils.showToast(ApplicationManager.appContext, R.string.comment_info_deleted_error);
                        }
                    }
                });
    }

    /**
     * 显示评论的内容.
     *
     * @param holder  评论内容的容器视图
     * @param comment 评论
     */
    private void bindCommentItem(CommentViewHolder holder,
                                 CommentBean comment, int position) {
        // A null holder or comment returns before bind, so the row keeps whatever it showed last.
        if (holder == null || comment == null) {
            return;
        }
        // One click listener serves all the row's child views and branches on the clicked view's
        // id. The comment and position are captured when the row is bound.
        holder.itemHelper.bind(comment, position, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the dialog or praise path is logged by its message only, and
                // that tap is dropped.
                try {
                    int i = v.getId();
                    if (i == R.id.comment_icon_img) {
                        if (replyDialog == null) {
                            replyDialog = new CommentDialog(context);
                            // The listener is registered once at creation. The dialog's first and
                            // second actions then return through this adapter's override methods
                            // below.
                            replyDialog.setActionListener(CommentAdapter.this);
                        }
                        // Only is_my_commont equal to 1 sets own-comment mode. Any other value, 0
                        // included, clears it.
                        replyDialog.setOwnComment(comment.is_my_commont == 1);
                        replyDialog.setPosition(position);
                        replyDialog.setComment(comment);
                        replyDialog.show();
                    } else if (i == R.id.comment_praise_ll) {
                        praiseComment(position);
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        });
        // The listener is given with no overrides, so every method of the decoration interface
        // keeps its default behaviour.
        holder.itemHelper.setDecorationListener(new CommentItemView.CommentDecorationListener() {

        });
    }

    @Override
    public void onFirstAction(CommentBean comment) {
        // Passes on the comment the dialog held, which is the one set on the last icon tap.
        if (listener != null) {
            listener.onReply(comment);
        }
    }

    @Override
    public void onSecondActionWithPosition(final CommentBean comment, final int position) {
        // A missing or finishing activity skips the confirmation, so no delete request is sent.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.centerMessage();
        dialog.setMessageId(R.string.comment_info_delete_tip);
        // Only the OK button starts the delete, with the comment's id and the position captured by
        // the dialog. The cancel button gets no listener.
        dialog.setFirstButton(R.string._ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(comment.id, position);
            }
        });
        dialog.setSecondButton(R.string._cancel, null);
        dialog.show();
    }

    @Override
    public void onSecondAction(CommentBean comment) {
        // Reports the comment instead of deleting it. The numeric id is sent as text.
        submitReport(String.valueOf(comment.id));
    }

    /**
     * 提交举报
     *
     * @param id 评论的ID
     */
    private void submitReport(final String id) {
        // The message from fetchStatusMessage is shown unchanged in a toast on the main thread. No
        // bean or listener is touched.
        Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                NetActionManager.getInstance().fetchStatusMessage(ApplicationManager.appContext, id,
                        new NetActionManager.MessageCallback() {
                            @Override
                            public void onMessage(String message) {
                                subscriber.onNext(message);
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(String message) {
                        ViewUtils.showToast(ApplicationManager.appContext, message);
                    }
                });
    }

    /**
     * 好评踩评论.
     *
     * @param position 位置
     */
    private void praiseComment(final int position) {
        // The bean is read before the request, so the result handler updates this object directly
        // rather than looking up the position again.
        final CommentBean comment = getData().get(position);
        Observable.unsafeCreate(new Observable.OnSubscribe<PraiseResult>() {
            @Override
            public void call(Subscriber<? super PraiseResult> subscriber) {
                NetActionManager.getInstance().togglePraise(ApplicationManager.appContext, comment,
                        new NetActionManager.PraiseCallback() {
                            @Override
                            public void onResult(boolean result, boolean praised) {
                                PraiseResult praiseResult = new PraiseResult();
                                praiseResult.success = result;
                                praiseResult.praised = praised;
                                subscriber.onNext(praiseResult);
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PraiseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(PraiseResult result) {
                        // On success the local bean follows the reported state. When praised,
                        // has_praised becomes 1 and praise_num rises by one; otherwise has_praised
                        // becomes 0 and praise_num drops by one. For example, 5 praises on an
                        // un-praise gives 4. Then onPraised receives the position.
                        if (result.success) {
                            if (result.praised) {
                                comment.has_praised = 1;
                                comment.praise_num += 1;
                            } else {
                                comment.has_praised = 0;
                                comment.praise_num -= 1;
                            }
                            if (listener != null) {
                                listener.onPraised(position);
                            }
                        } else {
                            if (result.praised) {
                                ViewUtils.showToast(ApplicationManager.appContext, R.string.comment_praise_error);
                            } else {
                                ViewUtils.showToast(ApplicationManager.appContext, R.string.comment_step_error);
                            }
                        }
                    }
                });
    }

    /**
     * 设置一个事件监听对象.
     *
     * @param l 监听对象
     */
    public void setListener(CommentActionListener l) {
        this.listener = l;
    }

    /**
     * 设置评论视图使用的模式.
     *
     * @param mode mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Bundles both callback booleans into one object, because onNext carries a single value.
     */
    public class PraiseResult {
        public boolean praised;
        public boolean success;
    }

}

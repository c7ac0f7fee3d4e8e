/*
 * Binds a sectioned, multi-type list for a post detail screen. It handles section headers,
 * recommend rows (1001), a like row with avatars (1002), a publish-comment entry (1003), comment
 * rows (1004) and an ad placeholder (1005). Comment actions from the operations dialog and from
 * each CommentItemView go through the shared dialogListener. Network work runs through
 * NetActionManager inside RxJava Observables that subscribe on the io scheduler and deliver on the
 * main thread. The local data is then changed and refresh calls are posted to mainHandler. Other
 * clicks go to ChildClickListener and comment changes go to CommentUpdateListener, so set those
 * and the post id and request code before rows are created.
 */
package cn.zenrilia.calendar.google.module.life.component.adapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.support.StringUtils;
import lib.android.support.os.handler.delay.DelayedHandler;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.life.PostsRecommend;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.data.holder.PendingTask;
import cn.zenrilia.calendar.google.data.holder.PhantomStub;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.life.model.entity.PostsDetailMultiBean;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.ui.theme.ThemeStyler;
import cn.zenrilia.calendar.google.tools.life.CommentItemView;
import cn.zenrilia.calendar.google.tools.life.CommentOperateDialog;
import cn.zenrilia.calendar.google.tools.life.NetActionManager;
import cn.zenrilia.calendar.google.tools.life.LifePublishActivity;
import cn.zenrilia.calendar.google.tools.life.widget.NetworkImageHolder;

import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PostsDetailAdapter extends BaseSectionMultiItemQuickAdapter<PostsDetailMultiBean, PostsDetailAdapter.PostsViewHolder> {
    /**
     * Theme styler applied to header, publish, comment and recommend views on every bind.
     */
    private final ThemeStyler itemStyler;
    /**
     * Null until the first view holder is created, and replaced on every later holder creation.
     * Comment icon taps and long clicks show whichever dialog was created last.
     */
    private CommentOperateDialog commentDialog;
    /**
     * Post id passed to the dialog when a comment is bound, and sent in the PendingTask posted
     * after a delete.
     */
    private long postId;
    /**
     * Used for the reply activity result and copied into each comment view when its holder is
     * created, so later changes reach only newly created holders.
     */
    private int requestCode;
    private CommentUpdateListener commentUpdateListener;
    /**
     * Delete, praise and sub-comment changes post their list updates to this handler instead of
     * running them at once.
     */
    private final DelayedHandler mainHandler = new DelayedHandler();
    /**
     * Receives the clicked view and the holder's adapter position for publish, recommend,
     * link-symbol and view-all clicks.
     */
    public interface ChildClickListener {
        void onChildClick(View view, int i);
    }
    private ChildClickListener childClickListener;
    /**
     * Shared by the operations dialog and every comment row's CommentItemView, so all comment
     * actions end up in the methods below.
     */
    private final CommentOperateDialog.OperateListener dialogListener = new CommentOperateDialog.OperateListener() {

        // The clicked view is ignored; only the comment id is used.
        private void deleteClicked(int id, View view) {
            deleteComment(id);
        }

        @Override
        public void reply(long postId, int commentId, String nick, int index) {
            // Signed-in users open the publish screen in mode 3 with the ids sent as strings.
            // Everyone else is sent to the login screen with a prompt.
            if (SinaLoginChecker.isLoggedIn(mContext)) {
                Intent intent = new Intent(mContext, LifePublishActivity.class);
                intent.putExtra("flag", 3);
                intent.putExtra("Show_Fishpool", false);
                intent.putExtra("post_id", "" + postId);
                intent.putExtra("reply_to_comment_id", "" + commentId);
                intent.putExtra("reply_to_nick", nick);
                intent.putExtra("base_comment_id", "" + index);
                ((Activity) mContext).startActivityForResult(intent, requestCode);
            } else {
                LoginTransActivity.launchLoginWithToast((Activity) mContext, mContext.getString(R.string.need_login_msg));
            }
        }

        @Override
        public void copy(String content) {
            // Uses the application context. If the clipboard service is null, nothing is copied
            // and no toast is shown.
            ClipboardManager clipboardManager = (ClipboardManager) ApplicationManager.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (null != clipboardManager) {
                ClipData clipData = ClipData.newPlainText("", content);
                clipboardManager.setPrimaryClip(clipData);
                ViewUtils.showToast(mContext, mContext.getString(R.string.text_copied));
            }
        }


        @Override
        public void delete2(final int id, int basePostId) {
            // Asks for confirmation first. Only the OK button calls deleteComment, and the cancel
            // button has no listener.
            MessageDialog messageDialog = new MessageDialog(mContext);
            messageDialog.setMessageId(R.string.message_delete_text);
            messageDialog.setFirstButton(R.string.ok, view -> deleteClicked(id, view));
            messageDialog.setSecondButton(R.string.cancel, null);
            messageDialog.show();
        }

        @Override
        public void report(String content) {
            // The reported content goes through translateText, which toasts whatever text the
            // network call returns.
            translateText(content);
        }
    };


    private void translateText(String tinyText) {
        // Each value the NetActionManager callback emits becomes one toast on the main thread.
        // Errors are only printed.
        Observable.<String>unsafeCreate(emitter -> NetActionManager.getInstance().fetchStatusMessage(ApplicationManager.appContext, tinyText, emitter::onNext)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(text -> {
            ViewUtils.showToast(ApplicationManager.appContext, text);
        }, Throwable::printStackTrace);

    }

    private void deleteComment(int id) {
        // The boolean from the network call goes to onCommentDeleted on the main thread. Errors
        // are only printed.
        Observable.<Boolean>unsafeCreate(emitter -> NetActionManager.getInstance().checkStatus(ApplicationManager.appContext, id, emitter::onNext)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            onCommentDeleted(id, data);
        }, Throwable::printStackTrace);
    }


    /**
     * Width-based cap on avatars in the like row, at most 7. At density 2 each avatar is 80 px, so
     * a minCount of 1080 gives (1080 - 200) / 80 = 11, which is capped to 7. A minCount below 100
     * dp gives zero or less, and then no avatars are added.
     */
    private int getMaxAvatarCount() {
        int avatarSize = ViewUtils.dip2px(mContext, 40);
        return Math.min(7, (StoragePaths.minCount - ViewUtils.dip2px(mContext, 100)) / avatarSize);

    }

    public PostsDetailAdapter( ThemeStyler styler) {
        // The first layout is the section header layout used by convertHead. The list starts
        // empty.
        super(R.layout.item_posts_detail, new ArrayList<>());
        this.itemStyler = styler;
        // These type ids must match the values getItemType returns on PostsDetailMultiBean, or the
        // row gets no layout mapping.
        addItemType(1001, R.layout.item_posts_detail_recommend);
        addItemType(1002, R.layout.item_posts_detail_like);
        addItemType(1003, R.layout.item_publish_comment);
        addItemType(1004, R.layout.comment_item);
        addItemType(1005, R.layout.item_mraid_placeholder);

    }


    /**
     * Handles taps on a comment's icon (the operations dialog) and praise views. Any exception,
     * such as a missing or non-numeric tag, is caught and only printed.
     */
    private class CommentClickHandler implements View.OnClickListener {
        /**
         * The comment this row's icon and praise views act on.
         */
        private final CommentBean comment;

        public CommentClickHandler(CommentBean comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View view) {

            try {
                int id = view.getId();
                if (id == R.id.comment_icon_img) {
                    // The icon's tag must hold the row position as a decimal string.
                    String tag = view.getTag().toString();
                    int position = Integer.valueOf(tag);
                    // Binds the tapped comment to the dialog using the tag's position and the
                    // current postId before showing it.
                    PostsDetailAdapter.this.commentDialog.bindComment(comment, position, PostsDetailAdapter.this.postId);
                    PostsDetailAdapter.this.commentDialog.show();
                } else if (id == R.id.comment_praise_ll) {
                    PostsDetailAdapter.this.likeComment(comment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void likeComment(CommentBean comment) {

        // The callback's second flag is stored in LikeResult.failed, which showLikeResult and
        // updatePraise read as "now praised".
        Observable.<LikeResult>unsafeCreate(emitter -> NetActionManager.getInstance().togglePraise(ApplicationManager.appContext, comment, (success, praised) -> {
            LikeResult likeResult = new LikeResult();
            likeResult.success = success;
            likeResult.failed = praised;
            emitter.onNext(likeResult);
        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            showLikeResult(comment, result);
        }, Throwable::printStackTrace);

    }

    private void onRecommendClick(PostsViewHolder holder, View view) {
        if (childClickListener != null) {
            childClickListener.onChildClick(view, holder.getAdapterPosition());
        }
    }

    private void onLinkClick(PostsViewHolder holder, View view) {
        if (childClickListener != null) {
            childClickListener.onChildClick(view, holder.getAdapterPosition());
        }
    }

    private void onViewAllClick(PostsViewHolder holder, View view) {
        // Logs a fixed click event before forwarding the click, even when no listener is set.
        AdEventLogger.logEventDetailed("click", -104L, 71, 0, "", "");

        if (childClickListener != null) {
            childClickListener.onChildClick(view, holder.getAdapterPosition());
        }
    }

    /**
     * Returns true to consume the long press, so the plain click reply is not also fired.
     */
    private boolean onCommentLongClick(CommentBean bean, PostsViewHolder holder, View v) {
        commentDialog.bindComment(bean, holder.getAdapterPosition(), postId);
        commentDialog.show();
        return true;
    }

    private void onCommentClick(CommentBean bean, View v) {
        // Passes the comment's own id both as the reply target and as the base comment index.
        dialogListener.reply(bean.post_id, bean.id, bean.user_nick, bean.id);
    }

    private void onPublishClick(PostsViewHolder holder, View view) {
        if (childClickListener != null) {
            childClickListener.onChildClick(view, holder.getAdapterPosition());
        }
    }

    private void onCommentDeleted(int id, Boolean data) {
        // Nothing happens when the server reports false. On true, the comment is removed locally
        // and a priority-1 PendingTask carrying the post id is posted on EventBus.
        if (data) {
            removeComment(id);

            PendingTask task = new PendingTask();
            task.priority = 1;
            task.content = String.valueOf(postId);
            EventBus.getDefault().post(task);
        }
    }

    private void showLikeResult(CommentBean bean, LikeResult result) {
        // On success the local count changes and the toast depends on the praised flag.
        // Otherwise nothing changes.
        if (result.success) {
            // 刷新点赞
            updatePraise(bean.id, result.failed);
            ViewUtils.showToast(ApplicationManager.appContext, result.failed ? R.string.text_like_success : R.string.text_dislike_success);
        }
    }

    private void refreshItem(int position) {
        // Turns a data index into an adapter position by adding one, which assumes exactly one row
        // precedes the data.
        notifyItemChanged(position + 1);
    }

    private void removeCommentItem(int pos, PostsDetailMultiBean parent, CommentBean child) {
        // Removes the row at the given data index, then tells the listener with add=false and
        // delete=false.
        remove(pos);
        if (commentUpdateListener != null) {
            commentUpdateListener.onCommentChanged(parent, child, false, false);
        }
    }

    private void onDeleteSuccess() {
        // Runs after every removeComment call, and also posts a PhantomStub on EventBus.
        ViewUtils.showToast(mContext, R.string.text_delete_success);
        EventBus.getDefault().post(new PhantomStub());
    }

    /**
     * Called after a sub-comment is removed from its parent's subList. The listener gets add=true
     * and delete=false, and the parent row is refreshed at its index + 1. A missing parent gives
     * indexOf -1 and refreshes position 0.
     */
    private void onSubCommentAdded(PostsDetailMultiBean parentBean, CommentBean childBean) {
        if (commentUpdateListener != null) {
            commentUpdateListener.onCommentChanged(parentBean, childBean, true, false);
        }

        final int parentPos = getData().indexOf(parentBean);
        notifyItemChanged(parentPos + 1);
    }

    private void notifyCommentDeleted(PostsDetailMultiBean parentBean) {
        // Used when a parent has more than 3 sub-comments. The listener gets a null child with add
        // and delete both true.
        if (commentUpdateListener != null) {
            commentUpdateListener.onCommentChanged(parentBean, null, true, true);
        }
    }


    /**
     * Plain result holder passed from the praise callback to the main thread.
     */
    public static class LikeResult {
        public boolean success;
        public boolean failed;
    }

    /**
     * 更新点赞
     */
    private void updatePraise(int commentId, boolean failed) {
        List<PostsDetailMultiBean> list = getData();
        for (PostsDetailMultiBean item : list) {
            if (item.getItemType() == 1004) {
                CommentBean comment = (CommentBean) item.t;
                if (comment.id != commentId) {
                    continue;
                }

                if (failed) {
                    comment.has_praised = 1;
                    comment.praise_num++;
                } else {
                    comment.has_praised = 0;
                    comment.praise_num--;
                }

                // indexOf returns the first equal item, and this position is captured before the
                // refresh is posted.
                final int position = list.indexOf(item);
                mainHandler.post(() -> {
                    refreshItem(position);
                });
            }
        }
    }

    private void removeComment(int commentId) {
        // Indexes are read from the current data before any removal is posted. The toast and event
        // below are posted even when no comment matches.
        for (PostsDetailMultiBean commentRoot : getData()) {
            if (commentRoot.getItemType() == 1004) {
                final CommentBean commentBean = (CommentBean) commentRoot.t;
                if (commentBean.id == commentId) {
                    final int index = getData().indexOf(commentRoot);
                    mainHandler.post(() -> {
                        removeCommentItem(index, commentRoot, commentBean);
                    });
                }
            }
        }


        mainHandler.post(this::onDeleteSuccess);

    }

    /**
     * The parentPosition argument is compared against each comment row's id to find the parent.
     */
    private void removeSubComment(int parentPosition, int commentId) {
        for (PostsDetailMultiBean commentRoot : getData()) {
            if (commentRoot.getItemType() == 1004) {
                final CommentBean commentBean = (CommentBean) commentRoot.t;
                if (commentBean.id == parentPosition) {
                    // When the parent has more than 3 sub-comments, nothing is removed locally.
                    // Only the listener is told, and the method returns at once.
                    if (commentBean.subListCount > 3) {
                        mainHandler.post(() -> notifyCommentDeleted(commentRoot));
                        return;
                    }
                    final Iterator<CommentBean> iterator = commentBean.subList.iterator();

                    while (iterator.hasNext()) {
                        final CommentBean childBean = iterator.next();
                        if (childBean.id == commentId) {
                            // The child is removed from subList right away on the calling thread.
                            // Only the listener call and refresh are posted, and the loop stops at
                            // the first matching child.
                            iterator.remove();
                            mainHandler.post(() -> {
                                onSubCommentAdded(commentRoot, childBean);
                            });
                            break;
                        }
                    }

                }
            }
        }


    }


    public void setPostId(long postId) {
        this.postId = postId;
    }

    /**
     * Must be set before comment holders are created, because onCreateDefViewHolder copies it into
     * each CommentItemView.
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    protected void convert(PostsViewHolder helper, PostsDetailMultiBean item) {
        // Recycled holders are rebound here, so listeners and dynamic child views are set again on
        // every bind.
        switch (helper.getItemViewType()) {
            case 1003:
                LinearLayout publishLayout = helper.getView(R.id.et_publish_comment);
                publishLayout.setOnClickListener(v -> PostsDetailAdapter.this.onPublishClick(helper, v));
                itemStyler.applyTextColor((TextView) helper.getView(R.id.tv_publish_comment));
                itemStyler.applyBackground(publishLayout);
                break;
            case 1004:
                CommentBean comment = (CommentBean) item.t;
                // Only holders created for type 1004 have a commentHelper, so a holder from any
                // other path binds nothing.
                if (helper.commentHelper != null) {
                    helper.commentHelper.setTextStyler(itemStyler);
                    helper.commentHelper.setOperateListener(dialogListener);
                    // 事件监听
                    helper.itemView.setOnLongClickListener(v -> PostsDetailAdapter.this.onCommentLongClick(comment, helper, v));
                    helper.itemView.setOnClickListener(v -> PostsDetailAdapter.this.onCommentClick(comment, v));
                    // 更新数据
                    helper.commentHelper.bind(comment, helper.getAdapterPosition(), new CommentClickHandler(comment));

                    int padding;
                    // The last row gets a dp28 bottom padding. Every other comment row uses dp15
                    // on both top and bottom.
                    if (helper.getAdapterPosition() == getItemCount() - 1) {
                        padding = mContext.getResources().getDimensionPixelSize(R.dimen.dp15);
                        helper.commentHelper.getRootView().setPadding(0, padding, 0, mContext.getResources().getDimensionPixelSize(R.dimen.dp28));
                    } else {
                        padding = mContext.getResources().getDimensionPixelSize(R.dimen.dp15);
                        helper.commentHelper.getRootView().setPadding(0, padding, 0, padding);
                    }
                }
                break;
            case 1005:
                // Registers the ad container for the adapter's item-child click callback rather
                // than ChildClickListener.
                helper.addOnClickListener(R.id.ad_container);
                break;
            case 1001:
                PostsRecommend recommend = (PostsRecommend) item.t;
                ((TextView) helper.getView(R.id.tv_title)).setText(recommend.title);
                ((TextView) helper.getView(R.id.tv_hot)).setText(mContext.getString(R.string.text_hot, recommend.view));
                // The tag is visible only when the recommend type equals "today_video".
                helper.setVisible(R.id.tv_kind_of_place, StringUtils.equalsContent(recommend.type, "today_video"));
                helper.getView(R.id.cl_recommend).setOnClickListener(v -> PostsDetailAdapter.this.onRecommendClick(helper, v));
                itemStyler.applyTextColor((TextView) helper.getView(R.id.tv_title));
                ETNetworkImageView imageView = helper.getView(R.id.iv_recommend);
                int radius = mContext.getResources().getDimensionPixelOffset(R.dimen.small_corner);
                imageView.setImageRoundedPixel(radius);
                imageView.loadUrl(recommend.img, R.drawable.ic_place_holder_white);
                // A view event is logged on every bind, so a row scrolled back into view logs
                // again.
                AdEventLogger.logEventDetailed("view", recommend.id, 71, 0, "", "");
                break;
            case 1002:
                LifePost like = (LifePost) item.t;
                LinearLayout avatarContainer = helper.getView(R.id.ll_like_container);
                // Avatars are rebuilt on every bind, so old ones are cleared first.
                avatarContainer.removeAllViews();
                ImageView linkView = helper.getView(R.id.link_symbol);
                ImageView likeIcon = helper.getView(R.id.iv_like);
                // An isLike of 0 keeps the default round background and the plain icon. Any other
                // value uses a red background and an icon tinted with StoragePaths.secondaryColor.
                if (like.isLike == 0) {
                    ViewUtils.setRoundBackground(linkView, ViewUtils.dip2px(mContext, 54f));
                    likeIcon.setImageResource(R.drawable.ic_action_group_white_24dp);
                } else {
                    ViewUtils.setRoundBackground(linkView, ContextCompat.getColor(mContext, R.color.md_red_A700), ViewUtils.dip2px(mContext, 54f));
                    likeIcon.setImageBitmap(ViewUtils.tintBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_action_group_white_24dp), StoragePaths.secondaryColor));
                }

                (helper.getView(R.id.link_symbol)).setOnClickListener(v -> {
                    PostsDetailAdapter.this.onLinkClick(helper, v);
                });

                int likeCount = like.likeCount;
                // With zero or negative likes, the avatar row is hidden and the "be first" text is
                // shown.
                if (likeCount < 1) {
                    avatarContainer.setVisibility(View.GONE);
                    helper.setText(R.id.tv_like, mContext.getString(R.string.text_be_first));
                } else {
                    helper.setText(R.id.tv_like, mContext.getString(R.string.text_like_user, ViewUtils.formatCount(like.likeCount)));
                    // A positive count with an empty praiseList still hides the avatar row.
                    if (!like.praiseList.isEmpty()) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.list_avatar_size), ViewGroup.LayoutParams.MATCH_PARENT);
                        params.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0, mContext.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0);
                        // With a cap of 7 and 3 praisers, 3 avatars are added plus the view-all
                        // arrow, giving 4 children. All of them share the same params.
                        int maxCount = getMaxAvatarCount();
                        int size = like.praiseList.size();
                        if (maxCount > size) {
                            maxCount = size;
                        }

                        avatarContainer.setVisibility(View.VISIBLE);
                        int index;
                        for (index = 0; index < maxCount; index++) {
                            NetworkImageHolder holder = new NetworkImageHolder(mContext);
                            holder.loadImage(like.praiseList.get(index).avatar);
                            holder.getView().setLayoutParams(params);
                            avatarContainer.addView(holder.getView());
                        }

                        ImageView viewAll = new ImageView(mContext);
                        viewAll.setLayoutParams(params);
                        viewAll.setImageResource( R.drawable.ic_black_forward);
                        // This id lets the ChildClickListener tell the view-all arrow apart from
                        // other clicks.
                        viewAll.setId(R.id.iv_all);

                        viewAll.setOnClickListener(v -> PostsDetailAdapter.this.onViewAllClick(helper, v));

                        avatarContainer.addView(viewAll);
                    } else {
                        avatarContainer.setVisibility(View.GONE);
                    }
                }
                break;
        }


    }

    @Override
    protected void convertHead(PostsViewHolder helper, PostsDetailMultiBean item) {
        itemStyler.applyImage((ImageView) helper.getView(R.id.iv_icon));
        itemStyler.applyTextColor((TextView) helper.getView(R.id.tv_header));
        // The icon is visible only when isShowIcon() is true; otherwise it is gone.
        helper.setText(R.id.tv_header, item.header).setGone(R.id.iv_icon, item.isShowIcon());
    }

    @Override
    protected PostsViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        PostsDetailAdapter.PostsViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // Comment rows host a CommentItemView inside rl_comment. Sub-comment delete callbacks from
        // it are routed to removeSubComment.
        if (viewType == 1004) {
            holder.commentHelper = new CommentItemView((Activity) mContext);
            holder.commentHelper.setReplyRequestCode(requestCode);
            holder.commentHelper.setCommentActionListener((parentId, commentId) -> {
                removeSubComment(parentId, commentId);
            });

            final FrameLayout container = holder.getView(R.id.rl_comment);
            container.removeAllViews();
            container.addView(holder.commentHelper.getRootView());
        }

        // A new dialog is built for every holder of any type, and it replaces the previous one in
        // commentDialog.
        commentDialog = new CommentOperateDialog(mContext);
        commentDialog.setListener(dialogListener);
        return holder;
    }

    public static class PostsViewHolder extends BaseViewHolder {

        /**
         * Set only for type 1004 holders; null for all other types.
         */
        public CommentItemView commentHelper;

        public PostsViewHolder(View view) {
            super(view);
        }

    }

    /**
     * Flag combinations: add=false and delete=false for a removed comment row, add=true and
     * delete=false for a sub-comment change, and add=true and delete=true with a null child when
     * more than 3 sub-comments exist.
     */
    public interface CommentUpdateListener {
        void onCommentChanged(PostsDetailMultiBean parent, CommentBean child, boolean add, boolean delete);
    }

    public void setCommentUpdateListener(CommentUpdateListener commentUpdateListener) {
        this.commentUpdateListener = commentUpdateListener;
    }

    public void setChildClickListener(ChildClickListener listener) {
        this.childClickListener = listener;
    }
}

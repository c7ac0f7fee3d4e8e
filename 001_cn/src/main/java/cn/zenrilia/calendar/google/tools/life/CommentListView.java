/*
 * Shows a post's comments as a vertical list of rows inside a view inflated here, which the caller
 * adds to its own layout through getView(). setComments stores the list and rebuilds every row.
 * Row clicks open the reply screen, the icon opens a report/delete popup, and the praise area
 * toggles a like. Network callbacks never touch views directly: they post codes to a main-looper
 * handler that shows toasts, removes deleted comments or redraws. Share info, request code and
 * user key are read at click or refresh time, so set them before those happen.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.TwoButtonPopup;
import cn.zenrilia.calendar.google.data.holder.PhantomStub;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.ui.theme.ThemeStyler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CommentListView {
    private Activity activity;
    private ThemeStyler helper;
    private View rootView;
    private LinearLayout commentContainer;
    private LinearLayout hotCommentsEntry;
    private NetActionManager repository;
    /**
     * Replaced by setComments, which keeps the caller's list rather than copying it, so removals
     * made by handler code 8 also show in the caller's list.
     */
    private ArrayList<CommentBean> comments = new ArrayList<>();
    /**
     * Stays -1 until setRequestCode; only a value above zero makes the reply and hot-comment
     * screens start for a result.
     */
    private int requestCode = -1;
    private boolean showFishpool = false;
    private String shareLink = "";
    private String userKey;
    private long postId;

    private CommentLongClickListener commentLongClickListener;
    /**
     * Passes sub-comment actions from every row on to actionListener, which is checked at call
     * time, so a listener set after the rows were bound still hears them.
     */
    private CommentItemView.CommentActionCallback itemListener = new CommentItemView.CommentActionCallback() {

        @Override
        public void onAction(int subCommentIdx, int action) {
            if (actionListener != null) {
                actionListener.onItemAction(subCommentIdx, action);
            }
        }
    };

    public CommentListView(Activity activity) {
        this.activity = activity;
        repository = NetActionManager.getInstance();
        this.helper = new ThemeStyler(activity);
        initView();
    }

    /*
        举报
     */
    private void reportComment(String commentId) {
        // Whatever message the server returns is toasted through handler code 6, so the toast is
        // shown on the main thread.
        repository.fetchStatusMessage(activity, commentId, new NetActionManager.MessageCallback() {
            @Override
            public void onMessage(String message) {
                Message msg = handler.obtainMessage();
                msg.what = 6;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        });
    }

    /*
        删除评论
     */
    private void deleteComment(final int commentId, final int index) {
        // On success, handler code 8 removes the comment with this id and the listener hears of
        // the deletion. On failure a toast is shown instead.
        repository.checkStatus(activity, commentId, new NetActionManager.BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                Message msg = handler.obtainMessage();
                if (success) {
                    msg.what = 8;
                    // The handler removes by id, since positions may shift while the request
                    // is in flight.
                    msg.arg1 = commentId;
                    handler.sendMessage(msg);
                    // The listener hears of the deletion right away from the callback, before the
                    // queued handler message has removed the row.
                    if (actionListener != null){
                        actionListener.onCommentDeleted(commentId);
                    }
                } else {
                    msg.what = 6;
                    msg.obj = activity.getString(R.string.about_7);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /*
        点赞
     */
    private void praiseComment(final int index) {
        // The bean is taken before the request, so the callback updates that same object even if
        // the list is replaced while the request runs.
        final CommentBean comment = comments.get(index);
        repository.togglePraise(activity, comment, new NetActionManager.PraiseCallback() {
            @Override
            public void onResult(boolean success, boolean praised) {
                // praised gives the resulting state: true marks has_praised 1 and adds one to
                // praise_num, false marks 0 and takes one away.
                if (success) {
                    if (praised) {
                        comment.has_praised = 1;
                        comment.praise_num++;
                    } else {
                        comment.has_praised = 0;
                        comment.praise_num--;
                    }
                    if (actionListener != null) {
                        actionListener.onCommentPraised(comment.id, praised);
                    }
                    // Code 10 rebuilds all rows on the main thread so the new count and state
                    // appear.
                    handler.sendEmptyMessage(10);
                } else {
                    // On failure the toast text depends on which direction was attempted.
                    if (praised) {
                        Message msg = handler.obtainMessage();
                        msg.what = 6;
                        msg.obj = activity.getString(R.string.activity_missions_earn_coins);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 6;
                        msg.obj = activity.getString(R.string.life_11);
                        handler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Built on the first icon click and reused; its listener reads the comments field when a
     * button is chosen, so it sees the current list.
     */
    private TwoButtonPopup popupMenu;

    /**
     * Public and replaceable through setItemClickListener; rows bound later get the new listener,
     * while rows already drawn keep the old one until the next refresh.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.comment_icon_img:
                        // The position comes from the view's tag read as text; a bad tag or index
                        // throws and is swallowed by the catch below.
                        int idx = Integer.valueOf(view.getTag().toString());
                        if (popupMenu == null) {
                            popupMenu = new TwoButtonPopup(activity, new TwoButtonPopup.ItemSelectListener() {
                                @Override
                                public void onItemSelected(int index, int btnIndex) {
                                    if (btnIndex == 0) {
                                        reportComment("" + comments.get(index).id);
                                    }
                                    else if (btnIndex == 1) {
                                        // Deletion needs confirmation: the first button deletes,
                                        // and the second has no listener.
                                        MessageDialog dialog = new MessageDialog(activity);
                                        dialog.setMessageId(R.string.life_9);
                                        dialog.setFirstButton(R.string.studio_3, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                deleteComment(comments.get(index).id, index);
                                            }
                                        });
                                        dialog.setSecondButton(R.string.studio_5, null);
                                        dialog.show();
                                    }
                                }
                            });
                        }

                        // The popup's buttons are made visible only when is_my_commont is 1.
                        popupMenu.setButtonsVisible(comments.get(idx).is_my_commont == 1);
                        popupMenu.showAt(view, idx);
                        break;
                    case R.id.comment_praise_ll:
                        int index = Integer.valueOf(view.getTag().toString());
                        praiseComment(index);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private View.OnClickListener replyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Replying needs a login; without one the login screen opens with a prompt and nothing
            // else happens.
            if (!SinaLoginChecker.isLoggedIn(activity)) {
                LoginTransActivity.launchLoginWithToast(activity, activity.getResources()
                        .getString(R.string.mine_login_for_5));
            } else {
                // The tag is the Integer set in refreshComments; the range check drops a position
                // that no longer fits the list, such as after a deletion that has not been redrawn
                // yet.
                int index = (Integer) v.getTag();
                if (index < 0 || index >= comments.size()) {
                    return;
                }
                CommentBean comment = comments.get(index);

                Intent replyIntent = new Intent(activity, LifePublishActivity.class);
                // Ids are sent as strings by prefixing an empty string; postId is the value last
                // passed to setComments, or 0 before that.
                replyIntent.putExtra("flag", 3);
                replyIntent.putExtra("Show_Fishpool", showFishpool);
                replyIntent.putExtra("post_id", "" + postId);
                replyIntent.putExtra("reply_to_comment_id", "" + comment.id);
                replyIntent.putExtra("reply_to_nick", comment.user_nick);

                // 二级回复
                replyIntent.putExtra("base_comment_id", "" + comment.id);

                if (requestCode > 0) {
                    activity.startActivityForResult(replyIntent, requestCode);
                } else {
                    activity.startActivity(replyIntent);
                }

            }
        }
    };

    private void initView() {
        // Inflated without a parent, so nothing shows until the caller adds getView() to a layout.
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_comment_list, null);
        commentContainer = (LinearLayout) rootView.findViewById(R.id.container_comments);

        hotCommentsEntry = (LinearLayout) rootView.findViewById(R.id.lt_hot_comment_btn);
        TextView txtTitle = (TextView) rootView.findViewById(R.id.text_comment_title);
        TextView txtReport = (TextView) rootView.findViewById(R.id.txt_comment_title2);
        hotCommentsEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdEventLogger.logEventDetailed("click", -105L, 71, 0, "", "");

                // The hot-comment screen gets the share settings, the post id as text and the user
                // key current at click time.
                Intent intent = new Intent(activity, LifeHotCommentsActivity.class);
                intent.putExtra("Show_Fishpool", showFishpool);
                intent.putExtra("share_link", shareLink);
                intent.putExtra("tid", "" + postId);
                intent.putExtra("userKey", userKey);

                if (requestCode > 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
            }
        });
    }

    private void refreshComments() {
        // An empty or null list hides the whole view and returns before clearing, so the old rows
        // stay in place but hidden.
        if (comments == null || comments.size() == 0) {
            rootView.setVisibility(View.GONE);
            return;
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

        // Every refresh rebuilds all rows, so each row's tag matches its current list position.
        commentContainer.removeAllViews();

        for (int i = 0; i < comments.size(); i++) {

            CommentBean comment = comments.get(i);
            CommentItemView itemView = new CommentItemView(activity);
            // The row is configured before bind, which receives the position i and whatever
            // itemClickListener is at that moment.
            itemView.setCompactMode(true);
            itemView.setUserKey(userKey);
            if (helper != null) {
                itemView.setTextStyler(helper);
            }
            itemView.setCommentActionListener(itemListener);
            itemView.bind(comment, i, itemClickListener);

            View view = itemView.getRootView();

            // replyClickListener reads this tag as the list position.
            view.setTag(i);
            view.setOnClickListener(replyClickListener);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (commentLongClickListener != null){
                        commentLongClickListener.onItemLongClick(view);
                    }
                    // Returning true consumes the long press, so the reply click does not also
                    // fire.
                    return true;
                }
            });

            commentContainer.addView(view);
        }
    }

    /**
     * Runs on the main looper so network callbacks can touch views. Code 6 toasts msg.obj, code 8
     * removes the comment whose id is arg1, and code 10 redraws.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    try {
                        String strMsg = (String) msg.obj;
                        // A non-String obj throws ClassCastException, which is caught and logged
                        // instead of crashing.
                        ViewUtils.showToast(activity, strMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    // arg1 is the comment id, so the comment is found wherever it now sits.
                    for (int i = 0; i < comments.size(); i++) {
                        if (comments.get(i).id == msg.arg1) {
                            comments.remove(i);
                            break;
                        }
                    }
                    refreshComments();
                    ViewUtils.showToast(activity, R.string.about_8);
                    // After a deletion a PhantomStub event is posted on the default EventBus for
                    // its subscribers.
                    EventBus.getDefault().post(new PhantomStub());
                    break;
                case 10:
                    refreshComments();
                    break;
                default:
                    break;
            }
        }
    };

    private CommentActionListener actionListener;

    public void setHotEntryVisible(boolean visible) {
        hotCommentsEntry.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Getters
    public View getView() {
        return rootView;
    }

    /**
     * Rebuilds at once; postId is kept for replies and for the hot-comment screen.
     */
    public void setComments(ArrayList<CommentBean> comments, long postId) {
        this.comments = comments;
        this.postId = postId;
        refreshComments();
    }

    public void setActionListener(CommentActionListener listener) {
        this.actionListener = listener;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setLongClickListener(CommentLongClickListener listener){
        this.commentLongClickListener = listener;
    }

    /**
     * Read only when a reply or hot-comment click happens, so it can be set at any time before
     * that.
     */
    public void setShareInfo(boolean inFishpool, String shareLink) {
        this.showFishpool = inFishpool;
        this.shareLink = shareLink;
    }

    public void setRequestCode(int code) {
        this.requestCode = code;
    }

    /**
     * Rows receive the key when they are built, so call this before setComments if existing rows
     * need it; the hot-comment screen reads it at click time.
     */
    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    /**
     * onCommentPraised and onCommentDeleted are called straight from the request callbacks, not
     * through the handler.
     */
    public interface CommentActionListener {
        void onItemAction(int position, int action);
        void onCommentPraised(int id, boolean isPraised);
        void onCommentDeleted(int id);
    }

    public interface CommentLongClickListener{
        void onItemLongClick(View view);
    }
}

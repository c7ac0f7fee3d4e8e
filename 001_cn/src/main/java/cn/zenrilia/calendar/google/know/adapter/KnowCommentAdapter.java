/*
 * Shows a list of comments and handles the report and delete actions on each row. getView binds a
 * KnowCommentItemHolder to each row and passes it actionClickListener. A tap on a row's action
 * button opens a shared two-button popup: one button reports the comment, the other asks for
 * confirmation and then deletes it. Both network replies arrive through StatusCallback and become
 * Messages for handler, which shows toasts. After a successful delete, handler also removes the
 * row by id and notifies the listener.
 */
package cn.zenrilia.calendar.google.know.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.know.KnowCommentItemBean;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.TwoButtonPopup;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.net.know.KnowCommentNetUnit;

import java.util.ArrayList;

/**
 * 知识-评价适配器
 */
public class KnowCommentAdapter extends BaseAdapter {
    private Activity activity;
    private TwoButtonPopup commentMenu;
    private KnowCommentNetUnit commentService;
    private KnowCommentListener listener;
    private ArrayList<KnowCommentItemBean> comments = new ArrayList<>();

    public KnowCommentAdapter(Activity activity, long quizId) {
        this.activity = activity;
        commentService = new KnowCommentNetUnit();
    }

    /**
     * Asks the server to delete the comment. Status 1000 queues message 8 carrying the comment id,
     * and any other status queues a failure toast (message 6). The list is only changed later, in
     * handleMessage.
     */
    private void deleteComment(long commentId, final int position) {
        // The id is cast to int for the request, but the Message keeps the full long, so
        // indexOfComment can match it against the beans' ids.
        commentService.loadCommentStatus(activity, (int) commentId,
                new KnowCommentNetUnit.StatusCallback() {

                    @Override
                    public void onStatus(int status) {
                        Message msg = handler.obtainMessage();
                        if (status == 1000){
                            msg.what = 8;
                            // The handler looks the row up by this id when the message is handled.
                            msg.obj = commentId;
                            handler.sendMessage(msg);
                        }else{
                            msg.what = 6;
                            msg.obj = activity.getString(R.string.hs_content_delete_comment_sorry);
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Linear search by id that returns -1 when no comment has that id. Looking the row up by id
     * rather than by the tapped position means the reply still finds the right row if the list
     * changed or was replaced while the request was pending.
     */
    private int indexOfComment(long commentId) {
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).id == commentId) {
                return i;
            }
        }
        return -1;
    }

    private void reportComment(long commentId) {
        commentService.loadCommentSummary(activity, commentId,
                new KnowCommentNetUnit.StatusCallback() {

                    @Override
                    public void onStatus(int status) {
                        // Statuses 1000 and 4010 both give the complaint intro text, 1005 gives
                        // the no-history text, and any other status gives the failure text. Every
                        // outcome ends as a toast through message 6.
                        String discription = "";
                        if (status == 1000) {
                            discription = activity
                                    .getString(R.string.uiviews_hs_complaintintro);
                        } else if (status == 4010) {
                            discription = activity
                                    .getString(R.string.uiviews_hs_complaintintro);
                        } else if (status == 1005) {
                            discription = activity
                                    .getString(R.string.uiviews_hs_complaintnohistory);
                        } else {
                            discription = activity
                                    .getString(R.string.uiviews_hs_complaintfailed);
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = 6;
                        msg.obj = discription;
                        handler.sendMessage(msg);
                    }
                });
    }

    // 在主线程处理网络请求的结果
    Handler handler = new Handler() {
        // The enclosing Handler uses the no-argument constructor, so it is bound to the looper of
        // the thread that builds the adapter, and the list removals below happen on that thread.
        @Override
        public void handleMessage(Message msg) {
            // Message 6 shows the String in obj as a toast, and message 8 removes the row whose id
            // is in obj.
            // Other values are ignored.
            switch (msg.what) {
                case 6:
                    try {
                        // A non-String obj throws here; the catch logs it and no toast is shown.
                        String description = (String) msg.obj;
                        ViewUtils.showToast(activity, description);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    // An id that is no longer present, such as a row already removed by an earlier
                    // reply, leaves the list untouched.
                    int index = indexOfComment((Long) msg.obj);
                    if (index < 0) {
                        break;
                    }
                    KnowCommentItemBean comment =  comments.get(index);
                    if (listener != null){
                        // The listener is told before the removal, while index still points at
                        // this comment.
                        listener.onItemRemoved(index,(int)comment.id);
                    }
                    comments.remove(index);
                    // The refresh comes before the empty check, so the list view is already empty
                    // when onListEmpty runs.
                    notifyDataSetChanged();
                    ViewUtils.showToast(activity, R.string.hs_content_delete_comment_success);
                    if (comments.size() == 0){
                        if (listener != null){
                            listener.onListEmpty();
                        }
                    }
                    break;
            }
        }
    };

    public void setComments(ArrayList<KnowCommentItemBean> comments) {
        // Only the reference is swapped and no refresh is requested. getCount calls size()
        // directly, so the list must not be null.
        this.comments = comments;
    }

    public void setListener(KnowCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int location) {
        return location;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        KnowCommentItemHolder holder = null;
        final KnowCommentItemBean comment = comments.get(position);
        // A new holder is stored in the view's tag, so a recycled convertView is rebound without
        // inflating again.
        if (view == null) {
            holder = new KnowCommentItemHolder(activity);
            view = holder.getView();
            view.setTag(holder);
        } else {
            holder = (KnowCommentItemHolder) view.getTag();
        }
        holder.bind(comment, position, actionClickListener);
        return view;
    }

    /**
     * onItemRemoved gets the index the row had before removal and the comment id cast to int.
     * onListEmpty follows only when that removal empties the list.
     */
    public interface KnowCommentListener {
        public void onListEmpty();
        void onItemRemoved(int position,int contentId);
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            try {
                if (v.getId() == R.id.action) {
                    // The position comes from the tag KnowCommentItemHolder sets on its action
                    // button at each bind, so it matches the row's latest binding.
                    final int position = Integer.valueOf(v.getTag().toString());
                    // The popup is built once and reused. Its callback reads comments at selection
                    // time, so it acts on the list as it is then.
                    if (commentMenu == null) {
                        commentMenu = new TwoButtonPopup(activity,new TwoButtonPopup.ItemSelectListener() {
                            @Override
                            public void onItemSelected(final int itemPosition, int buttonIndex) {
                                // Button 0 reports the comment at once. Button 1 opens a
                                // confirmation dialog and deletes only when the dialog's first
                                // button is pressed; the second button has no action attached.
                                if (buttonIndex == 0) {
                                    reportComment(comments.get(itemPosition).id);
                                } else if (buttonIndex == 1) {
                                    MessageDialog dialog = new MessageDialog(activity);
                                    dialog.setMessageId(R.string.hs_content_delete_comment);
                                    dialog.setFirstButton(R.string.hs_mine_desk_edit_sure, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteComment(comments.get(itemPosition).id, itemPosition);
                                        }
                                    });
                                    dialog.setSecondButton(R.string.hs_mine_desk_edit_cancel, null);
                                    dialog.show();
                                }
                            }
                        });
                    }
                    // Passes true only for comments whose is_mine is 1.
                    commentMenu.setButtonsVisible(comments.get(position).is_mine == 1);
                    commentMenu.showAt(v,position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}

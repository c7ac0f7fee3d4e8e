package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.bean.net.CommentBean;

import java.util.ArrayList;

/**
 * List adapter for the hot comments and comment details screens: each row is a CommentItemView.
 * The style (or the parent comment id on the details screen) is handed back to the action
 * listener with each comment id.
 */
public class CommentListAdapter extends BaseAdapter {
    private final Activity activity;
    private final boolean showSubComments;
    private ArrayList<CommentBean> comments = new ArrayList<>();
    private int style;
    private int parentCommentId = -1;
    private String sourceTag = "";
    private View.OnClickListener clickListener;
    private CommentActionListener actionListener;

    public CommentListAdapter(Activity activity, boolean showSubComments) {
        this.activity = activity;
        this.showSubComments = showSubComments;
    }

    public void setComments(ArrayList<CommentBean> comments) {
        this.comments = comments != null ? comments : new ArrayList<CommentBean>();
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * The details screen lists the replies of one comment: its id is the parent of every row.
     */
    public void setMode(int parentCommentId) {
        this.parentCommentId = parentCommentId;
        this.style = parentCommentId;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public CommentBean getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentItemView itemView;
        if (convertView == null) {
            itemView = new CommentItemView(activity);
            itemView.setShowSubComments(showSubComments);
            itemView.setParentCommentId(parentCommentId);
            itemView.setUserKey(sourceTag);
            itemView.setCommentActionListener(new CommentItemView.CommentActionCallback() {
                @Override
                public void onAction(int pCommentId, int pSubCommentId) {
                    if (actionListener != null) {
                        actionListener.onDeleted(style, pSubCommentId);
                    }
                }
            });
            convertView = itemView.getRootView();
            convertView.setTag(itemView);
        } else {
            itemView = (CommentItemView) convertView.getTag();
        }
        final CommentBean comment = comments.get(position);
        itemView.bind(comment, position, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                if (actionListener != null) {
                    actionListener.onItemClick(style, comment.id);
                }
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (comments.isEmpty() && actionListener != null) {
            actionListener.onListEmpty();
        }
    }

    public interface CommentActionListener {
        void onItemClick(int style, int commentId);

        void onDeleted(int style, int commentId);

        void onPraised(int style, int commentId, boolean isAdd);

        void onListEmpty();
    }
}

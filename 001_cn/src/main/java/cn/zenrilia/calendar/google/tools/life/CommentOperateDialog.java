/*
 * Bottom sheet of actions for a single comment: copy, delete or report, reply and cancel. The
 * caller supplies the comment with bindComment and a callback with setListener; each action button
 * then passes data from the bound comment to the callback, logs a click event and dismisses. With
 * no bound comment or no listener, every button only dismisses. bindComment also chooses between
 * delete and report, so exactly one of the two is visible.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

/**
 * 评论操作弹窗
 */
public class CommentOperateDialog extends WidthScaledDialog {
  @BindView(R.id.comment_delete_tv)
  TextView commentDeleteTv;
  @BindView(R.id.comment_jubao_tv)
  TextView commentJuBaoTv;

  OperateListener listener;
  CommentBean comment;
  /**
   * position and targetId do not come from the comment; they are handed back unchanged to delete2
   * and reply.
   */
  int position;
  private long targetId;

  public CommentOperateDialog(Context context) {
    super(context);
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_life_comment_operate, null);
    // Binding against the inflated view sets commentDeleteTv and commentJuBaoTv here, before
    // bindComment can change their visibility.
    ButterKnife.bind(this, view);
    setContentView(view);
    Window window = getWindow();
    if (window != null) {
      window.setWindowAnimations(R.style.share_animation);
    }
  }

  public void bindComment(CommentBean commentBean, int position, long targetId) {
    this.comment = commentBean;
    this.position = position;
    this.targetId = targetId;
    // Only an is_my_commont value of exactly 1 marks the comment as the user's own and shows
    // delete; any other value, or a null comment, shows report.
    if (commentBean != null && commentBean.is_my_commont == 1) {
      commentDeleteTv.setVisibility(View.VISIBLE);
      commentJuBaoTv.setVisibility(View.GONE);
    } else {
      commentDeleteTv.setVisibility(View.GONE);
      commentJuBaoTv.setVisibility(View.VISIBLE);
    }
  }

  public void setListener(OperateListener listener) {
    this.listener = listener;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    Window window = getWindow();
    if (window != null) {
      Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽度用
      WindowManager.LayoutParams attributes = window.getAttributes();
      // Stretches the window to the full display width and anchors it to the bottom edge, giving
      // the sheet layout.
      attributes.width = d.getWidth();
      attributes.gravity = Gravity.BOTTOM;
      window.setAttributes(attributes);
    }
  }

  @OnClick({R.id.comment_copy_tv, R.id.comment_delete_tv, R.id.comment_jubao_tv, R.id.comment_repely_tv, R.id.comment_cancel_tv})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.comment_copy_tv: {
        if (listener != null && comment != null) {
          listener.copy(comment.content);
          AdEventLogger.logEventDetailed("click", -3011L, 10, 0, "", "");
        }
        dismiss();
        break;
      }
      case R.id.comment_delete_tv: {
        if (listener != null && comment != null) {
          listener.delete2(comment.id, position);
          AdEventLogger.logEventDetailed("click", -3014L, 10, 0, "", "");
        }
        dismiss();
        break;
      }
      case R.id.comment_jubao_tv: {
        if (listener != null && comment != null) {
          // The int id is turned into text by concatenation, so id 57 is reported as "57".
          listener.report(comment.id + "");
          AdEventLogger.logEventDetailed("click", -3013L, 10, 0, "", "");
        }
        dismiss();
        break;
      }
      case R.id.comment_repely_tv: {
        if (listener != null && comment != null) {
          // comment.id is passed both as the replied-to comment id and as the comment id.
          listener.reply(targetId, comment.id, comment.user_nick, comment.id);
          AdEventLogger.logEventDetailed("click", -3012L, 10, 0, "", "");
        }
        dismiss();
        break;
      }
      case R.id.comment_cancel_tv: {
        dismiss();
        break;
      }
    }
  }

  @Override
  public void show() {
    super.show();
    // The view event is logged after the dialog is shown, once per call to show.
    AdEventLogger.logEventDetailed("view", -301L, 10, 0, "", "");
  }

  /**
   * 评论点击操作回调定义
   */
  public interface OperateListener {

    /**
     * 点击复制事件
     *
     * @param commentContent 被点击到的需要复制的内容，一般为评论内容
     */
    void copy(String commentContent);

    /**
     * 点击删除
     *
     * @param commentId 删除的评论id
     * @param position  删除的评论在list中的位置
     */
    void delete2(int commentId, int position);

    /**
     * 点击举报
     *
     * @param commentId 举报评论id
     */
    void report(String commentId);

    /**
     * 点击回复
     *
     * @param targetId 评论所属对象ID
     * @param targetCommentId 被回复的评论ID
     * @param targetCommentUserNick 被回复评论的用户昵称
     * @param commentId 被回复的评论ID
     */
    void reply(long targetId, int targetCommentId, String targetCommentUserNick, int commentId);
  }
}

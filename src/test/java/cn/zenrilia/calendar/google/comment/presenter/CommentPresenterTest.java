package cn.zenrilia.calendar.google.comment.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.video.callback2.CommentPageListener;

@RunWith(RobolectricTestRunner.class)
public class CommentPresenterTest {

    /** The comment list screen, recording what the presenter asks it to redraw. */
    private final List<Object> shown = new ArrayList<>();

    private final CommentPageListener view = new CommentPageListener() {
        public void setCommentCount(int commentCount) {}
        public void setLikeCount(int row) { shown.add(row); }
        public void setHint(String hintText) {}
        public void showDefaultLoading() {}
        public void dismissLoadingDialog() {}
        public void showComments(List<CommentBean> commentBeans) {}
        public void appendComments(List<CommentBean> commentBeans) {}
        public void replaceComments(List<CommentBean> commentBeans) { shown.add(commentBeans); }
        public void updateComment(CommentBean parent, CommentBean replyTo, CommentBean newComment) {}
        public void onNoMoreComments() {}
        public void showDefaultToast() {}
        public void showToast(String text) {}
        public void showNoComments() {}
    };

    private static CommentBean comment(int id) {
        CommentBean bean = new CommentBean();
        bean.id = id;
        return bean;
    }

    @Test
    public void aReplyGoesUnderItsCommentAndANewCommentOnTop() {
        CommentPresenter presenter = new CommentPresenter(view);
        List<CommentBean> comments = new ArrayList<>();
        comments.add(comment(41));
        comments.add(comment(42));

        // A reply to comment 42 joins the end of its replies and redraws that row.
        CommentBean reply = comment(90);
        presenter.handleReplayInsert(comment(42), reply, null, comments);
        assertSame(reply, comments.get(1).subList.get(0));
        assertEquals(0, comments.get(0).subList.size());
        assertEquals(1, shown.get(0));

        // A new comment of its own comes first in the list, which is shown again.
        CommentBean fresh = comment(91);
        presenter.handleReplayInsert(fresh, null, null, comments);
        assertSame(fresh, comments.get(0));
        assertSame(comments, shown.get(1));
    }
}

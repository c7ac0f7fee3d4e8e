/*
 * Response whose data holds one comment_id. CommentResult is a non-static inner class, so it needs
 * an enclosing instance.
 */
package cn.zenrilia.calendar.google.bean.net.video;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class VideoCommentResultBean extends BaseResponse
{

    public CommentResult data;

    public class CommentResult
    {
        public int comment_id;
    }

}

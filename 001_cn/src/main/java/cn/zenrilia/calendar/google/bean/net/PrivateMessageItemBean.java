/*
 * One private message: its type, the sender, the content with an optional image size, a status,
 * ids and a send time. Nested objects start non-null and strings empty, except width and height,
 * which stay null.
 */
package cn.zenrilia.calendar.google.bean.net;

public class PrivateMessageItemBean {
    /**
     * 1文本 2 图片 3 系统消息 4 互相关注
     */
    public int type;
    /**
     * 发送者的资料
     */
    public UserInfo userInfo = new UserInfo();
    public Message message = new Message();
    /**
     * 2 发送失败
     */
    public int status = 1;
    /**
     * 本地发送的消息的唯一标识，服务器不会保存 后面做消息操作时需要此参数
     */
    public String localMsgId = "";

    /**
     * 消息id
     */
    public long messageId;

    /**
     * 消息的发送时间
     */
    public long sendTime;

    public static class UserInfo {
        public long sender;
        public String name = "";
        public String avatar = "";
    }

    public static class Message {
        public String content = "";
        public String width;
        public String height;
    }
}

/*
 * Result of sending a private message: data echoes the client's localMsgId next to the server
 * messageId, with a result flag and a message string; both strings start empty.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class PrivateMessageResponseBean extends BaseResponse{


    public Data data = new Data();
    public static class Data{

        /**
         * 成功标识
         */
        public int result;
        /**
         * 消息id
         */
        public long messageId;
        /**
         * 客户端在请求时提交的唯一标识，服务器将其直接返回给客户端，服务端不会保留此值
         */
        public String localMsgId = "";
        /**
         * 提示信息
         */
        public String message= "";
    }
}

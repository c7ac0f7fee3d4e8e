package cn.zenrilia.calendar.google.push;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 个推消息接收服务：透传消息的内容（JSON）交给 PushHelper 显示通知。
 */
public class GetuiIntentService extends GTIntentService {

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        try {
            JSONObject job = new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8));
            PushHelper.handlePushMessage(context, job, message.getTaskId(), message.getMessageId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

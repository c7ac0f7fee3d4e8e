/*
 * Single-method callback that receives an android.os.Message.
 */
package cn.zenrilia.calendar.google.manager;

import android.os.Message;

public interface MessageHandler {
    void handlerMessage(Message msg);
}

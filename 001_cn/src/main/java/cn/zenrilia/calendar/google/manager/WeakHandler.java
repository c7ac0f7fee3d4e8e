/*
 * Passes each message to a MessageHandler that is held only weakly, so a pending message does not
 * keep that handler from being collected.
 */
package cn.zenrilia.calendar.google.manager;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 包装类
 * 避免Handle因持有引用导致回收不了的问题
 */
public class WeakHandler extends Handler{
    WeakReference<MessageHandler> target;

    public WeakHandler(MessageHandler mesgHandler){
        target = new WeakReference<>(mesgHandler);
    }

    @Override
    public void handleMessage(Message msg){
        // Messages that arrive after the target is collected are dropped.
        if(target!=null&&target.get()!=null)
            target.get().handlerMessage(msg);
    }
}

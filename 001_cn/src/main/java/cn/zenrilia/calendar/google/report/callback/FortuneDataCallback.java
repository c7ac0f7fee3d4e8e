/*
 * Listener that receives a FortuneDataBean through onData, or an argument-less onEmpty call.
 */
package cn.zenrilia.calendar.google.report.callback;

import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;

public interface FortuneDataCallback {
    void onData(FortuneDataBean data);
    void onEmpty();
}

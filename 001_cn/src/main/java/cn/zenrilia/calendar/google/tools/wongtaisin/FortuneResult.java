/*
 * Record of one drawn slip: fromFortune copies level, id and slipName into qianId, title and poem
 * and stamps the current time; status stays 0, so isValid is false until set to 1.
 */
package cn.zenrilia.calendar.google.tools.wongtaisin;

import cn.zenrilia.calendar.google.bean.FortuneSlip;

public class FortuneResult {
    public String title;
    public int qianId;
    public String poem;
    public long timestamp;
    public String detail;
    public int status;

    public boolean isValid() {
        return status == 1;
    }

    public static FortuneResult fromFortune(FortuneSlip slip) {
        FortuneResult result = new FortuneResult();
        result.qianId = slip.level;
        result.title = slip.id;
        result.poem = slip.slipName;
        result.timestamp = System.currentTimeMillis();
        return result;
    }
}

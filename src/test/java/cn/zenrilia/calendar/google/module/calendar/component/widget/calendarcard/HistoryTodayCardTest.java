package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardListBean;
import cn.zenrilia.calendar.google.network.calendar.CalendarCardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "Today in history": the card feed's answer parsed and shown on its card. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTodayCardTest {

    @Test
    public void theFeedsHistoryCardShowsItsEvents() {
        CalendarCardListBean list = CalendarCardManager.parseCardList("{\"status\":1000,\"data\":[{\"id\":5,"
                + "\"module_type\":\"today_history\",\"module_name\":\"历史上的今天\",\"action_name\":\"更多\","
                + "\"data\":{\"date\":\"20240210\",\"contents\":[{\"date\":\"1863年\",\"content\":\"伦敦地铁开通\"},"
                + "{\"date\":\"1996年\",\"content\":\"深蓝首次战胜国际象棋世界冠军\"}]}}]}");
        assertEquals(1, list.data.size());
        CalendarCardBean bean = list.data.get(0);

        CalendarHistoryTodayCard card = new CalendarHistoryTodayCard(RuntimeEnvironment.getApplication());
        card.setBindData(bean);

        assertEquals("历史上的今天", ((TextView) card.findViewById(R.id.calendar_history_today_title_txt)).getText().toString());
        assertEquals("02月10日", ((TextView) card.findViewById(R.id.calendar_history_today_date)).getText().toString());
        LinearLayout rows = card.findViewById(R.id.calendar_history_item_parent);
        // Two rows with one separator between them.
        assertEquals(3, rows.getChildCount());
        View second = rows.getChildAt(2);
        assertEquals("1996年", ((TextView) second.findViewById(R.id.tv_calendar_history_today_time)).getText().toString());
        assertEquals("深蓝首次战胜国际象棋世界冠军", ((TextView) second.findViewById(R.id.tv_calendar_history_today_cont)).getText().toString());
    }
}

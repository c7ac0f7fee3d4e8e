package cn.zenrilia.calendar.google.tools.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** A reminder's details: its white title and countdown over the header picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordsDetailsHeaderTest {

    @Test
    public void theCountdownReadsOnTheHeader() throws Exception {
        AppState.reset();
        EcalendarTableDataBean reminder = new EcalendarTableDataBean();
        reminder.lineType = 5;
        reminder.subCatId = 5002;
        reminder.title = "开会讨论预算";
        reminder.calendarType = 1;
        reminder.ringFlag = 1;
        reminder.startYear = reminder.notifyYear = 2099;
        reminder.startMonth = reminder.notifyMonth = 3;
        reminder.startDay = reminder.notifyDay = 5;
        reminder.startHour = reminder.notifyHour = 9;
        reminder.setTag("");
        int id = (int) CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).insertEvent(reminder);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordsDetailsActivity.class)
                .putExtra("noteId", id).putExtra("sub_catid", 5002).putExtra("line_type", 5);
        RecordsDetailsActivity page = Robolectric.buildActivity(RecordsDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        TextView countdown = page.findViewById(R.id.id_7f091381);
        assertTrue(countdown.getText().toString(), countdown.getText().toString().endsWith("后提醒"));
        assertEquals("开会讨论预算", ((TextView) page.findViewById(R.id.id_7f091110)).getText().toString());
        View root = page.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        int[] at = new int[2];
        countdown.getLocationInWindow(at);
        int behind = picture.getPixel(at[0] + countdown.getWidth() - 1, at[1] + 1);
        assertTrue(Integer.toHexString(behind), Color.luminance(behind) < 0.3f);
    }
}

package cn.zenrilia.calendar.google.tools.almanac;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.FileUnzipper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The almanac tab's info cells on 2024-02-10 (a 甲辰 day in the 丙寅 month): each title stands
 * over the value it names.
 */
@RunWith(RobolectricTestRunner.class)
public class AlmanacViewTest {

    @Test
    public void eachInfoCellTitleNamesItsValue() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The bundled almanac database, unpacked as MainActivity does.
        AlmanacDatabase.getInstance(activity).close();
        FileUnzipper.unzip(activity.getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);
        AlmanacView view = new AlmanacView(activity);
        view.setDate(2024, 2, 10);

        Map<String, String> cells = new HashMap<>();
        collect(view, cells);
        assertEquals("占门栖", cells.get("胎神"));
        assertEquals("覆灯火", cells.get("五行"));
        assertEquals("满日", cells.get("建除十二神"));
        long[] lunar = new CnNongLiManager().calGongliToNongli(2024, 2, 10);
        String[] gods = AlmanacDatabase.getInstance(activity).getJiXiong((int) lunar[4], (int) lunar[5]);
        assertEquals(gods[0].replaceAll("\\s", ""), cells.get("吉神宜趋").replaceAll("\\s", ""));
        assertEquals(gods[1].replaceAll("\\s", ""), cells.get("凶神宜忌").replaceAll("\\s", ""));
    }

    private static void collect(View view, Map<String, String> cells) {
        TextView title = view.findViewById(R.id.title_tv);
        TextView value = view.findViewById(R.id.value_tv);
        if (title != null && value != null && title.getParent() == view && value.getParent() == view) {
            cells.put(title.getText().toString(), value.getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }
}

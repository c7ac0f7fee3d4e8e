package cn.zenrilia.calendar.google.tools.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;

/** The note paper picker: the picked paper comes back when the user confirms. */
@RunWith(RobolectricTestRunner.class)
public class PaperBackgroundActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void confirmReturnsThePickedPaper() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperBackgroundActivity.class).putExtra("note_bg", "note_bg_0");
        PaperBackgroundActivity activity = Robolectric.buildActivity(PaperBackgroundActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        grid.performItemClick(null, 2, 2);
        activity.findViewById(R.id.sureButton).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(NoteBackgroundProvider.getInstance().getBackgrounds(activity).get(2).name,
                shadowOf(activity).getResultIntent().getStringExtra("note_bg"));
    }
}

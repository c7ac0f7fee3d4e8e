package cn.zenrilia.calendar.google.tools.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking contacts from the phone's address book. */
@RunWith(RobolectricTestRunner.class)
public class SelectContactActivityTest {

    /** The phone's contacts: one number saved without a name, and one named contact. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{null, "13800000000", null, 7L});
            cursor.addRow(new Object[]{"Li Lei", "13900000000", null, 8L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aNamelessNumberPickedBeforeListsAndStaysPicked() throws Exception {
        AppState.reset();
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS");
        // The nameless number as this screen returned it last time: named by its number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class)
                .putExtra("contacts", "[{\"name\":\"13800000000\",\"phone\":\"13800000000\",\"icon\":\"7\"}]");
        SelectContactActivity screen = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.select_contact_list);
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end && list.getCount() == 0; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getCount());
        assertEquals("1/10", ((TextView) screen.findViewById(R.id.numbers_count)).getText().toString());
    }
}
